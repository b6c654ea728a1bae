/*
 * Dialog that shows a caller-supplied RecyclerView adapter between a header and confirm and cancel
 * buttons, sized as a fraction of the screen. The header has a title, an icon and optional left
 * and right title actions. Callers pass the items with setItemDatas and record each row's state
 * with setItemChecked. On confirm, the dialog copies the checked items in list order into
 * resultDatas, then calls the confirm listener, which can read them through getResultData. Confirm
 * and cancel dismiss the dialog themselves only when no listener is set, so a set listener has to
 * dismiss it.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.Lists;
import com.zenvarix.terminal.app.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目中自定义样式的dialog
 */

public class CustomMultiCheckDialog extends Dialog {

    private View mDialogView;
    private RecyclerView recyclerView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private OnMultiCheckClickListener mConfirmClickListener;
    private OnMultiCheckClickListener mCancelClickListener;
    private TextView titleText;
    private ImageView icon;

    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    /**
     * Confirm reads itemCheckedList at every index of this list, so the flag list must be at least
     * as long as this one.
     */
    private List itemDatas;//列表数据对象
    //存储列表item的选中状态
    private List<Boolean> itemCheckedList;
    private onTitleClickListener mTitleLeftListener;
    private onTitleClickListener mTitleRightListener;
    /**
     * Refilled on every confirm click that has a listener.
     */
    private List resultDatas = new ArrayList<>();
    /**
     * Reset to false by setItemDatas and by any uncheck in setItemChecked.
     */
    private boolean isAllChecked = false;

    private Context context;

    /**
     * Default window size is 85% of the screen width and 60% of its height.
     */
    private static double default_widthScale = 0.85;
    private static double default_heightScale = 0.6;

    public CustomMultiCheckDialog(Context context) {
        this(context, default_widthScale, default_heightScale);
    }

    /**
     * @param context
     * @param widthScale  The percentage of widths for the current screen
     * @param heightScale The percentage of heights for the current screen
     */
    public CustomMultiCheckDialog(Context context, double widthScale, double heightScale) {
        super(context, R.style.MultiCheckDialog);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multicheck_layout, null);
        setContentView(mDialogView);
        this.context = context;
        // The window is sized from the default display's metrics; for example, a 1080x1920 screen
        // with the defaults gives a 918x1152 window.
        WindowManager wm =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int windowWidth = outMetrics.widthPixels;
        int windowHeight = outMetrics.heightPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (windowWidth * widthScale);
        params.height = (int) (windowHeight * heightScale);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // By default neither an outside touch nor the back key cancels the dialog;
        // setCancelInOutside changes both together.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        itemDatas = new ArrayList<>();
        itemCheckedList = new ArrayList<>();
        icon = mDialogView.findViewById(R.id.icon);
        titleText = mDialogView.findViewById(R.id.title);
        tvTitleLeft = mDialogView.findViewById(R.id.tv_title_left);
        tvTitleRight = mDialogView.findViewById(R.id.tv_title_right);
        recyclerView = mDialogView.findViewById(R.id.recycler_view);
        mConfirmButton = mDialogView.findViewById(R.id.confirm);
        mCancelButton = mDialogView.findViewById(R.id.cancel);

        // Draws a 1px divider between list rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(1)//下划线高1px
                .colorResId(R.color.color_divider)//下划线色值
                .build());
        // Listeners are bound once, but they read the listener fields at click time, so setters
        // called later still take effect.
        setListener();
    }

    private void setListener() {
        mConfirmButton.setOnClickListener(view -> {
            if (mConfirmClickListener != null) {
                // Cleared first so results from an earlier confirm do not pile up; for example,
                // items [a, b, c] with flags [true, false, true] give [a, c].
                resultDatas.clear();
                for (int i = 0; i < itemDatas.size(); i++) {
                    if (itemCheckedList.get(i)) {
                        resultDatas.add(itemDatas.get(i));
                    }
                }
                mConfirmClickListener.onClick(CustomMultiCheckDialog.this);
            }
            else {
                // With no confirm listener, the dialog just dismisses, and resultDatas keeps its
                // previous contents.
                dismiss();
            }
        });

        mCancelButton.setOnClickListener(view -> {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(CustomMultiCheckDialog.this);
            }
            else {
                dismiss();
            }
        });

        tvTitleLeft.setOnClickListener(v -> {
            if (mTitleLeftListener != null) {
                mTitleLeftListener.onClick(CustomMultiCheckDialog.this);
                return;
            }
        });
        tvTitleRight.setOnClickListener(v -> {
            if (mTitleRightListener != null) {
                mTitleRightListener.onClick(CustomMultiCheckDialog.this);
                return;
            }
        });
    }

    public CustomMultiCheckDialog setIcon(int resourceId) {
        icon.setImageResource(resourceId);
        return this;
    }

    public CustomMultiCheckDialog setTitleText(String title) {
        titleText.setText(title);
        return this;
    }

    //设置左边按钮的名称
    public CustomMultiCheckDialog setTitleLeftText(String text) {
        tvTitleLeft.setText(text);
        return this;
    }

    //控制左侧按钮的显示/隐藏
    public CustomMultiCheckDialog setTitleLeftVisible(int visible) {
        tvTitleLeft.setVisibility(visible);
        return this;
    }

    //设置title左侧点击事件
    public CustomMultiCheckDialog setTitleLeftListener(onTitleClickListener leftListener) {
        this.mTitleLeftListener = leftListener;
        return this;
    }

    //设置右侧按钮的名称
    public CustomMultiCheckDialog setTitleRightText(String text) {
        tvTitleRight.setText(text);
        return this;
    }

    //控制右侧按钮的显示/隐藏
    public CustomMultiCheckDialog setTitleRightVisible(int visible) {
        tvTitleRight.setVisibility(visible);
        return this;
    }

    //设置右侧按钮的点击事件
    public CustomMultiCheckDialog setTitleRightListener(onTitleClickListener rightListener) {
        this.mTitleRightListener = rightListener;
        return this;
    }

    public CustomMultiCheckDialog setConfirmText(String confirmText) {
        mConfirmButton.setText(confirmText);
        return this;
    }

    public CustomMultiCheckDialog setConfirmOnClickListener(OnMultiCheckClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public CustomMultiCheckDialog setCancelText(String cancelText) {
        mCancelButton.setText(cancelText);
        return this;
    }

    public CustomMultiCheckDialog setCancelOnClickListener(OnMultiCheckClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public CustomMultiCheckDialog setItemDatas(final List itemDatas) {
        // Stores the caller's list as given, then appends one false flag per item; existing flags
        // are kept.
        this.itemDatas = itemDatas;
        for (int i = 0; i < itemDatas.size(); i++) {
            itemCheckedList.add(false);
            isAllChecked = false;
        }

        return this;
    }

    /**
     * 设置对应位置状态
     *
     * @param index：数据的位置
     * @param isChecked：是否选中
     */
    public void setItemChecked(int index, boolean isChecked) {
        // Does nothing while no flags exist, that is, before setItemDatas has been given a
        // non-empty list.
        if (Lists.isEmpty(itemCheckedList)) {
            return;
        }
        if (isChecked == false) {
            isAllChecked = false;
        }
        // The index must be within the flag list, or List.set throws IndexOutOfBoundsException.
        itemCheckedList.set(index, isChecked);
    }


    public CustomMultiCheckDialog setAdapter(RecyclerView.Adapter adapter) {
        // The dialog does not link the adapter to itemCheckedList; flags change only through
        // setItemChecked.
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Whether to allow cancellation outside
     *
     * @param cancelable
     * @return
     */
    public CustomMultiCheckDialog setCancelInOutside(Boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        return this;
    }

    /*
     * 控制图标显示隐藏
     *
     * */
    public void setIconShow(boolean isIconShow) {
        if (isIconShow) {
            icon.setVisibility(View.VISIBLE);
        }
        else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live flag list, so changes made through it affect what confirm collects.
     */
    public List<Boolean> getItemCheckedList() {
        return itemCheckedList;
    }

    /**
     * Returns the live result list, which is refilled on each confirm that has a listener.
     */
    public List getResultData() {
        return resultDatas;
    }

    public interface OnMultiCheckClickListener {
        void onClick(CustomMultiCheckDialog CustomMultiCheckDialog);
    }

    public interface onTitleClickListener {
        void onClick(CustomMultiCheckDialog customMultiCheckDialog);
    }

}
