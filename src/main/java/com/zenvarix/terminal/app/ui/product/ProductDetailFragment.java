/*
 * Shows one product's detail page and lets the user buy it or add it to the cart. onAttach creates
 * the view model and the thumbnail adapter. onViewCreated finds the views, binds the buttons and
 * requests the detail; when the detail arrives, fillData fills the banner, thumbnail strip, texts,
 * parameter list and intro pictures. The banner and thumbnails follow each other: a new banner
 * page highlights its thumbnail, and a thumbnail tap moves the banner. The buy and cart buttons
 * open a bottom sheet whose count and total are held in the view model and pushed back through its
 * subjects; confirming adds to the cart or opens order confirmation.
 */
package com.zenvarix.terminal.app.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.LoadLocalImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.BadgeView;
import com.biz.widget.CustomDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.PropertiesInfo;
import com.zenvarix.terminal.app.ui.cart.CartFragment;
import com.zenvarix.terminal.app.ui.mine.order.OrderConfirmFragment;
import com.zenvarix.terminal.app.ui.widget.ImageHolderView;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ConvenientBanner;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.ExpandConvenientBanner;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ProductDetailFragment extends BaseFragment {

    /**
     * These two values tell initBottomSheet which action its confirm button runs.
     */
    private static final int TYPE_CART = 1001;
    private static final int TYPE_BUY = 1002;
    private ExpandConvenientBanner mBanner;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvSpecification;
    private TextView tvDealer;
    private TextView tvUnit;
    private TextView tvDescribed;
    private RecyclerView bannerRecyclerView;
    private RecyclerView paramsRecyclerView;
    private LinearLayout picLayout;
    private ProductDetailViewModel mViewModel;
    private ImageAdapter mImageAdapter;
    private LinearLayout llCart;
    private BadgeView mBadgeView;
    private TextView tvJoinCart;
    private TextView tvBuyNow;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is handed over so the view model can read the product id from its intent.
        mViewModel = new ProductDetailViewModel(getActivity());
        initViewModel(mViewModel);
        // Passing true marks thumbnail 0 as selected from the start, matching the banner's first
        // page.
        mImageAdapter = new ImageAdapter(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_product_detail);
        // initView must run first, because fillData writes into the views it finds.
        initView();
        request();
    }

    public void request() {
        // fillData runs once the view model holds the product detail, and it reads every value
        // from there.
        mViewModel.requestProductDetail(() -> {
            fillData();
        });
    }

    private void fillData() {
        fillBanner();
        fillBannerRecyclerView();
        tvTitle.setText(mViewModel.getProductName());
        tvDescribed.setText(mViewModel.getDescription());
        tvPrice.setText(mViewModel.getPrice());
        tvSpecification.setText(mViewModel.getSpecification());
        tvDealer.setText(mViewModel.getDealerName());
        tvUnit.setText(mViewModel.getUnit());
        setProductParams(mViewModel.getParams());
        addPicture();
    }

    private void fillBanner() {
        // Pages turn every 3000 ms. Dots and looping are on only when there is more than one
        // image; for example, a single image shows no dots and doesn't wrap around.
        mBanner.setPages(() -> new ImageHolderView(mBanner.getMeasuredHeight(), false), mViewModel.getImageList())
                .startTurning(3000)
                .setPointViewVisible(mViewModel.getImageList().size() > 1)
                .setPageIndicator(new int[]{R.drawable.ic_1_page_indicator, R.drawable.ic_page_indicator_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setCanLoop(mViewModel.getImageList().size() > 1);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page index i highlights thumbnail i. Both lists come from getImageList, so their
                // order matches.
                mImageAdapter.setBooleanArray(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void fillBannerRecyclerView() {
        bannerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Replaces the thumbnail data on each fill, so a reload shows the current images.
        mImageAdapter.setNewData(mViewModel.getImageList());
        bannerRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a thumbnail moves the banner to the same index.
            mBanner.setcurrentitem(position);
        });
    }

    private void addPicture() {
        // Clears pictures from an earlier fill so that a reload doesn't add them twice.
        picLayout.removeAllViews();
        //动态设置图片大小
        for (int i = 0; i < mViewModel.getIntroImagesList().size(); i++) {
            DisplayMetrics displayMetrics = Utils.getDisplayMetrics(getActivity());
            String url = mViewModel.getIntroImagesList().get(i);
            CustomDraweeView icon = new CustomDraweeView(getActivity());
            icon.setFadeDuration(300);
            icon.setPlaceholderId(R.drawable.ic_place_holder);
            icon.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            icon.setPressedStateOverlayId(R.color.color_transparent_half);
            // Each picture starts as a square as wide as the screen (e.g. 1080 by 1080) until its
            // real size is known; -1 is MATCH_PARENT.
            icon.setSize(displayMetrics.widthPixels, displayMetrics.widthPixels);
            icon.setLayoutParams(new ViewGroup.LayoutParams(-1,displayMetrics.widthPixels));
            ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    // Without image info the square size stays.
                    if (imageInfo == null) {
                        return;
                    }
                    float imageWidth = imageInfo.getWidth();
                    float imageHeight = imageInfo.getHeight();
                    // Height follows the image's aspect ratio. An 800 by 1200 image on a 1080 px
                    // wide screen gives scale 1.5 and a height of 1620. LinearLayout.LayoutParams
                    // fits picLayout, which is a LinearLayout.
                    float scale = imageHeight * 1.0f / imageWidth;
                    int setHeight = (int) (displayMetrics.widthPixels * scale);
                    icon.setLayoutParams(new LinearLayout.LayoutParams(-1, setHeight));
                }
            };
            // setOldController lets Fresco reuse the view's previous controller where it can.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setOldController(icon.getController())
                    .setControllerListener(controllerListener)
                    .build();
            icon.setController(controller);
            picLayout.addView(icon);
        }
    }


    private void setProductParams(List<PropertiesInfo> params) {
        // Vertical scrolling is turned off, so the list never scrolls on its own and its rows move
        // with the page around it.
        paramsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A fresh adapter is made on each call, so a reload replaces all rows.
        ProductParamsAdapter adapter = new ProductParamsAdapter();
        adapter.setList(params);
        paramsRecyclerView.setAdapter(adapter);
        // Draws 1 px dividers, including one below the last row. A reload keeps the one divider.
        if (paramsRecyclerView.getItemDecorationCount() == 0) {
            paramsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .drawable(R.color.color_efefef)
                    .size(1)
                    .showLastDivider()
                    .build());
        }
    }

    private void setListener() {
        // Clicks are bound through bindUi. Buy and add-to-cart open the same sheet, told apart by
        // type.
        bindUi(RxUtil.click(tvBuyNow), r -> {
            showBottomDialog(TYPE_BUY);
        });
        bindUi(RxUtil.click(tvJoinCart), r -> showBottomDialog(TYPE_CART));
        bindUi(RxUtil.click(llCart), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(),CartFragment.class,false);
        });
        request();
    }


    private void showBottomDialog(int type) {
        // Each tap builds a new dialog and new bindings. The content view is set and the dialog
        // shown before initBottomSheet looks up its views.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.item_add_product_layout);
        dialog.show();
        initBottomSheet(dialog, type);
    }

    private void initBottomSheet(BottomSheetDialog dialog, final int type) {
        // Views are looked up in the dialog's own content, so tvTitle and tvPrice here are the
        // sheet's, not the page fields of the same name.
        CustomDraweeView customDraweeView = dialog.findViewById(R.id.cdv_product);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvPrice = dialog.findViewById(R.id.tv_price);
        EditText edCount = dialog.findViewById(R.id.ed_count);
        TextView tvTotal = dialog.findViewById(R.id.tv_total);
        AppCompatImageView iconLess = dialog.findViewById(R.id.icon_less);
        AppCompatImageView iconMore = dialog.findViewById(R.id.icon_add);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);

        LoadLocalImageUtil.Builder()
                .http().load(mViewModel.getLogo())
                .defaultBack().build().displayImage(customDraweeView);
        tvTitle.setText(mViewModel.getProductName());
        tvPrice.setText(mViewModel.getPrice());
        //合计
        tvTotal.setText(mViewModel.getInitialTotalPrice());
        //默认数字
        edCount.setText(mViewModel.getCount() + "");
        // Both subjects are BehaviorSubjects, so each binding first gets the latest value.
        // getCount above has just emitted the count, so edCount is set again to the same number.
        // totalPrice emits only after a count change, which is why the total is first set from
        // getInitialTotalPrice.
        bindData(mViewModel.getProductCount(), edCount::setText);
        bindData(mViewModel.getTotalPrice(), tvTotal::setText);
        // Typed text sets the count. Empty or unreadable text is ignored, so the previous count
        // stays in effect.
        bindUi(RxUtil.textChanges(edCount), s -> {
            if (!s.isEmpty()) {
                try {
                    mViewModel.setCount(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        });
        bindUi(RxUtil.click(iconLess), o -> {
            // The minus button stops at 1. With count 1 it only shows the minimum-quantity toast;
            // with count 3 it goes to 2.
            if (mViewModel.getCount() <= 1) {
                ToastUtils.showLong(getContext(), getString(R.string.text_min_buy_number, "1"));
            } else {
                mViewModel.subtractCount();
            }

        });
        bindUi(RxUtil.click(iconMore), o -> {
            // addCount emits the new count and total, which the bindings above write into the
            // field and the total.
            mViewModel.addCount();
        });
        bindUi(RxUtil.click(tvCancel), o -> {
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvConfirm), o -> {
            // Empty text is rejected first, then a count below 1. For example, typing 0 sets the
            // count to 0, and confirm then shows the minimum toast.
            if (TextUtils.isEmpty(edCount.getText().toString().trim())) {
                ToastUtils.showLong(getContext(), getString(R.string.text_input_buy_num));
            } else {
                if (mViewModel.getCount() < 1) {
                    ToastUtils.showLong(getContext(), getString(R.string.text_min_buy_number, "1"));
                } else {
                    // The dialog is dismissed as soon as the cart request or navigation starts,
                    // without waiting for its result.
                    switch (type) {
                        case TYPE_CART:
                            joinCart();
                            dialog.dismiss();
                            break;
                        case TYPE_BUY:
                            buyNow();
                            dialog.dismiss();
                            break;
                    }
                }
            }
        });
    }

    private void buyNow() {
        // Sends a one-item list whose purchaseQuantity is the current count. Request code 11 is
        // the one onActivityResult checks.
        IntentBuilder.Builder().putExtra("KEY_LIST", mViewModel.getProductInfoList())
                .startParentActivity(getActivity(),OrderConfirmFragment.class,11);
    }

    private void joinCart() {
        // After both cart requests succeed, the count goes back to 1, which also recomputes the
        // total.
        mViewModel.setCart(s -> {
            mViewModel.setCount(1);
            ToastUtils.showLong(getContext(), getString(R.string.text_add_cart_success));
        });
    }


    private void initView() {
        mBanner = findViewById(R.id.viewpager);
        tvTitle = findViewById(R.id.tv_title);
        tvDescribed = findViewById(R.id.title_description);
        tvPrice = findViewById(R.id.tv_price);
        tvSpecification = findViewById(R.id.tv_specification);
        tvDealer = findViewById(R.id.tv_supplier);
        tvUnit = findViewById(R.id.tv_unit);
        bannerRecyclerView = findViewById(R.id.list_banner);
        paramsRecyclerView = findViewById(R.id.list_parameters);
        tvJoinCart = findViewById(R.id.btn_join_cart);
        tvBuyNow = findViewById(R.id.btn_buy_now);
        llCart = findViewById(R.id.btn_cart);
        picLayout = findViewById(R.id.layout_pic);
        // setListener binds the buttons and then calls request.
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from order confirmation with RESULT_OK resets the count to 1, which also
        // re-emits the total.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                mViewModel.setCount(1);
            }
        }
    }
}
