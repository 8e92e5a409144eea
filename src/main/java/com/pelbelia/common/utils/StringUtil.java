package com.pelbelia.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class StringUtil {

    private static final AtomicInteger sCount = new AtomicInteger();

    /** A name no other call of this run returns, for files the app writes. */
    public static String generateFileName() {
        return System.currentTimeMillis() + "_" + sCount.incrementAndGet();
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }
}
