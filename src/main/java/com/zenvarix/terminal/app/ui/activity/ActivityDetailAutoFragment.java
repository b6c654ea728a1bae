/*
 * Builds an activity detail screen from the activity code that the host intent passes in. When the
 * view model's detail data arrives, the page is built one of two ways. Codes containing "JFSC" get
 * a special layout made of two scaled images, one of which is a tappable button. All other codes
 * get a quota header, stacked text sections and a row of generated bottom buttons. Those buttons
 * pass this fragment to ButtonActionFactory, which can then reach its public methods: poster
 * loading, sharing and saving, and joining the activity. mPosterUrl and mPosterFilePath are shared
 * between those steps, so a poster image is downloaded at most once after a successful save or
 * share.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.activity.bottom.ButtonActionFactory;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityDetailEntity;
import com.zenvarix.terminal.app.ui.activity.entity.RankEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ShareRankEntity;
import com.zenvarix.terminal.app.ui.activity.model.ActivityViewModel;
import com.zenvarix.terminal.app.ui.activity.viewholder.RankingViewHolder;
import com.zenvarix.terminal.app.ui.activity.viewholder.RatioScaleBitmapTransform;
import com.zenvarix.terminal.app.ui.activity.viewholder.TextHeadContentViewHolder;
import com.zenvarix.terminal.app.ui.activity.viewholder.TextHeadViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.PhotoUtil;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * mViewModel is the ActivityViewModel created in onAttach; every request and LiveData observed
 * below goes through it.
 */
public class ActivityDetailAutoFragment extends BaseLiveDataFragment<ActivityViewModel> {
    /**
     * Drives both the layout choice and every request. It is read before any view work, so the
     * host intent must carry the "KEY2" extra, because initView and the detail observer call
     * contains on it.
     */
    private String activityCode;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach so the code is already set when onViewCreated calls initView and
        // initData.
        activityCode = getIntent().getStringExtra("KEY2");
        // Must run before onViewCreated, which both observes and calls mViewModel.
        initViewModel(ActivityViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_detail_auto_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: initView finds the views that initData's results and setOnListener's
        // handlers touch.
        setTitle(R.string.activity_detail_title);
        initView();
        initData();
        setOnListener();
        // Each detail emission hides the spinner. A null detail shows a toast and closes the
        // screen. Otherwise it stores the name and picks the same JFSC branch that initView used
        // to choose which containers are visible.
        mViewModel.getDetailInfo.observe(this, detailInfo -> {
            setProgressVisible(false);
            if (detailInfo == null) {
                ToastUtils.showShort(getBaseActivity(),"该活动没有活动数据，请联系相关活动配置人员！");
                finish();
                return;
            }
            // Bottom buttons are created later in this callback, so their click actions and
            // applyJoinActivity always see this name.
            activityName = detailInfo.getActivityName();
            if (activityCode.contains("JFSC")) {
                decorateSpecialPageByConfig(detailInfo);
            } else {
                decorateCustomPageByConfig(detailInfo);
            }
        });

        // Only hides the spinner; the rank data itself is not rendered from this observer.
        mViewModel.getRankDetailInfo.observe(this, rankDetailInfo -> {
            setProgressVisible(false);
            if (rankDetailInfo == null) {
                return;
            }
        });
    }

    /**
     * View references filled by initView. tv_left, tv_right, tv_middle, recyclerView_rank and
     * tv_rank_title are not assigned there.
     */
    private LinearLayout ll_header;
    private LinearLayout ll_content;
    private LinearLayout ll_bottom;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_middle;
    private ImageView iv_detail;
    private LinearLayout llPoster;
    private ImageView ivPoster;
    private Dialog mShareDialog;
    private NestedScrollView nestedScrollView;
    private RelativeLayout rlSpecial;
    private AppCompatImageView iv_detail_bg;
    private AppCompatImageView iv_btn;
    private LinearLayout ll_float_rank;
    private FrameLayout fl_Flab;
    private TextView tv_flab;
    private FloatingActionButton flab_Rank;
    private RecyclerView recyclerView_rank;
    private TextView tv_rank_title;
    private String activityName;

    private void initView()
    {
        ll_header = findViewById(R.id.ll_header);
        iv_detail = findViewById(R.id.iv_detail_img);
        ll_content = findViewById(R.id.ll_content);
        ll_bottom = findViewById(R.id.ll_bottom);
        llPoster = findViewById(R.id.ll_poster_mask);
        ivPoster = findViewById(R.id.iv_poster);
        nestedScrollView = findViewById(R.id.nestedScrollview);
        rlSpecial = findViewById(R.id.rl_special);
        iv_detail_bg = findViewById(R.id.iv_detail_img_bg);
        iv_btn = findViewById(R.id.iv_btn);
        ll_float_rank = findViewById(R.id.ll_float_rank);
        fl_Flab = findViewById(R.id.fl_flab);
        flab_Rank = findViewById(R.id.flab);
        tv_flab = findViewById(R.id.tv_fab);
        // The special layout replaces the scrolling content and the bottom button row with
        // rlSpecial.
        if (activityCode.contains("JFSC"))
        {
            nestedScrollView.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            rlSpecial.setVisibility(View.VISIBLE);
        }
    }

    private void initData()
    {
        // One spinner covers both requests; whichever observer fires first hides it.
        setProgressVisible(true);
        mViewModel.findPublicActivityDetail(UserModel.getInstance().getUserInfo().smpCode, activityCode);
        mViewModel.findRankDetail(UserModel.getInstance().getUserInfo().smpCode, activityCode);
    }

    /**
     * Loads the detail image as the special page background and a bundled drawable as the button
     * image. noTransformation stops Glide from cropping, leaving sizing to
     * RatioScaleBitmapTransform on each target view. The same banner resource serves as
     * placeholder and error image.
     */
    private void decorateSpecialPageByConfig(ActivityDetailEntity detailEntity) {
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(detailEntity.getDetailImg())
                .apply(RequestOptions.noTransformation()
                        .placeholder(R.mipmap.ic_banner_default)
                        .error(R.mipmap.ic_banner_default))
                .into(new RatioScaleBitmapTransform(iv_detail_bg));

        Glide.with(getBaseActivity())
                .asBitmap()
                .load(R.drawable.reimburse_activity_detail)
                .apply(RequestOptions.noTransformation()
                        .placeholder(R.mipmap.ic_banner_default)
                        .error(R.mipmap.ic_banner_default))
                .into(new RatioScaleBitmapTransform(iv_btn));
    }

    /**
     * Loads the header image into iv_detail the same way, then rebuilds the text sections and
     * buttons beneath it.
     */
    private void decorateCustomPageByConfig(ActivityDetailEntity detailEntity) {
        Glide.with(getBaseActivity())
                .asBitmap()
                .load(detailEntity.getDetailImg())
                .apply(RequestOptions.noTransformation()
                        .placeholder(R.mipmap.ic_banner_default)
                        .error(R.mipmap.ic_banner_default))
                .into(new RatioScaleBitmapTransform(iv_detail));

        addContentByDetailInfo(detailEntity);
    }

    private void addContentByDetailInfo(ActivityDetailEntity detailEntity)
    {
        // Clearing first means a second detail emission replaces the sections instead of appending
        // a duplicate set; they are built in the order called below.
        ll_content.removeAllViews();
        addCustomHeader(detailEntity);
        addShareGift(detailEntity);
        addActivityTime(detailEntity);
        addActivityRule(detailEntity);
        addActivityJoined(detailEntity);
        addActivityBottomButtonNew(detailEntity);
    }

    /**
     * Shows the header only when both the today and total remaining quotas are present; either
     * being null hides it. Both links open a statement screen, passing smpCode as "KEY" and
     * activityCode as "KEY1".
     */
    private void addCustomHeader(ActivityDetailEntity detailEntity) {
        ll_header.removeAllViews();
        if (detailEntity.getTodayLastQuota() == null || detailEntity.getTotalLastQuota() == null) {
            ll_header.setVisibility(View.GONE);
            return;
        }
        ConstraintLayout headerContent =
                (ConstraintLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.activity_auto_activity_detail_custom_header, ll_header, false);
        TextView quotaCount = headerContent.findViewById(R.id.tv_activity_count);
        TextView todayQuotaCount = headerContent.findViewById(R.id.tv_today_quota_count);
        // The counts are boxed numbers, so toString renders them as plain digits.
        quotaCount.setText(detailEntity.getTotalLastQuota().toString());
        todayQuotaCount.setText(detailEntity.getTodayLastQuota().toString());
        bindUi(RxUtil.click(headerContent.findViewById(R.id.tv_quota_check)), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY", UserModel.getInstance().getUserInfo().smpCode)
                    .putExtra("KEY1", activityCode)
                    .startParentActivity(getBaseActivity(), ActivityQuotaStatementFragment.class);
        });
        bindUi(RxUtil.click(headerContent.findViewById(R.id.tv_today_quota_check)), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY", UserModel.getInstance().getUserInfo().smpCode)
                    .putExtra("KEY1", activityCode)
                    .startParentActivity(getBaseActivity(), TodayQuotaStatementFragment.class);
        });
        ll_header.addView(headerContent);
    }

    /**
     * Adds a heading and, as the body, only the "tips" value from the first rule map; any later
     * maps in the list are not shown. The first map must contain a "tips" entry.
     */
    private void addShareGift(ActivityDetailEntity detailEntity)
    {
        if (Lists.isEmpty(detailEntity.getActivityRules())) return;

        TextHeadViewHolder headViewHolder = TextHeadViewHolder.createView(ll_content);
        headViewHolder.setImageView(R.drawable.activity_share_gift);
        headViewHolder.setText("分享有礼");

        TextHeadContentViewHolder headContentViewHolder = TextHeadContentViewHolder.createView(ll_content);
        HashMap<String, String> showRuleList = detailEntity.getActivityRules().get(0);
        headContentViewHolder.setTextStyle(Typeface.BOLD)
                .setTextColor(getColor(R.color.color_666666))
                .setTextSize(14)
                .setText(showRuleList.get("tips").toString());
    }

    private void addActivityTime(ActivityDetailEntity detailEntity)
    {
        // Skipped only when both dates are empty. With start "A" and end "B" the centred body
        // reads "A~B".
        if (TextUtils.isEmpty(detailEntity.getStartDate()) && TextUtils.isEmpty(detailEntity.getEndDate()))
            return;
        TextHeadViewHolder headViewHolder = TextHeadViewHolder.createView(ll_content);
        headViewHolder.setImageView(R.drawable.activity_time);
        headViewHolder.setText("活动时间");

        TextHeadContentViewHolder headContentViewHolder = TextHeadContentViewHolder.createView(ll_content);
        headContentViewHolder.setGravity(Gravity.CENTER)
                .setText(detailEntity.getStartDate()+"~"+detailEntity.getEndDate());
    }
    private void addActivityRule(ActivityDetailEntity detailEntity)
    {
        if (TextUtils.isEmpty(detailEntity.getActivityDetail()))
            return;

        TextHeadViewHolder headViewHolder = TextHeadViewHolder.createView(ll_content);
        headViewHolder.setImageView(R.drawable.activity_rule);
        headViewHolder.setText("活动规则");

        TextHeadContentViewHolder headContentViewHolder = TextHeadContentViewHolder.createView(ll_content);
        // API 24 and later need the flags overload; older versions use the single-argument form.
        // Both turn the rule HTML into styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            headContentViewHolder.setText(Html.fromHtml(detailEntity.getActivityDetail(), Html.FROM_HTML_MODE_COMPACT));

        }else {
            headContentViewHolder.setText(Html.fromHtml(detailEntity.getActivityDetail()));
        }
    }
    private void addActivityJoined(ActivityDetailEntity detailEntity)
    {
        if (TextUtils.isEmpty(detailEntity.getActivityProcess()))
            return;
        TextHeadViewHolder headViewHolder = TextHeadViewHolder.createView(ll_content);
        headViewHolder.setImageView(R.drawable.activity_join);
        headViewHolder.setText("活动参与");
        TextHeadContentViewHolder headContentViewHolder = TextHeadContentViewHolder.createView(ll_content);
        // Same version split as the rule section, applied to the participation HTML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            headContentViewHolder.setText(Html.fromHtml(detailEntity.getActivityProcess(), Html.FROM_HTML_MODE_COMPACT));

        }else {
            headContentViewHolder.setText(Html.fromHtml(detailEntity.getActivityProcess()));
        }
    }

    /**
     * Shows the floating rank panel. It builds a RankingViewHolder whose list renders each
     * ShareRankEntity row with rank, terminal name, phone and share count, separated by 1px
     * dividers including one after the last row. It then adds a separate row for the current
     * terminal from the first getRankSelf entry. Exceptions while building are only printed.
     */
    private void addActivityRanking(RankEntity rankEntity)
    {
        ll_float_rank.setVisibility(View.VISIBLE);
        CommonAdapter adapter = null;
        getLayoutByRankType();
        RankingViewHolder rankingViewHolder = null;
        try {
            rankingViewHolder = RankingViewHolder.createView(ll_float_rank)
                    .setBackground(R.drawable.shape_corner_8_rank_background)
                    .setRankHeadView(R.layout.item_terminal_ranking_layout)
                    .setLayoutManager(new LinearLayoutManager(getActivity()))
                    .setAdapter(adapter = new CommonAdapter<ShareRankEntity>(R.layout.item_terminal_ranking_layout,(helper, item) -> {
                        helper.setText(R.id.tv_ranking,item.getRank())
                                .setText(R.id.tv_terminal_name,item.getTerminalName())
                                .setText(R.id.tv_phone,item.getTerminalPhone())
                                .setText(R.id.tv_share_count,item.getShareCount());
                    }))
                    .addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .size(1)
                            .color(getColor(R.color.color_d2d2d2))
                            .showLastDivider()
                            .build());

            View rankView = LayoutInflater.from(getActivity()).inflate(R.layout.item_terminal_ranking_layout, rankingViewHolder.getTerminalRankView(), false);
            if (rankEntity != null){
                // Takes the first self entry only; the list must hold at least one element.
                ShareRankEntity shareRankEntity = rankEntity==null?null:rankEntity.getRankSelf().get(0);
                ((TextView) rankView.findViewById(R.id.tv_ranking)).setText(shareRankEntity.getRank());
                ((TextView) rankView.findViewById(R.id.tv_terminal_name)).setText(shareRankEntity.getTerminalName());
                ((TextView) rankView.findViewById(R.id.tv_phone)).setText(shareRankEntity.getTerminalPhone());
                ((TextView) rankView.findViewById(R.id.tv_share_count)).setText(shareRankEntity.getShareCount());
                rankingViewHolder.getTerminalRankView().addView(rankView);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Feeds the top entries from getRankTen into the list, or null when there is no rank
        // entity.
        adapter.setNewData(rankEntity!=null? rankEntity.getRankTen()  : null);
    }

    private int getLayoutByRankType()
    {
        return 1;
    }

    /**
     * Fills three fixed text views by count. For one button: text containing "扫描" goes left with
     * right hidden; text containing "分享" goes alone in the middle; anything else goes right with
     * left hidden. Two buttons fill left and right. Three or more fill left, middle and right from
     * the first three entries and ignore the rest.
     */
    private void addActivityBottomButton(ActivityDetailEntity detailEntity) {

        if (Lists.isEmpty(detailEntity.getButtonList())) {
            ll_bottom.setVisibility(View.GONE);
            return;
        }
        int size = detailEntity.getButtonList().size();

        if (size == 1) {

            String btnText = detailEntity.getButtonList().get(0).toString();
            if (btnText.contains("扫描"))
            {
                tv_left.setText(btnText);
                tv_right.setVisibility(View.GONE);
            }else if (btnText.contains("分享"))
            {
                tv_left.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
                tv_middle.setVisibility(View.VISIBLE);
                tv_middle.setText(btnText);

            }else
            {
                tv_right.setText(btnText);
                tv_left.setVisibility(View.GONE);
            }

        } else if (size == 2) {

            tv_left.setText(detailEntity.getButtonList().get(0).toString());
            tv_right.setText(detailEntity.getButtonList().get(1).toString());
        } else {
            tv_middle.setVisibility(View.VISIBLE);
            tv_left.setText(detailEntity.getButtonList().get(0).toString());
            tv_middle.setText(detailEntity.getButtonList().get(1).toString());
            tv_right.setText(detailEntity.getButtonList().get(2).toString());
        }

    }
    /**
     * Builds one weighted button per text. The first gets the gradient background with white text,
     * the rest get the outlined background with dialog font colour. A null or empty list returns
     * before clearing, so ll_bottom keeps whatever it already holds.
     */
    private void addActivityBottomButtonNew(ActivityDetailEntity detailEntity)
    {
        // Unchecked cast: the entries are assumed to be strings.
        List<String> buttonTextLst = (List<String>) detailEntity.getButtonList();
        if (detailEntity == null || buttonTextLst == null || buttonTextLst.size() == 0){
            return;
        }
        ll_bottom.removeAllViews();
        for (int i=0;i<buttonTextLst.size();i++)
        {
            int backgroundResId;
            int textColor;
            if (i == 0)
            {
                backgroundResId = R.drawable.shape_round_yellow_to_orange;
                textColor = R.color.white;
            }else
            {
                backgroundResId = R.drawable.shape_radius_15dp_white_bg_yellow_stroke;
                textColor = R.color.color_dialog_font;
            }
            String btnText = buttonTextLst.get(i);
            ll_bottom.addView(createBottomButton(btnText,backgroundResId,textColor));
        }
    }
    private void setOnListener() {
        // The share dialog is created once here and reused; its two callbacks share or save the
        // currently loaded poster.
        mShareDialog = DialogUtils.showBottomShareDialog(getActivity(), R.layout.dialog_share_layout,
                view -> sharePosterToFriend(view),
                view -> savePosterToAlbum(view));

        ivPoster.setOnLongClickListener(v -> {
            mShareDialog.show();
            // Returning true consumes the long press so no ordinary click follows it.
            return true;
        });

        // Tapping the mask closes the poster overlay.
        llPoster.setOnClickListener(v -> llPoster.setVisibility(View.GONE));
        bindUi(RxUtil.click(iv_btn), o -> {
            // The special-layout button opens DreamCategoryFragment with an empty name and the
            // current model info.
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE_NAME", "")
                    .putExtra("KEY_INFO", UserModel.getInstance().getModelInfo())
                    .startParentActivity(getActivity(), DreamCategoryFragment.class);
        });
        // The floating button toggles the rank panel between visible and gone.
        flab_Rank.setOnClickListener(view ->{

            if (ll_float_rank.getVisibility() == View.VISIBLE){
                ll_float_rank.setVisibility(View.GONE);
            }else {

                ll_float_rank.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the share poster URL for this terminal and activity. On success it stores the URL
     * and displays it. On failure it only hides the spinner and leaves any earlier URL in place.
     */
    public void getPosterPicture() {
        setProgressVisible(true);
        mViewModel.getActivitySharePicture(UserModel.getInstance().getUserInfo().smpCode, activityCode, responseJson -> {
            setProgressVisible(false);
            if (responseJson.isOk()) {
                mPosterUrl = (String) responseJson.data;
                showPosterPicture();
            }
        });
    }

    public void showPosterPicture() {
        // Nothing to show until getPosterPicture has stored a non-empty URL.
        if (mPosterUrl == null || TextUtils.isEmpty(mPosterUrl)) {
            return;
        }
        llPoster.setVisibility(View.VISIBLE);
        setProgressVisible(true);
        // Opens the overlay and loads the poster with centerInside so the whole image fits. With
        // memory cache skipped and disk caching off, each call fetches the image from the network
        // again.
        Glide.with(getActivity())
                .load(mPosterUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        setProgressVisible(false);
                        // Returning false from either callback lets Glide go on to set the error
                        // drawable or the loaded image itself; the listener only hides the
                        // spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setProgressVisible(false);
                        return false;
                    }
                })
                .apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.mipmap.ic_banner_default)
                        .error(R.mipmap.ic_banner_default)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ivPoster);
    }

    /**
     * Sends the image through the system chooser. The path is parsed as a URI and passed as
     * EXTRA_STREAM with a generic image MIME type.
     */
    public void share(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);// 启动分享发送的属性
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
        intent = Intent.createChooser(intent, getString(R.string.share_dialog_title));
        getActivity().startActivity(intent);

    }

    /**
     * 分享海报
     */
    private void sharePosterToFriend(View view) {
        mShareDialog.dismiss();
        // Once a download has stored mPosterFilePath, later shares reuse that file without
        // downloading again.
        if (TextUtils.isEmpty(mPosterUrl) || mPosterFilePath != null) {
            share(mPosterFilePath);
            return;
        }
        setProgressVisible(true);
        // Downloads and saves the poster first. An empty result shows a retry toast; otherwise the
        // path is cached and shared.
        downloadPosterPicture(mPosterUrl, fileNamePath -> {
            setProgressVisible(false);
            if (TextUtils.isEmpty(fileNamePath)) {
                ToastUtils.showShort(getBaseActivity(), R.string.toast_reshare_poster);
                return;
            }
            mPosterFilePath = fileNamePath;
            share(mPosterFilePath);
        });
    }


    /**
     * 保存海报到相册
     */
    private void savePosterToAlbum(View view) {
        mShareDialog.dismiss();
        // Because a download already saves the image to a file, a cached path means it is saved,
        // and only a confirmation toast is shown.
        if (TextUtils.isEmpty(mPosterUrl) || mPosterFilePath != null) {
            ToastUtils.showShort(getBaseActivity(), R.string.toast_poster_have_succeed);
            return;
        }

        setProgressVisible(true);
        // Same download path as sharing, but it ends with a success or failure toast instead of
        // the chooser.
        downloadPosterPicture(mPosterUrl, fileNamePath -> {
            setProgressVisible(false);
            if (TextUtils.isEmpty(fileNamePath)) {
                ToastUtils.showShort(getBaseActivity(), R.string.toast_save_poster_failed);
                return;
            }
            mPosterFilePath = fileNamePath;
            ToastUtils.showShort(getBaseActivity(), R.string.toast_save_poster_success);
        });
    }

    /**
     * 下载海报
     */
    public void downloadPosterPicture(String imgUrl, Action1<String> action) {
        // Downloads the bitmap and saves it under the name "share", which yields a file path. Both
        // steps run on the io scheduler, and the result is delivered on the main thread. Any error
        // is turned into action.call(null), so callers handle failure through their single
        // empty-path check.
        PhotoUtil.downloadImage(imgUrl)
                .map(bitmap -> ViewToBitmapUtil.saveBitmap(getBaseActivity().getApplicationContext(), "share", bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, throwable -> action.call(null));
    }
    /**
     * Fetches the salesmen for this activity and terminal, then hides the spinner and hands the
     * list to chooseSalesManAndSubmit.
     */
    public void joinActivity() {
        setProgressVisible(true);
        mViewModel.findSaleManInfo(activityCode,
                UserModel.getInstance().getUserInfo().smpCode,
                data -> {
            setProgressVisible(false);
            chooseSalesManAndSubmit(data);
        });
    }
    /**
     * Kept as a field so the item click inside the sheet's adapter can dismiss the sheet.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * 选择业务员提交
     */
    private void chooseSalesManAndSubmit(List<TerminalSalesmanRespEntity> salesmanRespVos) {
        // More than one salesman opens a picker sheet; exactly one asks for confirmation; none
        // shows a long toast and submits nothing.
        if (Lists.isNotEmpty(salesmanRespVos) ) {
            // 业务员大于1，弹底部框选择
            if (salesmanRespVos.size() > 1) {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员", new CommonAdapter<TerminalSalesmanRespEntity>(R.layout.item_single_text_layout, salesmanRespVos, (helper, entity) -> {
                    helper.setText(R.id.title, entity.fullName);
                    // Each bound row subscribes to its own click, which closes the sheet before
                    // submitting with that row's salesman.
                    RxUtil.click(helper.itemView).subscribe(mO1 -> {
                        bottomSheetDialog.dismiss();
                        applyJoinActivity(entity);
                    });

                }));
            } else {//只有一个业务员，确认后提交
                DialogUtil.createDialogView(getActivity(),
                        "提示",
                        "确认发起流程参加该活动？",
                        (dialog, which) -> {},
                        R.string.btn_cancel,
                        (dialog, which) -> {
                            TerminalSalesmanRespEntity entity = salesmanRespVos.get(0);
                            applyJoinActivity(entity);
                        },
                        R.string.btn_confirm
                );
            }
        } else {
            ToastUtils.showLong(getBaseActivity().getApplicationContext(),"暂无可选业务员，请联系业务员重新认领该终端");
        }
    }
    /**
     * Poster state shared by the poster methods. The URL comes from getPosterPicture; the file
     * path is set after the first successful download. Both start null.
     */
    private String mPosterUrl = null;
    private String mPosterFilePath = null;
    /**
     * 申请参加活动
     */
    private void applyJoinActivity(TerminalSalesmanRespEntity entity) {
        setProgressVisible(true);
        // Submits the chosen salesman with the activity code and the name stored by the detail
        // observer. Only a successful response shows a toast; a failure just hides the spinner.
        mViewModel.applyJoinActivity(activityCode, activityName, entity, response -> {
            setProgressVisible(false);
            if (response.isOk()) {
                ToastUtils.showShort(getBaseActivity(),"申请参加活动成功！");
            }
        });
    }

    /**
     * 动态创建按钮
     */
    private TextView createBottomButton(String text,int backgroundResId,int textColor)
    {
        // The background comes from the activity's theme-aware getDrawable, while the colour is
        // resolved through the fragment's getColor helper.
        TextView textView = new TextView(getContext());
        textView.setTextColor(getColor(textColor));
        textView.setText(text);
        textView.setBackground(getBaseActivity().getDrawable(backgroundResId));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setVisibility(View.VISIBLE);
        textView.setClickable(true);

        // WRAP_CONTENT width with weight 1 lets the buttons share the row width; each has 4dp
        // vertical and 10dp horizontal margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.weight = 1;
        layoutParams.topMargin = Utils.dip2px(4);
        layoutParams.bottomMargin = Utils.dip2px(4);
        layoutParams.leftMargin = Utils.dip2px(10);
        layoutParams.rightMargin = Utils.dip2px(10);
        textView.setLayoutParams(layoutParams);
        // A button whose text contains "前往抽奖" starts blank and runs a 10 000 ms countdown ticking
        // every 1 000 ms, so 10 ticks. When it finishes, the original colour and text are
        // restored. The timer starts 300 ms after creation.
        if (text.contains("前往抽奖"))
        {
            textView.setText("");
            CustomCountDownTimer timer = new CustomCountDownTimer(getActivity(),textView, R.string.have_readed, R.string.btn_count_time, 10 * 1000, 1000, () -> {
                textView.setTextColor(getColor(textColor));
                textView.setText(text);
            });
            Runnable startTimer = () -> timer.start();
            textView.postDelayed(startTimer,300);
            // If the button leaves the window first, the pending start is removed and the timer
            // cancelled, so no countdown keeps updating a detached view.
            textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeCallbacks(startTimer);
                    timer.cancel();
                }
            });
        }
        // The button text picks the action, and the activity name and code go with it. The action
        // receives this fragment so it can call back into it.
        bindUi(RxUtil.click(textView), o -> {
            ButtonActionFactory.getAction(text,activityName,activityCode).executeAction(this);
        });

        // Outlined buttons (every one after the first) get the theme's selectableItemBackground as
        // a foreground ripple. setForeground on a plain View needs API 23, hence the version
        // check. The TypedArray is recycled once the drawable is read.
        if (textColor == R.color.color_dialog_font && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            int[] attribute = new int[]{android.R.attr.selectableItemBackground};
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
            textView.setForeground(typedArray.getDrawable(0));
            typedArray.recycle();
        }
        // Text containing "已参与" disables the button, so its bound click handler receives no taps.
        if (text.contains("已参与"))
        {
            textView.setEnabled(false);
        }
        else
        {
            textView.setClickable(true);
        }

        return textView;
    }


}
