/*
 * Shows a monthly, filterable, paged list of group-purchase scan records with summary box counts,
 * backed by GInputScanCodeViewModel. Every query goes through search(), which copies the current
 * month, page and filter fields into one shared map and asks the view model to load. The single
 * getScanTotalDetails observer then fills the totals, replaces the picker option lists and either
 * replaces or appends the record list. A right-side drawer holds the filter widgets built in
 * initScreen: pickers write codes straight into fields, while the apply button copies the
 * free-text inputs and searches again from page 1. Pull-to-refresh, load-more and the month picker
 * also adjust the page and call search(), and a toolbar popup opens two other screens.
 */
package com.zenvarix.terminal.app.ui.groupscan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.familyFeast.FamilyMyOrderFragment;
import com.zenvarix.terminal.app.ui.group.viewholder.ScreenViewHolder;
import com.zenvarix.terminal.app.ui.groupscan.model.GInputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.groupscan.model.GScanCodeTotalEntity;
import com.zenvarix.terminal.app.ui.groupscan.viewholder.GTagOperatorViewHolder;
import com.zenvarix.terminal.app.ui.groupscan.viewholder.GTagScanInfoViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.industrial.IndustrialNetDetailFragment;
import com.zenvarix.terminal.app.ui.widget.popupwindow.CustomPopupWindow;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GScanCodeRecordFragment extends BaseLiveDataFragment<GInputScanCodeViewModel> {
    private DrawerLayout mDrawer;
    private LinearLayout content;
    Calendar selectedDate;
    private SuperRefreshManager mSuperRefreshManager;
    private CustomPopupWindow mPopupWindow;
    private BottomSheetDialog bottomSheetDialog;
    private Button btnRight, btnLift;
    private CommonAdapter<GScanCodeTotalEntity.DetailVosBean> mAdapter;
    /**
     * Each holder is one filter row inside the drawer's content layout, created in initScreen; the
     * free-text holders are read only when the apply button is pressed.
     */
    private ScreenViewHolder groupCodeHolder, boxCodeHolder, keyNameHolder, keyPhoneHolder, productCodeHolder, dealerCodeHolder, leaderHolder, leaderPhoneHolder, scanInfoHolder;
    private GTagOperatorViewHolder operaterHolder;
    private GTagScanInfoViewHolder scanHolder;
    private TextView tvTotalNum, tvLegalNum, tvRightsNum, tvExp, tvGroupName, tvScreen, tvCountInteg, tvLinkDream, tvLeaderDream, tvTotalQuota, tvProducedQuota;
    private CheckBox cbTime;
    /**
     * The initializer also assigns selectedDate, so both start at the current month; selectedDate
     * is later moved by the month picker and passed back to it through setDate.
     */
    private String startTime = TimeUtil.format((selectedDate = Calendar.getInstance()).getTimeInMillis(), "yyyy-MM");
    /**
     * These four lists are replaced wholesale by each response, and the pickers read the fields
     * when they are opened, so the options always come from the latest response.
     */
    List<GScanCodeTotalEntity.ScanInfoBean> listScan = Lists.newArrayList();
    List<GScanCodeTotalEntity.GroupSearchBean> listGroup = Lists.newArrayList();
    List<GScanCodeTotalEntity.ProductSearchBean> listProduct = Lists.newArrayList();
    List<GScanCodeTotalEntity.DealerSearchBean> listDealer = Lists.newArrayList();
    /**
     * One request map reused by every search; all keys are rewritten on each call, so no value
     * from an earlier query stays behind.
     */
    private Map<String, Object> map = Maps.newHashMap();
    /**
     * Filter values sent with each search; they stay null until a picker, the apply button, a scan
     * result or resetData sets them, and resetData sets them to empty strings.
     */
    private String groupCode, boxCode, productCode, dealerCode, keyManMobile, viewLeader, viewLeaderMobile, keyManFullName;
    /**
     * Default scan-info tag; the same value is passed to the tag holder at creation and restored
     * by resetData.
     */
    private String scanInfo = "0";
    /**
     * One-based page index: set to 1 by refresh, apply and month selection, and incremented by
     * load-more.
     */
    private int page = 1;
    private TimePickerView pvTime;
    /**
     * Stays true until the first response has filled the scan-info tags, so later responses do not
     * reset a tag the user has chosen.
     */
    private boolean isFist = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(GInputScanCodeViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_scancode_record, container, false);
    }

    /**
     * A popup that is already showing is left alone. Otherwise it is built once, on the first
     * click, and then reused, and both branches show it under the toolbar.
     */
    @Override
    protected void onToolbarRightClicked() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new CustomPopupWindow.Builder<>(getContext())
                    .setOutsideTouchable(true)
                    .setWidthAndHeight(Utils.dip2px(100), ViewGroup.LayoutParams.WRAP_CONTENT).setBackGroundLevel(0.7f)
                    .setView(R.layout.popup_scancode_record_layout)
                    .setViewOnclickListener((view, layoutResId) -> onPopupClick(view, layoutResId))
                    .create();
            mPopupWindow.showAsDropDown(mToolbar, 0, 0, 5);

        } else {
            mPopupWindow.showAsDropDown(mToolbar, 0, 0, 5);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("团购扫码记录");
        setToolbarRightText("操作");
        mDrawer = findViewById(R.id.drawer);
        content = findViewById(R.id.content);
        tvScreen = findViewById(R.id.textView5);
        cbTime = findViewById(R.id.cb_time);
        btnRight = findViewById(R.id.btn_right);
        btnLift = findViewById(R.id.btn_lift);
        tvTotalNum = findViewById(R.id.textView1);
        tvLegalNum = findViewById(R.id.textView2);
        tvRightsNum = findViewById(R.id.textView3);
        tvExp = findViewById(R.id.textView4);
        tvGroupName = findViewById(R.id.textView6);
        tvCountInteg = findViewById(R.id.tv_count_integ);
        tvLinkDream = findViewById(R.id.tv_link_dream);
        tvLeaderDream = findViewById(R.id.tv_leader_dream);
        tvTotalQuota = findViewById(R.id.tv_totalQuota);
        tvProducedQuota = findViewById(R.id.tv_producedQuota);

        // Load-more starts enabled and is then switched on or off after each response, according
        // to the page size.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        // The checkbox doubles as the month label, using the same yyyy-MM format as startTime,
        // which is sent as queryDateStr.
        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));
        search();

        // The holders must exist before setClick and before the observer runs, because both use
        // scanHolder and the other holders.
        initScreen();

        // The constraintLayout is hidden for rights rows. Channel integral, link value and leader
        // value are shown only when getStorageBle is true, and the last two also need a non-empty
        // contact name or leader name; empty contact and leader fields show a placeholder.
        mAdapter = new CommonAdapter<>(R.layout.item_group_scan_record_list, (helper, item) -> {
            helper.setGone(R.id.constraintLayout, item.isRights())
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_product_num, item.getProductNum())
                    .setText(R.id.tv_date, item.getScanDateStr())
                    .setText(R.id.tv_code, item.getBoxCode())
                    .setText(R.id.tvDealerName, item.getProductDealerName())
                    .setText(R.id.tv_DealerNum, item.getStorageBle() ? item.getChannelIntegral() : "")
                    .setText(R.id.tv_name, item.getFullName())//团购单位
                    .setText(R.id.tv_key_full_name, TextUtils.isEmpty(item.getKeyManFullName()) ? "无" : item.getKeyManFullName())//联系人
                    .setText(R.id.tv_key_full_phone, TextUtils.isEmpty(item.getKeyManMobile()) ? "无" : item.getKeyManMobile())//联系人电话
                    .setText(R.id.tv_leader_name, TextUtils.isEmpty(item.getViewLeader()) ? "无" : item.getViewLeader())//意见领袖
                    .setText(R.id.tv_leader_phone, TextUtils.isEmpty(item.getViewLeaderMobile()) ? "无" : item.getViewLeaderMobile())
                    .setText(R.id.tv_storage_type, Html.fromHtml(item.getInputType())) //录入类型
                    .setText(R.id.tv_amount, item.getStorageBle() && !TextUtils.isEmpty(item.getKeyManFullName()) ? item.getLinkDreamValue() : "")    //链接金
                    .setText(R.id.tv_integral, item.getStorageBle() && !TextUtils.isEmpty(item.getViewLeader()) ? item.getLeaderDreamValue() : "");

            // Recycled rows still hold the children added for an earlier item, so ll_storage is
            // cleared before one entry is added per rights value.
            if (item.isRights()) {
                LinearLayout linearLayout = helper.getView(R.id.ll_storage);
                linearLayout.removeAllViews();
                for (GScanCodeTotalEntity.DetailVosBean.CodeValueBean rightBean : item.getRightsShowValue()) {
                    addView(linearLayout, rightBean.getCode() + rightBean.getName());
                }
            }

            // Tapping the icon fetches a URL for this row's box code. When data is present, the
            // detail screen opens with it under "KEY"; otherwise the response message is replaced
            // and shown as a toast.
            bindUi(RxUtil.click(helper.getView(R.id.iv_factory_net)), o -> {
                String boxCode = item.getBoxCode();
                setProgressVisible(true);
                mViewModel.getIndustrialNetUrl(boxCode, responseJson -> {
                    setProgressVisible(false);
                    if (responseJson.data != null) {
                        String result = (String) responseJson.data;
                        IntentBuilder.Builder().putExtra("KEY", result).startParentActivity(getActivity(), IndustrialNetDetailFragment.class);
                    } else {
                        responseJson.message = "数据在同步中，请稍候再试！";
                        ToastUtils.showShort(getBaseActivity(), responseJson.message);
                    }
                });
            });
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无扫码记录"));
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRefreshManager.setAdapter(mAdapter);

        // Each response hides the progress indicator set by search(), writes the box counts and
        // value totals, and refreshes the option lists used by the drawer pickers.
        mViewModel.getScanTotalDetails.observe(this, entity -> {
            setProgressVisible(false);
            if (entity == null) throw new AssertionError();
            tvTotalQuota.setText(String.format("%d 箱", entity.getTotalQuota()));
            tvProducedQuota.setText(String.format("%d 箱", entity.getProducedQuota()));
            tvTotalNum.setText(String.format("%d 箱", entity.getScanNum()));
            tvLegalNum.setText(String.format("%d 箱", entity.getLegalNum()));
            tvRightsNum.setText(String.format("%d 箱", entity.getRightsNum()));
            tvExp.setText(String.format("%d 箱", entity.getExceptionNum()));
            tvCountInteg.setText(entity.getCountIntegral());
            tvLinkDream.setText(entity.getCountLinkDreamValue());
            tvLeaderDream.setText(entity.getCountLeaderDreamValue());
            tvGroupName.setText(entity.getDefaultGroupName());

            //数据赋值
            listScan = entity.getScanInfo();
            // The pickers read these fields when they are opened, so the group, product and dealer
            // options follow the latest response.
            listGroup = entity.getGroupSearch();
            listProduct = entity.getProductSearch();
            listDealer = entity.getDealerSearch();


            // Page 1 replaces the list and any later page appends to it, which is why refresh,
            // apply and month selection all reset page to 1 first.
            if (page == 1)
                mAdapter.setNewData(entity.getDetailVos());
            else
                mAdapter.addData(entity.getDetailVos());
            // More pages are offered only when a full page of 20 (the rows value sent by search)
            // comes back. For example, 20 items keep load-more on, while 13 items or null turn it
            // off.
            mSuperRefreshManager.setEnableLoadMore(entity.getDetailVos() == null || entity.getDetailVos().size() != 20 ? false : true);

            if (isFist) {
                scanHolder.setTagList(listScan);
                isFist = false;
            }

        });

        setClick();
    }

    /**
     * The rows are added to the drawer content in call order, which sets their order on screen.
     */
    private void initScreen() {
        groupCodeHolder = ScreenViewHolder.createView(content)
                .setHint("团购单位")
                .setDownVisb(true)
                .setEditAble(false)
                .setEditClick(o -> {
                    // More than five groups open the searchable dialog, while five or fewer open a
                    // plain bottom sheet; for example, 6 groups open the search dialog and 5 open
                    // the sheet.
                    if (Lists.isNotEmpty(listGroup) && listGroup.size() > 5) {
                        // This adapter is built without data: showGroupUnitDialog supplies the
                        // list. A tap shows the name, stores the code in groupCode and closes the
                        // dialog held in mBottomGroupUnitDialog.
                        showGroupUnitDialog(listGroup, new CommonAdapter<GScanCodeTotalEntity.GroupSearchBean>(R.layout.item_single_text_layout, (helper, item) -> {
                            helper.setText(R.id.title, item.getName() + "\n" + item.getCode());
                            RxUtil.click(helper.itemView).subscribe(o1 -> {
                                groupCodeHolder.setContent(item.getName());
                                groupCode = item.getCode();
                                mBottomGroupUnitDialog.dismiss();
                            });
                        }));
                    } else {
                        // The plain sheet gets listGroup as it is when opened, and a tap fills
                        // groupCode in the same way as the search dialog.
                        bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择团购单位", new CommonAdapter<>(R.layout.item_single_text_layout, listGroup, (helper, item) -> {
                            helper.setText(R.id.title, item.getName() + "\n" + item.getCode());
                            RxUtil.click(helper.itemView).subscribe(o1 -> {
                                groupCodeHolder.setContent(item.getName());
                                groupCode = item.getCode();
                                bottomSheetDialog.dismiss();
                            });
                        }));
                    }
                });

        // Built with the list held at this point; the real tags arrive from the first response
        // through setTagList.
        scanHolder = GTagScanInfoViewHolder.createTagViewHolder(content, "扫码情况", "0", listScan)
                .setMarginsWithDP(0, 10, 0, 0)
                .setOnTagClickListener();

        // An editable box-code row with the search icon shown and the scan icon hidden. Its scan
        // click opens the input-scan screen with 1977 as both the extra and the request code, and
        // onActivityResult checks for that code.
        boxCodeHolder = ScreenViewHolder.createView(content)
                .setHint("箱码")
                .setSearchVisb(true)
                .setScanVisb(false)
                .setDownVisb(false)
                .setEditAble(true)
                .setScanClick(o -> IntentBuilder.Builder().putExtra("KEY", 1977)
                        .startParentActivity(getActivity(), GInputScanCodeFragment.class, 1977));

        keyNameHolder = ScreenViewHolder.createView(content)
                .setHint("单位联系人姓名");

        keyPhoneHolder = ScreenViewHolder.createView(content)
                .setHint("联系人电话");

        // The product picker reads listProduct when opened; a tap shows the name and stores the
        // code in productCode for the next search.
        productCodeHolder = ScreenViewHolder.createView(content)
                .setHint("产品")
                .setDownVisb(true)
                .setEditAble(false)
                .setEditClick(o -> {
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品", new CommonAdapter<>(R.layout.item_single_text_layout, listProduct, (helper, item) -> {
                        helper.setText(R.id.title, item.getName() + "\n" + item.getCode());
                        RxUtil.click(helper.itemView).subscribe(o1 -> {
                            productCodeHolder.setContent(item.getName());
                            productCode = item.getCode();
                            bottomSheetDialog.dismiss();
                        });
                    }));
                });

        // Same pattern as the product row, writing dealerCode from listDealer.
        dealerCodeHolder = ScreenViewHolder.createView(content)
                .setHint("供货经销商")
                .setDownVisb(true)
                .setEditAble(false)
                .setEditClick(o -> {
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择供货经销商", new CommonAdapter<>(R.layout.item_single_text_layout, listDealer, (helper, item) -> {
                        helper.setText(R.id.title, item.getName() + "\n" + item.getCode());
                        RxUtil.click(helper.itemView).subscribe(o1 -> {
                            dealerCodeHolder.setContent(item.getName());
                            dealerCode = item.getCode();
                            bottomSheetDialog.dismiss();
                        });
                    }));
                });

        leaderHolder = ScreenViewHolder.createView(content)
                .setHint("意见领袖姓名");

        // The bottom margin on the last row separates it from whatever follows in the drawer.
        leaderPhoneHolder = ScreenViewHolder.createView(content)
                .setHint("意见领袖手机号")
                .setMarginsWithDP(0, 0, 0, 10);

    }

    /**
     * Refresh and load-more finish their indicators as soon as the request is sent, without
     * waiting for the response.
     */
    private void setClick() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        // The page is incremented before search(), so the observer sees page greater than 1 and
        // appends the result.
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();
            refreshlayout.finishLoadmore();
        });

        bindUi(RxUtil.click(tvScreen), o -> {
            mDrawer.openDrawer(Gravity.RIGHT);
        });
        // Only the tag and free-text values are copied here; groupCode, productCode and dealerCode
        // were already set when their picker items were tapped.
        bindUi(RxUtil.click(btnRight), o -> {
            page = 1;
            scanInfo = scanHolder.getTagString();
            boxCode = boxCodeHolder.getInputText();
            keyManFullName = keyNameHolder.getInputText();
            keyManMobile = keyPhoneHolder.getInputText();
            viewLeader = leaderHolder.getInputText();
            viewLeaderMobile = leaderPhoneHolder.getInputText();
            search();
            mDrawer.closeDrawers();
        });
        // Reset clears the fields and widgets but does not search, so the list changes only on the
        // next apply, refresh or month choice.
        bindUi(RxUtil.click(btnLift), o -> {
            resetData();
        });

        // Only a check opens the picker; the picker unchecks the box again on select or dismiss,
        // so the next tap checks it once more.
        bindUi(RxUtil.checkBox(cbTime), b -> {
            if (b) {
                showTimeDialog();
            }
        });
    }

    /**
     * 重置
     */
    private void resetData() {

        // Fields are set to empty strings rather than null, so reset filters are sent as empty
        // values.
        groupCode = "";
        groupCodeHolder.setContent("");
        scanInfo = "0";
        scanHolder.reset();
        boxCode = "";
        boxCodeHolder.setContent("");
        keyManFullName = "";
        keyNameHolder.setContent("");
        keyManMobile = "";
        keyPhoneHolder.setContent("");
        productCode = "";
        productCodeHolder.setContent("");
        dealerCode = "";
        dealerCodeHolder.setContent("");
        viewLeader = "";
        leaderHolder.setContent("");
        viewLeaderMobile = "";
        leaderPhoneHolder.setContent("");
    }

    /**
     * 月份选择
     */
    private void showTimeDialog() {
        // Calendar months are zero-based, so month 0 is January; the end of the range is the
        // current moment.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2010, 0, 1);
        // The chosen month updates selectedDate, so the picker reopens on it, updates startTime
        // for queryDateStr, and reloads from page 1.
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {//选中事件回调
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            page = 1;
            search();
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isDialog(false)
                .build();
        // Cancelling also unchecks the box, so a later tap checks it again and reopens the picker.
        pvTime.setOnDismissListener(v -> cbTime.setChecked(false));
        pvTime.show();
    }

    /**
     * The response is delivered to the getScanTotalDetails observer registered in onViewCreated,
     * which hides the progress indicator shown here.
     */
    private void search() {
        setProgressVisible(true);
        map.put("page", page);
        // Must match the page size of 20 checked in the observer to decide whether more pages
        // exist.
        map.put("rows", 20);
        map.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        map.put("searchType", 1);
        map.put("queryDateStr", startTime);
        map.put("groupCode", groupCode);
        map.put("boxCode", boxCode);
        map.put("scanInfo", scanInfo);
        map.put("productCode", productCode);
        map.put("dealerCode", dealerCode);
        map.put("keyManFullName", keyManFullName);
        map.put("keyManMobile", keyManMobile);
        map.put("viewLeaderMobile", viewLeaderMobile);
        map.put("viewLeader", viewLeader);
        mViewModel.queryTotalScanDetails(map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1977, started from the box-code scan click, is handled.
        // The code is shown and stored but not searched until the user applies the filters.
        if (resultCode == Activity.RESULT_OK && requestCode == 1977) {
            boxCode = data.getStringExtra("KEY_DATA");
            boxCodeHolder.setContent(boxCode);
        }
    }

    /**
     * The popup calls back with its inflated view; each entry closes the popup before opening its
     * screen.
     */
    private void onPopupClick(View view, int layoutResId) {
        if (layoutResId == R.layout.popup_scancode_record_layout) {
            TextView tvFeastQuery = view.findViewById(R.id.tv_feast_query);
            TextView tvExplainHelp = view.findViewById(R.id.tv_explain_help);
            tvFeastQuery.setOnClickListener(v -> {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                IntentBuilder.Builder().putExtra("KEY_TYPE", "ZD_JYCX").startParentActivity(getActivity(), FamilyMyOrderFragment.class);
            });
            tvExplainHelp.setOnClickListener(v -> {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                IntentBuilder.Builder().startParentActivity(getActivity(), GHelperFragment.class);
            });
        }
    }

    /**
     * 添加权益数据
     */
    private void addView(ViewGroup parentView, String value) {
        // A divider goes before every value except the first. For example, three values give text,
        // divider, text, divider, text, which is five children.
        if (parentView.getChildCount() >= 1) {
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(1), Utils.dip2px(25));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = Utils.dip2px(6);
            view.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            view.setLayoutParams(layoutParams);
            parentView.addView(view);
        }
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(getColor(R.color.white));
        textView.setTextSize(12);
        textView.setTextColor(getColor(R.color.colorPrimary));
        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        textView.setLayoutParams(layoutParams);
        int padding = Utils.dip2px(10);
        // The padding is 10dp on the top and sides with none at the bottom.
        textView.setPadding(padding, padding, padding, 0);
        parentView.addView(textView);
    }

    /**
     * Held as a field so the item click handler in initScreen can close the search dialog.
     */
    private Dialog mBottomGroupUnitDialog = null;

    /**
     * The running filter; it is unsubscribed before a new one starts, so results from older text
     * cannot overwrite newer ones.
     */
    private Subscription mGroupUnitSearchSubscription;

    /**
     * 显示带查询功能的dialog
     */
    private void showGroupUnitDialog(List<GScanCodeTotalEntity.GroupSearchBean> groupUnits, CommonAdapter groupUnitAdapter) {
        // The lambda runs on each text change in the dialog's search box, forwarded by
        // showBottomDialog.
        mBottomGroupUnitDialog = showBottomDialog(getContext(), R.layout.item_dialog_bottom_with_search_list_layout, "请选择团购单位", "请输入团购单位关键字", groupUnitAdapter, search -> {
            List<GScanCodeTotalEntity.GroupSearchBean> groupUnitList = Lists.newArrayList();
            // Empty text restores the full list at once. The filter still runs afterwards, and
            // since contains("") is true for every name, it re-emits every unit.
            if (TextUtils.isEmpty(search)) {
                groupUnitAdapter.setNewData(groupUnits);
                groupUnitAdapter.notifyDataSetChanged();
            }
            // The filter runs on the io scheduler and the adapter is updated on the main thread.
            // The match is a case-sensitive substring test on the name. Each match is added to the
            // same groupUnitList and a copy of that list is emitted, so the adapter is reset once per
            // match. For example, 3 matches give three onNext calls with 1, 2 and 3 items. If
            // nothing matches, onNext never fires and onCompleted shows the empty list.
            if (mGroupUnitSearchSubscription != null) mGroupUnitSearchSubscription.unsubscribe();
            mGroupUnitSearchSubscription = Observable.from(groupUnits).filter(new Func1<GScanCodeTotalEntity.GroupSearchBean, Boolean>() {
                @Override
                public Boolean call(GScanCodeTotalEntity.GroupSearchBean vosBean) {
                    return vosBean.getName().contains(search);
                }
            }).map(new Func1<GScanCodeTotalEntity.GroupSearchBean, List<GScanCodeTotalEntity.GroupSearchBean>>() {
                @Override
                public List<GScanCodeTotalEntity.GroupSearchBean> call(GScanCodeTotalEntity.GroupSearchBean vosBean) {
                    groupUnitList.add(vosBean);
                    return new ArrayList<>(groupUnitList);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<GScanCodeTotalEntity.GroupSearchBean>>() {
                        @Override
                        public void onCompleted() {
                            if (Lists.isEmpty(groupUnitList)) {
                                groupUnitAdapter.setNewData(groupUnitList);
                                groupUnitAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<GScanCodeTotalEntity.GroupSearchBean> vosBeans) {
                            groupUnitAdapter.setNewData(vosBeans);
                            groupUnitAdapter.notifyDataSetChanged();
                        }
                    });
        });
        // Data is set before the dialog is shown, so it opens with the full list.
        groupUnitAdapter.setNewData(groupUnits);
        // With fewer than five units, the half-screen height set in showBottomDialog is replaced
        // by wrap content so the dialog fits the short list.
        if (groupUnits.size() < 5) {
            Window window = mBottomGroupUnitDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        mBottomGroupUnitDialog.show();
    }

    /**
     * The dialog is built but not shown, so the caller calls show(). The context is cast to
     * Activity for the empty view, so it must be an Activity.
     */
    public Dialog showBottomDialog(Context cxt, int layoutId, String title,
                                   String searchHint, BaseQuickAdapter adapter,
                                   Action1<String> subscriber) {
        View view = LayoutInflater.from(cxt).inflate(layoutId, null);
        EditText edSearch = view.findViewById(R.id.edit_search);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView tvTitle = view.findViewById(R.id.textView1);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(searchHint)) edSearch.setHint(searchHint);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(cxt)
                .colorResId(R.color.color_divider).size(1).build());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewHolder.createEmptyView((Activity) cxt, recyclerView));
        Dialog dialog = new Dialog(cxt, R.style.BottomDialog);
        dialog.setTitle(title);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        // 获得窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is half the screen height; for example, 1920 pixels gives 960.
        lp.height = Utils.getDisplayMetrics(cxt).heightPixels >> 1;
        dialog.getWindow().setAttributes(lp);
        // Outside touches do not close the dialog; the cancel text does.
        dialog.setCanceledOnTouchOutside(false);
        // Each search-text change is forwarded to the caller's action, which runs the filtering.
        bindData(RxUtil.EditTextChange(edSearch), s -> subscriber.call(s));
        bindUi(RxUtil.click(tvCancel), onNext -> dialog.dismiss());
        return dialog;
    }

}
