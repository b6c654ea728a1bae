package com.zenvarix.terminal.app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.biz.util.ToastUtils;
import com.biz.util.ValidUtil;

/**
 * Chained form checks: {@code with(value)} names the value the next rule checks, each rule that
 * fails records its message, and isValid() shows the first recorded message as a toast and
 * returns false. Rules are checked in the order they are chained.
 */
public class VerifyChar {
    private final Activity mActivity;
    private String mValue;
    private String mFirstError;

    private VerifyChar(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new, empty chain for the screen.
     */
    public static VerifyChar getInstance(Activity activity) {
        return new VerifyChar(activity);
    }

    public VerifyChar with(String value) {
        mValue = value;
        return this;
    }

    /**
     * Fails when the value is null or blank.
     */
    public VerifyChar required(String msg) {
        return check(mValue != null && !TextUtils.isEmpty(mValue.trim()), msg);
    }

    public VerifyChar required(int msgRes) {
        return required(mActivity.getString(msgRes));
    }

    /**
     * Fails unless the value is an 11-digit mainland mobile number.
     */
    public VerifyChar phoneNumberValid(String msg) {
        return check(ValidUtil.phoneNumberValid(mValue), msg);
    }

    public VerifyChar phoneNumberValid(int msgRes) {
        return phoneNumberValid(mActivity.getString(msgRes));
    }

    /**
     * Fails unless the value has exactly this many characters.
     */
    public VerifyChar equalsLength(int length, String msg) {
        return check(mValue != null && mValue.length() == length, msg);
    }

    /**
     * Fails when the condition is false.
     */
    public VerifyChar condition(boolean ok, String msg) {
        return check(ok, msg);
    }

    /**
     * True when every rule passed; otherwise shows the first failure's message.
     */
    public boolean isValid() {
        if (mFirstError == null) {
            return true;
        }
        if (!TextUtils.isEmpty(mFirstError) && mActivity != null) {
            ToastUtils.showShort(mActivity, mFirstError);
        }
        return false;
    }

    /**
     * As isValid, without the toast.
     */
    public boolean isValidNoShowoast() {
        return mFirstError == null;
    }

    private VerifyChar check(boolean ok, String msg) {
        if (!ok && mFirstError == null) {
            mFirstError = msg == null ? "" : msg;
        }
        return this;
    }
}
