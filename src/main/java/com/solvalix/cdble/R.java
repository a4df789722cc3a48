package com.solvalix.cdble;

/**
 * Wrapper class for the resources.
 */
public final class R {

    /**
     * Wrapper class for R.style
     */
    public static final class style {

        public static final int AppBaseTheme = 0x7f060000;

        public static final int AppTheme = 0x7f060004;

    }

    /**
     * Wrapper class for R.string
     */
    public static final class string {

        public static final int action_settings = 0x7f090009;

        public static final int app_name = 0x7f09000a;

        public static final int hello_world = 0x7f090030;

    }

    /**
     * Wrapper class for R.menu
     */
    public static final class menu {

        public static final int main = 0x7f0a0000;

    }

    /**
     * Wrapper class for R.layout
     */
    public static final class layout {

        public static final int activity_main = 0x7f040008;

        public static final int fragment_main = 0x7f040018;

    }

    /**
     * Wrapper class for R.id
     */
    public static final class id {

        public static final int action_settings = 0x7f0b0142;

    }

    /**
     * Wrapper class for R.drawable
     */
    public static final class drawable {

        public static final int ic_launcher = 0x7f020012;

    }

    /**
     * Wrapper class for R.dimen
     */
    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f070000;

        public static final int activity_vertical_margin = 0x7f070001;

    }

}
