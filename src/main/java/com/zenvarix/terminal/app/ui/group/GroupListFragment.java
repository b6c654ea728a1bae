/*
 * Lists the user's group-purchase units ten rows per page, with a right-side filter drawer,
 * per-row enable or disable actions and an add button. `search()` rebuilds the query from `unit`,
 * `groupUnitTypeCode` and `currentPage` and sends it to the view model. The `agentGroupUnitList`
 * observer replaces the adapter data on page 1 and appends on later pages. Pull-to-refresh, the
 * drawer's search and reset buttons, successful row edits and any `GroupAddEvent` all lead back to
 * a page-1 query. The add button looks up dealers, and a non-null dealer result opens
 * `AddGroupPurchaseInfoFragment`.
 */
package com.zenvarix.terminal.app.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.SharedPreferencesUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.GroupListEntity;
import com.zenvarix.terminal.app.ui.group.event.GroupAddEvent;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.group.showEditor.ShowGroupDetaileFragment;
import com.zenvarix.terminal.app.ui.group.viewholder.ScreenViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.SwipeMenuLayout;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 团购单位信息
 */
public class GroupListFragment extends BaseFragment {
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupListEntity> mAdapter;
    private Map<String, Object> searchMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();
    private GroupViewModel mViewModel;
    private String unit = "";
    private DrawerLayout mDrawer;
    /**
     * Starts at 1. It is reset to 1 by refresh, search and reset, and raised by one on each
     * load-more before the query goes out.
     */
    private int currentPage = 1;
    private TextView tvReset, tvSearch;
    private LinearLayout mLayout;
    private ScreenViewHolder unitHolder, groupUnitTypeHolder;
    private BottomSheetDialog bottomSheetDialog;
    private TextView btnAdd;
    private String groupUnitTypeCode = "0";
    private String roleCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new GroupViewModel(getActivity()));
        // Read from the preference key that `GroupInfoFragment` writes when its module list
        // arrives.
        roleCode = SharedPreferencesUtil.get(BaseApplication.getAppContext(), "Config_file", "ROLE_CODE");
    }

    @Override
    protected void onToolbarRightClicked() {
        mDrawer.openDrawer(Gravity.RIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_list, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second registration, since `onCreate` has already registered this
        // fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle("团购单位信息");
        btnAdd = findViewById(R.id.btn_1);
        mLayout = findViewById(R.id.linearLayout);
        mDrawer = findViewById(R.id.drawer);
        tvReset = findViewById(R.id.tv_reset);
        tvSearch = findViewById(R.id.tv_search);

        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mSuperRefreshManager = new SuperRefreshManager(true);

        mSuperRefreshManager.init(view);
        //去除已有的间隔线
        mSuperRefreshManager.removeAllItemDecoration();

        mSuperRefreshManager.setEnableLoadMore(true);

        // The first page is requested before `initView` attaches the list observer; the result is
        // handled once that observer is in place.
        search();
        initView();
    }

    private void initView() {
        setToolbarRightImageRes(R.drawable.ic_screen_white);
        (mAdapter = new CommonAdapter<>(R.layout.item_group_layout, (helper, item) -> {
            ((SwipeMenuLayout) helper.itemView).setSwipeEnable(false);
            // Unit names are shown in `red_light` when `isTyc` equals "1", and in the normal dark
            // colour otherwise.
            helper.setText(R.id.tv_name, item.getPurchaseUnit())
                    .setTextColor(R.id.tv_name, TextUtils.equals(item.getIsTyc(), "1") ? getResources().getColor(R.color.red_light) : getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_apply_type, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.tv_unit_code, item.getPurchaseUnitCode())
                    .setText(R.id.tv_address, item.getPurchaseUnitAddr())
                    .setText(R.id.btn_dealer, item.getapplyStr());

            RxUtil.click(helper.getView(R.id.linearLayout)).subscribe(o -> {
                setProgressVisible(true);
                // The detail screen gets the row's `applyStatus` as `KEY_TAG` and the fetched unit
                // info as `KEY_INFO`.
                mViewModel.findAgentGroupUnitInfo(item.purchaseUnitCode, UserModel.getInstance().getUserInfo().smpCode, null, next -> {
                    setProgressVisible(false);
                    IntentBuilder.Builder()
                            .putExtra("KEY_TAG", item.getApplyStatus())
                            .putExtra("KEY_INFO", next)
                            .startParentActivity(getActivity(), ShowGroupDetaileFragment.class);
                });
            });

            RxUtil.click(helper.getView(R.id.btn_dealer)).subscribe(o -> {
                // Status 0 asks to enable and sends edit type 3, status 2 asks to stop and sends
                // edit type 2, and status 1 only shows the under-review error. Other statuses do
                // nothing.
                if (0 == item.getApplyStatus()) {
                    DialogUtil.createDialogView(getContext(), "是否启用？", (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, which) -> {
                        setProgressVisible(true);
                        mViewModel.agentGroupEdit(0, null, null, UserModel.getInstance().getUserInfo().userId, null, null, null, "0", 3, null, null, null, UserModel.getInstance().getUserInfo().fullname, item.getPurchaseUnitCode(), null, null, null, null, null, null, null, null, next -> {
                            setProgressVisible(false);
                            if (next.isOk()) {
                                // A successful edit triggers `autoRefresh`, which goes through the
                                // refresh listener, so the list reloads from page 1.
                                mSuperRefreshManager.autoRefresh();
                            } else error(next.msg);
                        });
                    }, R.string.text_confirm);
                } else if (1 == item.getApplyStatus()) {
                    error("此单位信息目前正在审核中，不能进行停用");
                } else if (2 == item.getApplyStatus()) {
                    DialogUtil.createDialogView(getContext(), "是否停用？", (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, which) -> {
                        setProgressVisible(true);
                        mViewModel.agentGroupEdit(0, null, null, UserModel.getInstance().getUserInfo().userId, null, null, null, "0", 2, null, null, null, UserModel.getInstance().getUserInfo().fullname, item.getPurchaseUnitCode(), null, null, null, null, null, null, null, null, next -> {
                            setProgressVisible(false);
                            if (next.isOk()) {
                                mSuperRefreshManager.autoRefresh();
                            } else error(next.msg);
                        });
                    }, R.string.text_confirm);
                }
                ((SwipeMenuLayout) helper.itemView).quickClose();
            });
        })).setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        // `initView` runs on every view creation while observers are tied to the fragment itself,
        // so old observers are removed first to avoid stacked callbacks.
        mViewModel.agentGroupUnitList.removeObservers(this);
        mViewModel.agentGroupUnitList.observe(this, next -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page 1 replaces the list and later pages append. For example, page 2 adds its rows
            // after page 1's ten rows.
            if (currentPage == 1) {
                mAdapter.setNewData(next);
            } else {
                mAdapter.addData(next);
            }
            // Load-more stays on only when a page comes back with exactly the 10 rows asked for in
            // `search()`. A page of 7 rows, or a null page, is treated as the last one.
            mSuperRefreshManager.setEnableLoadMore(null != next && next.size() == 10);

        });
        mSuperRefreshManager.setAdapter(mAdapter);

        setListener();

        unitHolder = ScreenViewHolder.createView(mLayout).setHint("团购单位名称").setMarginsWithDP(10, 20, 10, 0);
        // The type selector is read-only and opens a bottom sheet of two fixed options, codes "0"
        // and "1". Picking one only stores the code; the list is not queried again until Search is
        // tapped.
        groupUnitTypeHolder = ScreenViewHolder.createView(mLayout).setDownVisb(true).setEditAble(false).setEditClick(o -> {
            List<Map> listGroupUnitType = Lists.newArrayList();
            for (int i = 0; i < 2; i++) {
                Map<String, String> map = Maps.newHashMap();
                if (0 == i) {
                    map.put("name", "普通团购单位");
                } else {
                    map.put("name", "银企直签团购单位");
                }
                map.put("code", i + "");
                listGroupUnitType.add(map);
            }
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择团购单位类型", new CommonAdapter<>(R.layout.item_single_text_layout, listGroupUnitType, (helper, item) -> {
                helper.setText(R.id.title, item.get("name").toString());
                RxUtil.click(helper.itemView).subscribe(objectbserver -> {
                    groupUnitTypeHolder.setContent(item.get("name").toString());
                    groupUnitTypeCode = item.get("code").toString();
                    bottomSheetDialog.dismiss();
                });
            }));
        }).setHint("团购单位类型").setContent("普通团购单位").setMarginsWithDP(10, 10, 10, 0);

        // Search reads the typed unit name and restarts from page 1.
        bindData(RxUtil.click(tvSearch), o -> {
            unit = unitHolder.getInputText();
            currentPage = 1;
            search();
            mDrawer.closeDrawers();
        });
        // Reset clears only the name filter and keeps the chosen unit type in `groupUnitTypeCode`.
        bindData(RxUtil.click(tvReset), o -> {
            unitHolder.setEditText("");
            unit = "";
            currentPage = 1;
            search();
            mDrawer.closeDrawers();
        });
        mViewModel.dealerInfo.removeObservers(this);
        mViewModel.dealerInfo.observe(this, next -> {
            setProgressVisible(false);
            // A null dealer result shows an error instead of opening the add form.
            if (null == next) {
                error("暂无经销商");
            } else IntentBuilder.Builder()
                    .putExtra("KEY_INFO", next)
                    .startParentActivity(getActivity(), AddGroupPurchaseInfoFragment.class);
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            currentPage = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The page is raised before `search()` so the request asks for the next page, and the
            // observer appends it because `currentPage` is no longer 1.
            currentPage++;
            search();
            refreshlayout.finishLoadmore();
        });
        RxUtil.click(btnAdd).subscribe(mO -> {
            setProgressVisible(true);
            // This local map hides the `searchMap` field, so the dealer lookup does not disturb
            // the list query's state.
            Map<String, Object> searchMap = Maps.newHashMap();
            searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
            mViewModel.findDealerInfoList(searchMap);
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any non-null add event reloads the list from page 1 through `autoRefresh`.
     */
    @Subscribe
    public void onMessage(GroupAddEvent mEvent) {
        if (null != mEvent) {
            mSuperRefreshManager.autoRefresh();
        }
    }

    private void search() {
        setProgressVisible(true);
        // Both maps are fields that are cleared and refilled, with the filters nested under
        // `queryCondition` next to `rows` and `page`. For example, a name filter on page 2 sends
        // `{queryCondition:{terminalCode, purchaseUnit, purchaseUnitType}, rows:10, page:2}`.
        searchMap.clear();
        queryConditionMap.clear();
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("purchaseUnit", unit);
        searchMap.put("purchaseUnitType", groupUnitTypeCode);
        queryConditionMap.put("queryCondition", searchMap);
        queryConditionMap.put("rows", 10);
        queryConditionMap.put("page", currentPage);
        mViewModel.findAgentGroupUnitList(queryConditionMap);
    }
}
