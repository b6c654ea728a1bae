/*
 * Shows the payment channels available for bank certification as a two-column grid, then reports
 * any failed applications. onViewCreated builds the views first, reads the intent extras, and then
 * fills one entity per channel from parallel resource arrays before asking the view model for
 * failed entries. Each failed entry gets its own dialog, and its button asks the view model to
 * remove that entry. In the grid, tapping an item's fee label loads the fee details and shows them
 * in a dialog. Tapping the item itself opens BankAccessListInfoFragment with the channel code as
 * KEY_ID and "新增" plus the title as KEY_VALUE.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CostDetailEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.view.SpaceItemDecoration;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BankAccessFragment extends BaseLiveDataFragment<BankAccessViewModel> {
    /**
     * The one value drives the grid span, the spacing decoration and the adapter's width split, so
     * all three stay in step.
     */
    private final int ROWCOUNT = 2;
    private List<BankAccessEntity> mBankAccessEntityList;
    private BankAccessAdapter mBankAccessAdapter;
    private RecyclerView mRecyclerView;

    /*标识银联、工行认证类型*/
    private String mAccessCertiStatus, mUnionpaySerialNum;
    /**
     * Set only when KEY_TYPE is "4", from the parcelable under KEY_INFO; otherwise it stays null.
     */
    private ICBCCertificationInfoEntity mICBCCertEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs in onAttach, before onViewCreated, where initData reaches mViewModel through
        // showSignFailedTip.
        initViewModel(BankAccessViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_access_layout1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_bank_access_certification);
        // initView must come before initData, because initData hands its list to
        // mBankAccessAdapter, which initView creates.
        initView(view);
        getIntentData();
        initData();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.list);
        mBankAccessAdapter = new BankAccessAdapter(R.layout.item_bank_access_list_layout, ROWCOUNT);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), ROWCOUNT));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(5), ROWCOUNT));
        mRecyclerView.setAdapter(mBankAccessAdapter);
    }

    private void getIntentData() {
        /*银联类型3和工行类型4，接收对应参数*/
        mAccessCertiStatus = getActivity().getIntent().getStringExtra("KEY_TYPE");
        // A missing or empty KEY_TYPE leaves both extra fields null. A value other than "3" or "4"
        // does the same.
        if (TextUtils.isEmpty(mAccessCertiStatus)) return;
        if (TextUtils.equals(mAccessCertiStatus, "3"))
            mUnionpaySerialNum = getActivity().getIntent().getStringExtra("KEY_ID");
        else if (TextUtils.equals(mAccessCertiStatus, "4"))
            mICBCCertEntity = getActivity().getIntent().getParcelableExtra("KEY_INFO");
    }

    private void initData() {
        /*数据初始化， channel - 通道类型 title - 通道类型名 photoUrl - 通道图片url costDetailName - 费率明细*/
        String[] bankAccessChannel = getResources().getStringArray(R.array.array_certification_channel);
        String[] bankAccessTitles = getResources().getStringArray(R.array.array_certivication_title);
        String[] bankAccessPhotoUrls = getResources().getStringArray(R.array.array_certivication_photo_url);
        int[] bankAccessTextColors = getResources().getIntArray(R.array.bank_access_color);
        String[] bankLogoPhotoUrls = getResources().getStringArray(R.array.bank_access_logo_url);
        // Read as a TypedArray because the entries are drawable resource ids rather than strings
        // or colors.
        TypedArray ta = getResources().obtainTypedArray(R.array.bank_text_bg_url);
        // An existing non-empty list is cleared, and the loop fills it again.
        if (mBankAccessEntityList == null || mBankAccessEntityList.isEmpty()) {
            mBankAccessEntityList = Lists.newArrayList();
        } else {
            mBankAccessEntityList.clear();
        }
        // The title array sets the count, and every other array is read at the same index. So if
        // there are 3 titles, item 1 takes channel[1], photo[1], color[1], logo[1] and
        // background[1]. All arrays must keep one order and be at least as long as the titles.
        for (int i = 0; i < bankAccessTitles.length; i++) {
            BankAccessEntity bankAccessEntity = new BankAccessEntity();
            bankAccessEntity.setChannel(bankAccessChannel[i]);
            bankAccessEntity.setTitle(bankAccessTitles[i]);
            bankAccessEntity.setPhotoUrl(bankAccessPhotoUrls[i]);
            bankAccessEntity.setTextColor(bankAccessTextColors[i]);
            bankAccessEntity.setLogoUrl(bankLogoPhotoUrls[i]);
            bankAccessEntity.setCostDetailName("费率明细");
            // getResourceId falls back to 0 when the entry holds no resource.
            bankAccessEntity.setTextBgDrawable(ta.getResourceId(i, 0));
            mBankAccessEntityList.add(bankAccessEntity);
        }
        // Released after the loop, since no later step reads from the TypedArray.
        ta.recycle();
        mBankAccessAdapter.setNewData(mBankAccessEntityList);
        // Called once the grid is filled, so the failure dialogs open over the list.
        showSignFailedTip();
    }

    /**
     * 是否显示入网失败提示
     */
    private void showSignFailedTip() {
        mViewModel.getSignFailList(signFailList -> {
            // A null or empty result shows no dialog at all.
            if (signFailList == null || signFailList.isEmpty()) return;
            // One dialog opens per failed entry, all at once. Since none can be cancelled, the
            // user confirms each one in turn.
            for (int i = 0; i < signFailList.size(); i++) {
                // The markup is rendered by Html.fromHtml in showDialog. The quoted shop name
                // appears in bold dark text, and the failure reason appears in grey on the next
                // line.
                String hint = "<b><font color=\"#333333\" size=\"16\">"
                        + "\"" + signFailList.get(i).shopName + "\"" + "入网审核失败了，请重新申请认证 " + "</font></b>"
                        + "<br/>"
                        + "<font color=\"#999999\" size=\"14\">"
                        + "失败原因：" + signFailList.get(i).failReason
                        + "</font>";
                // Concatenation with "" turns the id into the String that signFailRemove takes.
                String id = "" + signFailList.get(i).id;
                String type = signFailList.get(i).type;
                // id and type are per-iteration locals captured by the lambda, so each dialog's
                // button removes only its own entry.
                showDialog(getActivity(),
                        hint, (dialog, which) -> closeFail(id, type, dialog), R.string.text_confirm_ok);
            }
        });
    }

    /**
     * 入网失败提示
     */
    private void showDialog(Context context, String msg, DialogInterface.OnClickListener rightListener, int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Html.fromHtml(msg));
        builder.setPositiveButton(resId, rightListener);
        // Back presses and outside taps do not close the dialog; only the positive button leads to
        // closeFail.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 关闭入网失败提示
     */
    private void closeFail(String id, String type, DialogInterface dialog) {
        // The result value is not inspected: any callback dismisses the dialog, and the null check
        // covers a missing dialog reference.
        mViewModel.signFailRemove(id, type, result -> {
            if (dialog != null) dialog.dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 费率明细dialog
     */
    private void showCostDetailDialog(String title, List<CostDetailEntity> listData) {
        View costDetailView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bank_access_cost_detail_layout, null);
        TextView tvCostTitle = costDetailView.findViewById(R.id.tv_title);
        TextView tv01 = costDetailView.findViewById(R.id.tv_01);
        TextView tv02 = costDetailView.findViewById(R.id.tv_02);
        TextView tv03 = costDetailView.findViewById(R.id.tv_03);
        TextView tvContent01 = costDetailView.findViewById(R.id.tv_01_content);
        TextView tvContent02 = costDetailView.findViewById(R.id.tv_02_content);
        TextView tvContent03 = costDetailView.findViewById(R.id.tv_03_content);
        // Rows are filled by position. Entry 0 goes to row 1 and entry 1 to row 2, and every later
        // entry writes row 3, so with four entries the fourth overwrites the third. An empty list
        // leaves all rows as the layout defines them.
        for (int i = 0; i < listData.size(); i++) {
            CostDetailEntity entity = listData.get(i);
            if (i == 0) {
                tv01.setText(entity.getChannelCostCategory());
                tvContent01.setText(entity.getChannelCostDetail());
            } else if (i == 1) {
                tv02.setText(entity.getChannelCostCategory());
                tvContent02.setText(entity.getChannelCostDetail());
            } else {
                tv03.setText(entity.getChannelCostCategory());
                tvContent03.setText(entity.getChannelCostDetail());
            }
        }
        tvCostTitle.setText(title);
        // The dialog is centred at 85% of screen width and cannot be closed from outside. Only
        // tv_close is registered for clicks, so that view is the only one the listener handles.
        new TDialog.Builder(getFragmentManager())
                .setGravity(Gravity.CENTER)
                .setDialogView(costDetailView)
                .addOnClickListener(R.id.tv_close)
                .setCancelableOutside(false)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_close:
                            tDialog.dismiss();
                            break;
                    }
                }).create().show();
    }

    /**
     * 渠道类型适配器
     */
    class BankAccessAdapter extends BaseQuickAdapter<BankAccessEntity, BaseViewHolder> {
        private int rowCount;
        private int maxImageWidth;
        /**
         * One shared option set with DATA disk caching; each bind passes it to updateOptions
         * together with that item's photo URL and the current time.
         */
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);

        public BankAccessAdapter(int resId, int rowCount) {
            super(resId);
            this.rowCount = rowCount;
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // Each cell gets an equal share of the screen width after the margin. For example,
            // with a 1080px screen and Utils.dip2px(30) returning 90, each of the 2 cells is (1080
            // - 90) / 2 = 495px wide.
            maxImageWidth = (screenWidth - Utils.dip2px(30)) / this.rowCount;
        }

        @Override
        protected void convert(BaseViewHolder helper, BankAccessEntity bankAccessEntity) {
            // The cast holds because initView gives the list a GridLayoutManager; the width is
            // overwritten on every bind.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = maxImageWidth;
            helper.setText(R.id.tv_certification_title, bankAccessEntity.getTitle())
                    .setTextColor(R.id.tv_cost_detail, bankAccessEntity.getTextColor())
                    .setText(R.id.tv_cost_detail, bankAccessEntity.getCostDetailName());
            // The background comes from the resource id stored in initData, loaded with no theme.
            helper.getView(R.id.tv_cost_detail).setBackground(getResources().getDrawable(bankAccessEntity.getTextBgDrawable(), null));
            GlideUtils.getInstance().displayImage(getContext(), bankAccessEntity.getLogoUrl(), helper.getView(R.id.iv_bank_photo));
            // The banner photo shows the default banner both while loading and when loading fails;
            // the logo goes through GlideUtils separately.
            Glide.with(getContext())
                    .applyDefaultRequestOptions(GlideUtils.getInstance().updateOptions(options, bankAccessEntity.getPhotoUrl(), System.currentTimeMillis())
                            .placeholder(R.mipmap.ic_banner_default)
                            .error(R.mipmap.ic_banner_default))
                    .load(bankAccessEntity.getPhotoUrl())
                    .into((ImageView) helper.getView(R.id.bank_bg));
            /*费率明细*/
            RxUtil.click(helper.getView(R.id.tv_cost_detail)).subscribe(o -> {
                // The progress indicator is turned on before the request and turned off in the
                // callback, just before the dialog opens. The dialog title joins the channel title
                // and the label, for example a title followed by 费率明细.
                setProgressVisible(true);
                mViewModel.getSignCostDetail(bankAccessEntity.getChannel(), data -> {
                    setProgressVisible(false);
                    showCostDetailDialog(bankAccessEntity.getTitle() + bankAccessEntity.getCostDetailName(), data);
                });
            });
            /*点击通道类型，跳转列表*/
            RxUtil.click(helper.itemView).subscribe(o ->
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE", "新增" + bankAccessEntity.getTitle())
                            .putExtra("KEY_ID", bankAccessEntity.getChannel())
                            .startParentActivity(getBaseActivity(), BankAccessListInfoFragment.class));
        }
    }
}
