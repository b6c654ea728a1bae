package com.biz.base;

/**
 * Implemented by fragments that want to handle the back key before their activity does.
 */
public interface FragmentBackHelper {
    /**
     * @return true when the back press was consumed
     */
    boolean onBackPressed();
}
