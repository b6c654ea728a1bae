/*
 * Applies popup settings to a PopupWindow and keeps the content view that those settings act on.
 * PopupParams holds the values gathered by the builder. Its apply method calls the controller's
 * setters in a fixed order: the content view first, because the size and list steps read or cast
 * mPopupView, then size, animation and dim. Next, when enabled, it sets the RecyclerView flag
 * before the layout manager and the adapter, and the adapter before the item listener. Outside
 * touch comes last. Dimming and its reset both work by changing the alpha of the hosting
 * Activity's window.
 */
package com.zenvarix.terminal.app.ui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class PopupController<T> {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private Window mWindow;
    private View mView;
    private int mLayoutResId;
    /**
     * Package-private so that CustomPopupWindow can measure it and pass it to the ViewInterface
     * callback.
     */
    View mPopupView;

    /**
     * Gates the RecyclerView casts in setLayoutManager and setAdapter.
     */
    private boolean isRecyclerView = false;
    private RecyclerView.LayoutManager layoutManager;
    private CommonAdapter<T> adapter;

    public PopupController(Context context, PopupWindow popupWindow) {
        this.mContext = context;
        this.mPopupWindow = popupWindow;
    }


    /**
     * 设置布局
     *
     * @param layoutResId
     */
    public void setView(int layoutResId) {
        this.mView = null;
        this.mLayoutResId = layoutResId;
        initContentView();
    }

    public void setView(View view) {
        this.mView = view;
        this.mLayoutResId = 0;
        initContentView();
    }

    private void initContentView() {
        if (mLayoutResId != 0) {
            // Inflating with a null parent means the root element's layout_* attributes are not
            // applied.
            mPopupView = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
        } else {
            // If there is neither a layout id nor a view, mPopupView keeps its previous value,
            // which may be null.
            if (mView != null)
                mPopupView = mView;
        }
        mPopupWindow.setContentView(mPopupView);
    }


    /**
     * 设置宽高
     *
     * @param width
     * @param height
     */
    private void setWidthAndHeight(int width, int height) {
        // Uses an explicit size only when both values are non-zero; otherwise both dimensions wrap
        // the content.
        if (width != 0 && height != 0) {
            mPopupWindow.setWidth(width);
            mPopupWindow.setHeight(height);
        } else {
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * 设置窗口透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The cast requires the context to be an Activity. The alpha applies to the whole window:
        // 0.5 makes it half transparent and 1.0 restores it.
        mWindow = ((Activity) (mContext)).getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = bgAlpha;
        mWindow.setAttributes(lp);
    }


    /**
     * 设置进入退出动画
     *
     * @param animationStyle
     */
    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }


    /**
     * 设置点击背景消失
     *
     * @param touchable
     */
    public void setOutsideTouchable(boolean touchable) {
        // A fully transparent background is set together with the outside-touch flag. Focusability
        // follows the same value, so a touchable popup also takes focus.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(touchable);
        mPopupWindow.setFocusable(touchable);
    }

    public void setIsRecyclerView(boolean isRecylerView) {
        this.isRecyclerView = isRecylerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The content view is cast to RecyclerView. Each call also adds another 1 px divider
        // decoration in the color_divider color.
        if (isRecyclerView) {
            ((RecyclerView) mPopupView).setLayoutManager(layoutManager);
            ((RecyclerView) mPopupView).addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .colorResId(R.color.color_divider)
                    .size(1)
                    .build());
        }

    }

    public void setAdapter(CommonAdapter<T> fatherAdapter) {
        // The adapter is stored even when the flag is off, so setOnItemClickListener can still
        // find it.
        this.adapter = fatherAdapter;
        if (isRecyclerView)
            ((RecyclerView) mPopupView).setAdapter(fatherAdapter);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        // Requires setAdapter to have been called first.
        if (this.adapter == null)
            throw new IllegalArgumentException("please set recylerview adaper,adapter is null");
        this.adapter.setOnItemClickListener(onItemClickListener);
    }

    static class PopupParams<T> {

        public Context context;
        public int layoutResId;
        public View view;

        public int width;   //宽
        public int height;   //高
        public float backgroundAlpha;    //背景透明度
        public boolean isShowBackground; //是否显示背景

        public boolean isShowAnim;
        public int animationStyle;  //动画style

        /**
         * Popups close on an outside touch unless the builder turns this off.
         */
        public boolean isTouchable = true;  //判断相应区域
        public boolean isReyclerView = false;
        public RecyclerView.LayoutManager layoutManager;
        public CommonAdapter<T> adapter;
        public BaseQuickAdapter.OnItemClickListener onItemClickListener;

        public PopupParams(Context context) {
            this.context = context;
        }


        public void apply(PopupController p) {
            // A directly supplied view takes precedence over a layout id; with neither set, apply
            // stops here with an exception.
            if (view != null)
                p.setView(view);
            else if (layoutResId != 0)
                p.setView(layoutResId);
            else
                throw new IllegalArgumentException("PopupView's content view is null");

            p.setWidthAndHeight(this.width, this.height);

            if (isShowAnim)
                p.setAnimationStyle(this.animationStyle);

            if (isShowBackground)
                p.setBackgroundAlpha(this.backgroundAlpha);

            // The layout manager is mandatory here, while the adapter and the item listener are
            // optional.
            if (isReyclerView) {
                p.setIsRecyclerView(isReyclerView);
                if (layoutManager == null)
                    throw new IllegalArgumentException("PopupView with recyleview could not set the layoutManager,please set it!");
                else
                    p.setLayoutManager(this.layoutManager);

                if (adapter != null)
                    p.setAdapter(this.adapter);

                if (onItemClickListener != null)
                    p.setOnItemClickListener(onItemClickListener);

            }

            // Always runs, so every popup gets the transparent background and the touch and focus
            // setting.
            p.setOutsideTouchable(isTouchable);
        }

    }


}
