// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.core;

/**
 * Base of every search answer: {@link #error} says whether anything was found.
 */
public class SearchResult {
    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
