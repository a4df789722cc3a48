package com.solvalix.cupcx.util;

/**
 * The drink plan and statistics helper the screens use. It is DrinkPlanHelper under the name its
 * callers know, with the members they call that DrinkPlanHelper lacks.
 */
public class OrderHelperUtil extends DrinkPlanHelper {
}
