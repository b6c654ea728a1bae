/*
 * Builds a configured PopupWindow in two stages: the Builder records every setting into a
 * PopupParams, and create() makes the window and has those params applied through the window's own
 * PopupController. That controller owns the content view, so the window reports its size from that
 * view and passes the dim reset to it on dismiss. After the settings are applied, create calls the
 * optional ViewInterface callback for layouts inflated from a resource id. It then measures the
 * content view so getWidth and getHeight have real values before the popup is shown.
 */
package com.zenvarix.terminal.app.ui.widget.popupwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.base.CommonAdapter;

public class CustomPopupWindow<T> extends PopupWindow {

    /**
     * Created in the constructor and read by Builder.create, which applies the params to it and
     * reaches its content view through it.
     */
    final PopupController mPopupController;

    /**
     * The context goes only to the controller, which inflates layouts with it and casts it to
     * Activity when dimming.
     */
    public CustomPopupWindow(Context context) {
        mPopupController = new PopupController<T>(context, this);
    }


    @Override
    public int getWidth() {
        // Reports the content view's measured size, not the value passed to setWidth or setHeight.
        return mPopupController.mPopupView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        // Stays zero until create has measured the content view.
        return mPopupController.mPopupView.getMeasuredHeight();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the host window's alpha to 1.0 on every dismiss, even when no dim was set, so the
        // context must be an Activity.
        mPopupController.setBackgroundAlpha(1.0f);
    }

    public static class Builder<T> {
        private final PopupController.PopupParams params;
        private ViewInterface listener;

        public Builder(Context context) {
            this.params = new PopupController.PopupParams<T>(context);
        }

        /**
         * 设置布局View
         *
         * @param layoutResId
         * @return
         */
        public Builder setView(int layoutResId) {
            // Clearing the view matters because apply prefers a non-null view over a layout id.
            this.params.view = null;
            this.params.layoutResId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            this.params.view = view;
            // A zero layout id means create skips the ViewInterface callback for a view passed in
            // directly.
            this.params.layoutResId = 0;
            return this;
        }

        /**
         * 布局监听器
         *
         * @param listener
         * @return
         */
        public Builder setViewOnclickListener(ViewInterface listener) {
            // The callback runs only when the content came from a layout resource id.
            this.listener = listener;
            return this;
        }

        /**
         * 设置pipupView的宽high
         *
         * @param pxWidth
         * @param pxHigh
         * @return
         */
        public Builder setWidthAndHeight(int pxWidth, int pxHigh) {
            // Both values must be non-zero to be used; for example (300, 0) falls back to
            // WRAP_CONTENT for both width and height.
            this.params.width = pxWidth;
            this.params.height = pxHigh;
            return this;
        }

        /**
         * 设置背景的透明度
         *
         * @param f
         * @return
         */
        public Builder setBackGroundLevel(float f) {
            // The dim is applied during create rather than when the popup is shown; for example
            // 0.5f makes the Activity window half transparent as soon as create returns.
            this.params.isShowBackground = true;
            this.params.backgroundAlpha = f;
            return this;
        }

        /**
         * 设置点击区域，是否touch消失
         *
         * @param touchable
         * @return
         */
        public Builder setOutsideTouchable(boolean touchable) {
            // The default is true, and the same value also sets the popup's focusability.
            this.params.isTouchable = touchable;
            return this;
        }

        /***
         * 设置动画
         * @param style：动画style
         * @return
         */
        public Builder setAnimationStyle(int style) {
            this.params.isShowAnim = true;
            this.params.animationStyle = style;
            return this;
        }


        /**
         * 设置是否show a RecyclerView
         *
         * @param isRecyclerView
         * @return
         */
        public Builder setIsRecyclerView(boolean isRecyclerView) {
            // Must be called before setAdapter, which throws otherwise, and the content view must
            // itself be a RecyclerView because the controller casts it.
            this.params.isReyclerView = isRecyclerView;
            return this;
        }

        /**
         * 设置linearlayoutManager，GridLayoutmanager，StaggerLayoutmanager
         *
         * @param layoutManager
         * @return
         */
        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            // Required when the RecyclerView flag is set, because apply throws without it.
            this.params.layoutManager = layoutManager;

            return this;
        }

        /**
         * 设置adapter...
         *
         * @param adapter
         * @return
         */
        public Builder setAdapter(CommonAdapter<T> adapter) {
            if (!this.params.isReyclerView)
                throw new IllegalArgumentException("PopupView could not contain recyclerview");
            this.params.adapter = adapter;
            return this;
        }

        /**
         * 设置item监听..
         *
         * @param listener
         * @return
         */
        public Builder setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
            // Applied only through the adapter, so apply throws if a listener is set without an
            // adapter.
            this.params.onItemClickListener = listener;
            return this;
        }

        public CustomPopupWindow create() {
            final CustomPopupWindow customPopupWindow = new CustomPopupWindow(this.params.context);
            // Content view, size, animation, dim, list setup and touch behaviour are all applied
            // here, in apply's fixed order.
            this.params.apply(customPopupWindow.mPopupController);
            if (listener != null && this.params.layoutResId != 0)
                listener.getChildView(customPopupWindow.mPopupController.mPopupView, this.params.layoutResId);
            //获取view宽高
            measureWidthAndHeight(customPopupWindow.mPopupController.mPopupView);
            return customPopupWindow;
        }

    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static void measureWidthAndHeight(View mPopupView) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs with size 0 place no limit on the view, so it measures at its own
        // desired size.
        mPopupView.measure(w, h);
    }
}
