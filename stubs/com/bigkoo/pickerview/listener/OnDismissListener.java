// Stand-in for Android-PickerView 4.1 (not served here): written from this project's callers.
package com.bigkoo.pickerview.listener;

/**
 * Called when the picker closes; o is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
