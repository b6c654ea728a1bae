/*
 * Builds a time-range dialog in code: a title, four NumberPicker wheels (start hour and minute,
 * "至", end hour and minute) and two buttons of equal width. After the views exist, preset parses
 * the current text into the wheels. On confirm, getRange turns both times into minutes since
 * midnight to compare them, and either formats the range or returns "". The dialog dismisses
 * itself only for a non-empty range; the cancel button only calls onLeftClick and leaves closing
 * to that action.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

import java.util.Locale;

/**
 * Picks a time range "HH:mm-HH:mm" with hour and minute wheels for the start and the end, preset
 * from the current text. The left button only reports onLeftClick; the right one reports the
 * range (and closes the dialog), or "" when the start is later than the end.
 */
public class TimeRangePickerDialog extends Dialog {

    public interface ConfirmAction {
        void onLeftClick();

        void onRightClick(String startAndEndTime);
    }

    private final NumberPicker mStartHour;
    private final NumberPicker mStartMinute;
    private final NumberPicker mEndHour;
    private final NumberPicker mEndMinute;

    public TimeRangePickerDialog(Context context, String current, ConfirmAction action) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int padding = Utils.dip2px(context, 12);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("选择时段");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // A maximum of 23 for hours and 59 for minutes, each counted from 0.
        mStartHour = wheel(wheels, 23);
        mStartMinute = wheel(wheels, 59);
        TextView to = new TextView(context);
        to.setText("至");
        to.setPadding(padding, 0, padding, 0);
        wheels.addView(to);
        mEndHour = wheel(wheels, 23);
        mEndMinute = wheel(wheels, 59);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView left = button(buttons, "取消");
        TextView right = button(buttons, "确定");
        root.addView(buttons);
        setContentView(root);

        // Called only after all four wheels exist and before the listeners are set, so the first
        // confirm already sees the preset values.
        preset(current);
        left.setOnClickListener(v -> {
            if (action != null) {
                action.onLeftClick();
            }
        });
        // The action is called even with "", so the caller can warn about a reversed range while
        // the dialog stays open.
        right.setOnClickListener(v -> {
            String range = getRange();
            if (action != null) {
                action.onRightClick(range);
            }
            if (!TextUtils.isEmpty(range)) {
                dismiss();
            }
        });
    }

    private static NumberPicker wheel(LinearLayout parent, int max) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Labels always have two digits; 5 shows as "05".
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        parent.addView(picker);
        return picker;
    }

    private static TextView button(LinearLayout parent, String text) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorPrimary));
        int padding = Utils.dip2px(parent.getContext(), 10);
        button.setPadding(padding, padding, padding, padding);
        // A width of 0 with a weight of 1 makes the two buttons share the row equally.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * Reads "HH:mm-HH:mm"; anything else leaves the wheels at 00:00.
     */
    private void preset(String current) {
        if (TextUtils.isEmpty(current)) {
            return;
        }
        // For example "08:30-17:00" splits into "08:30" and "17:00"; "08:30" alone gives one part
        // and changes nothing.
        String[] parts = current.trim().split("-");
        if (parts.length != 2) {
            return;
        }
        set(parts[0], mStartHour, mStartMinute);
        set(parts[1], mEndHour, mEndMinute);
    }

    private static void set(String time, NumberPicker hour, NumberPicker minute) {
        // Each half is parsed on its own, so a broken end time still lets the start time be set.
        String[] hm = time.trim().split(":");
        if (hm.length != 2) {
            return;
        }
        try {
            // The hour is set before the minute is parsed, so "09:xx" keeps hour 9 and leaves the
            // minute unchanged when the NumberFormatException is caught.
            hour.setValue(Integer.parseInt(hm[0].trim()));
            minute.setValue(Integer.parseInt(hm[1].trim()));
        } catch (NumberFormatException e) {
            // keeps 00:00
        }
    }

    private String getRange() {
        // Minutes since midnight: 09:15 gives 555 and 08:30 gives 510, so "09:15" to "08:30"
        // returns "". Equal times such as 12:00 to 12:00 pass.
        int start = mStartHour.getValue() * 60 + mStartMinute.getValue();
        int end = mEndHour.getValue() * 60 + mEndMinute.getValue();
        if (start > end) {
            return "";
        }
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", mStartHour.getValue(), mStartMinute.getValue(),
                mEndHour.getValue(), mEndMinute.getValue());
    }
}
