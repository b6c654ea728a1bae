/*
 * Shows open-bottle statistics for one product category: a paged list of opened bottles plus total
 * and rights counts, filtered by product, barcode and a date range. The category comes from the
 * "KEY" intent extra, and most filter changes reset page to 1 and call search(), which sends both
 * requests to StatisticsViewModel. Results come back through LiveData observers registered in
 * onViewCreated; the bottle observer replaces the list on page 1 and appends otherwise, so page
 * must be set before each request. Product choice, barcode entry by scan or typing, and the date
 * pickers store values that later searches reuse.
 */
package com.zenvarix.terminal.app.ui.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.statistics.entity.OpenBottleEntity;
import com.zenvarix.terminal.app.ui.statistics.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.statistics.viewmodel.StatisticsViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatisticsFragment extends BaseLiveDataFragment<StatisticsViewModel> {


    private SuperRefreshManager mSuperRefreshManager;


    /**
     * 条码
     */
    private String barCode;
    /**
     * 产品ID
     */
    private String productCode;
    /**
     * 弹窗
     */
    private Dialog chooseCodeDialog;
    /**
     * 弹窗
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Current 1-based page; requests read it and the list observer compares it with FIRST_PAGE, so
     * it must change before a search is sent.
     */
    private int page = 1;
    /**
     * Shared by both date pickers, so either picker opens on the date last chosen in either of
     * them.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * 产品信息
     */
    private Dialog chooseProductDialog;
    /**
     * 开始时间
     */
    String startTime;
    /**
     * 结束时间
     */
    String endTime;
    /**
     * 输入条码
     */
    private final int SCAN_INPUT_CODE_KEY = 1977;
    /**
     *扫码统计结果
     */
    protected final int STATISTIC_SCAN_CODE = 3333;

    /**
     * Tell showTimeDialog whether a pick sets startTime or endTime.
     */
    private final int START_DATE =1;
    private final int END_DATE =2;
    /**
     * 选择产品
     */
    private TextView mTvChooseProduct;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private TextView mTvSearch;
    private TextView mTvTotal;
    private TextView mTvRights;
    private TimePickerView pvTime;

    private ImageView ivDelete;

    private CommonAdapter<OpenBottleEntity> mAdapter;
    /**
     * Page number that makes the list observer replace the rows rather than append to them.
     */
    private final int FIRST_PAGE = 1;
    /**
     * Product category from the launching intent; it is sent with every statistics and
     * product-list request.
     */
    private String productType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(StatisticsViewModel.class, getClass().getCanonicalName());
        // Read here because onAttach runs before onViewCreated, whose initData already needs the
        // category.
        productType =getIntent().getStringExtra("KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("数据统计");
        mTvChooseProduct = findViewById(R.id.edit_search);
        mTvStartDate = findViewById(R.id.tv_date1);
        mTvEndDate = findViewById(R.id.tv_date2);
        mTvSearch = findViewById(R.id.tv_code);
        mTvTotal = findViewById(R.id.tv_total_count);
        mTvRights = findViewById(R.id.tv_right_count);

        ivDelete =findViewById(R.id.iv_delete);

        // Built from the inflated view so that the adapter can be attached and setListener can
        // register the refresh and load-more callbacks.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        mSuperRefreshManager.removeAllItemDecoration();


        // Binds one opened bottle: product name, box and bottle codes, two dates, and the
        // getNonlocal flag shown as yes or no text.
        mAdapter = new CommonAdapter<OpenBottleEntity>(R.layout.item_statistic_layout, (helper, item) -> {
          helper.setText(R.id.tv_product_name,item.getProductName())
                  .setText(R.id.tv_barCode,item.getBoxCode())
                  .setText(R.id.tv_botCode,item.getBottleCode())
                  .setText(R.id.tv_start_date,item.getConsumerGrantDate())
                  .setText(R.id.tv_sale_time,item.getPutawayDate())
                  .setText(R.id.tv_allopatry,item.getNonlocal()?"是":"否");
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),mSuperRefreshManager.getRecyclerView(),"暂无数据"));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Sends the unfiltered first-page queries; their responses are handled by the observers
        // registered below.
        initData();
        setListener();
        // The product list arrives only after the choose-product field is tapped, and each arrival
        // opens the choose-product dialog.
        mViewModel.productList.observe(this, productEntities -> {
            setProgressVisible(false);
            showChooseProductDialog(productEntities);
        });

        mViewModel.rightsStatistic.observe(this, rightsStatisticEntity -> {
           setProgressVisible(false);
            // A null response shows 0 for both counts.
            mTvTotal.setText(rightsStatisticEntity==null?"0":rightsStatisticEntity.getTotal());
            mTvRights.setText(rightsStatisticEntity!=null?rightsStatisticEntity.getRightsCount():"0");
        });

        mViewModel.openBottleStatistic.observe(this, openBottleEntities -> {
            setProgressVisible(false);
            // Page 1 replaces the rows, as after a new filter or a refresh; later pages append to
            // what is shown.
            if(page== FIRST_PAGE){
                mAdapter.setNewData(openBottleEntities.getRecords());
            }else {
                mAdapter.addData(openBottleEntities.getRecords());
            }
            // Load-more stays enabled only while a full page of 10 comes back, matching the size
            // StatisticsModel sends; for example 10 records keep it on and 7 records turn it off.
            mSuperRefreshManager.setEnableLoadMore(openBottleEntities!=null&&openBottleEntities.getRecords()!=null && openBottleEntities.getRecords().size()==10);
        });

        // Swaps the search field's icon for the delete button once the product text is non-empty,
        // and swaps back when it is cleared.
        mViewModel.editTextSearch.observe(this,s->{
            if(TextUtils.isEmpty(s)){
                mTvChooseProduct.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selecotr_search),null,null,null);
                ivDelete.setVisibility(View.GONE);
            }else {
                mTvChooseProduct.setCompoundDrawables(null,null,null,null);
                ivDelete.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs both queries with all stored filters; productName is always null, and the rights count
     * takes no barcode.
     */
    private void search(){
        findOpenBottleStatistic(barCode, page,
                productType, productCode, null, startTime, endTime);
        findOpenBottleRightsStatistic(productType, productCode, startTime, endTime);
    }

    /**
     * Only the category filter applies here; the barcode, product and date arguments are null.
     */
    private void initData() {
        //显示箱码信息
        findOpenBottleStatistic(null, page,
                productType, null, null, null, null);
        //显示权益信息
        findOpenBottleRightsStatistic(productType, null, null, null);
    }

    /**
     * 开瓶统计
     */
    private void findOpenBottleStatistic(String boxCode, int page,
                                        String productType, String productCode,
                                        String productName, String startDate, String endDate){
        setProgressVisible(true);
        mViewModel.findOpenBottleStatics( boxCode, page,
                productType, productCode, productName, startDate, endDate);

    }

    /**
     * 权益信息
     */

    private void findOpenBottleRightsStatistic(String productType, String productCode, String startDate, String endDate){
        setProgressVisible(true);
        mViewModel.findOpenBottleRightsStatistic(productType, productCode, startDate, endDate);
    }

    /**
     * The response is handled by the productList observer, which opens the product dialog.
     */
    private void findProductDetailList(String productType){
        setProgressVisible(true);
        mViewModel.findProductList(productType);
    }

    private void setListener() {
        // The barcode field opens the scan-or-type chooser rather than taking input directly.
        bindUi(RxUtil.click(mTvSearch), o -> showChooseCode(getActivity()));
        bindUi(RxUtil.click(mTvChooseProduct), o -> findProductDetailList(productType));

        bindUi(RxUtil.click(mTvStartDate), o -> showTimeDialog(START_DATE));
        bindUi(RxUtil.click(mTvEndDate), o -> showTimeDialog(END_DATE));
        // Clearing the product sets productCode to an empty string rather than null, restores the
        // field icon through editTextSearch and reruns the search from page 1; the stored barCode
        // is kept.
        bindUi(RxUtil.click(ivDelete),o->{
            mTvChooseProduct.setText("");
            productCode = "";
            mViewModel.editTextSearch.postValue(mTvChooseProduct.getText().toString());
            page = 1;
            search();
        });
        // Refresh restarts from page 1, and the refresh animation is finished at once rather than
        // when data arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
           page=1;
           search();
            refreshlayout.finishRefresh();
        });
        // Load more advances the page before searching, so the observer appends; the rights counts
        // are requested again with each page.
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
    }

    private void showChooseCode(Context context) {
        CharSequence[] items = {"扫码", "手动输入"};
        // The chooser is built once and reused; each option dismisses it after acting.
        if (chooseCodeDialog == null) {
            chooseCodeDialog = DialogUtils.showBottomChooseDialog(getActivity(), R.layout.dialog_choose_camera_or_gallery_layout,
                    items[0].toString(), items[1].toString(), scanV -> {
                        // The scanner screen receives SCAN_INPUT_CODE_KEY under "KEY", and its
                        // result returns to onActivityResult with request code
                        // STATISTIC_SCAN_CODE.
                        IntentBuilder.Builder().putExtra("KEY", SCAN_INPUT_CODE_KEY)
                                .startParentActivity(getActivity(), InputScanCodeFragment.class,STATISTIC_SCAN_CODE);
                        if (chooseCodeDialog != null) {
                            chooseCodeDialog.dismiss();
                        }
                    }, inputV -> {
                        showInputCodeDialog();
                        if (chooseCodeDialog != null) {
                            chooseCodeDialog.dismiss();
                        }
                    });
        }
        chooseCodeDialog.show();
    }


    /**
     * 输入条码Dialog
     */
    private void showInputCodeDialog() {

        // The left-button callback does nothing; the right one receives the entered text.
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {

        }, right -> {

            // A manual barcode query applies the stored product and date filters, as search() does,
            // and does not refresh the rights count.
            barCode = right;
            page = FIRST_PAGE;
            findOpenBottleStatistic(right, page, productType, productCode, null, startTime, endTime);
        });

    }

    /**
     * 展示选择产品弹窗
     */
    private void showChooseProductDialog(List<ProductEntity> productEntityList) {
        // When Lists.isEmpty reports no products, a toast is shown instead of the dialog.
        if (Lists.isEmpty(productEntityList)) {
            ToastUtils.showShort(getBaseActivity(), "暂无产品数据！");
            return;
        }
        // Each row shows the name above the code; tapping it stores the product code, puts the
        // name in the search field, updates editTextSearch and searches from page 1 before closing
        // the dialog.
        CommonAdapter productAdapter = new CommonAdapter<ProductEntity>(R.layout.item_single_text_layout, productEntityList, (helper, item) -> {
            helper.setText(R.id.title, item.getProductName() +"\n"+item.getProductCode());
            RxUtil.click(helper.itemView).subscribe(o -> {
                productCode = item.getProductCode();
                mTvChooseProduct.setCompoundDrawables(null,null,null,null);
                mTvChooseProduct.setText(item.getProductName());
                mViewModel.editTextSearch.postValue(mTvChooseProduct.getText().toString());
                page = FIRST_PAGE;
                search();
                chooseProductDialog.dismiss();
            });
        });

        // The dialog's search callback only logs the typed text; it does not filter the list.
        chooseProductDialog = DialogUtils.showBottomDialog(getContext(), R.layout.item_bottom_with_search_list_layout, "选择产品", null, productAdapter,
                search -> LogUtil.print("the search protocol name is ****************************" + search));
        productAdapter.setNewData(productEntityList);
        // With fewer than 5 products the window is set to full width (-1, MATCH_PARENT) and
        // content height (-2, WRAP_CONTENT), so the sheet shrinks to fit its rows.
        if(productEntityList.size()<5) {
            Window window = chooseProductDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -1;
            params.height = -2;
            window.setAttributes(params);
        }
        chooseProductDialog.show();
    }


    /** 展示时间选择器 */

    private void  showTimeDialog(int type){
        // The selectable range runs from the first day of the month six months back to day 31 of
        // the current month; for example, month index 2 minus 6 lands on index 8 of the previous
        // year.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int Year = endDate.get(Calendar.YEAR);
        int Month = endDate.get(Calendar.MONTH);
        startDate.add(Calendar.MONTH, -6);
        int SYear = startDate.get(Calendar.YEAR);
        int SMonth = startDate.get(Calendar.MONTH);
        startDate.set(SYear, SMonth, 1);
        endDate.set(Year, Month, 31);
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the pick so the next picker opens on it.
                selectedDate.setTimeInMillis(date.getTime());
                if(type==START_DATE) {
                    startTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mTvStartDate.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
                }else {
                    endTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mTvEndDate.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
                }
                // Both ends must be set before a search, so after choosing only a start date the
                // user is asked for an end date and nothing is sent.
                if(TextUtils.isEmpty(endTime)){
                    ToastUtils.showShort(getBaseActivity(),"结束日期为空，请选择结束日期！");
                    return;
                }

                if(TextUtils.isEmpty(startTime)){
                    ToastUtils.showShort(getBaseActivity(),"开始日期为空，请选择开始日期！");
                    return;
                }
                // Dates compare as parsed yyyy-MM-dd values; an equal start and end pass, and a
                // start after the end is rejected.
                if(TimeUtil.parse(startTime, "yyyy-MM-dd") > TimeUtil.parse(endTime, "yyyy-MM-dd")){
                    ToastUtils.showShort(getBaseActivity(),"选择时间段不对，结束日期早于开始日期，请正确选择查询时间段！");
                    return;
                }
                // A valid range restarts from page 1.
                page = FIRST_PAGE;
                search();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色

                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only the scan request code is handled.
        switch (requestCode) {
            case STATISTIC_SCAN_CODE: {
                // The scanned code arrives in "KEY_DATA" and is queried like a manual entry,
                // with the stored product and date filters.
                String s = data.getStringExtra("KEY_DATA");
                barCode = s;
                page = FIRST_PAGE;
                findOpenBottleStatistic(s, page,
                        productType, productCode, null, startTime, endTime);
            }
            break;
        }
    }
}
