// Stand-in for TDialog 2.1 (not served here): written from this project's callers.
package com.timmy.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

/**
 * A DialogFragment made by TDialog.Builder: it shows the given layout (or view), lets the bind
 * listener fill it, reports clicks on the given ids, and sizes and places its window.
 */
public class TDialog extends DialogFragment {

    private Builder mParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings live only in this in-memory builder field, so a dialog the system rebuilds
        // shows nothing and closes here. TDialog instead keeps its settings in the saved instance
        // state and shows again after recreation.
        if (mParams == null) {
            // Rebuilt by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(mParams.cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mParams != null) {
            dialog.setCanceledOnTouchOutside(mParams.cancelableOutside);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mParams == null) {
            return null;
        }
        View view = mParams.dialogView;
        if (view == null) {
            view = inflater.inflate(mParams.layoutRes, container, false);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        BindViewHolder holder = new BindViewHolder(view);
        if (mParams.clickIds != null) {
            for (int id : mParams.clickIds) {
                View child = view.findViewById(id);
                if (child != null) {
                    child.setOnClickListener(v -> {
                        if (mParams.viewClickListener != null) {
                            mParams.viewClickListener.onViewClick(holder, v, TDialog.this);
                        }
                    });
                }
            }
        }
        if (mParams.bindViewListener != null) {
            mParams.bindViewListener.bindView(holder);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null || mParams == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mParams.width > 0 ? mParams.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = mParams.height > 0 ? mParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = mParams.gravity;
        window.setAttributes(lp);
        if (mParams.animationRes != 0) {
            window.setWindowAnimations(mParams.animationRes);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mParams != null && mParams.dismissListener != null) {
            mParams.dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Adds the dialog to the builder's FragmentManager.
     */
    public TDialog show() {
        mParams.fragmentManager.beginTransaction().add(this, mParams.tag).commitAllowingStateLoss();
        return this;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private int layoutRes;
        private View dialogView;
        private int gravity = Gravity.CENTER;
        private int width;
        private int height;
        private boolean cancelableOutside = true;
        private boolean cancelable = true;
        private String tag = "TDialog";
        private int animationRes;
        private int[] clickIds;
        private OnBindViewListener bindViewListener;
        private OnViewClickListener viewClickListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * A ready view shown instead of the layout.
         */
        public Builder setDialogView(View dialogView) {
            this.dialogView = dialogView;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Window width as this share of the screen width.
         */
        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.width = (int) (metrics.widthPixels * widthAspect);
            return this;
        }

        /**
         * Window height as this share of the screen height.
         */
        public Builder setScreenHeightAspect(Context context, float heightAspect) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.height = (int) (metrics.heightPixels * heightAspect);
            return this;
        }

        /**
         * Window width in pixels.
         */
        public Builder setWidth(int widthPx) {
            this.width = widthPx;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDialogAnimationRes(int animationRes) {
            this.animationRes = animationRes;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            this.bindViewListener = listener;
            return this;
        }

        /**
         * Clicks on these views go to the OnViewClickListener.
         */
        public Builder addOnClickListener(@IdRes int... ids) {
            this.clickIds = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            this.viewClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public TDialog create() {
            TDialog dialog = new TDialog();
            dialog.mParams = this;
            return dialog;
        }
    }
}
