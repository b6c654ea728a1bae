/*
 * Shows a pull-to-refresh list of the current user's product protocols, keyed by the user's
 * smpCode, and binds each row's buttons according to its numeric status. Apply, renew and rescind
 * actions first fetch salesman positions, then go through chooseSalesManAndSubmit to apply or
 * recissionAgreement. Status 10 rows load process records into a step dialog, and the agree/refuse
 * bar goes through handleProtocolInfo. The ViewModel's protocolList LiveData fills the adapter,
 * while applyStatus and cancelStatus clear the spinner and trigger an auto refresh. The fragment
 * registers with EventBus in onAttach and unregisters in onDestroy, reloading on each
 * RefreshEvent.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProtocolListFragment extends BaseListLiveFragment<ActivityViewModel> {

    /**
     * These are the optType values sent by the refuse and agree buttons, and handleProtocolInfo
     * compares optType with "1" to pick its success message.
     */
    private final String REFUSED = "0";
    private final String AGREE = "1";

    private TDialog mDialog;
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getCanonicalName());

        EventBus.getDefault().register(this);
    }

    public static ProtocolListFragment newInstance() {
        Bundle args = new Bundle();
        ProtocolListFragment fragment = new ProtocolListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // The binder runs on every bind of a row, so the click subscriptions below are created
        // again each time a row is rebound.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProtocolEntity>(R.layout.item_protocol_layout, (helper, item) -> {
            helper.setText(R.id.textView1, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.textView2, item.protocolId)
                    .setText(R.id.textView3, item.protocolName)
                    .setText(R.id.textView4, item.protocolBeginTime + "至" + item.protocolEndTime);
            // Whether the bottom agree/refuse bar shows depends only on status 35.
            helper.setGone(R.id.ll_bottom, item.status == 35);

            // The separate remove button depends on both status 15 and isShowSignProtocol, the
            // same case in which textView5 is labelled as renewal.
            helper.setGone(R.id.tv_remove_protocol, item.status == 15 && item.isShowSignProtocol());

            // The main action button exists only for statuses 0, 10 and 15, and its label is
            // chosen below from the same statuses.
            helper.setGone(R.id.textView5, item.status == 0 || item.status == 15 || item.status == 10);
            if (item.status == 15) {
                final String name = item.isShowSignProtocol() ? "续签产品协议" : "解除产品协议";
                helper.setText(R.id.textView5, name);
            } else if (item.status == 10) {
                helper.setText(R.id.textView5, "查看流程");
            } else {
                helper.setText(R.id.textView5, "申请产品协议");
            }
            RxUtil.click(helper.getView(R.id.textView5)).subscribe(mO -> {
                if (item.status == 10) {
                    getProcess(item.formNo);
                } else {
                    // For status 15 the lookup id is protocolId when it starts with "MB",
                    // otherwise templateId; other statuses use protocolId. For example, status 15
                    // with protocolId "MB01" looks up "MB01", while status 15 with "P7" looks up
                    // templateId.
                    final String templateId = item.status == 15 ? item.protocolId.startsWith("MB") ? item.protocolId : item.templateId : item.protocolId;
                    mViewModel.findPositionInfo(templateId, UserModel.getInstance().getUserInfo().smpCode, data -> {
                        // The flag is 0 only for status 15 without isShowSignProtocol, which leads
                        // to rescission in chooseSalesManAndSubmit; every other status reaching
                        // here gets 1, which leads to apply. Status 10 rows never get here because
                        // they open the process dialog instead.
                        final int flag = item.status == 15 ? item.isShowSignProtocol() ? 1 : 0 : 1;
                        chooseSalesManAndSubmit(data, item, flag);
                    });
                }
            });
            // The remove button always passes flag 0, and since it shows only for status 15, it
            // always takes the rescission path.
            RxUtil.click(helper.getView(R.id.tv_remove_protocol)).subscribe(o -> {
                mViewModel.findPositionInfo(item.templateId, UserModel.getInstance().getUserInfo().smpCode, data -> {
                    chooseSalesManAndSubmit(data, item, 0);
                });
            });

            // Refusing asks for confirmation first; the cancel callback does nothing, and the
            // confirm callback sends messageType "3" with a null id and the row's formNo.
            RxUtil.click(helper.getView(R.id.tv_refused)).subscribe(o -> {
                DialogUtil.createDialogView(getActivity(), "提示", "拒绝后扫码将无法获得权益，是否确认拒绝？", (dialog, which) -> {

                }, R.string.btn_cancel, (dialog, which) -> {
                    handleProtocolInfo(null, REFUSED, "3", item.formNo);
                }, R.string.btn_confirm);

            });
            RxUtil.click(helper.getView(R.id.tv_agree)).subscribe(o -> {
                DialogUtil.createDialogView(getActivity(), "提示", "确认签署产品协议？", (dialog, which) -> {

                }, R.string.btn_cancel, (dialog, which) -> {
                    handleProtocolInfo(null, AGREE, "3", item.formNo);
                }, R.string.btn_confirm);
            });
            // Tapping a row opens the detail screen. For status 0 the row's templateId and
            // protocolId are put into the message swapped; for other statuses they keep their own
            // slots. Empty values are left unset.
            RxUtil.click(helper.itemView).subscribe(mO -> {
                ProtocolActivityMsg mProtocol = new ProtocolActivityMsg();
                if (item.status == 0) {//申请产品协议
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
                // KEY_TAG carries the row status and KEY_INFO names this list as the caller, so
                // the detail screen can tell where it was opened from.
                IntentBuilder.Builder()
                        .putExtra("KEY", mProtocol)
                        .putExtra("KEY_TAG", item.status)
                        .putExtra("KEY_INFO", "ProtocolListFragment")
                        .startParentActivity(getActivity(), ProtocolDetailFragment.class);
            });

        }));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        //开启下拉刷新：
        mSuperRefreshManager.setEnableRefresh(true);

        // Each new list result hides the spinner, ends the pull-to-refresh animation and replaces
        // the adapter data wholesale.
        mViewModel.protocolList.observe(this, r -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(r);
        });

        mSuperRefreshManager.removeAllItemDecoration();

        // Apply and cancel results, whatever their value, only hide the spinner and trigger an
        // auto refresh so the row statuses update.
        mViewModel.applyStatus.observe(this, r -> {
            setProgressVisible(false);
            mSuperRefreshManager.autoRefresh();
        });

        mViewModel.cancelStatus.observe(this, b -> {
            setProgressVisible(false);
            mSuperRefreshManager.autoRefresh();
        });

    }

    /**
     * Sends an agree/refuse decision for a form. On success, optType "1" shows one message and any
     * other value shows another; confirming either message triggers an auto refresh. On failure
     * the response message goes to error.
     */
    public void handleProtocolInfo(String id, String optType, String messageType, String formNo) {
        setProgressVisible(true);
        mViewModel.handleProcessMessage(id, optType, messageType, formNo, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                if (optType.equalsIgnoreCase("1")) {
                    String msg = getString(R.string.text_new_protol);
                    DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
                        mSuperRefreshManager.autoRefresh();
                    }, R.string.text_confirm);
                } else {
                    String msg = getString(R.string.text_reback_protol);
                    DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
                        mSuperRefreshManager.autoRefresh();
                    }, R.string.text_confirm);
                }
            } else {
                error(r.msg);
            }

        });
    }

    /**
     * Renewals (isShowSignProtocol) apply with templateId and new applications with protocolId,
     * along with the chosen salesman's org and position. The spinner set here is cleared by the
     * applyStatus observer.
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
     * The cancel call runs only after the user confirms, and the cancelStatus observer hides the
     * spinner it shows.
     */
    private void recissionAgreement(ProtocolEntity item, TerminalSalesmanRespEntity entity) {
        DialogUtil.createDialogView(getActivity(), "提示", "确认解除产品协议？", (dialog, which) -> {

        }, R.string.btn_cancel, (dialog, which) -> {
            setProgressVisible(true);
            mViewModel.cancel(item.protocolId, entity.userName, entity.fullName, entity.relPositionCode);
        }, R.string.btn_confirm);
    }

    /**
     * A null or empty salesman list shows a toast and stops. More than one salesman opens a picker
     * sheet. With exactly one, rescission goes straight to its confirm dialog and apply gets its
     * own confirm dialog. Rescission happens only for status 15 with flag 0. For example, status
     * 15, flag 0 and two salesmen shows the sheet and then recissionAgreement's confirmation.
     */
    private void chooseSalesManAndSubmit(List<TerminalSalesmanRespEntity> salesmanRespVos, ProtocolEntity item, int flag) {
        if (Lists.isNotEmpty(salesmanRespVos)) {
            if (salesmanRespVos.size() > 1) {
                //choose
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                        "选择人员", new CommonAdapter<TerminalSalesmanRespEntity>(R.layout.item_single_text_layout, salesmanRespVos,
                                (helper2, entity1) -> {
                                    helper2.setText(R.id.title, entity1.fullName);
                                    RxUtil.click(helper2.itemView).subscribe(mO1 -> {
                                        // The bottomSheetDialog field is read only at click time,
                                        // after createBottomSheet has returned and assigned it.
                                        bottomSheetDialog.dismiss();
                                        if (item.status == 15 && flag == 0) {
                                            //recissionAgreement
                                            recissionAgreement(item, entity1);
                                        } else {
                                                //apply
                                                apply(item, entity1);

                                        }
                                    });
                                }));
            } else {
                if (item.status == 15 && flag == 0) {
                    TerminalSalesmanRespEntity entity = salesmanRespVos.get(0);
                    recissionAgreement(item, entity);
                } else {
                    DialogUtil.createDialogView(getActivity(), "提示", item.isShowSignProtocol() ? "确认续签产品协议？" : "确认申请产品协议？", (dialog, which) -> {
                    }, R.string.btn_cancel, (dialog, which) -> {
                        TerminalSalesmanRespEntity entity1 = salesmanRespVos.get(0);
                            //apply
                            apply(item, entity1);

                    }, R.string.btn_confirm);
                }
            }
        } else {
            ToastUtils.showLong(getBaseActivity().getApplicationContext(), "暂无可选业务员，请联系业务员重新认领该终端");
        }
    }

    @Override
    public void initData() {
        // The spinner is hidden by the protocolList observer. The second filter argument is null
        // here, unlike the tab screen's typed query.
        setProgressVisible(true);
        mViewModel.findProtocolList(UserModel.getInstance().getUserInfo().smpCode, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts a ProcessEvent every time this list's view is torn down, so any subscribers can
        // react when the user leaves the list.
        EventBus.getDefault().post(new ProcessEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here to match the registration in onAttach, which keeps the subscription
        // alive for the fragment's whole lifetime rather than its view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    /**
     * Builds a centered dialog at 85% of the screen width and 60% of its height, adding one step
     * view per record to ll_process. The first record gets step 2 with its top line hidden, and
     * the last has its bottom line hidden, so a single record has both hidden. An empty list
     * leaves the container blank.
     */
    private void showProcessDialog(List<TerminalProcessOptRecodeEntity> optRecodeVos) {
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_show_process_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.60f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(bindViewHolder -> {
                    final LinearLayout ll_process = bindViewHolder.getView(R.id.ll_process);
                    if (Lists.isEmpty(optRecodeVos)) {
                        return;
                    }
                    for (TerminalProcessOptRecodeEntity optRecodeVo : optRecodeVos) {
                        final TerminalStepViewHolder holder = TerminalStepViewHolder.createView(ll_process)
                                .setStep(0)
                                .setUser(TextUtils.isEmpty(optRecodeVo.positionName) ? "无" : optRecodeVo.positionName)
                                .setTime(optRecodeVo.createTimeStr)
                                .setContent(optRecodeVo.fullName + optRecodeVo.operationStr + (TextUtils.isEmpty(optRecodeVo.content) ? "" : ("\n审批意见：" + optRecodeVo.content)));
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

        // This, together with setCancelableOutside(false), means only the tv_close button
        // dismisses the dialog.
        mDialog.setCancelable(false);
    }

    private void getProcess(String formNo) {
        setProgressVisible(true);
        mViewModel.findActivityInfo(formNo, r -> {
            setProgressVisible(false);
            // With a null or empty record list, only a toast is shown and no dialog is built.
            if (Lists.isEmpty(r)) {
                ToastUtils.showShort(getBaseActivity(), "暂无流程处理信息");
                return;
            }
            showProcessDialog(r);
        });
    }

    @Override
    public void lazyLoad() {
        initData();
    }

}
