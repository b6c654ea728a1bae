/*
 * Lists the protocols held in the DataManager data set and submits them in one batch for a chosen
 * salesman. A batch is applied, or rescinded when searchType is 15. The adapter works on a copy of
 * the data set, so every row removal updates both the copy and DataManager. The bottom button
 * gathers ids and asks the view model for the salesmen linked to the template ids. It then uses
 * the single salesman directly or shows a bottom sheet to pick one. After confirmation the view
 * model request runs. The applyStatus observer then drops the entities recorded in
 * protocolEntitiesCache from the list and from DataManager. A ChangeTabEvent reloads the list from
 * DataManager.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.activityCenter.event.ChangeTabEvent;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协议选择页面
 */
public class ProtocolChooseFragment extends BaseLiveDataFragment<ActivityViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private TextView mTvBottom;
    private TextView mTvChooseNext;

    private CommonAdapter<ProtocolEntity> adapter;
    private String productType;
    //标记搜索时，选择的协议类型
    private int searchType = 200;
    //申请协议
    private final int APPLY = 1;
    //解除协议
    private final int RECISSION = 0;

    /**
     * Entities that belong to the latest submission. It is refilled before each request and
     * emptied after applyStatus reports success.
     */
    private List<ProtocolEntity> protocolEntitiesCache = Lists.newArrayList();

    /**
     * Kept in a field so the row click inside the sheet's own adapter can dismiss it.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getName() + searchType, true);
        productType = getArguments().getString("KEY");
        searchType = getArguments().getInt("KEY_ORDER_TYPE");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public static ProtocolChooseFragment newInstance(String productType, Integer searchType) {
        ProtocolChooseFragment fragment = new ProtocolChooseFragment();
        Bundle bundle = new Bundle();
        // putInt unboxes searchType, so passing a null Integer throws a NullPointerException.
        bundle.putInt("KEY_ORDER_TYPE", searchType);
        bundle.putString("KEY", productType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocol_choose_layout, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvBottom = findViewById(R.id.tv_bottom);
        mTvChooseNext = findViewById(R.id.tv_choose_on);

        // Both pull gestures are off because the rows come only from DataManager, never from a
        // paged request.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(false);
        mSuperRefreshManager.setEnableRefresh(false);

        // initView must run before the observer below, which reads adapter.
        initView();
        setListener();

        // observe is bound to the fragment, not the view. Removing earlier observers first keeps a
        // recreated view from leaving duplicate success handlers.
        mViewModel.applyStatus.removeObservers(this);
        mViewModel.applyStatus.observe(this, r -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            ToastUtils.showShort(getBaseActivity(), "申请协议成功！");
            // Only the entities sent in this request leave the list. Entities belonging to another
            // salesman stay for a later submission.
            adapter.getData().removeAll(protocolEntitiesCache);
            adapter.notifyDataSetChanged();
            DataManager.getInstance().removeAll(protocolEntitiesCache);
            protocolEntitiesCache.clear();
        });
    }

    private void initView() {
        adapter = new CommonAdapter<ProtocolEntity>(R.layout.item_protocol_choose_layout, (helper, item) -> {
            // The status string carries HTML markup. The last column joins the begin and end times
            // with a Chinese "to".
            helper.setText(R.id.textView1, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.textView2, item.protocolId)
                    .setText(R.id.textView3, item.protocolName)
                    .setText(R.id.textView4, item.protocolBeginTime + "至" + item.protocolEndTime);
            bindUi(RxUtil.click(helper.getView(R.id.iv_delete)), o -> {
                // DataManager and the adapter's copy are separate lists, so the entity is removed
                // from both. The batch button's visibility is then re-evaluated.
                DataManager.getInstance().remove(productType, item);
                adapter.getData().remove(helper.getAdapterPosition());
                adapter.notifyDataSetChanged();
                setBottomBtnVisible();
            });
        });
        mSuperRefreshManager.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        // A copy is handed to the adapter so its own removals do not alter DataManager's set
        // directly.
        adapter.setNewData(new ArrayList<>(DataManager.getInstance().getDataSet()));
        setBottomBtnVisible();
    }

    /**
     * 设置底部按钮状态
     */
    private void setBottomBtnVisible() {
        // A null or empty data set hides the batch button, leaving nothing to submit.
        if (DataManager.getInstance().getDataSet() == null || DataManager.getInstance().getDataSet().isEmpty()) {
            mTvBottom.setVisibility(View.GONE);
        } else {
            mTvBottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The batch button submits a snapshot of the whole data set. The other button only closes the
     * page, leaving DataManager untouched for further choosing.
     */
    private void setListener() {
        //按批量方式申请
        bindUi(RxUtil.click(mTvBottom), o -> chooseSaleManByManyProtocols(new ArrayList<>(DataManager.getInstance().getDataSet())));
        //继续选择，关闭当前页面
        bindUi(RxUtil.click(mTvChooseNext), o -> finish());
    }




    /**
     * 上页面选择的多个协议，按批量方式进行申请处理
     */
    private void chooseSaleManByManyProtocols(List<ProtocolEntity> protocolEntityList) {
        // Example: entities A (templateId T1, protocolId P1) and B (empty templateId, protocolId
        // MB9) give templateIds [T1, MB9] and protocolIds [P1].
        List<String> protocolIds = Lists.newArrayList();
        List<String> templateIds = Lists.newArrayList();
        for (ProtocolEntity protocolEntity : protocolEntityList) {
            // An empty templateId with an "MB" prefix means the protocolId itself serves as the
            // template id. Such entries never go into protocolIds.
            if (TextUtils.isEmpty(protocolEntity.templateId) && protocolEntity.protocolId.startsWith("MB")) {
                templateIds.add(protocolEntity.protocolId);
            } else {
                templateIds.add(protocolEntity.templateId);
                protocolIds.add(protocolEntity.protocolId);
            }
        }

        setProgressVisible(true);

        // The salesman lookup always uses template ids, whatever the flag. The item argument is
        // null here, which steers the later steps into the batch branches.
        mViewModel.findPositionInfoByProtocolIds(templateIds, UserModel.getInstance().getUserInfo().smpCode,
                data -> {
                    setProgressVisible(false);
                    // searchType 15 gives RECISSION (0) and sends protocolIds. Any other value
                    // gives APPLY (1) and sends templateIds.
                    int flag = searchType == 15 ? RECISSION : APPLY;
                    chooseSalesManAndSubmit(data, null, flag, flag == APPLY ? templateIds : protocolIds);
                });
    }


    /**
     * 申请协议弹出业务员选择框
     */
    private void chooseSalesManAndSubmit(List<TerminalSalesmanRespEntity> salesmanRespVos, ProtocolEntity item, int flag, List<String> protocolIds) {
        // A null or empty salesman list submits nothing and only shows a toast.
        if (Lists.isNotEmpty(salesmanRespVos)) {
            if (salesmanRespVos.size() > 1) {
                // With two or more salesmen, the user picks one in a bottom sheet.
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员",
                        new CommonAdapter<TerminalSalesmanRespEntity>(R.layout.item_single_text_layout, salesmanRespVos, (helper2, entity1) -> {
                            helper2.setText(R.id.title, entity1.fullName);
                            RxUtil.click(helper2.itemView).subscribe(mO1 -> {
                                bottomSheetDialog.dismiss();
                                //选择当前业务员下的所有协议进行处理
                                List<String> protocolIdList = chooseProtocolsBySalesMan(entity1);
                                // The ids passed into this method are not used on this path. The
                                // list is rebuilt for the picked salesman, and the cache is
                                // refilled with that salesman's protocols only.
                                processProtocolRequest(protocolIdList, item, entity1, flag);
                            });
                        }));
            } else {
                TerminalSalesmanRespEntity entity = salesmanRespVos.get(0);
                // With exactly one salesman, every entity in the data set counts as submitted.
                protocolEntitiesCache.clear();
                protocolEntitiesCache.addAll(DataManager.getInstance().getDataSet());
                processProtocolRequest(protocolIds, item, entity, flag);
            }
        } else {
            ToastUtils.showLong(this.getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }

    }

    /**
     * 根据业务员选择当前业务员下的所有协议
     *
     * @param entity 业务员实体
     */
    private List<String> chooseProtocolsBySalesMan(TerminalSalesmanRespEntity entity) {
        // Chooses every selected protocol whose salesman list contains this salesman, matched by
        // equality. The same id rule as the batch loop is used, with protocol ids for rescission
        // and template ids for apply. The matches are kept in
        // protocolEntitiesCache for removal after a successful apply.
        List<ProtocolEntity> protocolEntityList = new ArrayList<>(DataManager.getInstance().getDataSet());
        List<String> protocolIdList = Lists.newArrayList();
        //清除上次缓存的协议
        protocolEntitiesCache.clear();
        for (ProtocolEntity protocolEntity : protocolEntityList) {
            if (protocolEntity.terminalSalesmanRespVos.contains(entity)) {
                if (TextUtils.isEmpty(protocolEntity.templateId) && protocolEntity.protocolId.startsWith("MB")) {
                    if (searchType != 15) {
                        protocolIdList.add(protocolEntity.protocolId);
                    }
                } else {
                    protocolIdList.add(searchType == 15 ? protocolEntity.protocolId : protocolEntity.templateId);
                }
                //缓存本次的协议列表
                protocolEntitiesCache.add(protocolEntity);
            }
        }
        return protocolIdList;
    }

    /**
     * 根据当前状态申请或解除协议
     */
    private void processProtocolRequest(List<String> protocolIds, ProtocolEntity protocolEntity, TerminalSalesmanRespEntity entity, int flag) {
        // Rescission skips the dialog here because both rescind methods show their own
        // confirmation.
        if (flag == RECISSION) {
            recissionProtocol(protocolIds, protocolEntity, entity);
        } else {
            String dialogTitle;
            // A null entity, as in every batch call, gets the batch wording. A single entity gets
            // renewal wording when isShowSignProtocol is true.
            if (protocolEntity == null) {
                dialogTitle = "确认申请这些产品协议？";
            } else {
                dialogTitle = protocolEntity.isShowSignProtocol() ? "确认续签产品协议？" : "确认申请产品协议？";
            }
            DialogUtil.createDialogView(getActivity(),
                    "提示",
                    dialogTitle,
                    (dialog, which) -> {
                    },
                    R.string.btn_cancel,
                    (dialog, which) -> applyProtocol(protocolIds, protocolEntity, entity),
                    R.string.btn_confirm
            );
        }
    }



    /**
     * 根据不同方式处理协议申请
     */
    private void applyProtocol(List<String> protocolIds, ProtocolEntity protocolEntity, TerminalSalesmanRespEntity salesmanRespEntity) {
        // A null entity routes to the batch request; otherwise the single apply runs.
        if (protocolEntity == null) {
            applyManyProtocols(protocolIds, salesmanRespEntity);
        } else {
            apply(protocolEntity, salesmanRespEntity);
        }
    }

    /**
     * 根据不同方式解除协议
     */
    private void recissionProtocol(List<String> protocolIds, ProtocolEntity protocolEntity, TerminalSalesmanRespEntity salesmanRespEntity) {
        // Mirrors applyProtocol: a null entity means a batch rescission.
        if (protocolEntity == null) {
            recissionManyProtocols(protocolIds, salesmanRespEntity);
        } else {
            recissionAgreement(protocolEntity, salesmanRespEntity);
        }
    }

    /**
     * @param item     当前操作的协议item
     * @param mEntity 业务员实体类
     */
    private void apply(ProtocolEntity item, TerminalSalesmanRespEntity mEntity) {
        setProgressVisible(true);
        // The template id is sent when isShowSignProtocol is true; otherwise the protocol id is
        // sent.
        mViewModel.apply(item.isShowSignProtocol() ? item.templateId : item.protocolId,
                UserModel.getInstance().getUserInfo().smpCode,
                mEntity.branchOrgCode,
                mEntity.branchOrgName,
                mEntity.userName,
                mEntity.fullName,
                mEntity.relPositionCode);
    }

    /**
     * 解除单个协议
     */
    private void recissionAgreement(ProtocolEntity item, TerminalSalesmanRespEntity entity) {
        DialogUtil.createDialogView(getActivity(),
                "提示",
                "确认解除产品协议？",
                (dialog, which) -> {
                },
                R.string.btn_cancel,
                (dialog, which) -> {
                    setProgressVisible(true);
                    // Rescinding one protocol sends its protocolId and the salesman's user name,
                    // full name and position code, without any org fields.
                    mViewModel.cancel(item.protocolId, entity.userName, entity.fullName, entity.relPositionCode);
                },
                R.string.btn_confirm
        );
    }

    /**
     * 批量申请协议
     */
    private void applyManyProtocols(List<String> protocolIds, TerminalSalesmanRespEntity salesmanRespEntity) {
        setProgressVisible(true);
        // The batch apply carries the user's smpCode and all of the salesman's org and identity
        // fields. The result arrives through applyStatus.
        mViewModel.applyManyProtocols(protocolIds,
                UserModel.getInstance().getUserInfo().smpCode,
                salesmanRespEntity.branchOrgCode,
                salesmanRespEntity.branchOrgName,
                salesmanRespEntity.userName,
                salesmanRespEntity.fullName,
                salesmanRespEntity.relPositionCode);
    }

    /**
     * 批量解除协议
     */
    private void recissionManyProtocols(List<String> protocolIds, TerminalSalesmanRespEntity salesmanRespEntity) {
        DialogUtil.createDialogView(getActivity(),
                "提示",
                "确认解除产品协议？",
                (dialog, which) -> {
                },
                R.string.btn_cancel,
                (dialog, which) -> {
                    setProgressVisible(true);
                    // The batch rescission sends only the ids and the salesman's identity fields.
                    // applyStatus is not involved here.
                    mViewModel.recissionManyProtocols(protocolIds,
                            salesmanRespEntity.userName,
                            salesmanRespEntity.fullName,
                            salesmanRespEntity.relPositionCode);
                },
                R.string.btn_confirm
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeTabEvent event) {
        // This handler only ever shows the button. Hiding it after the last row is removed is left
        // to setBottomBtnVisible.
        if (!DataManager.getInstance().getDataSet().isEmpty()) {
            mTvBottom.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(new ArrayList<>(DataManager.getInstance().getDataSet()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
