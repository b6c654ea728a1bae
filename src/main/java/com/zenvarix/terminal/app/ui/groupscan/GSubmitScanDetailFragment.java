/*
 * Shows the outcome of one submitted group scan. onAttach reads a submit id and an optional
 * purchase-unit entity from the host intent and creates the view model. onViewCreated binds the
 * summary labels, starts the query through request(), builds the row adapter and observes the view
 * model's scan detail. When a result arrives, the summary counts, the group name and the per-box
 * rows are filled in. A null result closes the screen. Pull-to-refresh calls request() again, and
 * rows flagged as rights get an extra strip of code labels built by addView.
 */
package com.zenvarix.terminal.app.ui.groupscan;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.groupscan.model.GInputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.groupscan.model.GSubmitCodeEntity;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

public class GSubmitScanDetailFragment  extends BaseLiveDataFragment<GInputScanCodeViewModel> {

    /**
     * Read from the intent extra "KEY" and passed unchanged to every queryScanDetail call; it is
     * null if the extra is absent.
     */
    private String submitId;

    private SuperRefreshManager mSuperRefreshManager;


    private TextView tvTotalNum,//提交总数
            tvLegalNum,//合法数量
            tvRigth,//权益数
            tvGroupName;//集团名称

    private CommonAdapter<GSubmitCodeEntity.DetailVosBean> mAdapter;
    /**
     * Optional intent extra "KEY1"; when present its purchaseUnit is shown as the group name,
     * otherwise the logged-in user's smpName is used.
     */
    private GroupUnitEntity.VosBean vosBean;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created in onAttach so that mViewModel already exists when
        // onViewCreated calls request() and registers the observer.
        initViewModel(GInputScanCodeViewModel.class, GSubmitScanDetailFragment.this.getClass().getName());


        submitId = getIntent().getStringExtra("KEY");
        vosBean =   getIntent().getParcelableExtra("KEY1");

    }
    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getActivity(),GHelperFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_submit_detaile, container, false);
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        setTitle("本次扫码结果");
        setToolbarRightImageRes(R.drawable.ic_question_white);
        tvTotalNum = contentView.findViewById(R.id.textView1);
        tvLegalNum = contentView.findViewById(R.id.textView2);
        tvRigth = contentView.findViewById(R.id.textView3);
        tvGroupName = contentView.findViewById(R.id.textView6);

        // The query starts before the adapter and the observer are set up; the result is only read
        // inside the observer registered further down in this method.
        request();

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(contentView);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));


        mAdapter = new CommonAdapter<>(R.layout.item_group_scan_record_list, (helper, item) -> {
            // Empty key-man, leader or phone values display "无". The channel integral, link value
            // and leader value appear only when getStorageBle() is true, and the last two also
            // need a non-empty key-man or leader name. The input type is rendered as HTML.
            helper.setGone(R.id.constraintLayout, item.isRights())
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_product_num, item.getProductNum())
                    .setText(R.id.tv_date, item.getScanDateStr())
                    .setText(R.id.tv_code, item.getBoxCode())
                    .setText(R.id.tvDealerName, item.getProductDealerName())
                    .setText(R.id.tv_DealerNum, item.getStorageBle() ? item.getChannelIntegral() : "")
                    .setText(R.id.tv_name, item.getFullName())
                    .setText(R.id.tv_key_full_name, TextUtils.isEmpty(item.getKeyManFullName()) ? "无" : item.getKeyManFullName())
                    .setText(R.id.tv_key_full_phone, TextUtils.isEmpty(item.getKeyManMobile()) ? "无" : item.getKeyManMobile())
                    .setText(R.id.tv_leader_name, TextUtils.isEmpty(item.getViewLeader()) ? "无" : item.getViewLeader())
                    .setText(R.id.tv_leader_phone, !TextUtils.isEmpty(item.getViewLeaderMobile()) ? item.getViewLeaderMobile() : "无")
                    .setText(R.id.tv_storage_type, Html.fromHtml(item.getInputType()))
                    .setText(R.id.tv_amount, item.getStorageBle() && !TextUtils.isEmpty(item.getKeyManFullName()) ? item.getLinkDreamValue() : "")
                    .setText(R.id.tv_integral, item.getStorageBle() && !TextUtils.isEmpty(item.getViewLeader()) ? item.getLeaderDreamValue() : "");
            if (item.isRights()) {
                LinearLayout ll_storage = helper.getView(R.id.ll_storage);
                // Row views are reused by the RecyclerView, so labels from an earlier bind must be
                // cleared, or the codes would pile up on each rebind.
                ll_storage.removeAllViews();
                List<GSubmitCodeEntity.DetailVosBean.CodeValueBean> list = item.getRightsShowValue();
                // Each label is the code and name joined with no separator, e.g. code "A1" and
                // name "Gift" give "A1Gift".
                for (GSubmitCodeEntity.DetailVosBean.CodeValueBean showValue : list)
                addView(ll_storage, showValue.getCode() + showValue.getName());
            }


        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        // Every emission hides the progress shown by request(). Counts are suffixed with " 箱",
        // e.g. a total of 12 shows "12 箱".
        mViewModel.getScanDetail.observe(this, historyBeans -> {
            setProgressVisible(false);
            if (historyBeans == null) {
                finish();
                return;
            }
            tvTotalNum.setText(historyBeans.getTotalNum() + " 箱");
            tvLegalNum.setText(historyBeans.getLegalNum() + " 箱");
            tvRigth.setText(historyBeans.getRightsNum() + " 箱");
            tvGroupName.setText(vosBean == null ? UserModel.getInstance().getUserInfo().smpName : vosBean.purchaseUnit);
            mAdapter.setNewData(historyBeans.getDetailVos());


        });




        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {

            request();

            // The refresh spinner stops right away instead of waiting for the reply; the progress
            // view shown by request() covers the wait.
            refreshlayout.finishRefresh();
        });


    }
    /**
     * Shows progress and asks the view model for this submit's detail; the answer comes back only
     * through the getScanDetail observer.
     */
    private void request(){
        setProgressVisible(true);
        mViewModel.queryScanDetail(submitId);
    }

    /**
     * Appends one code label to the rights strip and puts a 1dp by 25dp grey divider before every
     * label except the first. For example, three codes give label, divider, label, divider, label.
     */
    private void addView(ViewGroup group, String content) {
        if (group.getChildCount() >= 1) {//添加数据的分割线；
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(1), Utils.dip2px(25));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = Utils.dip2px(6);
            view.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            view.setLayoutParams(layoutParams);
            group.addView(view);
        }

        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(getColor(R.color.white));
        textView.setTextSize(12);
        textView.setTextColor(getColor(R.color.colorPrimary));
        textView.setText(content);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives each label an equal share of the strip's spare space.
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        int padding = Utils.dip2px(10);
        // Bottom padding is 0, so only the top and sides get the 10dp gap.
        textView.setPadding(padding, padding, padding, 0);
        group.addView(textView);


    }

}
