// Stand-in for Android-PickerView 4.1 (not served here): written from this project's callers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

/**
 * A dialog with a title bar (cancel, title, submit) over one wheel per field chosen by the type
 * (year, month, day, hours, minutes, seconds). Submit hands the chosen date, kept within the
 * range, to the OnTimeSelectListener.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions mOptions;
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final TextView mTitleView;
    private Calendar mCurrent = Calendar.getInstance();
    private OnDismissListener mOnDismissListener;
    private boolean mUpdating;

    public TimePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.titleBgColor);
        int pad = (int) (12 * density);
        TextView cancel = barButton(context, options.textCancel, options.cancelColor, pad);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(options.textTitle);
        mTitleView.setTextColor(options.titleColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        TextView submit = barButton(context, options.textSubmit, options.submitColor, pad);
        titleBar.addView(cancel);
        titleBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        root.addView(titleBar);

        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // Here lineSpacingMultiplier only becomes padding above and below the wheel row, unlike
        // the library, which spaces the wheel items with it; e.g. text size 18, multiplier 1.6,
        // density 2 gives 18 * 0.6 * 2 / 2 = 10.8, cut to 10 px on each side.
        int spacing = (int) (options.contentTextSize * Math.max(0, options.lineSpacingMultiplier - 1) * density / 2);
        wheels.setPadding(0, spacing, 0, spacing);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            // A platform NumberPicker takes the place of the library's WheelView, so in this stub
            // contentTextSize and textColorCenter reach only the label views and textColorOut and
            // dividerType reach nothing, while the library's wheels draw their values with them.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            mWheels[i] = wheel;
            wheels.addView(wheel);
            String label = options.labels[i];
            if (options.centerLabel && label != null && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(options.textColorCenter);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
                labelView.setPadding((int) (4 * density), 0, (int) (8 * density), 0);
                wheels.addView(labelView);
            }
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub always shows a Dialog, even when isDialog is false, where the library adds the
        // picker to the activity's decor view instead.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
        mDialog.setOnDismissListener(dialog -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(TimePickerView.this);
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            int gravity = options.gravity != -1 ? options.gravity : options.isDialog ? Gravity.CENTER : Gravity.BOTTOM;
            window.setGravity(gravity);
            if (!options.isDialog) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        cancel.setOnClickListener(v -> {
            for (View.OnClickListener listener : mOptions.cancelListeners) {
                listener.onClick(v);
            }
            dismiss();
        });
        submit.setOnClickListener(v -> {
            if (mOptions.timeSelectListener != null) {
                mOptions.timeSelectListener.onTimeSelect(mCurrent.getTime(), v);
            }
            dismiss();
        });

        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    private static TextView barButton(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        return view;
    }

    /**
     * Moves the wheels to this date (kept within the range).
     */
    public void setDate(Calendar date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((date != null ? date : Calendar.getInstance()).getTimeInMillis());
        apply(c);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Reads the wheels (hidden fields keep their value), fits the day to the month, then redraws.
     */
    private void onWheelChanged() {
        if (mUpdating) {
            return;
        }
        Calendar c = (Calendar) mCurrent.clone();
        int day = wheelValue(2, c.get(Calendar.DAY_OF_MONTH));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, wheelValue(0, c.get(Calendar.YEAR)));
        c.set(Calendar.MONTH, wheelValue(1, c.get(Calendar.MONTH)));
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            c.set(FIELDS[i], wheelValue(i, c.get(FIELDS[i])));
        }
        apply(c);
    }

    private int wheelValue(int index, int fallback) {
        return mWheels[index] != null ? mWheels[index].getValue() : fallback;
    }

    private void apply(Calendar c) {
        if (mOptions.startDate != null && c.before(mOptions.startDate)) {
            c.setTimeInMillis(mOptions.startDate.getTimeInMillis());
        }
        if (mOptions.endDate != null && c.after(mOptions.endDate)) {
            c.setTimeInMillis(mOptions.endDate.getTimeInMillis());
        }
        mCurrent = c;
        mUpdating = true;
        Calendar start = mOptions.startDate;
        Calendar end = mOptions.endDate;
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        boolean startYear = start != null && start.get(Calendar.YEAR) == year;
        boolean endYear = end != null && end.get(Calendar.YEAR) == year;
        boolean startMonth = startYear && start.get(Calendar.MONTH) == month;
        boolean endMonth = endYear && end.get(Calendar.MONTH) == month;
        setWheel(0, start != null ? start.get(Calendar.YEAR) : 1900, end != null ? end.get(Calendar.YEAR) : 2100, year);
        setWheel(1, startYear ? start.get(Calendar.MONTH) : 0, endYear ? end.get(Calendar.MONTH) : 11, month);
        setWheel(2, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? Math.min(end.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH))
                        : c.getActualMaximum(Calendar.DAY_OF_MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        setWheel(3, 0, 23, c.get(Calendar.HOUR_OF_DAY));
        setWheel(4, 0, 59, c.get(Calendar.MINUTE));
        setWheel(5, 0, 59, c.get(Calendar.SECOND));
        mUpdating = false;
    }

    private void setWheel(int index, int min, int max, int value) {
        NumberPicker wheel = mWheels[index];
        if (wheel == null) {
            return;
        }
        if (max < min) {
            max = min;
        }
        String label = mOptions.centerLabel || mOptions.labels[index] == null ? "" : mOptions.labels[index];
        String[] texts = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            int shown = index == 1 ? v + 1 : v;
            texts[v - min] = (index == 0 ? String.valueOf(shown) : String.format("%02d", shown)) + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(mOptions.cyclic);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }
}
