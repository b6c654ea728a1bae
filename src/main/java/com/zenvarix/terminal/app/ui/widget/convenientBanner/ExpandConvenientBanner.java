/*
 * A subclass of ConvenientBanner that adds no behaviour of its own. Each of its four constructors
 * passes its arguments unchanged to the superclass constructor with the same parameters, so it can
 * be declared in layouts wherever the superclass is expected.
 */
package com.zenvarix.terminal.app.ui.widget.convenientBanner;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandConvenientBanner extends ConvenientBanner {

    public ExpandConvenientBanner(Context context) {
        super(context);
    }

    public ExpandConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
