/*
 * Shows product rows on the home screen, drawing a row whose id is zero or less as an empty-state
 * message and any other row as a product card with quantity controls. Quantity changes write
 * straight into the row's ProductInfo.purchaseQuantity and then call notifyDataSetChanged, so the
 * list is redrawn from those objects. Tapping the count opens one shared input dialog. The cart
 * icon hands its product to an outside listener through the view tag, and tapping a row opens the
 * product detail screen with its id.
 */
package com.zenvarix.terminal.app.ui.home;

import android.graphics.Paint;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.LoadLocalImageUtil;
import com.biz.util.PriceUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.holder.DialogViewHolder;
import com.zenvarix.terminal.app.ui.product.ProductDetailFragment;

public class HomeAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    private HomeViewModel mViewModel;
    /**
     * Supplies resources for backgrounds and strings, and is the host used to launch the detail
     * screen.
     */
    private BaseActivity mActivity;
    private View.OnClickListener mOnCartClickListener;
    //空数据show类型
    private int emptyType;

    /**
     * Holds the current quantity dialog so that opening a new one first dismisses the old one.
     */
    private AlertDialog dialogCount;

    HomeAdapter(BaseActivity activity) {
        super(R.layout.item_home_product_layout);
        this.mActivity = activity;
    }


    /**
     * Zero selects the not-yet-ordered message in the empty row, and any other value selects the
     * plain no-products message.
     */
    void setEmptyType(int emptyType) {
        this.emptyType = emptyType;
    }

    /**
     * The listener receives the tapped cart icon with the row's ProductInfo set as its tag, and
     * clicks are ignored while it is null.
     */
    void setOnCartClickListener(View.OnClickListener onCartClickListener) {
        this.mOnCartClickListener = onCartClickListener;
    }

    void setViewModel(HomeViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductInfo productInfo) {
        if (productInfo.id <= 0) {
            /**
             * 如果productInfo.id <= 0 则说明数据为空 那么这里填充no data 数据
             */
            loadEmptyView(holder);
        } else {
            loadProductItem(holder, productInfo);
        }
    }

    /**
     * 加载产品item
     */
    private void loadProductItem(BaseViewHolder holder, ProductInfo productInfo) {
        // Holders are recycled, and the empty row hides these views and centers the name, so every
        // property it changes is restored here.
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setTextSize(16);
        tvName.setGravity(Gravity.LEFT);
        holder.getView(R.id.avatar).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_dealer).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_unit).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_price).setVisibility(View.VISIBLE);
        holder.getView(R.id.layout_count).setVisibility(View.VISIBLE);
        holder.getView(R.id.icon_add_cart).setVisibility(View.VISIBLE);
        holder.getView(R.id.layout_item).setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        CustomDraweeView icon = holder.getView(R.id.avatar);
        LoadLocalImageUtil.Builder()
                .http()
                .load("")
                .defaultBack()
                .build()
                .displayImage(icon);
        icon.setPlaceholderId(R.drawable.ic_place_holder);
        // The logo URI is set last on the icon, so it is the image that finally shows, with the
        // placeholder drawable displayed until it loads.
        icon.setImageURI(Uri.parse(productInfo.logo));
        holder.setText(R.id.tv_name, productInfo.productName);
        holder.setText(R.id.tv_dealer, productInfo.dealerName);
        holder.setText(R.id.tv_unit, "单位：" + productInfo.unit);
        // price must be non-null, since it is unboxed with doubleValue before formatting.
        holder.setText(R.id.tv_price, PriceUtil.formatRMB(productInfo.price.doubleValue()));
        TextView tvDealer = holder.getView(R.id.tv_dealer);
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // switched back on in the next step.
        tvDealer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDealer.getPaint().setAntiAlias(true);
        TextView tvReduce = holder.getView(R.id.tv_reduce);
        TextView tvCount = holder.getView(R.id.tv_count);
        TextView tvAdd = holder.getView(R.id.tv_add);
        AppCompatImageView iconAddCart = holder.getView(R.id.icon_add_cart);
        tvCount.setText("" + productInfo.purchaseQuantity);
        tvCount.setOnClickListener(v -> {
            createInputDialog(holder, productInfo);
        });
        tvReduce.setOnClickListener(v -> {
            // Example: a count of 1 drops to 0, which fails the check, so a toast shows and the
            // count is put back to 1, making 1 the floor.
            productInfo.purchaseQuantity = productInfo.purchaseQuantity - 1;
            if (productInfo.purchaseQuantity <= 0) {
                ToastUtils.showLong(mContext.getApplicationContext(), mActivity.getString(R.string.text_lowest_count_limit));
                productInfo.purchaseQuantity = 1;
            }
            // Rebinds every row rather than just this position, which redraws tvCount from the
            // updated field.
            notifyDataSetChanged();
        });
        tvAdd.setOnClickListener(v -> {
            // No upper limit is applied to increments.
            productInfo.purchaseQuantity = productInfo.purchaseQuantity + 1;
            notifyDataSetChanged();
        });
        iconAddCart.setOnClickListener(v -> {
            if (mOnCartClickListener != null) {
                // The tag is how the single shared listener knows which product's icon was tapped.
                v.setTag(productInfo);
                mOnCartClickListener.onClick(v);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // The detail screen receives the product id under the key "KEY_ID".
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", productInfo.id)
                    .startParentActivity(mActivity, ProductDetailFragment.class);
        });
    }

    /**
     * 加载空视图 当 id <= 0 时 填充为空数据
     */
    private void loadEmptyView(BaseViewHolder holder) {
        TextView tvName = holder.getView(R.id.tv_name);
        if (emptyType != 0) {
            tvName.setText("暂无产品");
        } else {
            tvName.setText("您还未下单，暂无常购产品");
        }
        tvName.setTextSize(12);
        tvName.setGravity(Gravity.CENTER);
        holder.getView(R.id.avatar).setVisibility(View.GONE);
        holder.getView(R.id.tv_dealer).setVisibility(View.GONE);
        holder.getView(R.id.tv_unit).setVisibility(View.GONE);
        holder.getView(R.id.tv_price).setVisibility(View.GONE);
        holder.getView(R.id.layout_count).setVisibility(View.GONE);
        holder.getView(R.id.icon_add_cart).setVisibility(View.GONE);
        // A transparent background lets the message-only row blend into the list.
        holder.getView(R.id.layout_item).setBackgroundColor(mActivity.getResources().getColor(R.color.color_transparent));
    }

    private void createInputDialog(BaseViewHolder bholder, ProductInfo productInfo) {
        View view = View.inflate(bholder.itemView.getContext(), R.layout.dialog_cart_input_layout, null);
        /*弹框设置*/
        if (dialogCount != null) {
            // Dismissing first stops repeated taps on the count from stacking dialogs.
            dialogCount.dismiss();
        }
        dialogCount = new AlertDialog.Builder(bholder.itemView.getContext()).create();
        dialogCount.setView(view);
        DialogViewHolder holder = new DialogViewHolder(view, dialogCount);
        // The edit field starts at this floor of 1, not at the row's current purchaseQuantity.
        int minCount = 1;
        /*初始化数量*/
        holder.mEditCount.setText(minCount + "");
        RxUtil.click(holder.mBtnAdd)
                .subscribe(aVoid -> {
                    holder.add();
                    // Each plus or minus tap writes the holder's count into productInfo at once,
                    // but in this method the list is redrawn only on confirm.
                    productInfo.purchaseQuantity = holder.getCount();
                });
        RxUtil.click(holder.mBtnMin)
                .subscribe(aVoid -> {
                    // Example: at a count of 1, 1 >= 1 holds, so a snackbar shows and nothing
                    // changes, while at 2 the count drops to 1.
                    if (minCount >= holder.getCount()) {
                        Snackbar.make(holder.mEditCount, bholder.itemView.getContext()
                                .getString(R.string.text_product_min_count, minCount + ""), Snackbar.LENGTH_LONG).show();
                    } else {
                        holder.min();
                        productInfo.purchaseQuantity = holder.getCount();
                    }
                });
        holder.mBtnConfirm.setOnClickListener(view1 -> {
            // The strict comparison accepts a count equal to 1, and any lower count shows the
            // snackbar and keeps the dialog open.
            if (minCount > holder.getCount()) {
                Snackbar.make(holder.mEditCount, bholder.itemView.getContext()
                        .getString(R.string.text_product_min_count, minCount + ""), Snackbar.LENGTH_LONG).show();
            } else {
                productInfo.purchaseQuantity = holder.getCount();
                // Redraws the list so the row's count text shows the confirmed quantity before the
                // dialog closes.
                notifyDataSetChanged();
                if (dialogCount != null) {
                    dialogCount.dismiss();
                }
            }
        });
        dialogCount.show();
    }
}
