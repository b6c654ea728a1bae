/*
 * Shows a terminal's point summary above its point records, with a toolbar menu leading to the
 * history-detail and scan-statistics screens. initView builds the list adapter, attaches a summary
 * header and then calls initData. initData requests points for the logged-in user's code and fills
 * both the header and the list from that one response. The toolbar's right button opens a bottom
 * sheet whose two entries open the other screens, chosen by row position.
 */
package com.zenvarix.terminal.app.ui.mine.integral;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MarktingTerminalIntegraEntity;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.IntegralHeaderViewHolder;

import java.util.Map;

public class MyIntegralFragment extends BaseListFragment {
    MyIntegralViewModel mViewModel;
    /**
     * Created in initView and filled in initData, so initData must not run before initView has
     * built it.
     */
    IntegralHeaderViewHolder integralHeaderViewHolder;
    /**
     * Kept as a field so the row click handler inside the sheet's adapter can dismiss it.
     */
    BottomSheetDialog mSheetDialog;
    CommonAdapter mBottomAdapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new MyIntegralViewModel(getBaseActivity()));
    }

    @Override
    protected void onToolbarRightClicked() {
        // A new sheet and adapter are built on every toolbar click, so no sheet state carries over
        // between openings.
        mSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), mBottomAdapter = new CommonAdapter(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title,(String)item);
            RxUtil.click(helper.itemView).subscribe(o->{
                mSheetDialog.dismiss();
                // Routing is by position: 0 opens history detail and any other position opens scan
                // statistics. The order of the list set below must match this check.
                if (helper.getLayoutPosition()==0)
                    IntentBuilder.Builder().startParentActivity(getActivity(),HistoryDetailFragment.class);
                else IntentBuilder.Builder().startParentActivity(getActivity(),ScanStatisticsFragment.class);
            });
        }));
        // Index 0 is history detail and index 1 is scan statistics, matching the position check
        // above.
        mBottomAdapter.setNewData(Lists.newArrayList(getString(R.string.text_history_detail),getString(R.string.text_scan_statistics)));
    }

    @Override
    protected void initView() {
        setTitle("我的积分");
        setToolbarRightText(R.string.text_more);
        // Pull to refresh is off, so the data loads only through initData.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<MarktingTerminalIntegraEntity>(R.layout.item_line3, (helper, item) -> {
            helper.setText(R.id.text_line_1_right, item.protocolName)
                    .setText(R.id.text_line_2_right, item.productName)
                    .setText(R.id.text_line_3_right, item.integralTime)
                    .setGone(R.id.text_line_1_left,false)
                    .setGone(R.id.text_line_2_left,false)
                    .setGone(R.id.text_line_3_left,false)
                    .setText(R.id.text_right2,"+ "+item.integralValue)
            ;
            TextView textView = helper.getView(R.id.text_right);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            RxUtil.click(helper.itemView).subscribe(o -> {
            });
        }));

        integralHeaderViewHolder = IntegralHeaderViewHolder.createView(getActivity());

        // The summary goes in as an adapter header, so it scrolls with the rows and stays above
        // them even when setNewData replaces the records.
        mAdapter.addHeaderView(integralHeaderViewHolder.itemView);

        // Loads right after the adapter and header exist, since the response handler writes into
        // both.
        initData();

    }

    @Override
    public void initData() {
        super.initData();

        Map<String, Object> map = Maps.newHashMap();

        // The terminalId sent to the server is the smpCode from the stored user info.
        String code = UserModel.getInstance().getUserInfo().smpCode;

        map.put("terminalId",code);

        setProgressVisible(true);

        mViewModel.findIntegral(map, entity -> {
            // The progress indicator is hidden only inside this callback, which runs only when the
            // response is ok.
            setProgressVisible(false);
            // Header fields in order: total points, expiry date, storage points, open points. The
            // entity's vos list then replaces the rows.
            integralHeaderViewHolder.textView2.setText(String.valueOf(entity.integralTotal));
            integralHeaderViewHolder.textView3.setText("截止日期："+entity.expiryDate);
            integralHeaderViewHolder.textView5.setText(String.valueOf(entity.storageIntegral));
            integralHeaderViewHolder.textView7.setText(String.valueOf(entity.openIntegral));
            mAdapter.setNewData(entity.vos);
        });

    }

}
