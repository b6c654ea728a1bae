/*
 * Shows the text of one applied protocol record. The record's identity arrives as a
 * ProtocolActivityMsg under "KEY" from HistoryProtocolFragment. Once the view exists, the fragment
 * requests the record with findApplyRecordInfo and renders the reply from protocolInfo as HTML,
 * with the protocol name as the title.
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

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

public class HistoryDetailFragment extends BaseLiveDataFragment<ActivityViewModel> {

    private ProtocolActivityMsg mProtocol;
    private int status = -1;
    private String keuInfo;
    private LinearLayout llBootom;
    private TextView tvRefused, tvAgree, textView9;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getCanonicalName());
        // mProtocol must be present, because onViewCreated reads its formNo and protocolId without
        // a check.
        mProtocol = getIntent().getParcelableExtra("KEY");
        status = getIntent().getIntExtra("KEY_TAG", -1);
        keuInfo = getIntent().getStringExtra("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_protocol_layout2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("产品协议");
        textView9 = findViewById(R.id.textView9);
        llBootom = findViewById(R.id.ll_bottom);
        tvRefused = findViewById(R.id.tv_refused);
        tvAgree = findViewById(R.id.tv_agree);
        // The bottom bar is hidden because this screen only displays the record.
        llBootom.setVisibility(View.GONE);

        // The progress indicator shown here is hidden only when protocolInfo delivers a value.
        setProgressVisible(true);
        mViewModel.findApplyRecordInfo(mProtocol.getFormNo(), mProtocol.getProtocolId());
        mViewModel.protocolInfo.observe(this, r -> {
            setProgressVisible(false);
            // Falls back to the default title when the reply has no protocol name.
            setTitle(TextUtils.isEmpty(r.protocolName)?"产品协议":r.protocolName);
            textView9.setText(Html.fromHtml(r.textArea));
        });
    }
}
