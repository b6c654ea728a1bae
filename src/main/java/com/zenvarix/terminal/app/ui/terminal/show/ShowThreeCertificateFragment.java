/*
 * Shows a terminal access application as a read-only page. When the view model publishes the
 * application detail, the page is rebuilt with the shop fields and certificate photos, the
 * approval history and, depending on the application state, either a block for signing protocols
 * or a button to resubmit changes. onViewCreated subscribes to terminalApplyDetail, and each
 * emission goes to initViewHoder, which clears the root layout and redraws it. The refuse and
 * agree actions send the decision through the view model's handleProcessMessage. On success they
 * close the screen and post a RefreshEvent so other listeners reload. Destroying the view posts a
 * ProcessEvent.
 */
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
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view model type parameter ties mViewModel to TerminalInfoViewModel. The rows are placed in
 * mLinearLayout, which this class gets from its base class.
 */
public class ShowThreeCertificateFragment extends BaseLazyConfigFragment<TerminalInfoViewModel> {

    /**
     * This is the rounded white card that holds the application fields. It is replaced on each
     * rebuild, so it only points at the current card.
     */
    private LinearLayout mContainerLayout;
    private final String REFUSED = "0";
    private final String AGREE = "1";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before onViewCreated, because that method observes
        // mViewModel.terminalApplyDetail straight away.
        initViewModel(TerminalInfoViewModel.class, false, false);
    }

    /**
     * The bundle is empty, and no code here reads arguments back. The data comes only from the
     * view model.
     */
    public static ShowThreeCertificateFragment newInstance() {

        Bundle args = new Bundle();

        ShowThreeCertificateFragment fragment = new ShowThreeCertificateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dividers are removed because each row sets its own margins in dp.
        mLinearLayout.setDividerDrawable(null);
        // This placeholder card is shown until data arrives. initViewHoder discards it when it
        // clears the layout.
        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);
        // The observer is bound to this fragment's lifecycle, so emissions stop arriving after it
        // is destroyed.
        mViewModel.terminalApplyDetail.observe(this, entity -> {
            // The progress indicator is hidden even when the emitted entity is null. A failed or
            // empty load then leaves only the placeholder card, not a spinning screen.
            setProgressVisible(false);
            if(entity != null) {
                initViewHoder(entity);
            }
        });
    }

    /**
     * The whole page is rebuilt from one detail entity. It returns early, with nothing drawn and
     * no views cleared, when the entity or its marktingAccessApply is null.
     */
    private void initViewHoder(TerminalApplyDetailEntity entity) {
        if (entity == null) {
            return;
        }
        MarktingAccessApplyEntity marktingAccessApply = entity.marktingAccessApply;
        if (marktingAccessApply == null) {
            return;
        }
        // The layout is cleared first so that a repeated emission replaces the page instead of
        // adding a second copy below it.
        mLinearLayout.removeAllViews();

        mContainerLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mContainerLayout.setBackgroundResource(R.drawable.shape_bottom_corner_8_white_background);

        // The terminal name comes from the logged-in user's info, not from the application entity.
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 15, 10, 5)
                .setHint("终端名称")
                .setText(UserModel.getInstance().getUserInfo().smpName)
                .setEditAble(false);


        // The template row appears only for non-member terminals (isMemberTerminal equal to 0). If
        // the name is null the text is empty. Otherwise the name and id are joined with no
        // separator, so the name "Basic" with id 12 shows as "Basic12".
        if (entity.isMemberTerminal == 0) {
            CornerInputViewHolder.createView(mContainerLayout)
                    .setMarginsWithDP(10, 15, 10, 5)
                    .setTitle("协议模板选择")
                    .setText(entity.templateName == null ? "" : entity.templateName + entity.templateId)
                    .setEditAble(false);

        }

        // Each photo holder shows a pair of images side by side, with editing turned off.
        TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("门头照片")
                .setTitle2("营业执照")
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(false)
                .setImagePath1(marktingAccessApply.storePic)
                .setImagePath2(marktingAccessApply.certificatePic);

        TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("组织机构代码证")
                .setTitle2("税务登记证")
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(false)
                .setImagePath1(marktingAccessApply.orgPic)
                .setImagePath2(marktingAccessApply.stegPic);


        TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                .setTitle1("店主身份证（人像面）")
                .setTitle2("店主身份证（国徽面）")
                .setMarginsWithDP(10, 5, 10, 5)
                .setEditable(false)
                .setImagePath1(marktingAccessApply.frontCard)
                .setImagePath2(marktingAccessApply.backCard);
        //授权委托书为空时，不显示
        if (!TextUtils.isEmpty(marktingAccessApply.trustLetter)) {
            // The trust letter uses the two-image holder with only the left image and title
            // visible. The right path is set to an empty string.
            TerminalPhotoViewHolder.createView(getBaseActivity(), mContainerLayout)
                    .setTitle1("授权委托书")
                    .setTitle2("授权委托书")
                    .setMore1Visible(true)
                    .setMarginsWithDP(10, 5, 10, 5)
                    .setEditable(false)
                    .setTitle2Visible(false)
                    //只显示左边
                    .setImg2Visible(false)
                    .setImagePath1(marktingAccessApply.trustLetter)
                    .setImagePath2("");
        }

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照法人姓名")
                .setText(marktingAccessApply.legalPerson)
                .setEditAble(false);

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("营业执照注册号")
                .setText(marktingAccessApply.certificateNum)
                .setEditAble(false);

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("组织机构代码")
                .setText(marktingAccessApply.orgNum)
                .setEditAble(false);

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("税务登记证号码")
                .setText(marktingAccessApply.stegNum)
                .setEditAble(false);

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("门店地址")
                .setEditAble(false)
                .setText(marktingAccessApply.addrDetail);
        //收货地址
        if (Lists.isNotEmpty(entity.addrs)) {
            // One read-only row is added for each delivery address, in list order. Nothing is
            // shown when the list is null or empty.
            for (MarktingAccessAddressEntity addr : entity.addrs) {
                CornerInputViewHolder.createView(mContainerLayout)
                        .setMarginsWithDP(10, 5, 10, 5)
                        .setHint("收货地址")
                        .setEditAble(false)
                        .setText(addr.deliveryaddress);
            }
        }
        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主姓名")
                .setText(marktingAccessApply.fullname)
                .setEditAble(false);

        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("店主身份证号")
                .setText(marktingAccessApply.idCard)
                .setEditAble(false)
                .setRequired(false);


        CornerInputViewHolder.createView(mContainerLayout)
                .setMarginsWithDP(10, 5, 10, 5)
                .setHint("手机号码")
                .setText(marktingAccessApply.mobile)
                .setEditAble(false);
        // The user's showRole string is parsed as an integer. The apply note is shown to every
        // role except 1006.
        if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) != 1006) {
            CornerInputViewHolder.createReasonView(mContainerLayout)
                    .setMarginsWithDP(10, 5, 10, 10)
                    .setText(marktingAccessApply.applyNote)
                    .setEditAble(false);
        }

        //审批记录
        LinearLayout mContainerLayout2 = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(0, 10, 0, 10)
                .getLinearLayout();
        mContainerLayout2.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        // The approval history goes in its own card. The title and steps are added only when the
        // list is non-null, so a null list leaves an empty card.
        List<TerminalProcessOptRecodeEntity> optRecodeVos = entity.processOptRecodeVos;
        if (optRecodeVos != null) {
            OneTextTipViewHolder.createTitleView(mContainerLayout2)
                    .setText("申请记录详情")
                    .setMarginsWithDP(16, 12, 0, 0);

            // Every record starts as step 0. Its content joins the person's name, the operation
            // and, if present, the approval opinion on a new line.
            for (TerminalProcessOptRecodeEntity optRecodeVo : optRecodeVos) {
                TerminalStepViewHolder holder1 = TerminalStepViewHolder.createView(mContainerLayout2)
                        .setStep(0)
                        .setUser(optRecodeVo.positionName)
                        .setTime(optRecodeVo.createTimeStr)
                        .setContent(optRecodeVo.fullName + optRecodeVo.operationStr + (TextUtils.isEmpty(optRecodeVo.content) ? "" : "\n审批意见：" + optRecodeVo.content));
                // The position is found with indexOf. With three records, index 0 becomes step 2
                // with its top connector hidden, index 2 has its bottom connector hidden, and
                // index 1 keeps both. A single record gets both changes.
                if (optRecodeVos.indexOf(optRecodeVo) == 0) {
                    holder1.setStep(2);
                    holder1.hiddenTop();
                }
                if (optRecodeVos.indexOf(optRecodeVo) == optRecodeVos.size() - 1) {
                    holder1.hiddenBottom();
                }
            }
        }

        //协议数据
        final List<ProtocolActivityMsg> protoclVos = entity.protoclActivityVoList;
        //协议待签署
        if (marktingAccessApply.state == 35) {
            // State 35 means protocols are waiting to be signed. This card lists each protocol
            // name in book-title brackets.
            LinearLayout mContainerLayout3 = ContainerViewHolder.createView(mLinearLayout)
                    .setMarginsWithDP(0, 10, 0, 20)
                    .getLinearLayout();
            mContainerLayout3.setBackgroundResource(R.drawable.shape_corner_8_white_background);
            OneTextTipViewHolder.createTitleView(mContainerLayout3)
                    .setText("待签署产品协议:")
                    .setMarginsWithDP(16, 12, 0, 0);
            //协议列表
            for (ProtocolActivityMsg protocolMsg : protoclVos) {
                // The refuse and agree handlers both pass the first protocol's id from the list to
                // handleProcessMessage, whichever row the button sits on.
                ProtocolViewHolder holder1 = ProtocolViewHolder.createView(mContainerLayout3)
                        .setContent("《" + protocolMsg.getProtocolName() + "》")
                        .setRefusedAction(v -> {
                            setProgressVisible(true);
                            // "0" is the refuse decision. The progress indicator stays visible
                            // until the callback arrives, and a failure shows r.msg through error.
                            mViewModel.handleProcessMessage(null, "0", "2", protoclVos.get(0).getProtocolId(), r -> {
                                setProgressVisible(false);
                                if (r.isOk()) {
                                    // Confirming the dialog finishes this screen before the
                                    // RefreshEvent is posted.
                                    DialogUtil.createDialogView(getActivity(), getString(R.string.text_reback_protol), (dialog, which) -> {
                                        finish();
                                        EventBus.getDefault().post(new RefreshEvent());
                                    }, R.string.text_confirm);
                                } else {
                                    error(r.msg);
                                }
                            });
                        })
                        .setAgreeAction(v -> {
                            setProgressVisible(true);
                            // "1" is the agree decision. Apart from the code and the success
                            // message, the flow is the same as refuse.
                            mViewModel.handleProcessMessage(null, "1", "2", protoclVos.get(0).getProtocolId(), r -> {
                                setProgressVisible(false);
                                if (r.isOk()) {
                                    String extro;
                                    // The success message depends on role: users other than 1006
                                    // get the new-protocol text, and role 1006 gets the scan text.
                                    if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) != 1006) {
                                        extro = getString(R.string.text_new_protol);
                                    } else {
                                        extro = getString(R.string.text_scan_protol);
                                    }
                                    DialogUtil.createDialogView(getActivity(), extro, (dialog, which) -> {
                                        finish();
                                        EventBus.getDefault().post(new RefreshEvent());
                                    }, R.string.text_confirm);
                                } else {
                                    error(r.msg);
                                }
                            });
                        })
                        .setContentAction(v -> {
                            // 清空协议名称后打开协议详情
                            protocolMsg.setProtocolName("");
                            // The cleared name changes the same ProtocolActivityMsg object that
                            // belongs to the entity's list. The application state, 35 here, goes
                            // along as KEY_TAG.
                            IntentBuilder.Builder()
                                    .putExtra("KEY", protocolMsg)
                                    .putExtra("KEY_TAG", marktingAccessApply.state)
                                    .startParentActivity(getActivity(), ProtocolDetailFragment.class);
                            // This screen closes as soon as the detail page starts, so returning
                            // does not come back here.
                            finish();
                        })
                        .setMarginsWithDP(10, 10, 10, 10);
                // Only the last protocol row has refuse and agree buttons, as one answer covers the
                // whole form.
                if (protoclVos.indexOf(protocolMsg) != protoclVos.size() - 1) {
                    // Every row except the last loses its buttons. A single-protocol list keeps
                    // both on its only row.
                    holder1.hiddenRefused();
                    holder1.hiddenAgree();
                }
            }
        }

        // State 45 adds a resubmit button below the cards. It opens TerminalTabFragment with
        // KEY_TYPE 1 and the member flag and template details, then finishes the current activity.
        if (marktingAccessApply.state == 45) {
            ButtonViewHolder.createView(mLinearLayout, R.string.text_submit_modify, v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", 1)
                        .putExtra("KEY2", entity.isMemberTerminal)
                        .putExtra("KEY3", entity.templateName)
                        .putExtra("KEY4", entity.templateId)
                        .startParentActivity(getActivity(), TerminalTabFragment.class)
                        .finish(getActivity());
            }).setMarginsWithDP(0, 10, 0, 10);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A ProcessEvent is posted every time the view is torn down, and also when the fragment is
        // only being recreated.
        EventBus.getDefault().post(new ProcessEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment unregisters from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
