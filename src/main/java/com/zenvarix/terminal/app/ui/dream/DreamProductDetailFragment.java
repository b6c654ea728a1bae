/*
 * Shows one product's details and lets the user add it to the cart or buy it. The id comes from
 * the intent, and the view model loads the details. The shop-info observer then fills the banner,
 * attribute rows and picture list, and turns the buy controls on or off by stock. The "已选" row
 * opens a bottom dialog to pick a related variant and a quantity; picking one replaces productId
 * and reloads, which runs the observer again. The fields productId, num, detailInfo and screenInfo
 * are shared by the page, the dialog, the cart-update observer and toPay.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopDetailInfo;
import com.zenvarix.terminal.app.ui.dream.event.CartEvent;
import com.zenvarix.terminal.app.ui.dream.viewholder.TagProductViewHolder;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopInfoViewModel;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.flowlayout.FlowLayout;
import com.zenvarix.terminal.app.ui.widget.flowlayout.TagAdapter;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.PhoneUtil;
import com.zenvarix.terminal.app.util.UniformScaleTransformation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品详情
 */
public class DreamProductDetailFragment extends BaseLiveDataFragment<ShopInfoViewModel> {
    private RelativeLayout mRtoolbar;
    /**
     * Auto-turning image pager filled by initBanner from the loaded shopPics.
     */
    private ExpandConvenientBanner mBanner;
    private TextView mTvReplenishTip;
    /**
     * Quantity used by add-to-cart and pay. It is reset to 1 when the dialog opens, after a cart
     * update and inside toPay.
     */
    private int num = 1;
    /**
     * Related variant whose id matched productId when the dialog last opened; it fills the dialog
     * header.
     */
    private ShopDetailInfo.RelationShopsBean positionBean;
    /**
     * Detail from the first load only; its relationShops list feeds the variant dialog even after
     * later reloads.
     */
    private ShopDetailInfo screenInfo;
    /**
     * Index of positionBean in relationShops, used as the preselected tag.
     */
    private int position = 0;
    /**
     * Starts as the intent's KEY_ID and is replaced by each tag click in the dialog; dialog
     * actions send this id.
     */
    private String productId;
    private boolean isFirstNature = true;
    private TextView tvAddCart;
    private TextView tvPay;
    private TextView tvCart;
    private NestedScrollView mScrollView;
    private ImageView ivBack;
    private LinearLayout natLayout;
    private LinearLayout picLayout;
    private TextView mTitle;

    public DreamProductDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here so it already exists when onViewCreated observes it.
        initViewModel(ShopInfoViewModel.class);
        productId = getIntent().getStringExtra("KEY_ID");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dream_product_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base toolbar is hidden because this layout brings its own title bar (rl_title),
        // which fades with scrolling.
        mToolbar.setVisibility(View.GONE);
        setTitle("商品详情");
        mScrollView = findViewById(R.id.scrollView);
        mRtoolbar = findViewById(R.id.rl_title);
        ivBack = findViewById(R.id.ic_back);
        mTitle = findViewById(R.id.title);
        natLayout = findViewById(R.id.layout_nature);
        picLayout = findViewById(R.id.layout_pic);
        mBanner = findViewById(R.id.viewpager);
        tvCart = findViewById(R.id.tv_cart);
        tvAddCart = findViewById(R.id.tv_add_cart);
        tvPay = findViewById(R.id.tv_pay);
        mTvReplenishTip = findViewById(R.id.tv_replenish_tip);

        // Three scroll bands: at the top the bar is clear; inside the header height it fades in;
        // past it the bar is solid.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 56dp converted to pixels each time; scroll offsets below are compared against this
            // value.
            int headerHeight = (int) PhoneUtil.dp2px(56f, getContext());
            if (scrollY <= 0) {

                // At the top the title is hidden and the back icon switches to ic_detail_back,
                // drawn over the banner.
                mRtoolbar.setBackgroundColor(getColor(R.color.transparent));
                mTitle.setVisibility(View.GONE);
                ivBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_detail_back));
            } else if (scrollY > 0 && scrollY < headerHeight) {
                mTitle.setVisibility(View.VISIBLE);
                ivBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));

                // scale runs from just above 0 to just below 1. Example: with headerHeight 168 and
                // scrollY 84, scale is 0.5 and alpha is 127.5, which the int cast truncates to
                // 127.
                float scale = (float) scrollY / headerHeight;
                float alpha = 255 * scale;
                // 只是layout背景透明
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    mRtoolbar.setBackgroundColor(Color.argb((int) alpha, 0x39, 0x55, 0xA2));
                } else {
                    mRtoolbar.setBackgroundColor(Color.argb((int) alpha, 0x00, 0xCD, 0x66));
                }
            } else {
                mRtoolbar.setBackgroundColor(getColor(
                        UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")
                                ? R.color.base_color : R.color.base_color_sg));
            }
        });
        // Starts the first load; the shop-info observer below hides the progress when the detail
        // arrives.
        initData(productId);
        // The original backgrounds and cart icons are captured once, before any gray state. This
        // lets positive stock restore them after an earlier load, such as another variant, grayed
        // them out.
        final Drawable addCartBg = tvAddCart.getBackground();
        final Drawable payBg = tvPay.getBackground();
        final Drawable[] cartIcons = tvCart.getCompoundDrawables();
        // Runs for every load, including the reloads started by tag clicks in the dialog.
        mViewModel.getShopInfo.observe(this, shopDetailInfo -> {
            // The field is replaced on each load; the bottom-bar add-to-cart and toPay read it.
            detailInfo = shopDetailInfo;
            setProgressVisible(false);
            initBanner(shopDetailInfo.shopPics);
            initNature(shopDetailInfo);
            // Only the first detail is kept in screenInfo, so the "已选" dialog always lists the
            // first product's relations.
            if (isFirstNature) {
                screenInfo = shopDetailInfo;
                isFirstNature = false;
            }
            initPic(shopDetailInfo.shopInfoPics);
            // Zero or negative stock disables add-to-cart, cart and pay, and shows the replenish
            // tip. Positive stock enables them again and hides the tip.
            if (detailInfo.stockNum <= 0) {
                tvAddCart.setEnabled(false);
                tvAddCart.setBackground(getResources().getDrawable(R.drawable.ic_add_cart_gray, null));
                tvCart.setEnabled(false);
                tvCart.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_gray_24dp), null, null);
            }
            if (detailInfo.stockNum <= 0) {
                tvPay.setEnabled(false);
                tvPay.setBackground(getResources().getDrawable(R.drawable.ic_close_gray));
                mTvReplenishTip.setVisibility(View.VISIBLE);
            } else {
                tvAddCart.setEnabled(true);
                tvAddCart.setBackground(addCartBg);
                tvCart.setEnabled(true);
                // The saved Drawables keep the bounds they already had, so setCompoundDrawables
                // puts them back without re-measuring.
                tvCart.setCompoundDrawables(cartIcons[0], cartIcons[1], cartIcons[2], cartIcons[3]);
                tvPay.setEnabled(true);
                tvPay.setBackground(payBg);
                mTvReplenishTip.setVisibility(View.GONE);
            }
        });

        // After a cart save it hides the progress and resets num to 1. It then posts
        // CartEvent(false) on the default EventBus for any subscriber.
        mViewModel.getUpdateCart.observe(this, responseJson -> {
            setProgressVisible(false);
            num = 1;
            ToastUtils.showLong(getContext(), R.string.text_add_to_dream_cart);
            EventBus.getDefault().post(new CartEvent(false));
        });
        setListener();
    }


    /**
     * Null until the first shop-info result arrives; the bottom-bar add-to-cart and toPay read it
     * directly.
     */
    private ShopDetailInfo detailInfo;

    private void initData(String id) {
        setProgressVisible(true);
        mViewModel.findShopInfo(id);
    }

    /***
     *用于更新banner
     *
     */
    private void initBanner(List<String> listBanner) {

        // A null or empty list leaves the banner as it was.
        if (listBanner == null || listBanner.size() == 0) return;
        // Pages slide over 2000ms and turn every 3000ms. Indicators and looping are on only when
        // there is more than one image.
        mBanner.setScrollDuration(2000);
        // Each page holder gets the banner's measured height at the moment this runs.
        mBanner.setPages(() -> new ImageHolderView(mBanner.getMeasuredHeight(), true, 10), listBanner)
                .startTurning(3000)
                .setPointViewVisible(listBanner.size() > 1)
                .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setCanLoop(listBanner.size() > 1);

        mBanner.setOnItemClickListener(position -> {
        });
    }

    /***
     *用于更新属性
     *
     */
    private void initNature(ShopDetailInfo info) {
        // The rows are rebuilt from scratch on every load. They are: the name (16sp, two lines),
        // the "已选" row, the code, the unit (empty when null), then one row per shopExtends entry.
        natLayout.removeAllViews();
        TextTwoViewHolder.createView(natLayout, "", info.shopProductShowName)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setTextSize(R.id.textView2, 16f)
                .setMaxLines(R.id.textView2, 2)
                .setEllipsize(R.id.textView2, TextUtils.TruncateAt.END)
                .setMarginsWithDP(12f, 15f, 12f, 15f);

        TextTwoViewHolder.createView(natLayout, "已选", info.shopProductShowName)
                .setTextColor(R.id.textView2, getColor(R.color.base_color))
                .setWidth(R.id.textView1, 80)
                .setCompoundDrawables(R.id.textView2, R.drawable.vector_right)
                .setMaxLines(R.id.textView2, 2)
                .setEllipsize(R.id.textView2, TextUtils.TruncateAt.END)
                .setMarginsWithDP(12f, 0f, 12f, 15f)
                .setListenerRight(holder -> {
                    // The "已选" row does nothing while the loaded detail has no stock; otherwise it
                    // opens the dialog with screenInfo.
                    if (info.stockNum <= 0) return;
                    showDialog(screenInfo);
                });
        TextTwoViewHolder.createView(natLayout, "编号", info.shopProductCode)
                .setWidth(R.id.textView1, 80)
                .setMarginsWithDP(12f, 0f, 12f, 15f);
        TextTwoViewHolder.createView(natLayout, "单位", info.unitName != null ? info.unitName : "")
                .setWidth(R.id.textView1, 80)
                .setMarginsWithDP(12f, 0f, 12f, 15f);
        if (info.shopExtends == null || info.shopExtends.size() == 0) return;
        for (ShopDetailInfo.ShopExtendsBean bean : info.shopExtends) {
            TextTwoViewHolder.createView(natLayout, bean.name, bean.value)
                    .setWidth(R.id.textView1, 80)
                    .setMarginsWithDP(12f, 0f, 12f, 15f);
        }
    }

    /***
     *用于更新图片
     *
     */
    private void initPic(List<String> images) {
        // Old pictures are cleared first, so a reload with no images leaves the list empty.
        picLayout.removeAllViews();
        if (images == null || images.size() == 0) return;
        for (int i = 0; i < images.size(); i++) {
            Utils.getDisplayMetrics(getActivity());
            String url = images.get(i);
            CustomDraweeView icon = new CustomDraweeView(getActivity());
            // Each URL is loaded as a bitmap with centerInside and a square placeholder into a
            // UniformScaleTransformation target that wraps the new view.
            Glide.with(this).asBitmap().load(url)
                    .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.ic_default_square))
                    .into(new UniformScaleTransformation(icon));
            picLayout.addView(icon);
        }
    }

    /***
     *弹出商品选择对话框
     *
     */
    private void showDialog(ShopDetailInfo detailInfo) {
        // Inside this method detailInfo means the parameter (screenInfo), not the field, lambdas
        // included. The loop picks the relation whose id equals productId. If several match, the
        // last one wins. If none matches, position and positionBean keep their earlier values.
        for (ShopDetailInfo.RelationShopsBean bean : detailInfo.relationShops) {
            if (TextUtils.equals(productId, bean.id)) {
                position = detailInfo.relationShops.indexOf(bean);
                positionBean = bean;
            }
        }
        // Each dialog starts at quantity 1.
        num = 1;
        // Bottom sheet at full screen width. An outside tap does not close it, and
        // setCancelable(false) after show() also blocks back-press cancel.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_product_detail_layout)
                .setGravity(Gravity.BOTTOM)
                .setDialogAnimationRes(R.style.BottomSheetDialog)
                .setScreenWidthAspect(getContext(), 1.0f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    GlideUtils.getInstance().displayCornerImage(getContext(), positionBean.logoPic,
                            viewHolder.<ImageView>getView(R.id.icon), 8);
                    // Kept in a field so the click handler and tag listener can read the current
                    // count.
                    etCount = viewHolder.getView(R.id.edit_count);
                    etCount.setSelection(etCount.getText().toString().length());
                    RxUtil.textChanges(etCount).    //初始化时就会触发一次！
                            subscribe(cs -> {
                        // Any text that Utils.getInteger reads as below 1 is reset to "1" with a
                        // toast, and the cursor moves to the end.
                        if (Utils.getInteger(cs) < 1) {
                            ToastUtils.showLong(getContext(), getString(R.string.text_product_min_count, "1"));
                            etCount.setText("1");
                            etCount.setSelection(etCount.getText().toString().length());
                        }
                    });
                    viewHolder.setText(R.id.tv_integral, positionBean.priceIntegral + "积分")
                            .setText(R.id.tv_stock, "可用库存：" + positionBean.stockNum)
                            .setText(R.id.tv_product_num, "编号：" + positionBean.shopProductCode);
                    LinearLayout content = viewHolder.getView(R.id.ll_content);
                    // The tags come from the parameter's relationShops, and the one at position is
                    // preselected.
                    TagProductViewHolder.createTagViewHolder(content)
                            .setAdapter(new TagAdapter<ShopDetailInfo.RelationShopsBean>(detailInfo.relationShops) {
                                @Override
                                public View getView(FlowLayout parent, int position, ShopDetailInfo.RelationShopsBean o) {
                                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv, parent, false);
                                    tv.setText(o.shopProductShowName);
                                    return tv;
                                }
                            })
                            .setSelected(position)
                            .setOnTagClickListener(item -> {
                                // Selecting a tag switches productId, refreshes the header and
                                // resets the count to "1". It then reloads the detail, so the page
                                // and the detailInfo field follow the chosen variant.
                                productId = item.id;
                                GlideUtils.getInstance().displayCornerImage(getContext(), item.logoPic,
                                        viewHolder.<ImageView>getView(R.id.icon), 8);
                                viewHolder.setText(R.id.tv_integral, item.priceIntegral + "积分")
                                        .setText(R.id.tv_stock, "可用库存：" + item.stockNum)
                                        .setText(R.id.tv_product_num, "编号：" + item.shopProductCode)
                                        .setText(R.id.edit_count, "1");
                                etCount.setSelection(etCount.getText().toString().length());
                                // Reads back the "1" just written, keeping num in step with the
                                // field.
                                num = Utils.getInteger(etCount.getText().toString());
                                initData(productId);
                            })
                            .setMarginsWithDP(0f, 15f, 0f, 0f)
                            .setText(R.id.tv_title, "品类");
                })
                .addOnClickListener(R.id.iv_delete, R.id.btnSubmit, R.id.tv_reduce, R.id.tv_add, R.id.tv_add_cart, R.id.tv_pay)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_add_cart:
                            // The dialog's add-to-cart sends productId, the selected variant,
                            // unlike the bottom bar, which sends detailInfo.id.
                            num = Utils.getInteger(etCount.getText().toString());
                            setProgressVisible(true);
                            mViewModel.saveOrupdateCart(productId, num, 1);
                            tDialog.dismiss();
                            break;
                        case R.id.tv_pay:
                            // toPay builds from detailInfo, the last loaded detail, so it waits
                            // until that detail matches productId.
                            if (detailInfo == null || !TextUtils.equals(productId, detailInfo.id)) {
                                return;
                            }
                            num = Utils.getInteger(etCount.getText().toString());
                            // toPay reads the detailInfo field and the num just taken from the
                            // text box.
                            toPay();
                            tDialog.dismiss();
                            break;
                        case R.id.tv_reduce:
                            // Lowers the count by one, stopping at 1 with a toast; for example, 3
                            // becomes 2.
                            int count = Utils.getInteger(etCount.getText().toString());
                            if (count <= 1) {
                                ToastUtils.showLong(getContext(), getString(R.string.text_product_min_count, "1"));
                                return;
                            }
                            etCount.setText(--count + "");
                            etCount.setSelection(etCount.getText().length());
                            break;
                        case R.id.tv_add:
                            // Raises the count by one up to 999; at 999 it shows a toast and
                            // leaves the text unchanged, while 998 becomes 999.
                            if (Utils.getInteger(etCount.getText().toString()) >= 999) {
                                ToastUtils.showLong(getContext(), getString(R.string.text_product_max_count));
                                break;
                            }
                            etCount.setText((Utils.getInteger(etCount.getText().toString()) + 1) + "");
                            etCount.setSelection(etCount.getText().length());
                            break;
                        case R.id.iv_delete:
                            tDialog.dismiss();
                            break;
                        case R.id.btnSubmit:
                            // Confirm only checks that the count is at least 1 and closes; num
                            // keeps the value for a later bottom-bar add-to-cart or pay.
                            num = Utils.getInteger(etCount.getText().toString());
                            if (num < 1) {
                                ToastUtils.showLong(getContext(), getString(R.string.text_product_min_count, "1"));
                                return;
                            }
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show()
                .setCancelable(false);
    }

    /**
     * Null until the dialog's view is bound for the first time.
     */
    private EditText etCount;

    private void setListener() {
        // The bottom bar's add-to-cart and pay read the detailInfo field, so they rely on a detail
        // having loaded.
        bindUi(RxUtil.click(ivBack), o -> finish());
        bindUi(RxUtil.click(tvCart), o -> IntentBuilder.Builder().startParentActivity(getActivity(), DreamCartFragment.class));
        bindUi(RxUtil.click(tvAddCart), o -> {
            setProgressVisible(true);
            mViewModel.saveOrupdateCart(detailInfo.id, num, 1);
        });
        bindUi(RxUtil.click(tvPay), o -> toPay());
    }

    /**
     * Builds a one-item list from the detailInfo field and num, with unit "积分" and terminalCode
     * from the user's smpCode. Null attributes become 0 and null transmissionAttributes become 1.
     * num is reset to 1 before ConfirmOrderFragment starts with KEY_INFO and KEY 1.
     */
    private void toPay() {
        ArrayList<ShopCartEntity> selectList = Lists.newArrayList();
        ShopCartEntity cartEntity = new ShopCartEntity();
        cartEntity.id = detailInfo.id;
        cartEntity.productLogo = detailInfo.logoPic;
        cartEntity.num = num;
        cartEntity.unit = "积分";
        cartEntity.integralAmount = detailInfo.priceIntegral;
        cartEntity.terminalCode = UserModel.getInstance().getUserInfo().smpCode;
        cartEntity.productCode = detailInfo.shopProductCode;
        cartEntity.productName = detailInfo.shopProductShowName;
        cartEntity.attributes = detailInfo.attributes == null ? 0 : detailInfo.attributes;
        cartEntity.transmissionAttributes = detailInfo.transmissionAttributes == null ? 1 : detailInfo.transmissionAttributes;
        selectList.add(cartEntity);
        num = 1;
        IntentBuilder.Builder().putParcelableArrayListExtra("KEY_INFO", selectList)
                .putExtra("KEY", 1).startParentActivity(getActivity(), ConfirmOrderFragment.class);
    }
}
