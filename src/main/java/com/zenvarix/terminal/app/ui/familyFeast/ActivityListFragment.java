/*
 * Shows a paged list of family-feast activities for the current user's smpCode and lets the user
 * join one, pick a joined one, and then show its QR image or start an order for it. initData asks
 * FamilyFeastViewModel for the current page, and the activityList observer replaces the rows on
 * page 1 or appends them on later pages. Two fields are shared by every handler: page, and
 * mSelectedPosition, which uses Integer.MAX_VALUE for "nothing selected" and is mirrored by the
 * bottom bar's visibility. Joining an activity, or pulling to refresh, clears the selection and
 * reloads from page 1.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.OffPaySuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.Base64Utils;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建合家欢-活动列表
 */
public class ActivityListFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    /**
     * 1-based page requested by initData; the observer reads it to choose between replacing and
     * appending, so it must be set before each initData call.
     */
    private int page = 1;

    private CommonAdapter<ActivityEntity> mAdapter;
    private TextView mTvConsumerSelfOrder;
    private TextView mTvCreateOrder;
    private boolean mSelected = false;
    /**
     * Adapter position of the selected activity, or Integer.MAX_VALUE for none; the bind code
     * compares each row's position with it to pick the ticked or unticked icon.
     */
    private int mSelectedPosition = Integer.MAX_VALUE;
    /**
     * Bottom action bar holding the self-order and create-order buttons; every handler that
     * changes the selection also updates this bar's visibility.
     */
    private LinearLayout mLl_bottom;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets up mViewModel here, before onViewCreated reaches initView and initData, which both
        // use it.
        initViewModel(FamilyFeastViewModel.class, getClass().getName());
    }

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();
        // The toolbar's right-hand text (set to "my order" in onViewCreated) opens
        // FamilyMyOrderFragment.
        IntentBuilder.Builder().startParentActivity(getActivity(), FamilyMyOrderFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_activity_list_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("活动列表");
        setToolbarRightText(R.string.text_my_order);
        mTvConsumerSelfOrder = findViewById(R.id.tv_consumer_self_order);
        mTvCreateOrder = findViewById(R.id.tv_create_order);
        // The manager must be created and bound to the view before initView calls setAdapter and
        // getRecyclerView on it.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mLl_bottom = findViewById(R.id.ll_bottom);
        // initView builds the adapter and registers the LiveData observer, initData requests the
        // first page, and setListener wires the buttons and the refresh and load-more handlers.
        initView();
        initData();
        setListener();
    }

    protected void initView() {
        // Row binder, run on every rebind; the select icon follows mSelectedPosition, so a single
        // notifyDataSetChanged redraws both the old and the new choice.
        mAdapter = new CommonAdapter<>(R.layout.item_family_feast_activity_list_layout, (helper, item) -> {
            if (mSelectedPosition == helper.getAdapterPosition()) {
                helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_choosed_24dp,null));
            } else {
                helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp,null));
            }
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_activity_total_account, item.getBuyNum() + "")
                    .setText(R.id.tv_apply_surplus, StringUtils.format2(Double.valueOf(item.getItemBalance())))
                    .setText(R.id.tv_activity_product_name, item.getProductName())
                    .setText(R.id.tv_dealer_name, item.getDealerName())
                    .setText(R.id.tv_activity_time_content, item.getActivityTime());

            // Only a row whose isJoined is not 0 can be selected. Tapping the selected row clears
            // the selection and hides the bar; tapping any other row moves the selection there and
            // shows the bar.
            RxUtil.click(helper.getView(R.id.iv_select)).subscribe(o -> {
                int isJonied = mAdapter.getItem(helper.getAdapterPosition()).getIsJoined();
                if (isJonied == 0) {
                    ToastUtils.showShort(getBaseActivity(), "请先参加活动！");
                    return;
                }
                if (mSelectedPosition == helper.getAdapterPosition()) {
                    mSelectedPosition = Integer.MAX_VALUE;
                    mLl_bottom.setVisibility(View.GONE);
                } else {
                    mSelectedPosition = helper.getAdapterPosition();
                    mLl_bottom.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            });

            // The join button joins the row's bound item, whether or not that row is selected.
            RxUtil.click(helper.getView(R.id.tv_activity_joined)).subscribe(o -> {
                joinFamilyFeastActivity(item);
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无活动数据"));
        // With page 1 the rows are replaced; otherwise r is appended. Load-more stays on only when
        // r is non-empty and holds exactly Config.PAGE_SIZE rows, so a short or empty page ends
        // paging.
        mViewModel.activityList.observe(this, r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if (page == 1) {
                mAdapter.setNewData(r);
            } else {
                mAdapter.addData(r);
            }
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == Config.PAGE_SIZE);

        });
    }

    public void initData() {
        setProgressVisible(true);
        // Requests the current page for the logged-in user's smpCode; the result arrives through
        // the activityList observer.
        mViewModel.findFamilyFeastActivityList(UserModel.getInstance().getUserInfo().smpCode, page);
    }

    /**
     * Joins with the item's dealer, apply number and date range. On success the server's data is
     * shown as a toast and the list is reloaded from page 1.
     */
    public void joinFamilyFeastActivity(ActivityEntity item) {
        setProgressVisible(true);
        mViewModel.joinFamilyFeastActivity(UserModel.getInstance().getUserInfo().smpCode, item.getDealerId(),
                item.getApplyNo(), item.getsDate(), item.geteDate(), r -> {
                    setProgressVisible(false);
                    if (r.isOk()) {
                        ToastUtils.showShort(getBaseActivity(), r.data.toString());
                        // The list is reloaded from page 1, so the old selected position is
                        // dropped and the bar is hidden first.
                        mSelectedPosition = Integer.MAX_VALUE;
                        mLl_bottom.setVisibility(View.GONE);
                        page = 1;
                        initData();
                    } else {
                        ToastUtils.showLong(getBaseActivity(), "参加活动失败！");
                    }
                });
    }

    /**
     * Fetches the QR data for an apply number. On success the data string goes to showBarcodeInfo;
     * on failure the server's msg is shown.
     */
    public void getOrderQR(String applyNo) {
        setProgressVisible(true);
        mViewModel.getOrderQR(applyNo, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                showBarcodeInfo(r.data.toString());
            } else {
                ToastUtils.showShort(getBaseActivity(), r.msg);
            }
        });
    }


    private void setListener() {
        // Self-order needs a selected activity; it uses the selected row's applyNo to fetch the QR
        // image.
        bindUi(RxUtil.click(mTvConsumerSelfOrder), o -> {
            if (mSelectedPosition == Integer.MAX_VALUE) {
                ToastUtils.showShort(getBaseActivity(), "请先选择活动！");
                return;
            }
            int position = mSelectedPosition;
            String applyNo = mAdapter.getItem(position).getApplyNo();
            getOrderQR(applyNo);
        });

        bindUi(RxUtil.click(mTvCreateOrder), o -> {
            ActivityEntity entity = mAdapter.getItem(mSelectedPosition);
            // Passes the selected activity's applyNo under the extra "KEY" to
            // CreateFamilyOrderFragment.
            IntentBuilder.Builder().putExtra("KEY",entity.getApplyNo()).startParentActivity(getBaseActivity(),CreateFamilyOrderFragment.class);
        });
        // Refresh resets page to 1 and clears the selection, because positions in the new list
        // need not match the old rows.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            mSelectedPosition = Integer.MAX_VALUE;
            mLl_bottom.setVisibility(View.GONE);
            page = 1;
            initData();
            refreshlayout.finishRefresh();
        });
        // Load-more keeps the selection: appended rows go after the existing ones, so positions
        // already on screen do not move.
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    /**
     * An empty string shows a failure toast and no dialog. Otherwise the string is turned into a
     * Bitmap by Base64Utils.getImage and shown in a dialog styled with BottomDialog.
     */
    private void showBarcodeInfo(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            ToastUtils.showShort(getBaseActivity(), "获取二维码数据失败！");
            return;
        }
        Bitmap bitmap = Base64Utils.getImage(photoUrl);
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_barcode_info_layout,null);
        ImageView ivBarcodeInfo = view.findViewById(R.id.iv_barcode);
        ivBarcodeInfo.setImageBitmap(bitmap);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.BottomDialog)
                .create();
        dialog.setView(view);
        dialog.show();

    }

    /**
     * Closes this screen on the main thread when an OffPaySuccessEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OffPaySuccessEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
