package com.solvalix.cupcx.util;

import android.util.Log;

/**
 * Wraps android.util.Log so that one flag can silence all output.
 */
public class LogUtil {

    public static final String sTAG = LogUtil.class.getSimpleName();
    /**
     * Public and mutable. Setting it false turns every method here into a no-op.
     */
    public static boolean ENABLE_LOG = true;

    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void log(String TAG, String msg) {
        if (ENABLE_LOG) {
            // A null tag falls back to "LogUtil".
            Log.i(TAG == null ? sTAG : TAG , msg);
        }
    }

    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void e(String TAG, String msg) {
        if (ENABLE_LOG) {
            Log.e(TAG == null ? sTAG : TAG , msg);
        }
    }

    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void i(String TAG, String msg) {
        // Same as log(): both write at info level.
        if (ENABLE_LOG) {
            Log.i(TAG == null ? sTAG : TAG , msg);
        }
    }

    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void v(String TAG, String msg) {
        if (ENABLE_LOG) {
            Log.v(TAG == null ? sTAG : TAG , msg);
        }
    }

    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void d(String TAG, String msg) {
        if (ENABLE_LOG) {
            Log.d(TAG == null ? sTAG : TAG , msg);
        }
    }

    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void w(String TAG, String msg) {
        if (ENABLE_LOG) {
            Log.w(TAG == null ? sTAG : TAG , msg);
        }
    }
    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void w(String TAG, Exception msg) {
        // Logs only the exception and its stack trace, with no message text.
        if (ENABLE_LOG) {
            Log.w(TAG == null ? sTAG : TAG , msg);
        }
    }
    /**
     * 打印日志
     * @param TAG android log 标签
     * @param msg 打印的 log 信息
     */
    public static void w(String TAG, String text ,Exception msg) {
        if (ENABLE_LOG) {
            Log.w(TAG == null ? sTAG : TAG ,text , msg);
        }
    }
}
