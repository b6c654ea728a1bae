package com.biz.http;

/**
 * Switches the logging of requests and answers made by {@link Request}.
 */
public final class HttpConfig {

    private static volatile boolean log = false;

    private HttpConfig() {
    }

    public static void setLog(boolean isLog) {
        log = isLog;
    }

    public static boolean isLog() {
        return log;
    }
}
