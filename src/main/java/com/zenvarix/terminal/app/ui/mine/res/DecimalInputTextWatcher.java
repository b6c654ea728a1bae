package com.zenvarix.terminal.app.ui.mine.res;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal entry within limits: at most maxIntegerDigits digits before the point and
 * maxDecimalDigits after it. Extra digits are cut off as they are typed, and a leading point
 * becomes "0.". For example with (6, 2), "1234567" becomes "123456" and "1.234" becomes "1.23".
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private final EditText mEditText;
    private final int mMaxIntegerDigits;
    private final int mMaxDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, int maxIntegerDigits, int maxDecimalDigits) {
        mEditText = editText;
        mMaxIntegerDigits = maxIntegerDigits;
        mMaxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String fixed = fix(text);
        if (!fixed.equals(text)) {
            mEditText.removeTextChangedListener(this);
            editable.replace(0, editable.length(), fixed);
            mEditText.setSelection(editable.length());
            mEditText.addTextChangedListener(this);
        }
    }

    private String fix(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        int point = text.indexOf('.');
        String integer = point < 0 ? text : text.substring(0, point);
        String decimal = point < 0 ? null : text.substring(point + 1).replace(".", "");
        if (integer.length() > mMaxIntegerDigits) {
            integer = integer.substring(0, mMaxIntegerDigits);
        }
        if (decimal == null) {
            return integer;
        }
        if (mMaxDecimalDigits <= 0) {
            return integer;
        }
        if (decimal.length() > mMaxDecimalDigits) {
            decimal = decimal.substring(0, mMaxDecimalDigits);
        }
        return integer + "." + decimal;
    }
}
