// Stand-in for TextBannerView 1.0 (not served here): written from this project's callers.
package com.superluo.textbannerlibrary;

/**
 * A tap on the text shown; position is its index in the data.
 */
public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
