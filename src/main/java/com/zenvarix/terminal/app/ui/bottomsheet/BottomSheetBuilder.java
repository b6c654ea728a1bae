/*
 * Builds a bottom-sheet dialog in code: a white vertical LinearLayout with an optional centred
 * title above a RecyclerView that shows the given adapter as a vertical list. The dialog is shown
 * before it is returned, so callers get a sheet already on screen that they can dismiss later.
 */
package com.zenvarix.terminal.app.ui.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

/**
 * Shows a bottom sheet listing the rows of an adapter under an optional title. The rows close
 * the sheet themselves (through the returned dialog).
 */
public class BottomSheetBuilder {

    public static BottomSheetDialog createBottomSheet(Context context, RecyclerView.Adapter adapter) {
        // A null title means no title row.
        return createBottomSheet(context, null, adapter);
    }

    public static BottomSheetDialog createBottomSheet(Context context, String title, RecyclerView.Adapter adapter) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Null and empty titles both leave out the title view, so the list then starts at the top
        // of the sheet.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            int padding = Utils.dip2px(context, 14);
            titleView.setPadding(padding, padding, padding, padding);
            layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView recyclerView = new RecyclerView(context);
        // With no orientation argument LinearLayoutManager stacks rows vertically, and the
        // WRAP_CONTENT height lets the sheet fit its rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // Because show() runs here, the caller receives a visible dialog and should not show it
        // again.
        dialog.show();
        return dialog;
    }
}
