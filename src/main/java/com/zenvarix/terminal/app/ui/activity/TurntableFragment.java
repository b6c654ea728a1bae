/*
 * Runs a prize-wheel lottery screen: through ActivityViewModel LiveData it loads this terminal's
 * remaining spins per product and a scrolling feed of prizes won in the activity, and on request
 * it also loads the terminal's own prizes and the activity rules, showing each in a list or
 * TDialog. A spin starts when the wheel reports rotateBefore and then passes through a
 * verification-code dialog (first time only) and a product-choice dialog before reaching
 * startLottery. startLottery locks the device on the server and then rotates the wheel to a chosen
 * position. rotateEnd then unlocks the device and saves the result, and the spin counts and feed
 * are reloaded afterwards. Fields carry state across these asynchronous steps: the spin list, the
 * picked product type, the verified flag and the prize list captured for the last product.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityDetailEntity;
import com.zenvarix.terminal.app.ui.activity.entity.LotteryInfoEntity;
import com.zenvarix.terminal.app.ui.activity.entity.PrizeInfoEntity;
import com.zenvarix.terminal.app.ui.activity.model.ActivityViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.zenvarix.terminal.app.ui.widget.lottery.AutoPollAdapter;
import com.zenvarix.terminal.app.ui.widget.lottery.AutoPollRecyclerView;
import com.zenvarix.terminal.app.ui.widget.lottery.RotateListener;
import com.zenvarix.terminal.app.ui.widget.lottery.TurntableSurfaceView;
import com.zenvarix.terminal.app.ui.widget.lottery.VerifiedCodeView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

/**
 * Views are looked up in onViewCreated, and the auto-scrolling feed is started there and stopped
 * in onDestroyView. View-model observers use the fragment itself as lifecycle owner.
 */
public class TurntableFragment extends BaseLiveDataFragment<ActivityViewModel> {
    private TextView mTvMyPrize;
    private TextView mTvExpress;
    private TextView mTvEmpty;
    private TurntableSurfaceView mTurntableSurfaceView;
    private AutoPollRecyclerView mLotteryRecyclerView;
    private NestedScrollView nestedScrollView;

    /**
     * Prizes this terminal already holds, stored only while isLastLottery is true; startLottery
     * reads it once to pick the wheel position and then clears it.
     */
    private List<PrizeInfoEntity> mMyPrizeInfo;

    /**
     * Activity code read from the host intent in onAttach; every server request made here passes
     * it.
     */
    private String mActivityCode;
    /**
     * Becomes true after one correct verification code and is not reset anywhere in this class, so
     * later spins in the same fragment go straight to product choice.
     */
    private boolean isVerifyCode = false;
    /**
     * Per-product spin info from getLotteryInfo: remaining count, prize type and a check code,
     * which is read from the first entry only.
     */
    private List<LotteryInfoEntity> mLotteryInfo;
    /**
     * Product type picked from the popup; it keeps its value across spins until another pick
     * replaces it.
     */
    private String mSelectPrizeType;
    /**
     * Set when the product list offered holds a single entry; from then on every non-empty
     * own-prize reply is kept in mMyPrizeInfo.
     */
    private boolean isLastLottery = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Done in onAttach so mViewModel exists before initData sends requests and registers
        // observers.
        initViewModel(ActivityViewModel.class, true);
        mActivityCode = getIntent().getStringExtra("KEY2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_turntable_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("活动抽奖");
        nestedScrollView = findViewById(R.id.refresh_layout);
        mTvMyPrize = findViewById( R.id.tv_myPrize);
        mTvExpress = findViewById( R.id.tv_express);
        mTvEmpty = findViewById( R.id.tv_empty);


        mLotteryRecyclerView = findViewById( R.id.lottery_recycler);
        mLotteryRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The feed adapter is assigned inside the argument expression, so the bind lambda can read
        // autoPollAdapter's data when rows are bound.
        mLotteryRecyclerView.setAdapter(autoPollAdapter = new AutoPollAdapter<PrizeInfoEntity>(R.layout.item_one_text_layout,(helper, item, indexPosition) -> {
            // The index is wrapped into the data range; for example, with 4 prizes an index of 9
            // maps to 9 % 4 = 1.
            int position = indexPosition % autoPollAdapter.getData().size();//取模获得真实的列表中的位置
            PrizeInfoEntity prizeInfo = autoPollAdapter.getData().get(position);
            // A blank terminal name or prize type is masked with asterisks; the prize level is
            // appended unchanged.
            String itemData = (TextUtils.isEmpty(prizeInfo.getTerminalName()) ? "****":prizeInfo.getTerminalName())
                    + "获得" +
                    (TextUtils.isEmpty(prizeInfo.getPrizeType()) ? "****":prizeInfo.getPrizeType())
                    +prizeInfo.getPrizeLevel();
            helper.setText(R.id.text,itemData);
        }));
        // Shows the empty view when setNewData receives no prizes.
        autoPollAdapter.isUseEmpty(true);
        autoPollAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mLotteryRecyclerView));

        // A single instance is reused by every my-prizes dialog; showPrize attaches it to each new
        // dialog's list.
        myPrizeAdapter = new CommonAdapter<>(R.layout.item_one_text_content_without_margin_layout, (helper, item) -> {

            helper.setText(R.id.text,item.getPrizeType()+"：抽中了"+item.getPrizeLevel());
        });

        // Auto-scrolling starts here and is paired with stop in onDestroyView.
        mLotteryRecyclerView.start();

        mTurntableSurfaceView = findViewById( R.id.turntableview1);

        // Requests go out before the observers are attached; LiveData hands an observer the latest
        // value once it becomes active, so a fast reply is not lost.
        initData();
        setListener();
    }


    public void initData(){

        findLotteryInfo();

        findAllLotteryInfo();

        // Whichever initial reply arrives first hides the progress indicator. This observer only
        // stores the spin list, which the wheel callbacks read later.
        mViewModel.getLotteryInfo.observe(this, listDebugEntity -> {
            setProgressVisible(false);
            mLotteryInfo = listDebugEntity;
        });

        mViewModel.getAllPrizeInfo.observe(this, listDebugEntity -> {
            setProgressVisible(false);
            // Each feed reload replaces the whole list; an empty or null result also shows
            // tv_empty.
            autoPollAdapter.setNewData(listDebugEntity);

            if (listDebugEntity == null || listDebugEntity.isEmpty()) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvEmpty.setVisibility(View.GONE);
            }
        });


        mViewModel.getCurrentTerminalPrizeInfo.observe(this, listDebugEntity -> {
            setProgressVisible(false);

            // An empty reply shows a toast and returns early, so mMyPrizeInfo keeps its previous
            // value and no dialog opens.
            if(listDebugEntity==null||listDebugEntity.size()==0){
                ToastUtils.showShort(getBaseActivity(),"暂无抽中任何奖品");
                return;
            }

            // The prize list is captured only in the single-product case. startLottery uses it to
            // pick a wheel position.
            if(isLastLottery){
                mMyPrizeInfo=listDebugEntity;
            }

            myPrizeAdapter.setNewData(listDebugEntity);
            showPrize(myPrizeAdapter);
        });


        mViewModel.getDetailInfo.observe(this, detailInfo -> {
            setProgressVisible(false);

            // With no detail there is nothing to show, so the host is closed after the toast.
            if(detailInfo==null){
                ToastUtils.showShort(getBaseActivity(),"该活动没有活动数据，请联系相关活动配置人员！");
                finish();
                return;
            }

            activityRuleDialog(detailInfo);
        });
    }

    private void activityRuleDialog(ActivityDetailEntity detailInfo) {
        LayoutInflater mInflater = LayoutInflater.from(getBaseActivity());
        View inflate = mInflater.inflate(R.layout.dialog_discount_express_content_layout, null, false);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        tvTitle.setText("活动说明");
        TextView mTvContent = inflate.findViewById(R.id.tv_content);
        // Android N and later take the compact HTML mode flag; older versions use the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvContent.setText(Html.fromHtml(detailInfo.getActivityDetail(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTvContent.setText(Html.fromHtml(detailInfo.getActivityDetail()));
        }
        // Tapping confirm or touching outside the dialog closes it.
        new TDialog.Builder(getFragmentManager())
                .setDialogView(inflate)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.8f)
                .setCancelableOutside(true)
                .addOnClickListener(R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> tDialog.dismiss())
                .create()
                .show();
    }


    /**
     * Also called after every saved result, so remaining counts are current before the next spin.
     */
    private void findLotteryInfo() {
        //查询抽奖次数
        setProgressVisible(true);
        mViewModel.findLotteryInfo(UserModel.getInstance().getUserInfo().smpCode, mActivityCode);
    }

    /**
     * Called at start and after each saved result, so the feed includes the new win.
     */
    private void findAllLotteryInfo() {
        setProgressVisible(true);
        mViewModel.findALlLotteryInfo(mActivityCode);
    }

    /**
     * The reply goes to the getCurrentTerminalPrizeInfo observer, which either shows a toast or
     * opens the my-prizes dialog.
     */
    private void findMyPrizeInfo() {
        setProgressVisible(true);
        mViewModel.findLotteryInfoByTerminal(UserModel.getInstance().getUserInfo().smpCode, mActivityCode);
    }

    private CommonAdapter<PrizeInfoEntity> myPrizeAdapter;

    private AutoPollAdapter<PrizeInfoEntity> autoPollAdapter;

    //需要设置监听器的地方都加在这
    private void setListener() {
        //查看奖品
        bindUi(RxUtil.click(mTvMyPrize), action -> {
            //查看我的奖品
            findMyPrizeInfo();
        });

        //查看详情
        bindUi(RxUtil.click(mTvExpress), action -> {

            setProgressVisible(true);
            // The reply reaches the getDetailInfo observer, which opens the rules dialog or closes
            // the host.
            mViewModel.findPublicActivityDetail(UserModel.getInstance().getUserInfo().smpCode, mActivityCode);

        });


        // Wheel callbacks drive the spin flow. rotateBefore begins it and rotateEnd finishes it.
        // rotating is left empty.
        mTurntableSurfaceView.setRotateListener(new RotateListener() {
            @Override
            public void rotating(ValueAnimator valueAnimator) {
                //此处可以设置在转动过程中执行的操作
            }

            @Override
            public void rotateEnd(int postion, String valuer) {

                // Unlock is sent as soon as the wheel stops; saving does not wait for its reply,
                // which only produces a toast or an error.
                mViewModel.unLockLotteryDevice(UserModel.getInstance().getUserInfo().smpCode, mActivityCode, integerResponseJson -> {
                    if (integerResponseJson.isOk()) {
                        ToastUtils.showShort(getActivity(), "可以继续抽奖！");
                    } else {
                        error(integerResponseJson.msg);
                    }
                });

                //转动结束后执行此侧方法
                LotteryInfoEntity selectedInfo = findSelectedPrizeType(mLotteryInfo, mSelectPrizeType);
                // valuer is passed on as the prize level. The product type comes from the matching
                // spin entry, or from mSelectPrizeType when none matches. For example, if no
                // product was ever picked, the first entry of mLotteryInfo supplies the type.
                saveLotteryInfo(valuer, selectedInfo == null ? mSelectPrizeType : selectedInfo.getPrizeType());

            }

            @Override
            public void rotateBefore(ImageView goImg) {
                //开始转动前的操作在这设置
                try {
                    Method methodChoose;

                    // The next step is chosen by looking up a private no-argument method.
                    // lotteryAction then puts either step behind the same remaining-spin check.
                    if (isVerifyCode) {//处理抽奖选择
                        methodChoose = TurntableFragment.class.getDeclaredMethod("chooseProductLottery");

                    } else {//验证验证码
                        methodChoose = TurntableFragment.class.getDeclaredMethod("checkVerifyCode");
                    }


                    // Reflection failures are only printed, and in that case no dialog opens for
                    // this tap.
                    lotteryAction(mLotteryInfo, methodChoose);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 抽奖操作
     *
     * @param lotteryInfoEntities
     * @param methodChoose
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private void lotteryAction(List<LotteryInfoEntity> lotteryInfoEntities, Method methodChoose) throws InvocationTargetException, IllegalAccessException {
        // When no product has spins left, a dialog offers to view prizes instead of running the
        // chosen step.
        if (isCouldLottery(lotteryInfoEntities)) {

            // Both target methods are private, so access is enabled before invoking them on this
            // fragment.
            methodChoose.setAccessible(true);
            methodChoose.invoke(this);

        } else {

            showLotteryDialog(viewHolder1 -> viewHolder1
                    .setGone(R.id.textView1, false)
                    .setText(R.id.tv_msg, "您的抽奖次数已用完~")
                    .setText(R.id.title, "温馨提示")
                    .setText(R.id.textView2, "查看奖品"), (viewHolder12, view1, tDialog1) -> {
                tDialog1.dismiss();
                findMyPrizeInfo();
            }, R.id.textView2);
        }
    }


    /**
     * Null or empty list gives null; a blank type gives the first entry; otherwise it returns the
     * first entry whose type matches, or null.
     */
    private LotteryInfoEntity findSelectedPrizeType(List<LotteryInfoEntity> lotteryInfoEntities, String selectType) {

        if (lotteryInfoEntities == null || lotteryInfoEntities.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(selectType)) {
            return lotteryInfoEntities.get(0);
        }

        for (LotteryInfoEntity infoEntity : lotteryInfoEntities) {
            // Matching ignores case, so a type picked as "abc" matches an entry typed "ABC".
            if (infoEntity.getPrizeType().equalsIgnoreCase(selectType)) {
                return infoEntity;
            }
        }

        return null;
    }

    //是否有可抽奖产品
    private boolean isCouldLottery(List<LotteryInfoEntity> lotteryInfoEntities) {

        // A null or empty list means no spins; otherwise it returns true as soon as any entry has
        // a positive leftNum.
        if (lotteryInfoEntities == null || lotteryInfoEntities.isEmpty()) {
            return false;
        }

        for (LotteryInfoEntity lotteryInfoEntity : lotteryInfoEntities) {
            if (lotteryInfoEntity.getLeftNum() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 验证码验证
     */
    private void checkVerifyCode() {
        // Code-entry dialog shown only until the first correct entry; confirm keeps it open on a
        // wrong code.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_input_custom)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.75f)
                .setCancelableOutside(true)
                .setOnBindViewListener(viewHolder1 -> viewHolder1
                        .setText(R.id.tvTitle, "请输入验证码")
                        .setText(R.id.textView2, "确定"))
                .addOnClickListener(R.id.textView2)
                .setOnViewClickListener((viewHolder1, view1, tDialog1) -> {

                    // The expected code comes only from the first spin entry; with no entries, a
                    // toast is shown and the dialog stays open.
                    if (mLotteryInfo == null || mLotteryInfo.isEmpty() || mLotteryInfo.get(0).getCheckCode().isEmpty()) {
                        ToastUtils.showShort(getBaseActivity(), "无法获取到验证码");
                        return;
                    }

                    VerifiedCodeView verificationCodeView = viewHolder1.getView(R.id.verificationCodeView);
                    String content = verificationCodeView.getContent();

                    // Case is ignored. On a match the flag is set before moving on to product
                    // choice, so the next wheel tap skips this dialog.
                    if (mLotteryInfo.get(0).getCheckCode().equalsIgnoreCase(content)) {
                        isVerifyCode = true;

                        tDialog1.dismiss();
                        chooseProductLottery();

                    } else {
                        ToastUtils.showShort(getBaseActivity(), "请输入正确的抽奖验证码！");
                    }
                })
                .create()
                .show();

    }


    /**
     * The dialog cannot be dismissed by touching outside; the varargs ids name the views that
     * trigger onViewClickListener.
     */
    private void showLotteryDialog(OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener, @IdRes int... ints) {

        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_custom_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.75f)
                .setCancelableOutside(false)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(ints)
                .setOnViewClickListener(onViewClickListener)
                .create()
                .show();
    }

    private void chooseProductLottery() {

        // Only products with spins left go into tempData, which is the list the product popup
        // offers.
        List<LotteryInfoEntity> tempData = Lists.newArrayList();
        if (isCouldLottery(mLotteryInfo)) {

            for (LotteryInfoEntity lotteryInfoEntity : mLotteryInfo) {
                if (lotteryInfoEntity.getLeftNum() > 0) {
                    tempData.add(lotteryInfoEntity);
                }

            }


            new TDialog.Builder(getFragmentManager())
                    .setLayoutRes(R.layout.dialog_choose_product_layout)
                    .setGravity(Gravity.CENTER)
                    .setScreenWidthAspect(getBaseActivity(), 0.7f)
                    .setCancelableOutside(false)
                    .setOnBindViewListener(viewHolder -> viewHolder
                            .setText(R.id.tv_content, "请选择抽奖产品")
                            .setText(R.id.title, "温馨提示")
                            .setText(R.id.tv_confirm, "立即抽奖"))
                    .addOnClickListener(R.id.tv_confirm, R.id.tv_product)
                    .setOnViewClickListener((viewHolder, view, tDialog) -> {

                        // Confirm does not require a pick first; tv_product opens the product
                        // chooser anchored on that label.
                        switch (view.getId()) {
                            case R.id.tv_confirm:
                                tDialog.dismiss();

                                startLottery();
                                break;
                            case R.id.tv_product:
                                showPopupWindow(viewHolder.getView(R.id.tv_product), tempData);
                                break;

                            default:
                                break;

                        }
                    })
                    .create()
                    .show();

        } else {
            ToastUtils.showShort(getBaseActivity(), "无可抽奖产品可参加抽奖！");
        }


    }

    /**
     * The device is locked on the server before the wheel turns; a failed lock shows the error and
     * the wheel does not rotate.
     */
    private void startLottery() {

        mViewModel.lockLotteryDevice(UserModel.getInstance().getUserInfo().smpCode,
                mActivityCode,
                integerResponseJson -> {

                    if (integerResponseJson.isOk()) {
                        // The captured prize list is read and then cleared, so it affects one spin
                        // only.
                        int flag = getAllSamePrizeLevel(mMyPrizeInfo);
                        if(mMyPrizeInfo!=null){
                            mMyPrizeInfo = null;
                        }

                        int tradNum = mTurntableSurfaceView.getTurntableView().getTradNum();
                        //获取幸运数值
                        int random = new Random().nextInt(tradNum)+1;

                        // A non-zero flag replaces the uniform pick: nextInt(2) yields 0 or 1, so
                        // flag 1 gives 5 or 6, flag 2 gives 4 or 5 and flag 3 gives 3 or 4. Flag 0
                        // keeps the uniform position.
                        switch (flag) {
                            case 1://一等奖

                                random = new Random().nextInt(2) + 5;
                                break;
                            case 2://二等奖
                                random = new Random().nextInt(2) + 4;
                                break;
                            case 3://三等奖
                                random = new Random().nextInt(2) + 3;
                                break;
                        }

                        LogUtil.print("************** ********** the lottery position is  " + random + "   *********************");
                        mTurntableSurfaceView.startRotate(random);

                    } else {
                        error(integerResponseJson.msg);
                    }

                });


    }

    /**
     * Returns 0 for a null or empty list or when levels differ, and otherwise a code derived from
     * the shared level. For example, two entries both "二等奖" give 2, while "一等奖" with "二等奖" gives
     * 0.
     */
    private int getAllSamePrizeLevel(List<PrizeInfoEntity> prizeInfoEntities) {
        if (Lists.isEmpty(prizeInfoEntities)) {
            return 0;
        }
        String prizeLevel = null;
        for (PrizeInfoEntity prizeInfoEntity : prizeInfoEntities) {
            // A blank reference level is replaced by the next entry's level, so leading blank
            // entries do not count as a mismatch.
            if (prizeLevel == null || prizeLevel.isEmpty()) {
                prizeLevel = prizeInfoEntity.getPrizeLevel();
            } else if (!prizeLevel.equalsIgnoreCase(prizeInfoEntity.getPrizeLevel())) {
                return 0;
            } else {
                continue;
            }
        }

        // Every level was blank, so there is no level to classify.
        if (TextUtils.isEmpty(prizeLevel)) {
            return 0;
        }

        // The 三 check runs before the 二 check, and any other non-blank level, such as "一等奖", falls
        // through to 1.
        if (prizeLevel.contains("三")) {
            return 3;
        }

        if (prizeLevel.contains("二")) {
            return 2;
        }

        return 1;
    }

    /**
     * 保存抽奖信息
     */
    private void saveLotteryInfo(String prizeLevel, String prizeType) {
        String terminalCode = UserModel.getInstance().getUserInfo().smpCode;
        // The progress indicator stays up until the save reply arrives.
        setProgressVisible(true);
        mViewModel.saveLotteryInfo(terminalCode, mActivityCode, prizeType, prizeLevel, null, integerResponseJson -> {
                    setProgressVisible(false);
                    if (integerResponseJson.isOk()) {

                        // On success the spin counts are reloaded; the winner dialog is shown next
                        // and the feed is reloaded after it.
                        findLotteryInfo();

                        showLotteryDialog(
                                viewHolder2 -> viewHolder2.setTextColor(R.id.tv_msg,getColor(R.color.color_333333)).setText(R.id.tv_msg, "抽中了" + prizeLevel)
                                        .setGone(R.id.textView1, false)
                                        .setText(R.id.title, "恭喜您")
                                        .setText(R.id.textView2, "确定"), (viewHolder2, view1, tDialog1) -> {
                                    tDialog1.dismiss();

                                }, R.id.textView2);

                        findAllLotteryInfo();
                    } else {
                        // The failure dialog hides the title and only asks the user to spin again;
                        // counts and feed are not reloaded.
                        showLotteryDialog(
                                viewHolder2 -> viewHolder2
                                        .setTextColor(R.id.tv_msg,getColor(R.color.color_333333))
                                        .setGone(R.id.title, false)
                                        .setText(R.id.tv_msg, "转盘抽奖程序开小差了，请重新抽奖！")
                                        .setGone(R.id.textView1, false)
                                        .setText(R.id.textView2, "确定"), (viewHolder2, view1, tDialog1) -> {
                                    tDialog1.dismiss();

                                }, R.id.textView2);
                    }
                }
        );
    }

    /**
     * Opens a dropdown of products under the tapped label; a pick sets both the label text and
     * mSelectPrizeType.
     */
    public void showPopupWindow(View v, List<LotteryInfoEntity> data) {
        if (data == null) {
            return;
        }

        // With one product there is nothing to choose. It is selected at once, and the terminal's
        // prizes are fetched to fill mMyPrizeInfo, which also opens the my-prizes dialog or shows
        // a toast.
        if (data.size() == 1) {
            String product = data.get(0).getPrizeType();
            mSelectPrizeType = product;
            ((TextView) v).setText(product);

            isLastLottery = true;
            findMyPrizeInfo();

            return;
        }

        CommonAdapter<LotteryInfoEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getPrizeType());
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Inflated against the decor view with attach false; only the XRecyclerView inside it is
        // used as popup content.
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView xRecyclerView = viewGroup.findViewById(R.id.list);

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The popup is as wide as the anchor and 140 dp tall, and is focusable so it takes touches
        // first.
        PopupWindow popupWindow = new PopupWindow(xRecyclerView, v.getWidth(), Utils.dip2px(140f), true);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Disabling clipping lets the dropdown extend beyond the screen edges.
        popupWindow.setClippingEnabled(false);
        popupWindow.showAsDropDown(v);

        xRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.color_divider)
                        .size(1)
                        .build());

        xRecyclerView.setAdapter(adapter);
        adapter.setNewData(data);

        // Picking an item updates the selection and label and then closes the popup.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                String product = adapter.getItem(position).getPrizeType();
                mSelectPrizeType = product;
                ((TextView) v).setText(product);
                popupWindow.dismiss();
            }
        });

    }


    /**
     * Shows the shared prize adapter in a dialog; touching outside or tapping confirm closes it.
     */
    private void showPrize(CommonAdapter adapter){
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_custom_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.7f)
                .setCancelableOutside(true)
                .addOnClickListener(R.id.textView2)
                .setOnBindViewListener(viewHolder -> {

                    viewHolder.setText(R.id.tvTitle, "我的奖品")
                            .setGone(R.id.textView1, false)
                            .setText(R.id.textView2, "确定");

                    RecyclerView recyclerView =viewHolder.getView(R.id.recyclerView);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
                    recyclerView.setAdapter(adapter);
                    // The empty view is set again for each dialog because each dialog creates a
                    // new RecyclerView.
                    adapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),recyclerView));

                })
                .setOnViewClickListener(
                        (viewHolder, view, tDialog) -> {
                            tDialog.dismiss();
                        }
                )
                .create()
                .show();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the feed scrolling started in onViewCreated once the views are gone.
        mLotteryRecyclerView.stop();
    }


}
