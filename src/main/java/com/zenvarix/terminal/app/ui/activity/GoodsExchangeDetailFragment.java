/*
 * Shows the current user's goods exchange records in a paged list with two tabs. The exchanged tab
 * (status 2) offers month, search-type and keyword filters; the not-exchanged tab (status 1) hides
 * them. Each filter change, tab switch, refresh or load-more updates fields such as page, mStatus
 * and mChooseType and then calls search, which builds the query from those fields and the visible
 * widgets. Results arrive through one LiveData observer that replaces or appends rows. The row
 * binder reads mStatus while binding, so labels and hidden sections follow the active tab.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.entity.ExchangePrizeEntity;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.popupwindow.CustomPopupWindow;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.SelectorUtils;

import java.util.Calendar;

public class GoodsExchangeDetailFragment extends BaseLiveDataFragment<QuotaStatementViewModel> {
    private CommonAdapter<ExchangePrizeEntity> mAdapter;

    private EditText mEdSearch;
    private CheckBox mCBTime;
    private TextView mTvChooseType;
    private TextView mTvSearch;

    private Button mBtnHaveExchanged;
    private Button mBtnNotExchange;

    private CustomPopupWindow mPopupWindow;

    private SuperRefreshManager mSuperRefreshManager;

    private String mSearchValue;
    /**
     * Tab backgrounds are created once in onAttach, where a context is available, and then swapped
     * between the two buttons.
     */
    private Drawable mSelected;
    private Drawable mNotSelected;
    private TimePickerView pvTime;
    /**
     * Month last confirmed in the picker; the picker also opens at this value when shown again.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Current month as yyyy-MM. It becomes the checkbox's first text and so the month of the first
     * query.
     */
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    private String memberNickname;
    private String prizeName;
    /**
     * Record status sent with the query: 2 for the exchanged tab, which is the default, and 1 for
     * the not-exchanged tab.
     */
    private int mStatus = 2;

    private int page = 1;

    /**
     * Search type picked from the popup: 1 receiver name, 2 prize name, 3 all. The starting value
     * 0, like 3, sends no keyword.
     */
    private int mChooseType = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(QuotaStatementViewModel.class, getClass().getName());
        mSelected = SelectorUtils.createDrawableDefaultWithRadius(getContext(), "#3955A2", 0, 4);
        mNotSelected = SelectorUtils.createDrawableDefaultWithRadius(getContext(), "#FFFFFF", 0, 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_exchange_detailes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("实物兑换明细");

        mCBTime = findViewById(R.id.cb_time);
        mTvChooseType = findViewById(R.id.tv_choose_type);
        mTvSearch = findViewById(R.id.tv_search);
        mEdSearch = findViewById(R.id.edit_search);
        mBtnHaveExchanged = findViewById(R.id.btn_left);
        mBtnNotExchange = findViewById(R.id.btn_right);

        // The exchanged tab starts highlighted, matching mStatus = 2.
        mBtnHaveExchanged.setBackground(mSelected);
        mBtnNotExchange.setBackground(mNotSelected);

        mCBTime.setText(startTime);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        // Rows read mStatus at bind time. With status 2 the quantity label reads as received and
        // two sections are hidden; otherwise the label reads as awaiting exchange and the sections
        // show.
        mAdapter = new CommonAdapter<>(R.layout.item_goods_exchange_layout, (helper, item) -> {
            helper.setText(R.id.tv_title, item.getActivityName())
                    .setText(R.id.textView12, item.getPrizeName())
                    .setText(R.id.textView22, item.getMemberNickname())
                    .setText(R.id.textView32, item.getAmount() + "")
                    .setText(R.id.textView42, item.getUpdateTime())
                    .setText(R.id.textView31, mStatus == 2 ? "领取数量" : "待兑换数量")
                    .setGone(R.id.linearLayout1, mStatus == 2)
                    .setGone(R.id.linearLayout3, mStatus == 2);
        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        getData();
        // The observer is attached before the first query, so the first page lands in the adapter.
        search();
        setListener();
    }


    private void search() {
        setProgressVisible(true);

        // Only the field matching the chosen type carries the text box's current content; the
        // other is sent as null. For example, type 2 with "tea" typed sends prizeName "tea" and
        // memberNickname null.
        switch (mChooseType) {
            case 0:
                memberNickname = null;
                prizeName = null;
                break;
            case 1: // 领取人姓名
                memberNickname = mEdSearch.getText().toString();
                prizeName = null;
                break;
            case 2: // 物品名称
                memberNickname = null;
                prizeName = mEdSearch.getText().toString();
                break;
            case 3: // 全部
                memberNickname = null;
                prizeName = null;
                break;
        }

        // The month sent is whatever the checkbox shows: the current month at start, then the
        // picker's choice.
        String date = mCBTime.getText().toString();

        mViewModel.findGoodsExchangeDetail(UserModel.getInstance().getUserInfo().smpCode,
                memberNickname,
                prizeName,
                date,
                mStatus,
                page);
    }

    private void getData() {
        mViewModel.getGoodsExchangeDetails.observe(this, tList -> {
            setProgressVisible(false);

            // Page 1 replaces the list (first load, refresh, search, tab or month change); any
            // later page is appended.
            if (page == 1) {
                mAdapter.setNewData(tList.getData());
            } else {
                mAdapter.addData(tList.getData());
            }

            // A full page of 10 rows keeps load-more on; for example, 4 rows turns it off.
            mSuperRefreshManager.setEnableLoadMore(tList != null &&
                    tList.getData().size() == 10);
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;

            search();

            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();

            refreshlayout.finishLoadmore();
        });

        // Checking the box opens the month picker. The picker unchecks it on both confirm and
        // cancel, so the next tap checks it again and reopens the picker.
        bindUi(RxUtil.checkBox(mCBTime), onNext -> {
            if (onNext) {
                showTimeDialog();
            }
        });

        bindUi(RxUtil.click(mTvChooseType), onNext -> {
            // A tap while the popup is already showing is ignored.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                return;
            }

            // The popup is built on the first tap and reused afterwards; its view callback wires
            // the three options through onPopupClick.
            if (mPopupWindow == null) {
                mPopupWindow = new CustomPopupWindow.Builder<>(getContext())
                        .setOutsideTouchable(true)
                        .setWidthAndHeight(Utils.dip2px(100), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setBackGroundLevel(0.7f)
                        .setView(R.layout.popup_goods_exchange_layout)
                        .setViewOnclickListener(new CustomPopupWindow.ViewInterface() {
                            @Override
                            public void getChildView(View view, int layoutResId) {
                                onPopupClick(view, layoutResId);
                            }
                        })
                        .create();

                mPopupWindow.showAsDropDown(mTvChooseType, 0, 0, 5);
            } else {
                mPopupWindow.showAsDropDown(mTvChooseType, 0, 0, 5);
            }
        });

        // Pressing search starts again from page 1 with the current type and text.
        bindUi(RxUtil.click(mTvSearch), onNext -> {
            page = 1;
            mSearchValue = mEdSearch.getText().toString();

            search();
        });

        bindUi(RxUtil.click(mBtnHaveExchanged), onNext -> {
            mBtnHaveExchanged.setBackground(mSelected);
            mBtnNotExchange.setBackground(mNotSelected);

            mBtnHaveExchanged.setTextColor(getColor(R.color.white));
            mBtnNotExchange.setTextColor(getColor(R.color.colorPrimary));

            mTvChooseType.setVisibility(View.VISIBLE);
            mCBTime.setVisibility(View.VISIBLE);
            mEdSearch.setVisibility(View.VISIBLE);
            mTvSearch.setVisibility(View.VISIBLE);

            page = 1;
            mStatus = 2;
            search();
        });

        // The not-exchanged tab hides every filter widget, then queries status 1 from page 1.
        bindUi(RxUtil.click(mBtnNotExchange), onNext -> {
            mBtnNotExchange.setBackground(mSelected);
            mBtnHaveExchanged.setBackground(mNotSelected);

            mBtnHaveExchanged.setTextColor(getColor(R.color.colorPrimary));
            mBtnNotExchange.setTextColor(getColor(R.color.white));

            mTvChooseType.setVisibility(View.GONE);
            mCBTime.setVisibility(View.GONE);
            mEdSearch.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.GONE);

            page = 1;
            mStatus = 1;
            search();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Choosing an option only sets mChooseType and its label and closes the popup; no query runs
     * until the search button is pressed.
     */
    final void onPopupClick(View view, int viewId) {
        if (viewId == R.layout.popup_goods_exchange_layout) {
            final TextView tvReceiver = view.findViewById(R.id.tv_receiver);
            final TextView tvPrizeName = view.findViewById(R.id.tv_prize_name);
            final TextView tvAll = view.findViewById(R.id.tv_all);

            bindUi(RxUtil.click(tvReceiver), onNext -> {
                mTvChooseType.setText(tvReceiver.getText());
                mChooseType = 1;
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });

            bindUi(RxUtil.click(tvPrizeName), onNext -> {
                mTvChooseType.setText(tvPrizeName.getText());
                mChooseType = 2;
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });

            bindUi(RxUtil.click(tvAll), onNext -> {
                mTvChooseType.setText(tvAll.getText());
                mChooseType = 3;
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Builds a picker with only year and month columns. It ranges from the fixed start date to the
     * present moment and opens at selectedDate.
     */
    private void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is the first month.
        startDate.set(2010, 0, 1);

        //时间选择器
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            // Confirm unchecks the box, stores the date for the next opening, shows it as yyyy-MM
            // and reloads from page 1.
            mCBTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            mCBTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            page = 1;
            search();
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .addOnCancelClickListener(v -> mCBTime.setChecked(false))
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                // 标题背景颜色 Night mode
                .setTitleBgColor(Color.WHITE)
                // 滚轮背景颜色 Night mode
                .setBgColor(Color.WHITE)
                // 默认是当前系统时间
                .setDate(selectedDate)
                // 起始终止年月日设定
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }
}
