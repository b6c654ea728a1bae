/*
 * Shows one product type's protocol list for the current user, filtered by a search code, and
 * drives applying for, renewing, rescinding, accepting or refusing those protocols. The view model
 * loads the list, and its LiveData observer re-runs a local filter that fills the row adapter and
 * picks the bottom button's label. Row actions look up eligible salesmen, let the user pick one
 * when there are several, ask for confirmation, then call the view model. Apply and cancel results
 * post a RefreshEvent, which this fragment also receives and answers by refreshing. The bottom
 * button opens a multi-check dialog whose confirmed picks are stored per product type in
 * DataManager before a ChangeTabEvent(4) is posted.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.activityCenter.event.BottomBtnEvent;
import com.zenvarix.terminal.app.ui.mine.activityCenter.event.ChangeTabEvent;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomMultiCheckDialog;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProtocolListNewFragment11 extends BaseLiveDataFragment<ActivityViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Holds the last process-history dialog so it can be set non-cancelable after it is shown.
     */
    private TDialog mDialog;
    private CommonAdapter<ProtocolEntity> mAdapter;
    private TextView mTvBottom,mTvChooseProtocol,mTvChooseNext;
    /**
     * Product type from the arguments; it is used both for the list request and as the DataManager
     * map key for saved dialog selections.
     */
    private String productType;

    /**
     * Sent as the process-message type when the user refuses or agrees to a status-35 protocol;
     * handleProtocolInfo treats "1" as an agreement when choosing its success message.
     */
    private final String REFUSED = "0";
    private final String AGREE = "1";
    /**
     * Filter code for search: 100 keeps everything, 10 keeps statuses 10 and 35, 200 keeps all but
     * those and signed protocols with isRenew 0, and 300 keeps only those signed ones. Any other
     * value empties the list. onAttach overwrites this default from the arguments.
     */
    private int searchType = 200;

    /**
     * Current multi-check dialog, replaced on each showDialog call; the row binder and the
     * clear-all listener read its checked list.
     */
    CustomMultiCheckDialog dialog=null;

    /**
     * Adapter for the dialog rows, redrawn whenever select-all, clear-all or a row tap changes the
     * checked flags.
     */
    CommonAdapter dialogAdapter=null;

    private final int APPLY = 1;
    private final int RECISSION = 0;


    /**
     * Stores searchType and product under the keys that onAttach reads back; putInt unboxes
     * searchType, so it must not be null.
     */
    public static ProtocolListNewFragment11 newInstance(String product,Integer searchType) {
        ProtocolListNewFragment11 protocolListNewFragment11 = new ProtocolListNewFragment11();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE", searchType);
        bundle.putString("KEY", product);
        protocolListNewFragment11.setArguments(bundle);
        return protocolListNewFragment11;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getName() + searchType, true);
        //获取上个页面传过来的类型
        productType = getArguments().getString("KEY");
        searchType = getArguments().getInt("KEY_ORDER_TYPE");
        // Registration here pairs with unregistering in onDestroy, so events still arrive between
        // onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocol_list_new_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvBottom=findViewById(R.id.tv_bottom);
        mTvChooseProtocol=findViewById(R.id.tv_check_choose);
        mTvChooseNext=findViewById(R.id.tv_choose_on);
        // The refresh manager must exist before getData and initView, which attach the observer
        // callbacks and the adapter to it.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // initData sends the request and getData registers the observer that receives it. LiveData
        // delivers only once the fragment is started, so mAdapter, built by initView right after,
        // exists before search first runs.
        initData();
        getData();
        initView();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        setListener() ;
    }

    private void search() {
        List<ProtocolEntity> protocolEntityList = Lists.newArrayList();
        // Reads the last loaded list from the view model. For example, with code 200, rows with
        // status 0, status 15 with isRenew 0, and status 35 leave only the status-0 row.
        Observable<ProtocolEntity> observable = Observable.from(mViewModel.protocolList.getValue())
                .filter(new Func1<ProtocolEntity, Boolean>() {
                    @Override
                    public Boolean call(ProtocolEntity protocolEntity) {
                        switch (searchType) {
                            case 100:
                                return true;
                            case 10:
                                return protocolEntity.status == searchType || protocolEntity.status == 35;
                            case 200:
                                return protocolEntity.status != 35 && protocolEntity.status != 10 && !(protocolEntity.status == 15 && protocolEntity.isRenew == 0);
                            case 300:
                                return protocolEntity.status == 15 && protocolEntity.isRenew == 0;
                            default:
                                return false;
                        }
                    }
                });
        // Each match is appended to one shared list and that same list is emitted again. onNext
        // therefore runs once per match with a growing list, so three matches give three adapter
        // resets, the last holding all three.
        observable.map(new Func1<ProtocolEntity, List<ProtocolEntity>>(){
            @Override
            public List<ProtocolEntity> call(ProtocolEntity protocolEntity) {
                protocolEntityList.add(protocolEntity);
                return protocolEntityList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProtocolEntity>>() {
                    @Override
                    public void onCompleted() {
                        // When nothing matched, onNext never fired, so the empty list is pushed
                        // here to clear old rows and hide the bottom button.
                        if (Lists.isEmpty(protocolEntityList)) {
                            mAdapter.setNewData(protocolEntityList);
                            mAdapter.notifyDataSetChanged();
                            mTvBottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ProtocolEntity> protocolEntityList) {
                        mAdapter.setNewData(protocolEntityList);
                        mAdapter.notifyDataSetChanged();
                        //判断当前是不是 失效待申请状态,如果是  显示当前的产品选择的窗口
                        if(Lists.isNotEmpty(protocolEntityList)){
                            if(searchType==200 ){
                                mTvBottom.setVisibility(View.VISIBLE);
                                mTvBottom.setText("选择产品协议");
                                mTvChooseProtocol.setVisibility(View.VISIBLE);
                                mTvChooseNext.setVisibility(View.VISIBLE);
                            }else if(searchType==300){
                                mTvBottom.setVisibility(View.VISIBLE);
                                mTvBottom.setText("批量解除产品协议");
                            }else{
                                mTvBottom.setVisibility(View.GONE);
                            }
                        }else{
                            mTvBottom.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void initData(){
        setProgressVisible(true);
        // The result comes back through protocolList, which is observed in getData.
        mViewModel.findProtocolListNew(UserModel.getInstance().getUserInfo().smpCode,productType);
    }

    private void getData() {
        // Each new list stops the spinner and the refresh animation, turns load-more off and
        // re-filters locally.
        mViewModel.protocolList.observe(this, r -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mSuperRefreshManager.setEnableLoadMore(false);
            search();
        });
        mSuperRefreshManager.removeAllItemDecoration();

        // Single and batch applies report here. The posted RefreshEvent also reaches
        // onMessageEvent in this fragment, which asks the refresh manager to refresh.
        mViewModel.applyStatus.observe(this, r -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
        });

        // Single and batch cancels finish here and trigger the same refresh as applies.
        mViewModel.cancelStatus.observe(this, r -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
        });
    }


    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            initData();
            refreshlayout.finishRefresh();
        });
        // Load-more fetches nothing new; it re-runs the local filter over the list already held.
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            search();
            refreshlayout.finishLoadmore();
        });

        bindUi(RxUtil.click(mTvBottom),o->{
            // The button's current label becomes the dialog title, and the dialog lists exactly
            // the rows the adapter shows now.
            showDialog(mTvBottom.getText().toString(), mAdapter.getData());
        });
        bindUi(RxUtil.click(mTvChooseProtocol),o->{
            // Posts the same ChangeTabEvent(4) that the dialog's confirm posts.
            EventBus.getDefault().post(new ChangeTabEvent(4));
        });
        bindUi(RxUtil.click(mTvChooseNext),o->{
            finish();
        });
    }

    protected void initView() {
        mAdapter = new CommonAdapter<>(R.layout.item_protocol_layout, (helper, item) -> {
            helper.setText(R.id.textView1, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.textView2, item.protocolId)
                    .setText(R.id.textView3, item.protocolName)
                    .setText(R.id.textView4, item.protocolBeginTime + "至" + item.protocolEndTime);
            //status =15,签约，是否显示续签还是协议解除
            helper.setGone(R.id.ll_bottom, item.status == 35);
            // setGone shows a view when its flag is true. So the refuse/agree bar above is visible
            // only for status 35, and the separate remove button only for signed protocols that
            // can be renewed.
            helper.setGone(R.id.tv_remove_protocol, item.status == 15 && item.isShowSignProtocol());

            // The main action button appears for statuses 0, 10 and 15; its label is chosen below.
            helper.setGone(R.id.textView5, (item.status == 0 || item.status == 15 || item.status == 10));

            if (item.status == 15) {
                String titleText;
                titleText = item.isShowSignProtocol() ? "续签产品协议" : "解除产品协议";


                helper.setText(R.id.textView5, titleText);
            } else if(item.status == 10){
                helper.setText(R.id.textView5, "查看流程");
            } else{
                helper.setText(R.id.textView5, "申请产品协议");
            }

            // Status 10 opens the process history. Any other status fetches salesmen for a
            // template id and continues to salesman choice and submission.
            RxUtil.click(helper.getView(R.id.textView5)).subscribe(o -> {
                if (item.status == 10) {
                    getProcess(item.formNo);
                } else{
                    String templateId;
                    // A signed protocol whose id starts with "MB" is looked up by that id, other
                    // signed ones by templateId, and every other status by protocolId.
                    if (item.status == 15) {
                        if (item.protocolId.startsWith("MB")) {
                            templateId = item.protocolId;
                        } else {
                            templateId = item.templateId;
                        }
                    } else {
                        templateId = item.protocolId;
                    }
                    setProgressVisible(true);
                    mViewModel.findPositionInfo(templateId, UserModel.getInstance().getUserInfo().smpCode, data -> {
                        setProgressVisible(false);
                        // Flag 1 means apply or renew and 0 means rescind. A signed protocol
                        // renews only when isShowSignProtocol is true and otherwise rescinds,
                        // matching its label; other statuses always apply.
                        boolean isRenew;
                        if (item.status == 15) {
                            isRenew = item.isShowSignProtocol();
                        } else {
                            isRenew = true;
                        }
                        chooseSalesManAndSubmit(data, item, isRenew ? 1 : 0, null);
                    });
                }
            });

            // Rescission path for renewable signed protocols: it always looks up by templateId and
            // uses flag 0, and no spinner is shown during this lookup.
            RxUtil.click(helper.getView(R.id.tv_remove_protocol)).subscribe(o -> mViewModel.findPositionInfo(item.templateId, UserModel.getInstance().getUserInfo().smpCode, data -> {
                chooseSalesManAndSubmit(data, item, 0, null);
            }));

            // Refuse and agree both ask first. Cancel does nothing, while confirm sends type "0"
            // or "1" with message type "3" and the row's form number.
            RxUtil.click(helper.getView(R.id.tv_refused)).subscribe(o -> DialogUtil.createDialogView(getActivity(), "提示", "拒绝后扫码将无法获得权益，是否确认拒绝？", (dialog, which) -> {
            }, R.string.btn_cancel, (dialog, which) -> handleProtocolInfo(null, REFUSED, "3", item.formNo), R.string.btn_confirm));
            RxUtil.click(helper.getView(R.id.tv_agree)).subscribe(o -> DialogUtil.createDialogView(getActivity(), "提示", "确认签署产品协议？", (dialog, which) -> {
            }, R.string.btn_cancel, (dialog, which) -> handleProtocolInfo(null, AGREE, "3", item.formNo), R.string.btn_confirm));
            //点击条目进入协议详情
            RxUtil.click(helper.itemView).subscribe(o -> {
                ProtocolActivityMsg mProtocol = new ProtocolActivityMsg();
                // For status 0 the ids are crossed: templateId goes into the message's protocol id
                // and protocolId into its template id. Other statuses copy them straight, and
                // empty ids are left unset.
                if (item.status==0 ){
                    if(!TextUtils.isEmpty(item.templateId)) {
                        mProtocol.setProtocolId(item.templateId);
                    }
                    if(!TextUtils.isEmpty(item.protocolId)) {
                        mProtocol.setTemplateId(item.protocolId);
                    }
                }else {
                    if(!TextUtils.isEmpty(item.templateId)) {
                        mProtocol.setTemplateId(item.templateId);
                    }
                    if(!TextUtils.isEmpty(item.protocolId)) {
                        mProtocol.setProtocolId(item.protocolId);
                    }
                }

                mProtocol.setProtocolName(item.protocolName);
                // The detail screen receives the message, the row status and a tag naming this
                // list as the caller.
                IntentBuilder.Builder().putExtra("KEY", mProtocol).putExtra("KEY_TAG", item.status).putExtra("KEY_INFO","ProtocolListFragment").
                        startParentActivity(getActivity(), ProtocolDetailFragment.class);
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setEnableRefresh(true);
    }

    public void handleProtocolInfo(String id, String type, String messageType, String formNo) {
        setProgressVisible(true);
        // On success, type "1" gets the new-protocol message and any other type the
        // returned-protocol message, and confirming either refreshes the list. A failed response
        // shows its server message.
        mViewModel.handleProcessMessage(id, type, messageType, formNo,response->{
                setProgressVisible(false);
                if(response.isOk()){
                    if(type.equalsIgnoreCase("1")){
                        String msg=getString(R.string.text_new_protol);
                        DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> mSuperRefreshManager.autoRefresh(), R.string.text_confirm);
                    }else{
                        String msg=getString(R.string.text_reback_protol);
                        DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> mSuperRefreshManager.autoRefresh(), R.string.text_confirm);
                    }
                }else{
                    error(response.msg);
                }
        });
    }

    private void apply(ProtocolEntity item, TerminalSalesmanRespEntity mEntity) {
        setProgressVisible(true);

        // Renewals submit templateId and plain applications submit protocolId, together with the
        // chosen salesman's branch, names and position; the outcome arrives via applyStatus.
        mViewModel.apply(item.isShowSignProtocol()? item.templateId : item.protocolId, UserModel.getInstance().getUserInfo().smpCode, mEntity.branchOrgCode, mEntity.branchOrgName,
                mEntity.userName, mEntity.fullName, mEntity.relPositionCode);
    }

    private void recissionAgreement(ProtocolEntity item, TerminalSalesmanRespEntity entity) {

        // Nothing is sent until the user confirms; the result arrives via cancelStatus.
        DialogUtil.createDialogView(getActivity(), "提示", "确认解除产品协议？", (dialog, which) -> {
        }, R.string.btn_cancel, (dialog, which) -> {
            setProgressVisible(true);
            mViewModel.cancel(item.protocolId, entity.userName, entity.fullName, entity.relPositionCode);
        }, R.string.btn_confirm);
    }

    /**
     * Batch counterpart of apply; the id list is sent as given, and the result also arrives via
     * applyStatus.
     */
    private void applyManyProtocols(List<String> protocolIds,TerminalSalesmanRespEntity salesmanRespEntity){
        setProgressVisible(true);
        mViewModel.applyManyProtocols(protocolIds, UserModel.getInstance().getUserInfo().smpCode,
                salesmanRespEntity.branchOrgCode, salesmanRespEntity.branchOrgName, salesmanRespEntity.userName, salesmanRespEntity.fullName, salesmanRespEntity.relPositionCode);
    }

    /**
     * Batch counterpart of recissionAgreement, also behind a confirm dialog, with its result via
     * cancelStatus.
     */
    private void recissionManyProtocols(List<String> protocolIds,TerminalSalesmanRespEntity salesmanRespEntity){
        DialogUtil.createDialogView(getActivity(), "提示", "确认解除产品协议？", (dialog, which) -> {
        }, R.string.btn_cancel, (dialog, which) -> {
            setProgressVisible(true);
            mViewModel.recissionManyProtocols(protocolIds, salesmanRespEntity.userName, salesmanRespEntity.fullName, salesmanRespEntity.relPositionCode);
        }, R.string.btn_confirm);
    }

    /**
     * Splits the picks into ids for the salesman lookup and ids to submit. An entry with no
     * templateId whose protocolId starts with "MB" adds that protocolId to templateIds only; any
     * other entry adds templateId to templateIds and protocolId to protocolIds. For A (no
     * template, "MB1") and B ("T2", "P2") this gives templateIds [MB1, T2] and protocolIds [P2].
     */
    private void chooseSaleManByManyProtocols(List<ProtocolEntity> protocolEntityList){
        List<String> protocolIds = Lists.newArrayList();
        List<String> templateIds = Lists.newArrayList();
        for (ProtocolEntity entity : protocolEntityList) {
            if (TextUtils.isEmpty(entity.templateId) && entity.protocolId.startsWith("MB")) {
                templateIds.add(entity.protocolId);
            } else {
                templateIds.add(entity.templateId);
                protocolIds.add(entity.protocolId);
            }
        }
        setProgressVisible(true);
        mViewModel.findPositionInfoByProtocolIds(templateIds, UserModel.getInstance().getUserInfo().smpCode, data -> {
            setProgressVisible(false);
            boolean isRenew;
            // searchType 15 gives flag 0, so protocolIds go to rescission; any other value applies
            // with templateIds.
            if (searchType == 15) {
                isRenew = false;
            } else {
                isRenew = true;
            }
            chooseSalesManAndSubmit(data, null, isRenew ? 1 : 0,isRenew ? templateIds : protocolIds);
        });
    }

    //isRenew 为 0 时解除协议，否则申请或续签协议；item 为空时按多个协议处理
    private void processProtocolRequest(List<String> protocolIds,ProtocolEntity item,TerminalSalesmanRespEntity entity,int isRenew){
        // Rescission needs no dialog here because both rescission methods ask for confirmation
        // themselves.
        if (isRenew == 0) {
            recissionProtocol(protocolIds,item,entity);
        } else {
            String dialogTitle;
            if (item == null) {
                dialogTitle = "确认申请这些产品协议？";
            } else {
                dialogTitle = item.isShowSignProtocol() ? "确认续签产品协议？" : "确认申请产品协议？";
            }
            DialogUtil.createDialogView(getActivity(), "提示", dialogTitle, (dialog, which) -> {
            }, R.string.btn_cancel, (dialog, which) -> applyProtocol(protocolIds,item,entity), R.string.btn_confirm);
        }
    }

    private void applyProtocol(List<String> protocolIds,ProtocolEntity entity,TerminalSalesmanRespEntity salesmanRespEntity){
        // A null entity marks a batch request, which sends the id list; otherwise the single row
        // is applied.
        if (entity == null) {
            applyManyProtocols(protocolIds,salesmanRespEntity);
        } else {
            apply(entity, salesmanRespEntity);
        }
    }

    private void recissionProtocol(List<String> protocolIds,ProtocolEntity entity,TerminalSalesmanRespEntity salesmanRespEntity){
        // Uses the same single-versus-batch rule as applyProtocol.
        if (entity == null) {
            recissionManyProtocols(protocolIds, salesmanRespEntity);
        } else {
            recissionAgreement(entity, salesmanRespEntity);
        }
    }

    private void chooseSalesManAndSubmit(List<TerminalSalesmanRespEntity> salesmanRespVos, ProtocolEntity item, int flag,List<String> protocolIds) {
        // With no salesmen, a long toast is shown and nothing is sent. One salesman is used
        // directly. Two or more open a bottom sheet where tapping a name closes the sheet and
        // continues with that person.
        if (Lists.isNotEmpty(salesmanRespVos)) {
            if (salesmanRespVos.size() > 1) {
                // The sheet is kept in a field so the row click handlers, which run after it is
                // created, can dismiss it.
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员", new CommonAdapter<>(R.layout.item_single_text_layout, salesmanRespVos, (helper2, entity1) -> {
                    helper2.setText(R.id.title, entity1.fullName);
                    RxUtil.click(helper2.itemView).subscribe(mO1 -> {
                        bottomSheetDialog.dismiss();
                        processProtocolRequest(protocolIds,item,entity1,flag);
                    });
                }));
            } else {
                TerminalSalesmanRespEntity entity = salesmanRespVos.get(0);
                processProtocolRequest(protocolIds,item,entity,flag);
            }
        } else {
            ToastUtils.showLong(this.getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts ProcessEvent every time the view is torn down.
        EventBus.getDefault().post(new ProcessEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        // Any RefreshEvent, including those this fragment posts after apply or cancel, refreshes
        // the list.
        mSuperRefreshManager.autoRefresh();
    }

    @Subscribe
    public void onMessageEvent(BottomBtnEvent event) {
        // Shows or hides the next button as the event says.
        if (event.getShow()) {
            mTvChooseNext.setVisibility(View.VISIBLE);
        } else {
            mTvChooseNext.setVisibility(View.GONE);
        }
    }

    private void showProcessDialog(List<TerminalProcessOptRecodeEntity> optRecodeVos) {
        // Centered dialog sized to 85% of screen width and 60% of screen height that an outside
        // tap cannot dismiss; only the close button dismisses it.
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_show_process_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(bindViewHolder -> {
                    LinearLayout ll_process = bindViewHolder.getView(R.id.ll_process);
                    // With no records, the dialog stays empty.
                    if (Lists.isEmpty(optRecodeVos)) {
                        return;
                    }
                    for (TerminalProcessOptRecodeEntity optRecodeVo : optRecodeVos) {
                        // Each record becomes a step row showing the position name or "无", the
                        // time, and the operator name plus the operation, with the approval
                        // opinion on a new line when present.
                        TerminalStepViewHolder holder = TerminalStepViewHolder.createView(ll_process).setStep(0).setUser(TextUtils.isEmpty(optRecodeVo.positionName) ? "无" : optRecodeVo.positionName).setTime(optRecodeVo.createTimeStr).
                                setContent(optRecodeVo.fullName + optRecodeVo.operationStr + (TextUtils.isEmpty(optRecodeVo.content) ? "" : "\n审批意见：" + optRecodeVo.content));
                        // indexOf finds the first and last records. The first gets step style 2
                        // and no top connector, and the last gets no bottom connector; a single
                        // record gets both treatments.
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
                }).create().show();
        mDialog.setCancelable(false);
    }

    private void getProcess(String formNo) {
        setProgressVisible(true);
        mViewModel.findActivityInfo(formNo, response -> {
            setProgressVisible(false);
            // An empty history shows a short toast instead of the dialog.
            if (Lists.isEmpty(response)) {
                ToastUtils.showShort(getBaseActivity(), "暂无流程处理信息");
                return;
            }
            showProcessDialog(response);
        });
    }

    /**
     * Last salesman sheet opened by chooseSalesManAndSubmit.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * False while the multi-check dialog binds its rows for the first time, so saved selections
     * pre-check matching rows. It turns true once the last row is bound and is reset by cancel and
     * confirm.
     */
    private boolean isCheckChooseState = false;

    private void showDialog(String title, List<ProtocolEntity> itemDatas) {
        List<ProtocolEntity> selectProtocols = Lists.newArrayList();
        // Selections saved by an earlier confirm for this product type are loaded so they start
        // checked.
        if (DataManager.getInstance().getHashMap().containsKey(productType)) {
            selectProtocols.addAll((Collection) DataManager.getInstance().getHashMap().get(productType));
        }
        dialog  = new CustomMultiCheckDialog(getBaseActivity())
                .setTitleText(title)
                .setItemDatas(itemDatas)
                .setCancelInOutside(false)
                .setTitleLeftVisible(View.VISIBLE)
                .setTitleRightVisible(View.VISIBLE)
                .setCancelOnClickListener(customMultiCheckDialog -> {
                    customMultiCheckDialog.dismiss();
                    isCheckChooseState = false;
                })
                .setConfirmOnClickListener(new CustomMultiCheckDialog.OnMultiCheckClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        isCheckChooseState = false;

                        // An empty pick keeps the dialog open and shows a toast.
                        if (Lists.isEmpty(customMultiCheckDialog.getResultData())) {
                            ToastUtils.showShort(getBaseActivity(), "请选择所需申请或解约的协议！");
                            return;
                        }
                        DataManager dataManager = DataManager.getInstance();
                        Set<ProtocolEntity> protocolEntitySet = (Set) dataManager.getHashMap().get(productType);
                        // The stored set for this product type is replaced, not merged: an
                        // existing set is cleared and refilled in place, otherwise a new one is
                        // made. Then ChangeTabEvent(4) is posted and the dialog closes.
                        if (protocolEntitySet == null ) {
                            protocolEntitySet = new HashSet<>();
                            protocolEntitySet.addAll(customMultiCheckDialog.getResultData());
                        } else {
                            protocolEntitySet.clear();
                            protocolEntitySet.addAll(customMultiCheckDialog.getResultData());
                        }
                        dataManager.getHashMap().put(productType, protocolEntitySet);
                        EventBus.getDefault().post(new ChangeTabEvent(4));
                        dialog.dismiss();
                    }
                })
                .setTitleLeftListener(new CustomMultiCheckDialog.onTitleClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        // Title-left checks every row and title-right clears every row; both
                        // rewrite the dialog's checked list and then redraw.
                        for (int i = 0; i < customMultiCheckDialog.getItemCheckedList().size(); i++) {
                            customMultiCheckDialog.getItemCheckedList().set(i, true);
                        }
                        dialogAdapter.notifyDataSetChanged();
                    }
                })
                .setTitleRightListener(new CustomMultiCheckDialog.onTitleClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        for (int i = 0; i < dialog.getItemCheckedList().size(); i++) {
                            dialog.getItemCheckedList().set(i, false);
                        }
                        dialogAdapter.notifyDataSetChanged();
                    }
                });

        dialogAdapter=new CommonAdapter<>(R.layout.item_protocol_dialog_layout, itemDatas,(helper, item) ->{
            helper.setText(R.id.tv_protocol_code_content, item.protocolId)
                    .setText(R.id.tv_role_name_content, item.protocolName);

             // The row's checked flag is read by adapter position, so the dialog's checked list
             // must line up index for index with itemDatas.
             int position = helper.getAdapterPosition();
            boolean selected = dialog.getItemCheckedList().get(position);
            // In the first pass a saved match is also written into the checked list, so it stays
            // checked on later rebinds when saved selections are no longer consulted. Example:
            // with three rows and the second saved, binding rows 0, 1 and 2 checks row 1, and
            // binding row 2 ends the first pass.
            if (shouldCheckItem(selected, isCheckChooseState, item, selectProtocols)) {
                if (!isCheckChooseState) {
                    dialog.getItemCheckedList().set(helper.getAdapterPosition(), true);
                }
                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));
            } else {
                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
            }
            if(!isCheckChooseState){
                if(helper.getAdapterPosition()==dialogAdapter.getData().size()-1){
                    isCheckChooseState=true;
                }
            }
        });

        dialog.setAdapter(dialogAdapter);

        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap toggles the row's flag and redraws the list.
                boolean selected = dialog.getItemCheckedList().get(position);
                dialog.getItemCheckedList().set(position, !selected);
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /*判断当前的条目是不是 需要被选中*/
    private boolean isSelected(ProtocolEntity target, List<ProtocolEntity> selectedProtocols) {
        // A match needs both protocolId and templateId to be equal. Objects.equals treats two null
        // ids as equal, so (P1, null) matches (P1, null) but (P1, T1) does not match (P1, T2).
        if (Lists.isEmpty(selectedProtocols)) {
            return false;
        }
        for (ProtocolEntity entity : selectedProtocols) {
            if (Objects.equals(target.protocolId, entity.protocolId) && Objects.equals(target.templateId, entity.templateId)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldCheckItem(boolean itemChecked, boolean isCheckChooseState, ProtocolEntity item, List<ProtocolEntity> selectProtocols) {
        // Saved selections count only during the first binding pass; after that, the checked list
        // alone decides.
        boolean isSelected = !isCheckChooseState && isSelected(item, selectProtocols);
        return itemChecked || isSelected;
    }
}
