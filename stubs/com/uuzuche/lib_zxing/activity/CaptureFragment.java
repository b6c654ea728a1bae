// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served here): written from this project's callers.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The camera capture screen without a camera: it shows the layout set through
 * {@link CodeUtils#setFragmentArgs} (or a dark plain view) and keeps whether it is scanning. Its
 * handler exists while its view does.
 */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback mAnalyzeCallback;
    private Handler mHandler;
    private boolean mScanning;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        View view;
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, container, false);
        } else {
            view = new FrameLayout(inflater.getContext());
            view.setBackgroundColor(Color.BLACK);
        }
        mHandler = new Handler(Looper.getMainLooper());
        mScanning = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mScanning = false;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    public Handler getHandler() {
        return mHandler;
    }

    void resumeScan() {
        if (mHandler != null)
            mScanning = true;
    }
}
