package com.elmetia.core;

/**
 * Builds the SDK's request URLs. The server's base URL is a setting: the system property
 * "elmetia.server" (e.g. http://127.0.0.1:18080/), else the replacement server on this machine.
 */
public class ApiUrls {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    public static String getBaseUrl() {
        String base = System.getProperty("elmetia.server", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    public static String buildUrl(String path) {
        return getBaseUrl() + path;
    }
}
