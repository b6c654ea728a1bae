/*
 * Edit text that installs an EmojiInputFilter in each of its three constructors, so the filter
 * applies whether the view is built in code or from XML. setFilters replaces the whole filter
 * array, so a later setFilters call that leaves this filter out removes it.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.zenvarix.terminal.app.util.EmojiInputFilter;

/**
 * 输入表情过滤
 */

public class EmojiFilterEditText extends AppCompatEditText {

    public EmojiFilterEditText(Context context) {
        super(context);
        setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new EmojiInputFilter()});
    }
}
