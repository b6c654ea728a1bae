package com.zenvarix.terminal.app.ui.terminal.show;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazyConfigFragment;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessApplyEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.model.entity.TerminalApplyDetailEntity;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.holder.ButtonViewHolder;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ProtocolDetailFragment;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.terminal.TerminalInfoViewModel;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ProtocolViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalPhotoViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Read-only view of a terminal's access application. It is rebuilt from
 * TerminalInfoViewModel.terminalApplyDetail, and for states 35 and 45 it adds protocol signing
 * rows or a modify button.
 */
public class ShowSocialCreditCardFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    LinearLayout mContainerLayout;
    /**
     * Passed as the decision argument to handleProcessMessage. REFUSED is "0" and AGREE is "1".
     */
    private final String REFUSED = "0";

    private final String AGREE = "1";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TerminalInfoViewModel.class, false, false);
    }

    /**
     * The arguments bundle is always empty. All data comes from the view model.
     */
    public static ShowSocialCreditCardFragment newInstance() {
        Bundle args = new Bundle();
        ShowSocialCreditCardFragment fragment = new ShowSocialCreditCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container made here is replaced on the first non-null emission, because
        // initViewHoder clears mLinearLayout.
        mLinearLayout.setDividerDrawable(null);

        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        mViewModel.terminalApplyDetail.observe(this, entity -> {
            // The progress indicator is hidden on every emission, including null. A null emission
            // leaves the current content in place.
            setProgressVisible(false);
            if (entity != null) {
                initViewHoder(entity);
            }
        });
    }


    /**
     * Rebuilds the whole layout. It returns without touching the views when the entity or its
     * marktingAccessApply is null.
     */
    private void initViewHoder(TerminalApplyDetailEntity entity) {
        if (entity == null) {
            return;
        }
        MarktingAccessApplyEntity marktingAccessApply = entity.marktingAccessApply;
        if (marktingAccessApply == null) {
            return;
        }

        // The layout is cleared first so that repeated emissions replace the rows instead of
        // appending duplicates.
        mLinearLayout.removeAllViews();

        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);


        //------------------------终端名称------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint(R.string.text_terminal_name)
                .setText(UserModel.getInstance().getUserInfo().smpName)
                .setEditAble(false);

        //------------------------协议模板------------------------------

        if (entity.isMemberTerminal == 0) {
            // Each template becomes name followed by id, one per line. For example, {templateName
            // A, templateId 1} and {B, 2} give "A1\nB2". With no list entries, the single
            // templateName + templateId is used, or "" when templateName is null.
            String showTemplateContent = "";
            if (Lists.isNotEmpty(entity.templateInfoList) && entity.templateInfoList.size() > 0) {
                for (Map<String, String> map : entity.templateInfoList) {
                    if (!TextUtils.isEmpty(showTemplateContent)) {
                        showTemplateContent += "\n";
                    }
                    showTemplateContent += (map.get("templateName") + map.get("templateId"));

                }
            }
            if (TextUtils.isEmpty(showTemplateContent)) {
                showTemplateContent = (entity.templateName == null ? "" : (entity.templateName + entity.templateId));
            }

            CornerInputViewHolder.createView(mContainerLayout)
                    .setMarginsWithDP(10, 15, 10, 5)
                    .setTitle("协议模板选择")
                    .setText(showTemplateContent)
                    .setEditAble(false);
        }

        //------------------------营业执照、门店照片信息------------------------------
        TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("门头照片")
                .setTitle2("营业执照")
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(false)
                .setImagePath1(marktingAccessApply.storePic)
                .setImagePath2(marktingAccessApply.creditPic);


        //------------------------身份证信息------------------------------
        TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("店主身份证（人像面）")
                .setTitle2("店主身份证（国徽面）")
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(false)
                .setImagePath1(marktingAccessApply.frontCard)
                .setImagePath2(marktingAccessApply.backCard);

        // The trust letter row is added only when a path exists. Its second image slot is hidden
        // and given an empty path.
        if (!TextUtils.isEmpty(marktingAccessApply.trustLetter)) {
            TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                    .setTitle1("授权委托书")
                    .setTitle2("授权委托书")
                    .setMarginsWithDP(10, 5, 10, 5)
                    .setEditable(false)
                    .setTitle2Visible(false)
                    .setImg2Visible(false)
                    .setMore1Visible(true)
                    .setImagePath1(marktingAccessApply.trustLetter)
                    .setImagePath2("");

        }

        //------------------------营业执照法人------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照法人姓名")
                .setText(marktingAccessApply.legalPerson)
                .setEditAble(false);

        //------------------------营业执照号------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照(15位)/统一社会信用代码(18位)")
                .setText(marktingAccessApply.creditNum)
                .setEditAble(false);

        //------------------------门店地址------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("门店地址")
                .setEditAble(false)
                .setText(marktingAccessApply.addrDetail);

        // One read-only delivery address row is added per entry in addrs.
        if (Lists.isNotEmpty(entity.addrs)) {
            for (MarktingAccessAddressEntity addr : entity.addrs) {
                CornerInputViewHolder.createView(mContainerLayout)
                        .setMarginsWithDP(10, 5, 10, 5)
                        .setHint("收货地址")
                        .setEditAble(false)
                        .setText(addr.deliveryaddress);
            }
        }

        //------------------------店主姓名------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主姓名")
                .setText(marktingAccessApply.fullname)
                .setEditAble(false);

        //------------------------店主身份证号------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主身份证号")
                .setText(marktingAccessApply.idCard)
                .setEditAble(false)
                .setRequired(false);


        //------------------------手机号------------------------------
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 10)
                .setHint("手机号")
                .setText(marktingAccessApply.mobile)
                .setEditAble(false);

        // showRole is parsed with Integer.valueOf, so a null or non-numeric value throws here.
        // Role 1006 gets no applyNote row.
        if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) != 1006) {
            CornerInputViewHolder.createReasonView(mContainerLayout)
                    .setMarginsWithDP(10, 5, 10, 10)
                    .setText(marktingAccessApply.applyNote)
                    .setEditAble(false);
        }


        // This is an empty white container that separates the detail card from the sections below.
        ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(0, 10, 0, 10).getLinearLayout().setBackgroundResource(R.drawable.shape_corner_8_white_background);

        List<TerminalProcessOptRecodeEntity> processOptRecodeVos = entity.processOptRecodeVos;

        List<ProtocolActivityMsg> protoclVos = entity.protoclActivityVoList;

        // 35: protocols waiting to be signed
        if (marktingAccessApply.state == 35) {

            LinearLayout mContainerLayout3 = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(0, 10, 0, 20).getLinearLayout();
            mContainerLayout3.setBackgroundResource(R.drawable.shape_corner_8_white_background);

            OneTextTipViewHolder.createTitleView(mContainerLayout3).setText("待签署产品协议:")
                    .setMarginsWithDP(16, 12, 0, 0);

            ProtocolViewHolder holder;

            // protoclVos is iterated without a null check when state is 35.
            for (ProtocolActivityMsg protocolMsg : protoclVos) {

                holder = ProtocolViewHolder.createView(mContainerLayout3)
                        .setContent("《" + protocolMsg.getProtocolName() + "》")
                        .setRefusedAction(protocolViewHolder -> {
                            setProgressVisible(true);
                            mViewModel.handleProcessMessage(null, REFUSED, "2", protoclVos.get(0).getFormNo(), response -> {
                                setProgressVisible(false);
                                if (response.isOk()) {
                                    // The dialog action closes this screen and posts RefreshEvent
                                    // so that other screens can reload.
                                    DialogUtil.createDialogView(getActivity(), getString(R.string.text_reback_protol), (dialog, which) -> {
                                        finish();
                                        EventBus.getDefault().post(new RefreshEvent());
                                    }, R.string.text_confirm);
                                } else {
                                    error(response.msg);
                                }
                            });
                        }).setAgreeAction(protocolViewHolder -> {
                            setProgressVisible(true);
                            mViewModel.handleProcessMessage(null, AGREE, "2", protoclVos.get(0).getFormNo(), response -> {
                                setProgressVisible(false);
                                if (response.isOk()) {
                                    String msg;
                                    // Role 1006 sees text_scan_protol after agreeing, and all
                                    // other roles see text_new_protol.
                                    if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) == 1006) {
                                        msg = getString(R.string.text_scan_protol);
                                    } else {
                                        msg = getString(R.string.text_new_protol);
                                    }
                                    DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
                                        finish();
                                        EventBus.getDefault().post(new RefreshEvent());
                                    }, R.string.text_confirm);

                                } else {
                                    error(response.msg);
                                }
                            });
                        }).setContentAction(protocolViewHolder -> {
                            // The protocol name is cleared on the shared entity before it is
                            // passed on. This screen then closes, so a later return does not show
                            // the cleared name.
                            protocolMsg.setProtocolName("");
                            IntentBuilder.Builder()
                                    .putExtra("KEY", protocolMsg)
                                    .putExtra("KEY_TAG", marktingAccessApply.state)
                                    .startParentActivity(getActivity(), ProtocolDetailFragment.class);
                            finish();
                        }).setMarginsWithDP(10, 10, 10, 10);

                // Refuse and agree buttons are shown on the last protocol only. indexOf returns
                // the first equal entry, so if the last entry has an earlier duplicate, no entry
                // keeps its buttons.
                if (protoclVos.indexOf(protocolMsg) != protoclVos.size() - 1) {
                    holder.hiddenRefused();
                    holder.hiddenAgree();
                }
            }
        }


        // 45: application was refused and can be modified
        if (marktingAccessApply.state == 45) {

            ButtonViewHolder.createView(mLinearLayout, R.string.text_submit_modify, v -> {
                // The id and name lists are filled in the same loop, so index i in both refers to
                // the same template.
                ArrayList<String> templateIds = Lists.newArrayList();
                ArrayList<String> templateNames = Lists.newArrayList();
                if (entity.templateInfoList != null) {
                    for (Map<String, String> map : entity.templateInfoList) {
                        templateIds.add(map.get("templateId"));
                        templateNames.add(map.get("templateName"));
                    }
                }

                // The edit tab receives the current member flag, the single template, and the
                // template lists. This activity is then finished.
                IntentBuilder.Builder().putExtra("KEY_TYPE", 1)
                        .putExtra("KEY2", entity.isMemberTerminal)
                        .putExtra("KEY3", entity.templateName)
                        .putExtra("KEY4", entity.templateId)
                        .putStringArrayListExtra("KEY_IDS", templateIds)
                        .putStringArrayListExtra("KEY_VALUE_NAME", templateNames)
                        .startParentActivity(getActivity(), TerminalTabFragment.class)
                        .finish(getActivity());

            }).setMarginsWithDP(0, 10, 0, 10);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ProcessEvent is posted each time the view is torn down, not only when the fragment is
        // destroyed.
        EventBus.getDefault().post(new ProcessEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
