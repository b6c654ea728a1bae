// Stand-in for Android-PickerView 4.1 (not served here): written from this project's callers.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * Collects the picker's settings; build() makes the TimePickerView.
 */
public class TimePickerBuilder {

    private final PickerOptions mOptions = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions.context = context;
        mOptions.timeSelectListener = listener;
    }

    /**
     * Which wheels show: year, month, day, hours, minutes, seconds.
     */
    public TimePickerBuilder setType(boolean[] type) {
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.startDate = startDate;
        mOptions.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mOptions.date = date;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mOptions.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * true: the labels show once, beside the wheels; false: each value carries its label.
     */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        mOptions.centerLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        mOptions.cyclic = cyclic;
        return this;
    }

    /**
     * true: a centred dialog; false: a panel at the bottom of the screen.
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        // With false this stub still shows a Dialog, only placed at the bottom and full width,
        // whereas the library adds the picker's view to the activity's decor view.
        mOptions.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setCancelText(String textCancel) {
        mOptions.textCancel = textCancel;
        return this;
    }

    public TimePickerBuilder setSubmitText(String textSubmit) {
        mOptions.textSubmit = textSubmit;
        return this;
    }

    public TimePickerBuilder setTitleText(String textTitle) {
        mOptions.textTitle = textTitle;
        return this;
    }

    public TimePickerBuilder setTitleSize(int titleSize) {
        mOptions.titleSize = titleSize;
        return this;
    }

    public TimePickerBuilder setTitleColor(int titleColor) {
        mOptions.titleColor = titleColor;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int titleBgColor) {
        mOptions.titleBgColor = titleBgColor;
        return this;
    }

    public TimePickerBuilder setBgColor(int bgColor) {
        mOptions.bgColor = bgColor;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        mOptions.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        mOptions.cancelColor = cancelColor;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int contentTextSize) {
        mOptions.contentTextSize = contentTextSize;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mOptions.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        mOptions.dividerColor = dividerColor;
        return this;
    }

    /**
     * Stored only: this stub's TimePickerView never reads it, while the library's wheels draw the
     * items away from the centre in this colour.
     */
    public TimePickerBuilder setTextColorOut(int textColorOut) {
        mOptions.textColorOut = textColorOut;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        mOptions.textColorCenter = textColorCenter;
        return this;
    }

    /**
     * Also never read by this stub, whose wheels are platform NumberPickers; the library's
     * WheelView draws its divider in this style.
     */
    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) {
        mOptions.dividerType = dividerType;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setGravity(int gravity) {
        mOptions.gravity = gravity;
        return this;
    }

    /**
     * Also called when the cancel button is pressed.
     */
    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener cancelListener) {
        mOptions.cancelListeners.add(cancelListener);
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
