/*
 * Shows award cards with check status "0" and lets the user pick cards one by one or all at once,
 * then builds a verification order from the picks. The picks live in cardInfoEntityList, a HashSet
 * created in onAttach. Every change is posted to the view model's hashSetCardInfoList, whose
 * observer shows the bottom bar only while the set is non-empty. After an order is created the
 * page posts CreateOrderEvent and clears the picks. That event, or DeleteOrderEvent, reloads the
 * list from page 1, and NotVerifyEvent opens the right drawer. EventBus registration starts in
 * onViewCreated and ends in onDestroyView.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.event.NotVerifyEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.SaveVerifyOrderEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.CreateOrderEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.event.DeleteOrderEvent;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel.AwardVerifyViewModel;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AwardNotVerifyFragment extends BaseVerifyCardFragment{

    private final String CHECKSTATUS = "0";//0:未核销；1:已核销

    public static AwardNotVerifyFragment newInstance() {
        Bundle args = new Bundle();
        AwardNotVerifyFragment fragment = new AwardNotVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before initViewModel so the inherited queries use the unverified status.
        checkStatus = CHECKSTATUS;
        initViewModel(AwardVerifyViewModel.class,getClass().getName());
        // A HashSet ignores a second add of an entity equal under its equals and hashCode.
        cardInfoEntityList = new HashSet<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bottom bar is looked up only after super.onViewCreated. Until then llBottom is null,
        // which the observers below check for.
        llBottom = findViewById(R.id.ll_bottom);
        tvChooseAll = llBottom.findViewById(R.id.tv_choose_all);
        tvCreateOrder = llBottom.findViewById(R.id.tv_create_order);

        tvStatisticTitle.setText("未核销奖卡数：");
        setListener();
        setData();
        EventBus.getDefault().register(this);
    }



    @Override
    protected void setData() {
        super.setData();

        mViewModel.getCustomerOrTerminalAwards.observe(getViewLifecycleOwner(), entitys -> {
            setProgressVisible(false);

            // Page 1 replaces the list and any later page appends to it.
            if(page == 1){

                mAdapter.setNewData(entitys);
            }else {

                mAdapter.addData(entitys);
            }
            // Load-more stays on only when a full page of PAGING_LIMIT_COUNT items arrives. A
            // shorter or null result means there is nothing further to fetch.
            mSuperRefreshManager.setEnableLoadMore((entitys != null && entitys.size() == PAGING_LIMIT_COUNT));

            //请求回来的数据可能是空，处理底部全选框的显示
            changeChooseButtonState(entitys);

        });


        mViewModel.statisticContent.observe(getViewLifecycleOwner(), count ->
        {
            tvStatisticContent.setText(count+"");

        });


        // The event is posted and the picks are cleared before msg is checked, so all three cases
        // switch the tab and reload the list. A null msg shows the success toast, "refresh" shows
        // nothing, and any other text is shown as-is.
        mViewModel.createVerifyOrder.observe(getViewLifecycleOwner(), msg -> {

            setProgressVisible(false);
            //发送创建核销单event
            EventBus.getDefault().post(new CreateOrderEvent());
            //清楚已选中的奖卡
            cardInfoEntityList.clear();
            // Posting the now-empty set makes the bottom-bar observer hide the bar.
            mViewModel.hashSetCardInfoList.postValue(cardInfoEntityList);

            if(msg == null){
                ToastUtils.showShort(getBaseActivity(),"创建核销单成功！");
            }else{
                if("refresh".equalsIgnoreCase(msg)){
                    return;
                }
                ToastUtils.showShort(getBaseActivity(),msg);
            }
        });

        bottomMenuShowOrNot();
    }

    /**
     * Resets the select-all control after new data arrives. It does nothing if the bar is already
     * hidden or the result is empty. Page 1 hides the bar and drops all picks. A later page only
     * flips a "cancel" label back to select-all, so the appended cards can be selected too.
     */
    private void changeChooseButtonState(List<AwardCardInfoEntity> entitys) {

        if(llBottom == null || llBottom.getVisibility() == View.GONE){//底部已隐藏时
            return;
        }

        if(entitys.isEmpty()){//空列表时
            return;
        }

        if(page == 1){//请求的是首页数据，则隐藏

            llBottom.setVisibility(View.GONE);
            tvChooseAll.setText("全部选择");
            cardInfoEntityList.clear();
            mViewModel.hashSetCardInfoList.postValue(cardInfoEntityList);
        }else{//非首页数据
            if(tvChooseAll.getText().toString().contains(getResources().getString(R.string.text_cancel))){
                tvChooseAll.setText("全部选择");
            }
        }

    }

    @Override
    protected void setListener() {
        super.setListener();

        bindUi(RxUtil.click(tvChooseAll), o -> {
         // The label decides the mode. If it contains "取消", every loaded card is deselected;
         // otherwise every loaded card is selected and added.
         if(tvChooseAll.getText().toString().contains("取消")){

             for (AwardCardInfoEntity entity : mAdapter.getData()) {
                 entity.setSelected(0);
             }
             cardInfoEntityList.clear();
             tvChooseAll.setText("全部选择");
         }else{

             for (AwardCardInfoEntity entity : mAdapter.getData()) {
                 entity.setSelected(1);
                 if(cardInfoEntityList.contains(entity)) continue;
                 cardInfoEntityList.add(entity);
             }
             tvChooseAll.setText("取消全选");
         }

         // Publishing updates the bottom bar, and notifyDataSetChanged redraws each row's select
         // icon from its selected flag.
         mViewModel.hashSetCardInfoList.postValue(cardInfoEntityList);

         mAdapter.notifyDataSetChanged();

        });

        bindUi(RxUtil.click(tvCreateOrder), o -> {


            // The prompt counts the current picks, so three picked cards give a message with 3.
            String msg = "本次核销单含有"+cardInfoEntityList.size()+"张奖卡";

            DialogUtil.createDialogView(getBaseActivity(), msg+",确定创建核销单？",
                    (dialog, which) -> dialog.cancel(), R.string.text_cancel,
                    (dialog, which) -> {createVerifyOrder();
                    }, R.string.text_confirm);

        });


        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            AwardCardInfoEntity item = (AwardCardInfoEntity) adapter.getItem(position);
            // getViewByPosition takes an adapter position, so the header count is added. With one
            // header, data position 0 becomes adapter position 1.
            ImageView ivSelect = (ImageView) adapter.getViewByPosition(mSuperRefreshManager.getRecyclerView(), adapter.getHeaderLayoutCount() + position, R.id.iv_select);

            chooseAwardCard(item, ivSelect);

        });
    }

    /**
     * Sends only cardCode and cardType for each picked card. The progress view stays up until the
     * createVerifyOrder observer hides it.
     */
    private void createVerifyOrder() {

        HashSet<SaveVerifyOrderEntity> saveVerifyOrderEntityHashSet = new HashSet<>();

        for (AwardCardInfoEntity entity : cardInfoEntityList) {
            SaveVerifyOrderEntity saveVerifyOrder = new SaveVerifyOrderEntity();
            saveVerifyOrder.setCardCode(entity.getCardCode());
            saveVerifyOrder.setCardType(entity.getCardType());

            saveVerifyOrderEntityHashSet.add(saveVerifyOrder);
        }

        setProgressVisible(true);
        mViewModel.createVerifyOrder(Arrays.asList(saveVerifyOrderEntityHashSet.toArray()));
    }


    protected void chooseAwardCard(AwardCardInfoEntity item, ImageView ivSelect) {

        // Toggles the selected flag: 1 becomes 0 and any other value becomes 1. The row icon and
        // the set are then updated to match.
        item.setSelected(item.getSelected() == 1 ? 0 : 1);
        updateChooseImage(ivSelect,item);

        if(item.getSelected() == 1){
            cardInfoEntityList.add(item);
        }else{
            if(cardInfoEntityList.contains(item)){
                cardInfoEntityList.remove(item);
            }
        }

        mViewModel.hashSetCardInfoList.postValue(cardInfoEntityList);
    }

    /**
     * 底部菜单：有选中的奖卡时显示，否则隐藏
     */
    private void bottomMenuShowOrNot() {

        // The lambda parameter shadows the field. A null or empty set hides the bar, and a
        // non-empty set shows it.
        mViewModel.hashSetCardInfoList.observe(getViewLifecycleOwner(), cardInfoEntityList -> {

            if(llBottom == null){
                return;
            }
            if(cardInfoEntityList ==null || cardInfoEntityList.isEmpty()){
                llBottom.setVisibility(View.GONE);
            }else{
                if(llBottom.getVisibility() == View.GONE){
                    llBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Subscribe
    public void onMessageEvent(NotVerifyEvent event) {

        // Opened when the tab host's filter button is pressed on this page.
        mDrawer.openDrawer(Gravity.RIGHT);
    }

    @Subscribe
    public void onMessageEvent(DeleteOrderEvent event) {

        // A deleted order frees its cards, so the list reloads from the first page.
        page = 1;
        search();
    }

    @Subscribe
    public void onMessageEvent(CreateOrderEvent event) {

        page = 1;
        search();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
