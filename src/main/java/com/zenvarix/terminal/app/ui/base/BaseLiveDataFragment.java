package com.zenvarix.terminal.app.ui.base;

import android.arch.lifecycle.MutableLiveData;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Fragment bound to a BaseLiveViewModel kept by ViewModelProviders, whose errors it shows.
 * <p>
 * The view model scopes are those of {@link ViewModelFragment}.
 */
public class BaseLiveDataFragment<T extends BaseLiveViewModel> extends ViewModelFragment {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    protected T mViewModel;

    public void initViewModel(Class<T> modelClass) {
        mViewModel = registerViewModel(modelClass, true, true);
    }

    public void initViewModel(Class<T> modelClass, boolean isSingle) {
        mViewModel = registerViewModel(modelClass, isSingle, true);
    }

    public void initViewModel(Class<T> modelClass, boolean isSingle, boolean isRegistError) {
        mViewModel = registerViewModel(modelClass, isSingle, isRegistError);
    }

    public void initViewModel(Class<T> modelClass, String key) {
        mViewModel = registerViewModel(modelClass, key, true);
    }

    public void initViewModel(Class<T> modelClass, String key, boolean isRegistError) {
        mViewModel = registerViewModel(modelClass, key, isRegistError);
    }

    /**
     * Posts whether the text of textView fits between left and right at its current size.
     */
    public void measureTextContentWidth(TextView textView, int left, int right, MutableLiveData<Boolean> textSizeOk) {
        int available = right - left;
        if (available <= 0) {
            textSizeOk.setValue(true);
            return;
        }
        float width = textView.getPaint().measureText(String.valueOf(textView.getText()))
                + textView.getPaddingLeft() + textView.getPaddingRight();
        textSizeOk.setValue(width <= available);
    }

    /**
     * When textSizeOk says the text does not fit, shrinks every view's text size until each
     * fits between left and right; all views end at the smallest size needed.
     */
    public void changeTextSize(MutableLiveData<Boolean> textSizeOk, int left, int right, TextView... textViews) {
        int available = right - left;
        if (!Boolean.FALSE.equals(textSizeOk.getValue()) || available <= 0 || textViews == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().scaledDensity;
        float size = Float.MAX_VALUE;
        for (TextView textView : textViews) {
            size = Math.min(size, textView.getTextSize() / density);
        }
        boolean fits = false;
        while (!fits && size > MIN_TEXT_SIZE_SP) {
            size -= 1f;
            fits = true;
            for (TextView textView : textViews) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                float width = textView.getPaint().measureText(String.valueOf(textView.getText()))
                        + textView.getPaddingLeft() + textView.getPaddingRight();
                if (width > available) {
                    fits = false;
                }
            }
        }
        textSizeOk.setValue(true);
    }
}
