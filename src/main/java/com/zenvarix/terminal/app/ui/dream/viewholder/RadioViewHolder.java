/*
 * Binds a two-option radio row. The static factory inflates the layout and attaches it to the
 * parent, and the constructor caches the title, the group and both buttons. Chained setters fill
 * in the title, the margins and the initial choice. The selection is kept as an int code in one
 * field: 0 for none, 1 for the first button and 2 for the second. setDefaultRadio writes that
 * field and getRadioChecked reads it.
 */
package com.zenvarix.terminal.app.ui.dream.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class RadioViewHolder extends BaseViewHolder {

    private TextView tvTitle;
    private RadioButton mRadioButton1, mRadioButton2;
    private RadioGroup mRadioGroup;
    /**
     * Selection code shared by setDefaultRadio and the change subscription: 0 means none, 1 the
     * first button and 2 the second.
     */
    private int isDefault = 0;

    public RadioViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(R.id.title);
        mRadioGroup = view.findViewById(R.id.radioGroup);
        mRadioButton1 = view.findViewById(R.id.radioButton1);
        mRadioButton2 = view.findViewById(R.id.radioButton2);
    }

    public static RadioViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_radio_layout, null);
        // The view is attached here, so callers get a holder whose view already has a parent and
        // must not add it to another one.
        parent.addView(view);
        return new RadioViewHolder(view);
    }

    public RadioViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public RadioViewHolder setTitle(String text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    public RadioViewHolder setTitle(int text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    public RadioViewHolder setDefaultRadio(int integer) {
        isDefault = integer;
        // Codes other than 1 or 2 are still stored but leave the buttons untouched, so passing 0
        // does not uncheck an earlier choice.
        switch (isDefault) {
            case 1:
                mRadioButton1.setChecked(true);
                break;
            case 2:
                mRadioButton2.setChecked(true);
                break;
        }
        return this;
    }

    public int getRadioChecked() {
        // Each call adds a new subscription that maps the checked button id to 1 or 2, and any
        // other id to 0. The value returned is the field as it stands when this method returns.
        RxUtil.radioGroupCheckedChanges(mRadioGroup).subscribe(integer -> {
            switch (integer) {
                case R.id.radioButton1:
                    isDefault = 1;
                    break;
                case R.id.radioButton2:
                    isDefault = 2;
                    break;
                default:
                    isDefault = 0;
            }
        });
        return isDefault;
    }
}
