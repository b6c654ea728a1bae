// Stand-in for RecyclerView-FlexibleDivider 1.4 (not served here): written from this project's callers.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

/**
 * Divider drawn below each item, across its width.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder, true);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
