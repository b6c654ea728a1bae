// Stand-in for Android-PickerView 4.1 (not served here): written from this project's callers.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What TimePickerBuilder collected for TimePickerView.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public final List<View.OnClickListener> cancelListeners = new ArrayList<>();

    /** year, month, day, hours, minutes, seconds */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public boolean centerLabel = true;
    public boolean cyclic = false;
    public boolean isDialog = false;
    public boolean outSideCancelable = true;
    public int gravity = -1;

    public String textCancel = "取消";
    public String textSubmit = "确定";
    public String textTitle = "";
    public int titleSize = 18;
    public int titleColor = Color.BLACK;
    public int titleBgColor = 0xFFF5F5F5;
    public int bgColor = Color.WHITE;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;

    public int contentTextSize = 18;
    /**
     * In this stub this only pads the wheel row, unlike the library, where it sets the height
     * given to each wheel item.
     */
    public float lineSpacingMultiplier = 1.6f;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public WheelView.DividerType dividerType;
}
