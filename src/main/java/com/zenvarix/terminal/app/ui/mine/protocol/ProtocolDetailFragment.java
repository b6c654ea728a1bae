/*
 * Shows one protocol's details as rows appended to the base fragment's mLinearLayout. The protocol
 * is fetched by the "KEY_ID" extra when that is present, and otherwise taken from the parcelable
 * "KEY_INFO" extra. A protocol with status 1 gets cancel and confirm buttons. Confirm signs it
 * through ProtocolViewModel, posts SignProtocolEvent so the protocol list fragments reload, then
 * closes the screen.
 */
package com.zenvarix.terminal.app.ui.mine.protocol;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseConfigFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.ProProductEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolOldEntity;
import com.zenvarix.terminal.app.model.event.SignProtocolEvent;
import com.zenvarix.terminal.app.ui.holder.OneTextViewHolder;
import com.zenvarix.terminal.app.ui.holder.RecyclerViewHolder;
import com.zenvarix.terminal.app.ui.holder.TextViewHolder;
import com.zenvarix.terminal.app.ui.holder.TwoButtonViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

public class ProtocolDetailFragment extends BaseConfigFragment {

    private CommonAdapter mAdapter;
    private RecyclerView mRecyclerView;

    ProtocolViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created on attach, so it already exists when onViewCreated issues the
        // first request.
        initViewModel(mViewModel = new ProtocolViewModel(getBaseActivity()));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("协议详情");

        ProtocolOldEntity protocol = getIntent().getParcelableExtra("KEY_INFO");
        String protocolId = getIntent().getStringExtra("KEY_ID");
        // A non-empty id takes precedence over the parcelable, so the details come fresh from the
        // server. If neither is present, nothing is rendered.
        if(!TextUtils.isEmpty(protocolId)){
            setProgressVisible(true);
            // The progress indicator is hidden in this callback, which
            // ProtocolViewModel.findProtocol only invokes for an ok response.
            mViewModel.findProtocol(protocolId,entity -> {
                setProgressVisible(false);
                initViewData(entity);
            });
        }else{
            if(protocol != null){
                initViewData(protocol);
            }
        }
    }

    /**
     * Ignores a null list or decoration instead of passing it to RecyclerView.
     */
    public void addItemDecoration(RecyclerView mRecyclerView, RecyclerView.ItemDecoration itemDecoration) {
        if (mRecyclerView == null || itemDecoration == null) {
            return;
        }
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Every call appends a full new set of rows; nothing already in the layout is removed.
     */
    private void initViewData(ProtocolOldEntity entity){
        if(entity == null)
            return;
        // Built-in dividers are turned off because each row below adds its own 1dp bottom margin
        // as a separator.
        mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        OneTextViewHolder.createViewContent(mLinearLayout,"协议基本信息")
                .setMarginsWithDP(0,12,0,12);

        TextViewHolder.createView(mLinearLayout,R.string.text_protocol_code,entity.protocolId)
                .setMarginsWithDP(0,0,0,1);

        TextViewHolder.createView(mLinearLayout,R.string.text_protocol_name,entity.protocolName)
                .setMarginsWithDP(0,0,0,1);

        TextViewHolder.createView(mLinearLayout,R.string.text_dealer,entity.dealerName)
                .setMarginsWithDP(0,0,0,1);

        TextViewHolder.createView(mLinearLayout,R.string.text_start_time,entity.protocolBegintime)
                .setMarginsWithDP(0,0,0,1);

        TextViewHolder.createView(mLinearLayout,R.string.text_end_time,entity.protocolEndtime)
                .setMarginsWithDP(0,0,0,1);
        TextViewHolder.createView(mLinearLayout,R.string.text_order_start_time,entity.orderCreatetime)
                .setMarginsWithDP(0,0,0,1);

        TextViewHolder.createView(mLinearLayout,R.string.text_order_end_time,entity.orderEndtime)
                .setMarginsWithDP(0,0,0,1);

        TextViewHolder.createView(mLinearLayout,R.string.text_protocol_type2,entity.getProtocolTypeStr())
                .setMarginsWithDP(0,0,0,1);

        // The answer is "yes" only when numToplimit is exactly "0". Any other value gives "no",
        // including "5" or null, since TextUtils.equals handles null.
        TextViewHolder.createView(mLinearLayout,R.string.text_is_set_up_num, TextUtils.equals(entity.numToplimit,"0")?"是":"否")
                .setMarginsWithDP(0,0,0,1);

        OneTextViewHolder.createViewContent(mLinearLayout,"协议内容")
                .setMarginsWithDP(0,15,0,5);

        OneTextViewHolder.createViewContent(mLinearLayout,"*扫码要求：根据贵店选择，贵店自愿遵循本次扫码内容，\n详细内容如下：")
                .setMarginsWithDP(0,12,0,5).setColor(R.color.color_c2c2c2);

        RecyclerViewHolder recyclerViewHolder = RecyclerViewHolder.createRecyclerView(mLinearLayout);
        mRecyclerView = recyclerViewHolder.mRecyclerView;
        // Nested scrolling is disabled so the product list moves with the page instead of
        // scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each product row shows its name, coefficients and quantity limit. A null boxNumber shows
        // an empty limit rather than the text "null".
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<ProProductEntity>(R.layout.item_pro_product_layout, (helper, item) -> {
            helper.setText(R.id.textView1,"产品名称：" + item.productName)
                    .setText(R.id.textView2,"扫码入库积分系数：" + item.storageIntegral + "积分")
                    .setText(R.id.textView3,"数量上限：" + (item.boxNumber == null?"" : String.valueOf(item.boxNumber)))
                    .setText(R.id.textView5,"消费者开盖积分系数：" + item.openIntegral + "积分");
        }));

        // A 1-pixel divider is drawn after every product row, including the last one.
        addItemDecoration(mRecyclerView,new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1).showLastDivider()
                .build());
        mAdapter.setNewData(entity.protocolInfoVos);


        OneTextViewHolder.createViewContent(mLinearLayout,"*兑付方式：由供货经销商兑付，由不同经销商供货积分各自计算兑付")
                .setMarginsWithDP(0,12,0,5).setColor(R.color.color_c2c2c2);

        // Only status 1 gets sign buttons. That is the same value the pending-signature tab
        // filters its list by.
        if(entity.status == 1){
            TwoButtonViewHolder.createView(mLinearLayout, R.string.btn_cancel, R.string.btn_confirm,
                    mView -> finish(),
                    mView -> {
                        setProgressVisible(true);
                        // On a successful sign, the app shows a toast and posts SignProtocolEvent
                        // before finish(). That way the list fragments reload while this screen
                        // closes.
                        mViewModel.protocolSign(entity.protocolId, mBoolean -> {
                            setProgressVisible(false);
                            ToastUtils.showLong(getContext(), "协议签署成功");
                            EventBus.getDefault().post(new SignProtocolEvent());
                            finish();
                        });
                    }).setMarginsWithDP(15,20,15,15);
        }
    }
}
