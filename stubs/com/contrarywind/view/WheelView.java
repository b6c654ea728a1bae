// Stand-in for Android-PickerView 4.1 (not served here): written from this project's callers.
package com.contrarywind.view;

/**
 * Only the divider style constant the callers name; the picker draws its wheels itself.
 */
public class WheelView {

    /**
     * WRAP: the divider spans the text, not the whole wheel.
     */
    public enum DividerType {
        WRAP
    }
}
