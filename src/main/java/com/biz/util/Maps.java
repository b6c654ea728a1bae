/*
 * Creates a new empty HashMap, its types inferred from the caller.
 */
package com.biz.util;

import java.util.HashMap;

/**
 * Small map helpers.
 */
public class Maps {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
