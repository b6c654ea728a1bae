package com.biz.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Small list helpers.
 */
public class Lists {

    /**
     * Returns a new mutable list holding the given elements in order; no arguments give an empty
     * list.
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>(elements == null ? 0 : elements.length);
        if (elements != null) {
            Collections.addAll(list, elements);
        }
        return list;
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
