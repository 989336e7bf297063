/*
 * Supplies fixed API host, channel tag and base URL strings.
 */
package com.dalvario.zhaogongzuo_base;

public class BaseConfig {

    public static String getApiHost() {
        // Default used only when jobs.api.host is unset.
        return System.getProperty("jobs.api.host", "jobs-api.example/");
    }

    public static String getChannel() {
        return "mjb_zgzw";
    }

    public static String getBaseUrl() {
        return "http://www.jobsite.example/";
    }
}
