/*
 * Shows a paged list of family-feast orders for one order type, lets the user select a single row,
 * and acts on that order from a bottom bar. onAttach reads the type and binds a view model, and
 * onViewCreated wires the refresh list, adapter, observer and buttons, then requests the first
 * page. initData asks the view model for the current page, and the result comes back through the
 * feastOrderList LiveData, which either replaces or extends the rows. The page counter and the
 * selected position are shared by the click handlers, load-more and refreshPage, which resets
 * both. Five EventBus event types posted elsewhere trigger that same reload until the view is
 * destroyed.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OffPaySuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OnlinePayEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.RefundSuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyOrderListFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    private TextView mTvCancel;
    private TextView mTvOperator;
    /**
     * Stays -1 until onAttach reads the argument; the code compares it with SCANCODE_EXPORT (1)
     * and REFUNDS_IMPORT (2), and any other value keeps the layout's default buttons.
     */
    private int mOrderType = -1;
    private CommonAdapter<FamilyFeastOrderEntity> mAdapter;
    /**
     * Integer.MAX_VALUE means nothing is selected: no adapter position equals it, so every row
     * draws the unchosen icon.
     */
    private int mSelectPosition = Integer.MAX_VALUE;
    private LinearLayout mLlBottom;
    /**
     * 1-based page number; the observer uses it to decide between replacing and appending rows.
     */
    private int  page = 1;
    private String mApplyNo;
    private TextView mTvScancodeDetail;
    private TextView mTvRefund;
    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;
    /**
     * Operation codes passed to isForSale and as KEY_TYPE to the scan screen; they are separate
     * from the order-type constants above even though both use the value 1.
     */
    private final int OPERATE_EXPORT = 1;
    private final int OPERATE_REFUND = 0;


    /**
     * Values go into the arguments Bundle so they survive recreation; onAttach reads them back
     * under the same keys.
     */
    public static FamilyOrderListFragment newInstance(int orderType,String applyNo) {
        FamilyOrderListFragment fragment = new FamilyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE",orderType);
        bundle.putString("KEY",applyNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        mOrderType = getArguments().getInt("KEY_ORDER_TYPE");
        mApplyNo = getArguments().getString("KEY");
        // The key joins the class name and the order type, e.g.
        // "com.zenvarix.terminal.app.ui.familyFeast.FamilyOrderListFragment1" for scan-out, so each
        // order type gets its own key.
        initViewModel(FamilyFeastViewModel.class,getClass().getName()+mOrderType,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_list_layout,container,false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLlBottom = findViewById(R.id.ll_bottom);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvOperator = findViewById(R.id.tv_opearation);
        mTvScancodeDetail = findViewById(R.id.tv_detail);
        mTvRefund = findViewById(R.id.tv_refund);

        // Needs both mOrderType from onAttach and the views found just above.
        setTextViewOperator();

        // The refresh manager must exist before initView, which hands it the adapter and uses its
        // RecyclerView for the empty view.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        // initView runs before initData so the observer is in place before the request;
        // setListener comes after because it needs mAdapter.
        initView();
        initData();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // Runs on every bind, so the selection icon follows mSelectPosition after each
        // notifyDataSetChanged.
        mAdapter = new CommonAdapter<>(R.layout.item_family_feast_order_list_layout, (helper, item) -> {
            if (mSelectPosition == helper.getAdapterPosition()) {
                helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));
            } else {
                helper.setImageDrawable(R.id.iv_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
            }
            // The order number is looked up by adapter position at click time, not from the item
            // captured at bind time; the type is sent as a String here.
            RxUtil.click(helper.getView(R.id.tv_terminal_detail)).subscribe((r) -> {
                IntentBuilder.Builder().putExtra("KEY_ORDER_NO", mAdapter.getItem(helper.getAdapterPosition()).getOrderNo()).
                        putExtra("KEY_TYPE", mOrderType + "").startParentActivity(getBaseActivity(), CreateFamilyOrderFragment.class);
            });
            // In this adapter setGone(id, true) shows a view and false hides it, so tv_export is
            // visible only for type 2. The refund count is the size of the return list, e.g. three
            // entries give "3箱", and its row is hidden when the list is empty.
            helper.setText(R.id.tv_order_no_content, item.getOrderNo())
                    .setText(R.id.tv_order_time, item.getCreateTime())
                    .setText(R.id.tv_feast_title, item.getFeastTitle())
                    .setText(R.id.tv_product_no_content, item.getProductCode())
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_terminal_name_, item.getTerminalName())
                    .setText(R.id.tv_dealer_name, item.getDealerName())
                    .setGone(R.id.rl_pay_type,false)
                    .setText(R.id.tv_pay_type,item.getPayType())
                    .setText(R.id.tv_export, "出库：" + item.getBuyNum() + "箱")
                    .setGone(R.id.tv_refund_total_,false).setGone(R.id.tv_total_account,false)
                    .setGone(R.id.tv_export, mOrderType == REFUNDS_IMPORT)
                    .setText(R.id.tv_total_account, item.getActualSaleNum() + "箱")
                    .setGone(R.id.tv_refund_content,!Lists.isEmpty(item.getReturnList()))
                    .setGone(R.id.tv_refund_,!Lists.isEmpty(item.getReturnList()))
                    .setText(R.id.tv_refund_content,Lists.isEmpty(item.getReturnList()) ? "0箱" :item.getReturnList().size()+"箱")
                    .setText(R.id.tv_supplement_content, item.getBudanFlag().equalsIgnoreCase("1") ? "是" : "否");
            // mOrderType is fixed per fragment, so setting bold only in this branch cannot leak
            // onto recycled rows of another type. Here tv_export shows the combined description
            // and the refund and total rows are hidden.
            if (mOrderType == REFUNDS_IMPORT){
                TextView textView = helper.getView(R.id.tv_export);
                textView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
                helper.setText(R.id.tv_export,item.getExportAndRefundDsc())
                        .setGone(R.id.tv_refund_,false).setGone(R.id.tv_refund_content,false)
                        .setGone(R.id.tv_refund_total_,false).setGone(R.id.tv_total_account,false);

            }
            // Shows the 是/否 personalization row for both known types; other types keep the layout
            // default.
            if (mOrderType == SCANCODE_EXPORT || mOrderType == REFUNDS_IMPORT) {
                helper.setText(R.id.tv_personal_content,item.getIsFeastGxh().equalsIgnoreCase("1") ? "是" : "否")
                        .setGone(R.id.tv_personal,true).setGone(R.id.tv_personal_content,true);
            }

        });

        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无订单数据"));

        // The observer's owner is the fragment, not its view, so without this removal each new
        // onViewCreated would add one more observer to the same LiveData.
        mViewModel.feastOrderList.removeObservers(this);
        // Progress is hidden here, not in initData, because the data arrives later. Example: page
        // 3 returning 10 rows is appended and load-more stays on, while 4 rows turns it off.
        mViewModel.feastOrderList.observe(this,r -> {
                    mSuperRefreshManager.finishRefresh();
                    setProgressVisible(false);
                    if (page == 1) {
                        mAdapter.setNewData(r);
                    } else {
                        mAdapter.addData(r);
                    }
                    // a full page of 10 means more may follow
                    mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == 10);
                }
        );
    }

    private void setMoreFeastSessionVisible(ViewGroup viewGroup, int visible) {
        if (viewGroup.getChildCount()<=1) return;

        for (int i=1;i<viewGroup.getChildCount();i++){
            View linearLayout = viewGroup.getChildAt(i);
            linearLayout.setVisibility(visible);
        }
    }

    private void addFeastSessions(FamilyFeastOrderEntity item, LinearLayout ll_more, List<FeastEntity> feastTime,String dealerName) {
        if ( item.isShowMore()) return;

        if (ll_more.getChildCount()>1){
            for (int i = ll_more.getChildCount() - 1; i >= 1; i--) {
                ll_more.removeViewAt( i);
            }
        }
        for (int i = 1; i < feastTime.size(); i++) {
            View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_family_feast_order_lis_bottom_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(10);
            view.setVisibility(View.GONE);
            TextView tvDealerName = view.findViewById(R.id.tv_dealer_name_content);
            TextView tvFeastDate = view.findViewById(R.id.tv_activity_time_content);
            TextView tvFeastTime = view.findViewById(R.id.tv_feast_time_content);
            TextView tvFeastPlace = view.findViewById(R.id.tv_feast_place_content);
            TextView tvMore = view.findViewById(R.id.tv_more);
            View mViewLine = view.findViewById(R.id.ll_line);
            mViewLine.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.GONE);
            tvDealerName.setText(dealerName);
            tvFeastDate.setText(feastTime.get(i).getFeastDate());
            tvFeastTime.setText(feastTime.get(i).getFeastTime());
            tvFeastPlace.setText(feastTime.get(i).getFeastHotelAddress()) ;
            view.setLayoutParams(params);
            ll_more.addView(view);
        }
    }

    public void initData() {
        setProgressVisible(true);
        // Sends the current page, the user's smpCode and the order type; refreshPage and load-more
        // set page before calling this.
        mViewModel.findOrderList(page,UserModel.getInstance().getUserInfo().smpCode,mOrderType);
    }

    /**
     * The bottom bar is visible only while a row is selected (itemClickListener, refreshPage), so
     * each button reads a real index through mSelectPosition.
     */
    private void setListener() {
        //取消订单
        bindUi(RxUtil.click(mTvCancel),r -> {
            // The cancel button calls closeOrder.
            FamilyFeastOrderEntity outEntity = mAdapter.getItem(mSelectPosition);//传入orderNo
            closeOrder(outEntity.getOrderNo());
        });

        //操作
        bindUi(RxUtil.click(mTvOperator),r -> {
            FamilyFeastOrderEntity outEntity = mAdapter.getItem(mSelectPosition);//传入orderNo

            // The server first checks that the order may be scanned out.
            isForSale(outEntity,OPERATE_EXPORT);
        });

        //详情
        bindUi(RxUtil.click(mTvScancodeDetail),r -> {
            // The type goes out as an int under KEY here, while the row's own detail link sends it
            // as a String.
            IntentBuilder.Builder().putExtra("KEY",mOrderType)
                    .putExtra("KEY_ORDER_NO",mAdapter.getItem(mSelectPosition).getOrderNo())
                    .startParentActivity(getActivity(), FamilyDetailFragment.class);
        });

        //退箱
        bindUi(RxUtil.click(mTvRefund),r -> {
            // Refund opens the scan screen directly with OPERATE_REFUND (0), with no server check
            // first.
            FamilyFeastOrderEntity outEntity = mAdapter.getItem(mSelectPosition);//传入orderNo
            toNextPage(outEntity,OPERATE_REFUND);
        });


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                itemClickListener(i);
            }
        });

        // A pull-to-refresh reloads from page 1 and clears the selection.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            refreshPage();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // page is raised before initData so the request asks for the next page; the spinner
            // stops at once and the rows arrive later through the observer.
            page ++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    /**
     * Tapping the selected row clears the selection; tapping another row moves it. Example:
     * selected 2, tap 5 selects 5, tap 5 again gives MAX_VALUE and hides the bar. A full rebind
     * clears the old icon.
     */
    private void itemClickListener(int i) {

        if (mSelectPosition == i) {
            mSelectPosition = Integer.MAX_VALUE;
            mLlBottom.setVisibility(View.GONE);
        } else {
            mSelectPosition = i;
            mLlBottom.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Type 1 keeps cancel and hides detail and refund; type 2 hides cancel and shows detail and
     * refund; other types leave the layout as inflated.
     */
    private void setTextViewOperator() {
        if (mOrderType == SCANCODE_EXPORT) {
            mTvOperator.setText("扫码出库");
            mTvScancodeDetail.setVisibility(View.GONE);
            mTvRefund.setVisibility(View.GONE);
        } else if (mOrderType == REFUNDS_IMPORT) {
            mTvCancel.setVisibility(View.GONE);
            mTvScancodeDetail.setVisibility(View.VISIBLE);
            mTvRefund.setVisibility(View.VISIBLE);
        }
    }

    private void isForSale(FamilyFeastOrderEntity entity ,int operate){

        setProgressVisible(true);
        // The callback hides the progress and opens the scan screen only when the server answers
        // true; otherwise it shows a toast.
        mViewModel.isForSale(entity.getOrderNo(),operate,is -> {
            setProgressVisible(false);
            if (is){
                toNextPage(entity,operate);
            }else{
                ToastUtils.showShort(getBaseActivity(),"此订单不能进行扫码出库操作！");
            }
        });
    }

    private void toNextPage(FamilyFeastOrderEntity entity,int operate){
        // KEY_ORDER_TYPE carries the list's order type, and KEY_TYPE carries the operation, 1 for
        // scan-out or 0 for refund.
        IntentBuilder.Builder()
                .putExtra("KEY_ORDER_NO", entity.getOrderNo())
                .putExtra("KEY1",entity.getProductCode())
                .putExtra("KEY_ORDER_TYPE",mOrderType)
                .putExtra("KEY_TYPE",operate)
                .startParentActivity(getBaseActivity(), FamileFeastScancodeFragment.class);
    }

    //取消订单
    private void cancelOrder(String orderNo){
        setProgressVisible(true);
        mViewModel.cancelOrder(orderNo,r->{
            if (r.isOk()){
                ToastUtils.showShort(getBaseActivity(),r.data.toString());
                refreshPage();
            } else {
                error(r.code,r.msg);
            }
        });
    }

    //关闭订单
    private void  closeOrder(String orderNo) {
        setProgressVisible(true);
        // On success it shows the server message and reloads; on failure the base class's error
        // handler gets the code and message.
        mViewModel.closeOrder(orderNo,r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                ToastUtils.showShort(getBaseActivity(), r.msg);
                refreshPage();
            } else {
                error(r.code,r.msg);
            }
        });
    }

    /**
     * All five handlers run on the main thread because refreshPage changes views; each one reloads
     * the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OffPaySuccessEvent event) {
        refreshPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnlinePayEvent event) {
        refreshPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefundSuccessEvent event) {
        refreshPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastDetailBackEvent event) {
        refreshPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FamilyFeastScancodeEvent event) {
        refreshPage();
    }

    private void refreshPage() {
        // Selection is cleared and the bar hidden before reloading, so no button can act on an
        // index from the old list.
        page = 1;
        mSelectPosition = Integer.MAX_VALUE;
        mLlBottom.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated; EventBus throws if a subscriber registers
        // twice, so a recreated view relies on this.
        EventBus.getDefault().unregister(this);
    }
}
