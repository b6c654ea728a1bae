/*
 * Builds the integral list header entirely in code: a vertical root on the primary colour holds
 * the total label, the large total and its expiry line, followed by a row of two equal columns for
 * storage and open-bottle integrals. createView is the only way to get an instance; it fills the
 * public TextView fields, which callers then update with the actual values.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

/**
 * Header of the integral list: the total (textView2) with its expiry date (textView3) above the
 * storage integral (textView5) and the open-bottle integral (textView7). textView1, textView4 and
 * textView6 are their labels.
 */
public class IntegralHeaderViewHolder extends BaseViewHolder {
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;
    public TextView textView6;
    public TextView textView7;

    /**
     * Private, so every holder comes from createView with all seven text views already assigned.
     */
    private IntegralHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public static IntegralHeaderViewHolder createView(Activity activity) {
        // 15 dp converted to pixels serves as the root's padding on every side and as the gap
        // above the two-column row.
        int padding = Utils.dip2px(activity, 15);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        IntegralHeaderViewHolder holder = new IntegralHeaderViewHolder(root);
        holder.textView1 = text(root, "总积分", 14);
        // The values start as "0" and the expiry line as empty text, so the header reads sensibly
        // before any data is set.
        holder.textView2 = text(root, "0", 28);
        holder.textView3 = text(root, "", 12);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Only top padding is set here, separating the row from the total above it; the sides
        // already get the root's padding.
        row.setPadding(0, padding, 0, 0);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Columns are added to the row in call order, so storage sits on the left and open-bottle
        // on the right.
        LinearLayout storage = column(row);
        holder.textView4 = text(storage, "入库积分", 13);
        holder.textView5 = text(storage, "0", 18);
        LinearLayout open = column(row);
        holder.textView6 = text(open, "开瓶积分", 13);
        holder.textView7 = text(open, "0", 18);
        return holder;
    }

    private static LinearLayout column(LinearLayout row) {
        LinearLayout column = new LinearLayout(row.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // A width of 0 with weight 1 on each column makes the two columns split the row's width
        // equally whatever their text length.
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    private static TextView text(LinearLayout parent, String text, int sizeSp) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        // The size is in sp, so it follows the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
        textView.setGravity(Gravity.CENTER);
        // Each view is appended to its parent, so the order of text() calls decides the
        // top-to-bottom order inside a column or the root.
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
