/*
 * Shows a paged list of the current terminal's applications and opens a detail screen chosen by
 * each tapped row's apply type. request() builds the paging body from the shared page and rows
 * fields. Pull-to-refresh resets page to 1 and load-more increments it, and the result callback
 * replaces or appends the list to match. Group-shopping rows fetch their detail asynchronously and
 * open the result screen when the view model's LiveData fires, carrying the row status kept in
 * applyType. Each row's process button loads approval records into a modal dialog, and a
 * RefreshEvent posted on the EventBus triggers an automatic refresh.
 */
package com.zenvarix.terminal.app.ui.mine.apply;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ApplyRecordEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.group.ResultGroupInfoFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ProtocolDetailFragment;
import com.zenvarix.terminal.app.ui.mine.assistant.ApplyShopDetailFragment;
import com.zenvarix.terminal.app.ui.scancode.MissScanInfoFragment;
import com.zenvarix.terminal.app.ui.terminal.show.ShowTerminalTabFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyRecordFragment extends BaseFragment {
    private ApplyRecordViewModel mViewModel;
    private CommonAdapter<ApplyRecordEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Both maps are reused for every request, and each call overwrites the same keys;
     * queryConditionMap is nested inside paramMap under "queryCondition".
     */
    private Map<String, Object> paramMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();
    /**
     * Page numbers start at 1, and rows is both the page size sent to the server and the threshold
     * that decides whether another page may exist.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Despite its name, this holds the status of the last tapped group-shopping row, -1 before any
     * such tap, and the getGroupDetail observer forwards it as KEY_TAG.
     */
    private int applyType = -1;
    private TDialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here so it exists before initView observes its LiveData and
        // issues the first request.
        initViewModel(mViewModel = new ApplyRecordViewModel(getBaseActivity()));
        // Registration is undone in onDestroy; the RefreshEvent handler relies on
        // mSuperRefreshManager, which only exists once initView has run.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("申请记录");
        initView(view);
    }

    private void initView(View view) {
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);

        mAdapter = new CommonAdapter<>(R.layout.item_apply_record, (helper, item) -> {
            helper.setText(R.id.tv_order_num, item.getFormNo())
                    .setText(R.id.tv_apply_type_name, item.getApplyTypeName())
                    .setText(R.id.tv_apply_date, item.getApplyDate())
                    .setText(R.id.tv_apply_type, Html.fromHtml(item.getStatusStr()))
                    .setGone(R.id.tv_check_process, item.getApplyType() == Config.APPLY_GROUP_SHOPPING || item.getApplyType() == Config.APPLY_MISS_SCAN ? false : true);
            // The click is bound each time a row is bound, and the row's form number is captured
            // for the process lookup.
            bindUi(RxUtil.click(helper.getView(R.id.tv_check_process)), o -> getProcess(item.getFormNo()));
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无申请记录"));
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));

        setListener();
        // Issues the first load with page still 1, so the callback replaces the adapter data
        // instead of appending.
        request();
        // Fires once the view model posts group detail for a tapped group-shopping row; it hides
        // the progress indicator shown at tap time before navigating.
        mViewModel.getGroupDetail.observe(this, groupUnitInfo -> {
            setProgressVisible(false);
            IntentBuilder.Builder()
                    .putExtra("KEY_TAG", applyType)
                    .putExtra("KEY_INFO", groupUnitInfo)
                    .startParentActivity(getActivity(), ResultGroupInfoFragment.class);
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            request();
            mSuperRefreshManager.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Page is advanced before the request, so after the first page load-more asks for page
            // 2, and the callback appends because page is no longer 1.
            page++;
            request();
            mSuperRefreshManager.finishRefresh();
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ApplyRecordEntity item = mAdapter.getItem(position);
            if (item.getApplyType() == Config.APPLY_MODIFY_USER_INFO || item.getApplyType() == Config.APPLY_MEMBER_ACCESS) {
                IntentBuilder.Builder()
                        .putExtra("KEY_KEY", item.getFormNo())
                        .putExtra("KEY_TYPE", 2)
                        .startParentActivity(getActivity(), ShowTerminalTabFragment.class);
            } else if (item.getApplyType() == Config.APPLY_GROUP_SHOPPING) {
                // Keeps the row status, not its type, for the observer that opens
                // ResultGroupInfoFragment once the detail arrives.
                applyType = item.getStatus();
                setProgressVisible(true);
                // Only the application code is supplied; the result comes back through
                // getGroupDetail rather than a callback.
                mViewModel.findAgentGroupDetail(null, null, item.getFormNo());
            } else if (item.getApplyType() == Config.APPLY_MISS_SCAN) {
                IntentBuilder.Builder().putExtra("KEY_KEY", item.getFormNo()).startParentActivity(getActivity(), MissScanInfoFragment.class);
            } else if (item.getApplyType() == Config.APPLY_CREATE_SHOP) {
                IntentBuilder.Builder()
                        .putExtra("KEY_KEY", item.getFormNo())
                        .startParentActivity(getActivity(), ApplyShopDetailFragment.class);
            } else {
                // Any type not matched above is treated as a protocol application, and the detail
                // screen receives the form number, protocol id, status and a tag naming this
                // screen.
                ProtocolActivityMsg mProtocol = new ProtocolActivityMsg();
                mProtocol.setFormNo(item.getFormNo());
                mProtocol.setProtocolId(item.getProtocolId());
                IntentBuilder.Builder()
                        .putExtra("KEY", mProtocol)
                        .putExtra("KEY_TAG", item.getStatus())
                        .putExtra("KEY_INFO", "ApplyRecordFragment")
                        .startParentActivity(getActivity(), ProtocolDetailFragment.class);
            }
        });
    }

    private void request() {
        // The terminal code is re-read from the current user on every request rather than cached.
        queryConditionMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        paramMap.put("page", page);
        paramMap.put("rows", rows);
        paramMap.put("queryCondition", queryConditionMap);
        setProgressVisible(true);
        mViewModel.getApplyRecordList(paramMap, (ro -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            // Page 1 replaces the list, as on first load and refresh; later pages are appended.
            if (page == 1) {
                mAdapter.setNewData(ro);
            } else {
                mAdapter.addData(ro);
            }
            // Load-more stays enabled only when a full page came back: with rows 10, a page of 10
            // records enables it, while 7 records or an empty result disable it.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(ro) && ro.size() == rows);
        }));
    }

    /**
     * Runs on the main thread because it drives the refresh view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    private void showProcessDialog(List<TerminalProcessOptRecodeEntity> optRecodeVos) {
        // The dialog is 85% of the screen wide and 60% high, and the step views are built from the
        // list when the dialog binds its layout.
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_show_process_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(bindViewHolder -> {
                    LinearLayout ll_process = bindViewHolder.getView(R.id.ll_process);
                    // An empty list leaves the step container blank, although getProcess already
                    // shows a toast instead of opening the dialog for that case.
                    if (Lists.isEmpty(optRecodeVos)) {
                        return;
                    }
                    for (TerminalProcessOptRecodeEntity optRecodeVo : optRecodeVos) {
                        // Each step starts as step 0, shows "无" when there is no position name,
                        // and appends the approval opinion on a new line only when content is
                        // present.
                        TerminalStepViewHolder holder = TerminalStepViewHolder.createView(ll_process)
                                .setStep(0)
                                .setUser(TextUtils.isEmpty(optRecodeVo.positionName) ? "无" : optRecodeVo.positionName)
                                .setTime(optRecodeVo.createTimeStr)
                                .setContent(optRecodeVo.fullName + optRecodeVo.operationStr + (TextUtils.isEmpty(optRecodeVo.content) ? "" : "\n审批意见：" + optRecodeVo.content));
                        // The first record is marked step 2 and loses its top connector, and the
                        // last loses its bottom one, so a single record loses both; indexOf
                        // matches by equality, so a record equal to an earlier one takes that
                        // earlier position.
                        if (optRecodeVos.indexOf(optRecodeVo) == 0) {
                            holder.setStep(2);
                            holder.hiddenTop();
                        }
                        if (optRecodeVos.indexOf(optRecodeVo) == optRecodeVos.size() - 1) {
                            holder.hiddenBottom();
                        }
                    }
                })
                .setOnViewClickListener((bindViewHolder, view, tDialog) -> {
                    if (view.getId() == R.id.tv_close) {
                        tDialog.dismiss();
                    }
                })
                .create()
                .show();
        // Together with setCancelableOutside(false), this leaves the close button as the way to
        // dismiss the dialog.
        mDialog.setCancelable(false);
    }

    private void getProcess(String formNo) {
        setProgressVisible(true);
        mViewModel.findActivityInfo(formNo, r -> {
            setProgressVisible(false);
            // An empty or missing result shows a toast and opens no dialog.
            if (Lists.isEmpty(r)) {
                ToastUtils.showShort(getBaseActivity(), "暂无流程处理信息");
                return;
            }
            showProcessDialog(r);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
