package com.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * View, unit and number helpers.
 */
public class Utils {

    /**
     * Dp to pixels with the system display density, rounded to the nearest pixel.
     */
    public static int dip2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the view's margins, given in dp. Does nothing when the view has no margin layout
     * params.
     */
    public static void setMarginsWithDP(View view, float left, float top, float right, float bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
            view.setLayoutParams(lp);
        }
    }

    /**
     * Turns typing into the box on or off. A box that can't be edited takes no focus and shows no
     * cursor, but stays clickable so click handlers still run.
     */
    public static void editTextable(EditText editText, boolean editable) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        if (!editable) {
            editText.clearFocus();
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The value's text as an int; null, blank or non-numeric text gives 0. "12.7" gives 12.
     */
    public static int getInteger(Object value) {
        return (int) getDouble(value);
    }

    /**
     * The value's text as a long; null, blank or non-numeric text gives 0.
     */
    public static long getLong(Object value) {
        if (value == null) {
            return 0;
        }
        String s = value.toString().trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) getDouble(s);
        }
    }

    /**
     * The value's text as a double; null, blank or non-numeric text gives 0.
     */
    public static double getDouble(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Fills the box with the text and puts the cursor after it. Null is shown as "".
     */
    public static void editSelection(EditText editText, String text) {
        String value = text == null ? "" : text;
        editText.setText(value);
        editText.setSelection(editText.getText().length());
    }

    /**
     * True when some part of the view lies inside the activity's window, i.e. it is on screen at
     * the current scroll position. The scroll value is only informative: the check reads the
     * view's real position.
     */
    public static boolean getLocalVisibleRect(Activity activity, View view, int scrollY) {
        if (activity == null || view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.height() > 0;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Adds a 1 px divider in the given colour resource below every row but the last.
     */
    public static void addRecyclerViewItemDecoration(RecyclerView recyclerView, int colorRes) {
        final Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(recyclerView.getContext(), colorRes));
        final int size = 1;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                outRect.set(0, 0, 0, position < count - 1 ? size : 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (parent.getChildAdapterPosition(child) >= count - 1) {
                        continue;
                    }
                    int top = child.getBottom();
                    c.drawRect(left, top, right, top + size, paint);
                }
            }
        });
    }
}
