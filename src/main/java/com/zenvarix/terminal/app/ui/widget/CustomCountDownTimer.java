package com.zenvarix.terminal.app.ui.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import rx.functions.Action0;

/**
 * Counts down on a TextView: while running the view is disabled and shows countRes formatted
 * with the seconds left; when done it is enabled again, shows textRes and runs the optional
 * finish action.
 */
public class CustomCountDownTimer extends CountDownTimer {

    private final Activity mActivity;
    private final TextView mTextView;
    private final int mTextRes;
    private final int mCountRes;
    private Action0 mFinishAction;

    public CustomCountDownTimer(Activity activity, TextView textView, int textRes, int countRes,
                                long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mTextView = textView;
        mTextRes = textRes;
        mCountRes = countRes;
    }

    public CustomCountDownTimer(Activity activity, TextView textView, int textRes, int countRes,
                                long millisInFuture, long countDownInterval, Action0 finishAction) {
        this(activity, textView, textRes, countRes, millisInFuture, countDownInterval);
        mFinishAction = finishAction;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mActivity == null || mActivity.isFinishing() || mTextView == null) {
            cancel();
            return;
        }
        mTextView.setEnabled(false);
        mTextView.setText(mActivity.getString(mCountRes, String.valueOf((millisUntilFinished + 999) / 1000)));
    }

    /**
     * Also called by the screens to stop early: the timer is cancelled and the view restored.
     */
    @Override
    public void onFinish() {
        cancel();
        if (mActivity == null || mTextView == null) {
            return;
        }
        mTextView.setEnabled(true);
        mTextView.setText(mTextRes);
        if (mFinishAction != null) {
            mFinishAction.call();
        }
    }
}
