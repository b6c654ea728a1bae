// Stand-in for Android-PickerView 4.1 (not served here): written from this project's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Gets the date chosen when the submit button (v) is pressed.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
