/*
 * A horizontal, centred LinearLayout that builds its single EditText itself in the constructor and
 * stretches it to full width. All input settings live on that child, and getContent reads the text
 * back from it.
 */
package com.zenvarix.terminal.app.ui.widget.lottery;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvarix.terminal.app.R;

/**
 * The field where the lottery verification code is typed (up to six letters or digits, spaced
 * out); getContent is what was typed.
 */
public class VerifiedCodeView extends LinearLayout {

    /**
     * Enforced through a LengthFilter on the field, so longer pasted text is cut down to the first
     * six characters.
     */
    private static final int MAX_LENGTH = 6;
    private final EditText mEditText;

    public VerifiedCodeView(Context context) {
        this(context, null);
    }

    public VerifiedCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifiedCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mEditText = new EditText(context);
        // Plain text with suggestions turned off, so the keyboard offers no autocomplete for the
        // code.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // setFilters replaces the field's whole filter list, so this length filter is the only one
        // applied.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        mEditText.setGravity(Gravity.CENTER);
        // Half an em of extra space between characters, which gives the spaced-out look.
        mEditText.setLetterSpacing(0.5f);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mEditText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        mEditText.setHint("请输入验证码");
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getContent() {
        // Trimmed, so leading or trailing spaces are not part of the code; an empty field gives an
        // empty string.
        return mEditText.getText().toString().trim();
    }
}
