// Stand-in for RecyclerView-FlexibleDivider 1.4 (not served here): written from this project's callers.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

/**
 * Divider drawn to the right of each item, along its height.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder, false);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
