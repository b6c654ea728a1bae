/*
 * Lists one product type's protocols for the signed-in terminal and lets the user apply for,
 * renew, rescind, accept or refuse them, or view their approval history. initData asks the view
 * model to load the list. The protocolList observer then runs search, which filters the cached
 * value for this tab's searchType and fills the adapter. Row actions look up salesmen with
 * findPositionInfo, pass through chooseSalesManAndSubmit and processProtocolRequest, and end in
 * view-model apply or cancel calls. Their applyStatus and cancelStatus results post RefreshEvent,
 * which onMessageEvent turns into a reload. The bottom button's multi-check dialog saves its
 * choice in DataManager under productType and posts ChangeTabEvent(4).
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
import android.widget.RadioGroup;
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
import com.zenvarix.terminal.app.ui.mine.activityCenter.event.ChangeTabEvent;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomMultiCheckDialog;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.ArrayList;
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
import rx.schedulers.Schedulers;

public class ProtocolListNewFragment extends BaseLiveDataFragment<ActivityViewModel> {

    /**
     * Owns the refresh layout and recycler view; it is created in onViewCreated, so listeners and
     * observers that use it are only attached afterwards.
     */
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * List adapter built in initView; search replaces its data on every emission.
     */
    private CommonAdapter<ProtocolEntity> mAdapter;

    /**
     * Process-history dialog from showProcessDialog, kept so setCancelable(false) can be applied
     * after show().
     */
    private TDialog mDialog;
    /**
     * Product type read from the "KEY" argument. It is the key for loading protocols and for the
     * saved selection in DataManager.
     */
    private String productType;
    private TextView mTvBottom;
    private TextView mTvChooseProtocol;
    /**
     * Kept in a field so a tapped salesman row can dismiss the sheet that contains it.
     */
    private BottomSheetDialog bottomSheetDialog;

    private RadioGroup radioGroup;
    /**
     * optType codes sent to handleProcessMessage by the refuse and agree buttons;
     * handleProtocolInfo compares against AGREE to choose its success message.
     */
    private final String REFUSED = "0";
    private final String AGREE = "1";

    /**
     * Tab filter code, overwritten from the "KEY_ORDER_TYPE" argument in onAttach. search handles
     * 200, 300, 100 and 10 and shows nothing for any other value.
     */
    private int searchType = 200;
    /**
     * Multi-check dialog and its adapter are fields because the title and row callbacks inside
     * showDialog refer back to them.
     */
    CustomMultiCheckDialog dialog = null;
    CommonAdapter dialogAdapter = null;
    /**
     * Values of the flag argument to processProtocolRequest: RECISSION (0) leads to a cancel
     * request, and any other value leads to an apply request.
     */
    private final int APPLY = 1;
    private final int RECISSION = 0;

    /**
     * Stores searchType under "KEY_ORDER_TYPE" and productType under "KEY", the same keys onAttach
     * reads back.
     */
    public static ProtocolListNewFragment newInstance(String productType, Integer searchType) {
        ProtocolListNewFragment fragment = new ProtocolListNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE", searchType);
        bundle.putString("KEY", productType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        productType = getArguments().getString("KEY");
        searchType = getArguments().getInt("KEY_ORDER_TYPE");
        // The view-model key adds searchType to the class name, so each tab instance gets its own
        // ActivityViewModel and its own protocolList instead of sharing one.
        initViewModel(ActivityViewModel.class, getClass().getName() + searchType, true);
        // Registered here and unregistered in onDestroy, so RefreshEvent reaches this fragment for
        // its whole attached life, even between view recreations.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocol_list_new_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvBottom = findViewById(R.id.tv_bottom);
        mTvChooseProtocol = findViewById(R.id.tv_check_choose);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // Starts the load before the observers exist; the LiveData result reaches the observers
        // registered in getData because they are attached in the same call, before the view is
        // started.
        initData();
        getData();
        initView();
        // The empty view is set again here after initView has already set one.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        setListener();
    }

    /**
     * Re-filters the protocolList value already held by the view model without a new request. Each
     * call starts a fresh result list, so repeated calls never mix results. For tab 200, a status
     * 0 row and a status 15 row with isRenew 1 pass, while a status 15 row with isRenew 0 goes to
     * tab 300 instead.
     */
    private void search() {
        List<ProtocolEntity> protocolEntityList = Lists.newArrayList();
        // Keeps only the protocols belonging to the current tab's searchType
        Observable.from(mViewModel.protocolList.getValue())
                .filter(protocolEntity -> {
                    switch (searchType) {
                        case 200:
                            return protocolEntity.status != 35
                                    && protocolEntity.status != 10
                                    && (protocolEntity.status != 15 || protocolEntity.isRenew != 0);
                        case 300:
                            return protocolEntity.status == 15 && protocolEntity.isRenew == 0;
                        case 100:
                            return true;
                        case 10:
                            return protocolEntity.status == searchType || protocolEntity.status == 35;
                        default:
                            return false;
                    }
                }).map(protocolEntity -> {
            // Every passing row is appended to the same list and a copy of that list is emitted.
            // So onNext runs once per match with a growing list, and the last call holds the full
            // result.
            protocolEntityList.add(protocolEntity);
            return new ArrayList<>(protocolEntityList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProtocolEntity>>() {
                    @Override
                    public void onCompleted() {
                        // onNext never fires when nothing matches, so only this branch clears the
                        // adapter and hides the bottom button for an empty result.
                        if (Lists.isEmpty(protocolEntityList)) {
                            mAdapter.setNewData(protocolEntityList);
                            mAdapter.notifyDataSetChanged();
                            mTvBottom.setVisibility(View.GONE);
                            return;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ProtocolEntity> protocolEntities) {
                        mAdapter.setNewData(protocolEntities);
                        mAdapter.notifyDataSetChanged();

                        if (Lists.isNotEmpty(protocolEntities)) {
                            // Tab 200 offers choosing protocols and shows the choose link. Tab 300
                            // offers batch rescinding. The button text set here becomes the dialog
                            // title in setListener.
                            if (searchType == 200) {
                                mTvBottom.setVisibility(View.VISIBLE);
                                mTvBottom.setText("选择产品协议");
                                mTvChooseProtocol.setVisibility(View.VISIBLE);
                            } else if (searchType == 300) {
                                mTvBottom.setVisibility(View.VISIBLE);
                                mTvBottom.setText("批量解除产品协议");
                            } else {
                                mTvBottom.setVisibility(View.GONE);
                            }
                        } else {
                            mTvBottom.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Shows the progress indicator; the protocolList observer hides it again when the result
     * arrives.
     */
    public void initData() {
        setProgressVisible(true);
        mViewModel.findProtocolListNew(UserModel.getInstance().getUserInfo().smpCode, productType);
    }

    private void getData() {
        // Each new list stops the refresh animation and disables load-more, since the whole list
        // comes in one response.
        mViewModel.protocolList.observe(this, protocolEntities -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mSuperRefreshManager.setEnableLoadMore(false);
            search();
        });
        mSuperRefreshManager.removeAllItemDecoration();
        // Apply and cancel results both post a RefreshEvent, which this fragment and any other
        // registered tab receive, so every list reloads after a change.
        mViewModel.applyStatus.observe(this, status -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
        });

        mViewModel.cancelStatus.observe(this, status -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
        });
    }

    private void setListener() {
        // Pull-to-refresh reloads from the server; finishRefresh is called at once, and the
        // observer ends the refresh again when data arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            initData();
            refreshLayout.finishRefresh();
        });
        // Load-more does not fetch a new page; it only re-runs the local filter.
        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> {
            search();
            refreshLayout.finishLoadmore();
        });
        // The dialog lists whatever the adapter currently holds, which is the filtered list for
        // this tab.
        bindUi(RxUtil.click(mTvBottom), o -> {
            String title = mTvBottom.getText().toString();
            showDialog(title, mAdapter.getData());
        });
        bindUi(RxUtil.click(mTvChooseProtocol), o -> {
            // Asks the host to switch tabs; 4 is the same index that showDialog posts after saving
            // a selection.
            EventBus.getDefault().post(new ChangeTabEvent(4));
        });
    }

    protected void initView() {
        // Row binding: textView5 is the main action button, shown only for status 0, 15 or 10.
        // ll_bottom holds the accept and refuse buttons and appears only for status 35.
        // tv_remove_protocol appears only on status 15 rows that also offer renewal.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_protocol_layout, (helper, item) -> {
            helper.setText(R.id.textView1, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.textView2, item.protocolId)
                    .setText(R.id.textView3, item.protocolName)
                    .setText(R.id.textView4, item.protocolBeginTime + "至" + item.protocolEndTime);
            helper.setGone(R.id.ll_bottom, item.status == 35);
            helper.setGone(R.id.tv_remove_protocol, item.status == 15 && item.isShowSignProtocol());
            helper.setGone(R.id.textView5, item.status == 0 || item.status == 15 || item.status == 10);
            if (item.status == 15) {
                helper.setText(R.id.textView5, item.isShowSignProtocol() ? "续签产品协议" : "解除产品协议");
            } else if (item.status == 10) {
                helper.setText(R.id.textView5, "查看流程");
            } else {
                helper.setText(R.id.textView5, "申请产品协议");
            }

            // A status 10 row only shows its history. Otherwise the template id used to look up
            // salesmen comes from the row. For status 15, a protocolId starting with "MB" is used
            // directly and any other protocolId falls back to templateId. Other statuses use
            // protocolId as is.
            RxUtil.click(helper.getView(R.id.textView5)).subscribe(mO -> {
                if (item.status == 10) {
                    getProcess(item.formNo);
                } else {
                    String templateId;
                    if (item.status == 15) {
                        templateId = item.protocolId.startsWith("MB") ? item.protocolId : item.templateId;
                    } else {
                        templateId = item.protocolId;
                    }
                    setProgressVisible(true);
                    mViewModel.findPositionInfo(templateId, UserModel.getInstance().getUserInfo().smpCode, data -> {
                        setProgressVisible(false);
                        // Flag 1 means apply or renew and 0 means rescind. A status 15 row renews
                        // when isShowSignProtocol is true and rescinds otherwise; every other
                        // status applies.
                        int flag = item.status == 15 ? (item.isShowSignProtocol() ? 1 : 0) : 1;
                        chooseSalesManAndSubmit(data, item, flag, null);
                    });
                }
            });
            // Always rescinds (flag 0), looking salesmen up by templateId; unlike textView5, no
            // progress indicator is shown during the lookup.
            RxUtil.click(helper.getView(R.id.tv_remove_protocol))
                    .subscribe(o -> mViewModel.findPositionInfo(item.templateId, UserModel.getInstance().getUserInfo().smpCode, data -> chooseSalesManAndSubmit(data, item, 0, null)));
            // Refusing or accepting a pending (status 35) protocol each asks for confirmation and
            // then sends the row's formNo with message type "3".
            RxUtil.click(helper.getView(R.id.tv_refused))
                    .subscribe(o -> {
                        DialogUtil.createDialogView(getActivity(),
                                "提示",
                                "拒绝后扫码将无法获得权益，是否确认拒绝？",
                                (dialog, which) -> {

                                }, R.string.btn_cancel, (dialog, which) -> {
                                    handleProtocolInfo(null, REFUSED, "3", item.formNo);
                                }, R.string.btn_confirm);
                    });
            RxUtil.click(helper.getView(R.id.tv_agree))
                    .subscribe(o -> {
                        DialogUtil.createDialogView(getActivity(),
                                "提示",
                                "确认签署产品协议？",
                                (dialog, which) -> {

                                }, R.string.btn_cancel, (dialog, which) -> {
                                    handleProtocolInfo(null, AGREE, "3", item.formNo);
                                }, R.string.btn_confirm);
                    });
            // Opens the detail screen. For status 0 rows the two ids are swapped: templateId goes
            // into the message's protocolId and protocolId into its templateId. Empty ids are left
            // unset rather than copied as empty strings.
            RxUtil.click(helper.itemView).subscribe(mO -> {
                ProtocolActivityMsg mProtocol = new ProtocolActivityMsg();
                if (item.status == 0) {
                    if (!TextUtils.isEmpty(item.templateId)) {
                        mProtocol.setProtocolId(item.templateId);
                    }
                    if (!TextUtils.isEmpty(item.protocolId)) {
                        mProtocol.setTemplateId(item.protocolId);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.templateId)) {
                        mProtocol.setTemplateId(item.templateId);
                    }
                    if (!TextUtils.isEmpty(item.protocolId)) {
                        mProtocol.setProtocolId(item.protocolId);
                    }
                }
                mProtocol.setProtocolName(item.protocolName);
                IntentBuilder.Builder()
                        .putExtra("KEY", mProtocol)
                        .putExtra("KEY_TAG", item.status)
                        .putExtra("KEY_INFO", "ProtocolListFragment")
                        .startParentActivity(getActivity(), ProtocolDetailFragment.class);
            });
        }));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setEnableRefresh(true);
    }


    /**
     * Sends an accept or refuse decision. On success it shows a confirmation whose text depends on
     * whether optType was AGREE, and pressing confirm refreshes the list. On failure it shows the
     * server message through error.
     */
    public void handleProtocolInfo(String id, String optType, String messageType, String formNo) {
        setProgressVisible(true);
        mViewModel.handleProcessMessage(id, optType, messageType, formNo, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                if (optType.equalsIgnoreCase(AGREE)) {
                    String msg = getString(R.string.text_new_protol);
                    DialogUtil.createDialogView(getActivity(),
                            msg,
                            (dialog, which) -> {
                                mSuperRefreshManager.autoRefresh();
                            },
                            R.string.text_confirm);
                } else {
                    String msg = getString(R.string.text_reback_protol);
                    DialogUtil.createDialogView(getActivity(),
                            msg,
                            (dialog, which) -> {
                                mSuperRefreshManager.autoRefresh();
                            },
                            R.string.text_confirm);
                }
            } else {
                error(r.msg);
            }
        });
    }


    /**
     * Renewals send templateId and new applications send protocolId. The chosen salesman's branch
     * and position travel with the request, and the result arrives through the applyStatus
     * observer.
     */
    private void apply(ProtocolEntity item, TerminalSalesmanRespEntity mEntity) {
        setProgressVisible(true);
        mViewModel.apply(item.isShowSignProtocol() ? item.templateId : item.protocolId,
                UserModel.getInstance().getUserInfo().smpCode,
                mEntity.branchOrgCode,
                mEntity.branchOrgName,
                mEntity.userName,
                mEntity.fullName,
                mEntity.relPositionCode);
    }

    /**
     * Rescinding confirms inside this method rather than in processProtocolRequest. The result
     * arrives through the cancelStatus observer.
     */
    private void recissionAgreement(ProtocolEntity item, TerminalSalesmanRespEntity entity) {
        DialogUtil.createDialogView(getActivity(),
                "提示",
                "确认解除产品协议？",
                (dialog, which) -> {

                }, R.string.btn_cancel, (dialog, which) -> {
                    setProgressVisible(true);
                    mViewModel.cancel(item.protocolId, entity.userName, entity.fullName, entity.relPositionCode);
                }, R.string.btn_confirm);
    }

    /**
     * Batch counterpart of apply, called with a null entity and a list of ids; the result also
     * arrives through applyStatus.
     */
    private void applyManyProtocols(List<String> protocolIds, TerminalSalesmanRespEntity salesmanRespEntity) {
        setProgressVisible(true);
        mViewModel.applyManyProtocols(protocolIds, UserModel.getInstance().getUserInfo().smpCode,
                salesmanRespEntity.branchOrgCode,
                salesmanRespEntity.branchOrgName,
                salesmanRespEntity.userName,
                salesmanRespEntity.fullName,
                salesmanRespEntity.relPositionCode);
    }

    /**
     * Batch rescind also asks for confirmation before calling the view model; the result arrives
     * through cancelStatus.
     */
    private void recissionManyProtocols(List<String> protocolIds, TerminalSalesmanRespEntity salesmanRespEntity) {
        DialogUtil.createDialogView(getActivity(),
                "提示",
                "确认解除产品协议？",
                (dialog, which) -> {

                }, R.string.btn_cancel, (dialog, which) -> {
                    setProgressVisible(true);
                    mViewModel.recissionManyProtocols(protocolIds, salesmanRespEntity.userName, salesmanRespEntity.fullName, salesmanRespEntity.relPositionCode);
                }, R.string.btn_confirm);
    }

    /**
     * Collects ids for a batch request. A row with an empty templateId and an "MB"-prefixed
     * protocolId adds only its protocolId, and only to templateIds. Every other row adds its
     * templateId to one list and its protocolId to the other. For rows {templateId "", protocolId
     * "MB7"} and {templateId "T2", protocolId "P2"} this gives templateIds [MB7, T2] and
     * protocolIds [P2].
     */
    private void chooseSaleManByManyProtocols(List<ProtocolEntity> protocolEntityList) {
        List<String> protocolIds = Lists.newArrayList();
        List<String> templateIds = Lists.newArrayList();
        for (ProtocolEntity protocolEntity : protocolEntityList) {
            if (TextUtils.isEmpty(protocolEntity.templateId) && protocolEntity.protocolId.startsWith("MB")) {
                templateIds.add(protocolEntity.protocolId);
            } else {
                templateIds.add(protocolEntity.templateId);
                protocolIds.add(protocolEntity.protocolId);
            }
        }
        setProgressVisible(true);
        mViewModel.findPositionInfoByProtocolIds(
                templateIds,
                UserModel.getInstance().getUserInfo().smpCode,
                data -> {
                    setProgressVisible(false);
                    int flag = 1;
                    // searchType 15 makes this a batch rescind (flag 0), which sends protocolIds;
                    // every other tab applies and sends templateIds.
                    if (searchType == 15) {
                        flag = 0;
                    }
                    chooseSalesManAndSubmit(data, null, flag, flag == 1 ? templateIds : protocolIds);
                });
    }

    /**
     * Central dispatch after a salesman is chosen. A null protocolEntity means a batch request
     * built from protocolIds. Apply and renew confirm here, while rescind confirms inside the
     * rescind helpers.
     */
    private void processProtocolRequest(List<String> protocolIds, ProtocolEntity protocolEntity, TerminalSalesmanRespEntity entity, int flag) {
        if (flag == RECISSION) {
            recissionProtocol(protocolIds, protocolEntity, entity);
        } else {
            String dialogTitle;
            if (protocolEntity == null) {
                dialogTitle = "确认申请这些产品协议？";
            } else {
                // A single item is worded as a renewal when isShowSignProtocol is true, matching
                // the text its button showed.
                dialogTitle = protocolEntity.isShowSignProtocol()
                        ? "确认续签产品协议？"
                        : "确认申请产品协议？";
            }
            DialogUtil.createDialogView(getActivity(),
                    "提示",
                    dialogTitle,
                    (dialog, which) -> {

                    },
                    R.string.btn_cancel,
                    (dialog, which) -> applyProtocol(protocolIds,protocolEntity, entity),
                    R.string.btn_confirm);
        }
    }

    /**
     * A null entity selects the batch path, matching the null item passed by
     * chooseSaleManByManyProtocols.
     */
    private void applyProtocol(List<String> protocolIds,ProtocolEntity protocolEntity, TerminalSalesmanRespEntity salesmanRespEntity) {
        if (protocolEntity == null) {
            applyManyProtocols(protocolIds, salesmanRespEntity);
        } else {
            apply(protocolEntity, salesmanRespEntity);
        }
    }

    private void recissionProtocol(List<String> protocolIds, ProtocolEntity protocolEntity, TerminalSalesmanRespEntity salesmanRespEntity) {
        if (protocolEntity == null) {
            recissionManyProtocols(protocolIds, salesmanRespEntity);
        } else {
            recissionAgreement(protocolEntity, salesmanRespEntity);
        }
    }

    /**
     * With several salesmen a bottom sheet lists their full names and the tapped one is used. With
     * exactly one, that salesman is used without asking. With none, a toast tells the user there
     * is no salesman to choose and nothing is submitted.
     */
    private void chooseSalesManAndSubmit(List<TerminalSalesmanRespEntity> salesmanRespVos, ProtocolEntity item, int flag, List<String> protocolIds) {
        if (Lists.isNotEmpty(salesmanRespVos)) {
            if (salesmanRespVos.size() > 1) {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员",
                        new CommonAdapter<>(R.layout.item_single_text_layout, salesmanRespVos, (helper2, entity1) -> {
                            helper2.setText(R.id.title, entity1.fullName);
                            RxUtil.click(helper2.itemView).subscribe(mO1 -> {
                                bottomSheetDialog.dismiss();
                                processProtocolRequest(protocolIds, item, entity1, flag);
                            });
                        }));
            } else {
                TerminalSalesmanRespEntity entity = salesmanRespVos.get(0);
                processProtocolRequest(protocolIds, item, entity, flag);
            }
        } else {
            ToastUtils.showLong(getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells other listeners that this process view has gone away whenever the view is torn
        // down, even if the fragment itself survives.
        EventBus.getDefault().post(new ProcessEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onAttach.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    /**
     * Draws the approval history as a vertical step list. The first record gets step style 2 and
     * no top connector, and the last has no bottom connector. A missing position name shows "无",
     * and non-empty approval comments are added on a new line after the action text.
     */
    private void showProcessDialog(List<TerminalProcessOptRecodeEntity> optRecodeVos) {
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_show_process_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(bindViewHolder -> {
                    LinearLayout ll_process = bindViewHolder.getView(R.id.ll_process);
                    if (Lists.isEmpty(optRecodeVos)) {
                        return;
                    }
                    for (TerminalProcessOptRecodeEntity optRecodeVo : optRecodeVos) {
                        TerminalStepViewHolder holder = TerminalStepViewHolder.createView(ll_process)
                                .setStep(0)
                                .setUser(TextUtils.isEmpty(optRecodeVo.positionName) ? "无" : optRecodeVo.positionName)
                                .setTime(optRecodeVo.createTimeStr)
                                .setContent(optRecodeVo.fullName +
                                        optRecodeVo.operationStr + (TextUtils.isEmpty(optRecodeVo.content) ? "" : ("\n审批意见：" + optRecodeVo.content)));
                        // Positions come from indexOf, which compares with equals, so the first
                        // and last records are found by value.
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
        // Applied after show(), so besides outside taps the back key cannot close the dialog
        // either; only tv_close dismisses it.
        mDialog.setCancelable(false);
    }

    /**
     * Loads history by form number; an empty result shows a short toast instead of an empty
     * dialog.
     */
    private void getProcess(String formNo) {
        setProgressVisible(true);
        mViewModel.findActivityInfo(formNo, r -> {
            setProgressVisible(false);
            if (Lists.isEmpty(r)) {
                ToastUtils.showShort(getBaseActivity(), "暂无流程处理信息");
                return;
            }
            showProcessDialog(r);
        });
    }

    /**
     * Opens the multi-check dialog. The selection previously saved for productType is put into
     * selectProtocols and used to pre-tick matching rows. seededPositions records which positions
     * have been bound once, so the saved selection is only applied on a row's first bind.
     */
    private void showDialog(String title, List<ProtocolEntity> itemDatas) {
        List<ProtocolEntity> selectProtocols = Lists.newArrayList();
        Set<Integer> seededPositions = new HashSet<>();
        if (DataManager.getInstance().getHashMap().containsKey(productType)) {
            selectProtocols.addAll((Collection) DataManager.getInstance().getHashMap().get(productType));
        }
        dialog = new CustomMultiCheckDialog(getBaseActivity())
                .setTitleText(title)
                .setItemDatas(itemDatas)
                .setCancelInOutside(false)
                .setTitleLeftVisible(View.VISIBLE)
                .setTitleRightVisible(View.VISIBLE)
                .setCancelOnClickListener(customMultiCheckDialog -> {
                    customMultiCheckDialog.dismiss();
                    // Resets the seeding flag so the next dialog applies the saved selection
                    // again.
                    isCheckChooseState = false;
                })
                .setConfirmOnClickListener(new CustomMultiCheckDialog.OnMultiCheckClickListener() {
                    @Override
                    public void onClick(CustomMultiCheckDialog customMultiCheckDialog) {
                        isCheckChooseState = false;
                        // Confirming with nothing ticked only shows a toast and leaves the dialog
                        // open and the saved selection unchanged.
                        if (Lists.isEmpty(customMultiCheckDialog.getResultData())) {
                            ToastUtils.showShort(getBaseActivity(), "请选择所需申请或解约的协议！");
                            return;
                        }
                        DataManager dataManager = DataManager.getInstance();
                        // The set for productType is replaced with exactly the ticked items. An
                        // existing set is cleared and reused, so holders of that same set see the
                        // new contents.
                        Set<ProtocolEntity> protocolEntitySet = dataManager.getHashMap().get(productType);
                        if (protocolEntitySet == null) {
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
                        // Select-all and clear-all change only the check flags and then rebind.
                        // After seeding, binding reads those flags alone, so the saved selection
                        // cannot undo them.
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
                })
                .setAdapter(dialogAdapter = new CommonAdapter<>(R.layout.item_protocol_dialog_layout, itemDatas, (helper, item) -> {
                    helper.setText(R.id.tv_protocol_code_content, item.protocolId)
                            .setText(R.id.tv_role_name_content, item.protocolName);
                    // A row counts as ticked if its flag is already true. During the first pass it
                    // also counts when it matches a saved protocol, and that match is written into
                    // the flag so later rebinds keep it. For a saved {P1,T1} and rows [X, P1/T1,
                    // Y], position 1 is ticked on its first bind. After that, unticking it sticks.
                    int position = helper.getAdapterPosition();
                    if (shouldCheckItem(dialog.getItemCheckedList().get(position), isCheckChooseState || !seededPositions.add(position), item, selectProtocols)) {
                        if (!isCheckChooseState) {
                            dialog.getItemCheckedList().set(helper.getAdapterPosition(), true);
                        }
                        helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));
                    } else {
                        helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
                    }
                    // Binding the last position ends seeding for this dialog. Positions rebound
                    // before that, for example in a long list not yet scrolled to the end, are
                    // protected by seededPositions.
                    if (!isCheckChooseState) {
                        if (helper.getAdapterPosition() == dialogAdapter.getData().size() - 1) {
                            isCheckChooseState = true;
                        }
                    }
                }));
        dialogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row flips its flag; the rebind then shows the flag because seeding is
                // over or the position was already seen.
                dialog.getItemCheckedList().set(position, !dialog.getItemCheckedList().get(position));
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * Matches on both protocolId and templateId, comparing with Objects.equals so that two null
     * ids count as equal.
     */
    private boolean isSelected(ProtocolEntity itemData, List<ProtocolEntity> selectProtocols) {
        if (Lists.isEmpty(selectProtocols)) {
            return false;
        }
        boolean isSelect = false;
        for (ProtocolEntity entity : selectProtocols) {
            if (Objects.equals(itemData.protocolId, entity.protocolId) &&
                    Objects.equals(itemData.templateId, entity.templateId)) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    /**
     * True when the stored flag is set, or when still seeding and the item is in the saved
     * selection.
     */
    private boolean shouldCheckItem(boolean checked, boolean checkChooseState, ProtocolEntity item, List<ProtocolEntity> selectProtocols) {
        return checked || (!checkChooseState && isSelected(item, selectProtocols));
    }

    /**
     * False while showDialog's first bind pass is applying the saved selection. It becomes true
     * once the last row is bound and goes back to false on cancel or confirm.
     */
    private boolean isCheckChooseState = false;
}
