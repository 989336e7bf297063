package com.dalvario.zhaogongzuo_base;

public class AppUrls {

    static String getApiHost() {
        // Unlike getBaseUrl, no scheme here; trailing slash expects appended paths.
        return "jobs-api.example/";
    }

    public static String getSiteCode() {
        return "mjb_zgzw";
    }

    public static String getBaseUrl() {
        return "http://www.jobsite.example/";
    }
}
