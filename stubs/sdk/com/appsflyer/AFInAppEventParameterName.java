package com.appsflyer;

/** Stand-in for AppsFlyer's SDK (an attribution service no machine here reaches): event value names. */
public class AFInAppEventParameterName {
    public static final String LEVEL = "af_level";
    public static final String SCORE = "af_score";
    public static final String REVENUE = "af_revenue";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String CONTENT_ID = "af_content_id";
    public static final String CURRENCY = "af_currency";
    public static final String PARAM_1 = "af_param_1";
}
