// Stand-in for SmartRefreshLayout 1.0.x (not served here): written from this project's callers.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsText;

/**
 * A line of text below the content: "pull to load more", then "loading".
 */
public class ClassicsFooter extends ClassicsText implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载...");
    }
}
