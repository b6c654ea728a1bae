/*
 * Shows the award-card center screen: three statistic counts above two four-column menu grids, one
 * for verification and one for records. Menu entries are built from two string arrays and the
 * MenuType enum. onViewCreated creates the adapters first, then wires pull-to-refresh, then fills
 * the menus and starts the statistics request, and finally observes the view model's LiveData so
 * the counts appear when the request returns. A refresh repeats the menu build and the request.
 * Tapping a menu item maps its code back to a MenuType and opens either the verification tabs or
 * the record tabs, passing an "index" extra that picks the starting tab.
 */
package com.zenvarix.terminal.app.ui.awrardcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.AwardRecordFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.AwardVerifyTabFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.ModelMenuEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.widget.ItemMenuViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AwardCenterFragment extends BaseLiveDataFragment<AwardCenterViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private LinearLayout llAwardVerifyMenu;
    private LinearLayout llAwardRecordMenu;
    private TextView tv_TotalAwardCount, tv_CustomerAwardCount, tv_TerminalAwardCount;
    /**
     * Both lists are replaced with new ones on every getData call; all entries start in the verify
     * list, and those matched by title are moved to the record list.
     */
    private List<ModelMenuEntity> awardVerifyMenuList, awardRecordMenuList;
    private CommonAdapter<ModelMenuEntity> recordMenuAdapter, verifyMenuAdapter;

    /**
     * Values sent as the "index" extra: TERMINAL selects the second tab of AwardRecordFragment,
     * while VERIFY_ORDER and HAVE_VERIFY select tabs of AwardVerifyTabFragment.
     */
    private final int TERMINAL = 1;
    private final int HAVE_VERIFY = 2;
    private final int VERIFY_ORDER = 1;

    /**
     * Substrings looked for in menu titles to decide which entries belong in the record section;
     * AwardRecordFragment uses the same two labels for its tabs.
     */
    private final String TERMINAL_NAME = "终端";
    private final String CUSTOMER_NAME = "消费者";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, which reaches mViewModel through getData and setData.
        initViewModel(AwardCenterViewModel.class, this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_award_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("奖卡中心");
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        llAwardVerifyMenu = findViewById(R.id.ll_award_verify_menu);
        llAwardRecordMenu = findViewById(R.id.ll_award_record_menu);
        tv_TotalAwardCount = findViewById(R.id.tv_total_award_count_);
        tv_CustomerAwardCount = findViewById(R.id.tv_customer_award_count);
        tv_TerminalAwardCount = findViewById(R.id.tv_terminal_award_count);
        // The adapters must exist before getData runs, because the onCompleted callback in
        // createMenuData hands the lists to them.
        initModelMenu();
        setListener();
        getData();
        // The observer is registered after the request starts; LiveData still delivers the posted
        // value to it once it arrives.
        setData();
    }

    private void getData() {
        // New lists each time, so a refresh does not append a second copy of every menu entry.
        awardVerifyMenuList = Lists.newArrayList();
        awardRecordMenuList = Lists.newArrayList();
        createMenuData();
        setProgressVisible(true);
        mViewModel.findAwardStatistic();
    }

    private void createMenuData() {
        // The i-th title, the i-th image URL and the i-th MenuType form one entry. The titles must
        // be in enum order and number no more than its five values, and imageUrls needs at least
        // as many items as titles, or an index goes out of range.
        String[] titles = getContext().getResources().getStringArray(R.array.award_card_center_titles);
        String[] imageUrls = getContext().getResources().getStringArray(R.array.award_card_center_image_urls);
        MenuType[] codes = MenuType.values();
        for (int index = 0; index < titles.length; index++) {
            ModelMenuEntity modelMenuEntity = new ModelMenuEntity();
            modelMenuEntity.setCode(codes[index].getCode());
            modelMenuEntity.setTitle(titles[index]);
            modelMenuEntity.setImgUrl(imageUrls[index]);
            awardVerifyMenuList.add(modelMenuEntity);
        }
        // Menus titled for consumers or terminals move from the verify section to the record section
        Observable.from(new ArrayList<>(awardVerifyMenuList))
                .filter(new Func1<ModelMenuEntity, Boolean>() {
                    @Override
                    public Boolean call(ModelMenuEntity entity) {
                        return entity.getTitle().contains(CUSTOMER_NAME) || entity.getTitle().contains(TERMINAL_NAME);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModelMenuEntity>() {
                    @Override
                    public void onCompleted() {
                        // The adapters get the lists only after every matching entry has been
                        // moved.
                        verifyMenuAdapter.setNewData(awardVerifyMenuList);
                        recordMenuAdapter.setNewData(awardRecordMenuList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ModelMenuEntity modelMenuEntity) {
                        awardVerifyMenuList.remove(modelMenuEntity);
                        awardRecordMenuList.add(modelMenuEntity);
                    }
                });
    }

    private void initModelMenu() {
        initAwardVerifyMenu();
        initAwardRecordMenu();
    }

    private void initAwardVerifyMenu() {
        // Clearing first keeps a repeated call from stacking a second menu section.
        llAwardVerifyMenu.removeAllViews();
        verifyMenuAdapter = new CommonAdapter<>(R.layout.item_home_content,
                (BaseViewHolder helper, ModelMenuEntity item) -> setMenuItemValue(helper, item));
        createItemMenu(llAwardVerifyMenu, "奖卡核销", verifyMenuAdapter);
    }

    private void setMenuItemValue(BaseViewHolder helper, ModelMenuEntity item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setGone(R.id.ic_badge, false);
        GlideUtils.getInstance().displayImage(getContext(), item.getImgUrl(), helper.getView(R.id.icon),
                R.mipmap.ic_default_square);
        // Each bound row, when tapped, opens the screen for the entity it was bound with.
        RxUtil.click(helper.itemView)
                .subscribe(o -> itemClickListener(item));

    }

    private void initAwardRecordMenu() {
        llAwardRecordMenu.removeAllViews();
        recordMenuAdapter = new CommonAdapter<>(R.layout.item_home_content,
                (BaseViewHolder helper, ModelMenuEntity item) -> setMenuItemValue(helper, item));
        createItemMenu(llAwardRecordMenu, "奖卡记录", recordMenuAdapter);
    }

    private void createItemMenu(ViewGroup viewGroup, String title, CommonAdapter adapter) {
        // Four columns per row, and the header's left and right images are hidden.
        ItemMenuViewHolder.createView(viewGroup, title).setLayoutManger(new GridLayoutManager(getBaseActivity(), 4)).setLeftImageVisible(false).setRightImageVisible(false).setAdapter(adapter);
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // A refresh rebuilds both menus and re-requests the statistics, and the progress
            // indicator stays visible until the observer in setData gets a value.
            getData();
        });
    }

    private void setData() {
        // Each new statistics value hides the progress indicator and writes the total, terminal
        // and consumer counts; appending "" turns each number into text.
        mViewModel.getAwardStatistic.observe(this, awardStatisticEntity -> {
            setProgressVisible(false);
            tv_TotalAwardCount.setText(awardStatisticEntity.getTotal() + "");
            tv_TerminalAwardCount.setText(awardStatisticEntity.getTerminalTotal() + "");
            tv_CustomerAwardCount.setText(awardStatisticEntity.getConsumerTotal() + "");
        });
    }

    private void itemClickListener(ModelMenuEntity item) {
        String code = item.getCode();
        // Codes are matched against the MenuType codes without regard to case.
        MenuType menuType = MenuType.getByValue(code);
        switch (menuType) {
            case NOT_VERIFY_AWARD_CARD:
                // No extra is passed, so the verify tabs open on their default page; the next two
                // cases pass 1 and 2.
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), AwardVerifyTabFragment.class);
                break;
            case VERIFIED_ORDER:
                IntentBuilder.Builder().putExtra("index", VERIFY_ORDER).startParentActivity(getBaseActivity(), AwardVerifyTabFragment.class);
                break;
            case HAVE_VERIFIED_AWARD_CARD:
                IntentBuilder.Builder().putExtra("index", HAVE_VERIFY).startParentActivity(getBaseActivity(), AwardVerifyTabFragment.class);
                break;
            case CUSTOMER_AWARD_CARD:
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), AwardRecordFragment.class);
                break;
            case TERMINAL_AWARD_CARD:
                // Passes 1, which AwardRecordFragment.setData turns into the terminal page; the
                // consumer case passes nothing and stays on page 0.
                IntentBuilder.Builder().putExtra("index", TERMINAL).startParentActivity(getBaseActivity(), AwardRecordFragment.class);
                break;
        }
    }

    /**
     * Each constant's code is the same as its name; createMenuData stores that code on each entry,
     * and it is looked up again on click.
     */
    enum MenuType {
        NOT_VERIFY_AWARD_CARD("NOT_VERIFY_AWARD_CARD"),

        VERIFIED_ORDER("VERIFIED_ORDER"),

        HAVE_VERIFIED_AWARD_CARD("HAVE_VERIFIED_AWARD_CARD"),

        CUSTOMER_AWARD_CARD("CUSTOMER_AWARD_CARD"),

        TERMINAL_AWARD_CARD("TERMINAL_AWARD_CARD");

        private String code;

        MenuType(String Value) {
            this.code = Value;
        }

        public String getCode() {
            return code;
        }

        /**
         * Linear scan over the five values; returns null when nothing matches.
         */
        public static MenuType getByValue(String activityText) {
            for (MenuType payModeEnum : MenuType.values()) {
                if (payModeEnum.getCode().equalsIgnoreCase(activityText)) {
                    return payModeEnum;
                }
            }
            return null;
        }
    }
}
