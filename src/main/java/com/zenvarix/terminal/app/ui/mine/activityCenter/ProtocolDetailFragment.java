/*
 * Shows the text of one product protocol and, in one status, lets the user sign or refuse it.
 * onAttach takes the protocol Parcelable, form number, status tag and a caller marker from the
 * host intent. onViewCreated picks the toolbar entry and bottom bar from these values, starts one
 * of two loads, and renders the protocolInfo LiveData as HTML. Signing and refusing both go
 * through handleProtocolInfo. On success it shows a role-specific dialog that posts RefreshEvent
 * and ProcessEvent and then closes the page.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;

import org.greenrobot.eventbus.EventBus;

public class ProtocolDetailFragment extends BaseLiveDataFragment<ActivityViewModel> {
    private ProtocolActivityMsg mProtocol;
    private TextView textView9;
    private String mFormNo;
    private LinearLayout llBootom;
    private TextView tvRefused;
    private TextView tvAgree;
    /**
     * Defaults to -1 when the intent has no KEY_TAG, which keeps the bottom bar hidden.
     */
    private int status = -1;
    private final String REFUSED = "0";
    private final String AGREE = "1";
    private String keuInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getCanonicalName());
        mProtocol = getIntent().getParcelableExtra("KEY");
        // The form number is captured once here, so the protocolId rewrite in the observer does
        // not affect it.
        mFormNo = mProtocol.getFormNo();
        status = getIntent().getIntExtra("KEY_TAG", -1);
        keuInfo = getIntent().getStringExtra("KEY_INFO");
    }


    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder()
                .putExtra("KEY", mProtocol.getProtocolId())
                .startParentActivity(getActivity(), HistoryProtocolFragment.class);
        // The history screen replaces this page rather than stacking on it. After a load it
        // receives the templateId written into mProtocol by the observer.
        this.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocol_layout2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("产品协议");
        // The history entry is hidden when this page was opened from ApplyRecordFragment.
        if (!TextUtils.equals("ApplyRecordFragment", keuInfo))
            setToolbarRightText("历史协议");
        textView9 = findViewById(R.id.textView9);
        llBootom = findViewById(R.id.ll_bottom);
        tvRefused = findViewById(R.id.tv_refused);
        tvAgree = findViewById(R.id.tv_agree);
        // The sign/refuse bar appears only for status 35, and never when the caller is
        // ProtocolListFragment.
        if (status == 35 && !TextUtils.equals("ProtocolListFragment", keuInfo)) {
            llBootom.setVisibility(View.VISIBLE);
        } else {
            llBootom.setVisibility(View.GONE);
        }
        setProgressVisible(true);
        // A non-empty protocol name loads the protocol by id, template id and smpCode. An empty
        // name loads the apply record by form number and id.
        if (!TextUtils.isEmpty(mProtocol.getProtocolName())) {
            mViewModel.findProtocolInfo(mProtocol.getProtocolId(),
                    mProtocol.getTemplateId(),
                    UserModel.getInstance().getUserInfo().smpCode);
        } else {
            mViewModel.findApplyRecordInfo(mProtocol.getFormNo(),mProtocol.getProtocolId());
        }

        mViewModel.protocolInfo.observe(this, r -> {
            setProgressVisible(false);
            setTitle(TextUtils.isEmpty(r.protocolName) ? "产品协议" : r.protocolName);
            textView9.setText(Html.fromHtml(r.textArea));
            // Overwrites the protocol id with the template id, which the toolbar's history action
            // then sends.
            mProtocol.setProtocolId(r.templateId);
        });
        bindData(RxUtil.click(tvRefused), o -> {
            DialogUtil.createDialogView(getActivity(),
                    "提示",
                    "拒绝后扫码将无法获得权益，是否确认拒绝？",
                    (dialog, which) -> {
                    },
                    R.string.btn_cancel,
                    (dialog, which) -> {
                        // A refusal sends optType "0", message type "3", a null id and the
                        // captured form number.
                        handleProtocolInfo(null, REFUSED, "3", mFormNo);
                    },
                    R.string.btn_confirm
            );
        });

        bindUi(RxUtil.click(tvAgree), o -> {
            DialogUtil.createDialogView(getActivity(),
                    "提示",
                    "确认签署产品协议？",
                    (dialog, which) -> {
                    },
                    R.string.btn_cancel,
                    (dialog, which) -> {
                        // Signing sends the same request with optType "1".
                        handleProtocolInfo(null, AGREE, "3", mFormNo);
                    },
                    R.string.btn_confirm
            );
        });

    }

    public void handleProtocolInfo(String id, String optType, String messageType, String formNo) {

        setProgressVisible(true);

        mViewModel.handleProcessMessage(id, optType, messageType, formNo, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                // The result dialog depends on the action and on whether showRole parses to 1006.
                // The text is chosen from four strings.
                if (optType.equalsIgnoreCase(AGREE)) {
                    String msg;
                    if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) == 1006) {
                        msg = getString(R.string.text_new_protol);
                    } else {
                        msg = getString(R.string.text_scan_protol);
                    }
                    DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
                        // Both events are posted only when the user dismisses the dialog. Closing
                        // the page at the same moment lets listing screens reload.
                        EventBus.getDefault().post(new RefreshEvent());
                        EventBus.getDefault().post(new ProcessEvent());
                        this.finish();
                    }, R.string.text_confirm);
                } else {
                    String msg;
                    if (Integer.valueOf(UserModel.getInstance().getUserInfo().showRole) == 1006) {
                        msg = getString(R.string.text_pt_reback_protol);
                    } else {
                        msg = getString(R.string.text_reback_protol);
                    }
                    DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
                        EventBus.getDefault().post(new RefreshEvent());
                        EventBus.getDefault().post(new ProcessEvent());
                        this.finish();
                    }, R.string.text_confirm);
                }
            } else {
                // On failure no event is posted and the page stays open.
                error(r.msg);
            }
        });
    }
}
