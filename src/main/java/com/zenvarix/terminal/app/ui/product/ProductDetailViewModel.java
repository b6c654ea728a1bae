/*
 * Holds one product's detail for the detail page, plus the purchase count the bottom sheet edits.
 * The product is fetched by the id from the activity intent and replaces an empty ProductInfo; the
 * getters format its fields for display. Count changes recompute count times price with BigDecimal
 * and push the formatted total to totalPrice, while addCount, subtractCount and getCount push the
 * count to productCount. setCart adds the product to the cart, then makes a second cart call
 * before calling back.
 */
package com.zenvarix.terminal.app.ui.product;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.biz.util.PriceUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.OrderCartModel;
import com.zenvarix.terminal.app.model.ProductModel;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.model.entity.PropertiesInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ProductDetailViewModel extends BaseViewModel {
    private ProductInfo mProductInfo;
    private int count = 1;
    private List<String> mList;
    private String title;
    private List<String> introducePics = Lists.newArrayList();
    private BigDecimal initialtotalPrice;

    private final BehaviorSubject<String> productCount = BehaviorSubject.create();
    private final BehaviorSubject<String> totalPrice = BehaviorSubject.create();

    /**
     * Read while the object is built, before the constructor body runs; it is 0 when the intent
     * has no KEY_ID.
     */
    private long productId = getActivity().getIntent().getLongExtra("KEY_ID", 0);

    public ProductDetailViewModel(Object object) {
        super(object);
        mProductInfo = new ProductInfo();
    }

    public void requestProductDetail(Action0 action0) {
        submitRequest(ProductModel.getProductDetail(productId), r -> {
            // A failed reply is thrown as HttpErrorException so that it reaches error::onError and
            // the previous product is kept. action0 is passed as the last argument to
            // submitRequest.
            if (!r.isOk()) {
                throw new HttpErrorException(r);
            }
            mProductInfo = r.data;
        }, error::onError, action0);
    }

     String getProductName() {
        return mProductInfo.productName;
    }

     String getDescription() {
        return mProductInfo.brief;
    }

     String getPrice() {
        return PriceUtil.formatRMB(mProductInfo.price.doubleValue());
    }

     String getSpecification() {
        // Falls back to the unknown label when the specification is null or empty.
        return "包装规格：" + (TextUtils.isEmpty(mProductInfo.specification) ? "未知" : mProductInfo.specification);
    }

     String getDealerName() {
        return getString(R.string.text_supply_dealer) + "：" + mProductInfo.dealerName;
    }

     String getUnit() {
        return getString(R.string.text_product_unit_) + mProductInfo.unit;
    }

     String getLogo() {
        return mProductInfo.logo;
    }

     List<PropertiesInfo> getParams() {
        return mProductInfo.properties;
    }

     ArrayList<ProductInfo> getProductInfoList() {
        // Writes the count into the shared product object before wrapping it in a one-item list,
        // so the order screen gets the chosen quantity.
        mProductInfo.purchaseQuantity = count;
        return Lists.newArrayList(mProductInfo);
    }

     BehaviorSubject<String> getProductCount(){
        return productCount;
    }

     BehaviorSubject<String> getTotalPrice(){
        return totalPrice;
    }

     int getCount() {
        // Reading the count also emits it to productCount.
        productCount.onNext(count+"");
        return count;
    }

     void subtractCount(){
        count --;
        productCount.onNext(count+"");
        computationsPrice();
    }

     void addCount(){
        count ++;
        productCount.onNext(count+"");
        computationsPrice();
    }

     /**
      * Unlike addCount and subtractCount, this doesn't emit to productCount, so text typed into
      * the field isn't written back; only the total is recomputed.
      */
     void setCount(int count){
        this.count = count;
        computationsPrice();
    }

     private void computationsPrice(){
        // For example, count 3 and price 12.5 give 37.5, which is then formatted by
        // PriceUtil.formatRMB.
        BigDecimal bigDecimal1 = BigDecimal.valueOf(count);//购买数
        BigDecimal bigDecimal2 = BigDecimal.valueOf(mProductInfo.price.doubleValue());//价格
        initialtotalPrice = bigDecimal1.multiply(bigDecimal2);//合计金额
        totalPrice.onNext(PriceUtil.formatRMB(initialtotalPrice.doubleValue()));
    }
     String getInitialTotalPrice(){
        // Computes the same product as computationsPrice but returns it instead of emitting it;
        // the sheet uses it for its first total.
        BigDecimal bigDecimal1 = BigDecimal.valueOf(count);//购买数
        BigDecimal bigDecimal2 = BigDecimal.valueOf(mProductInfo.price.doubleValue());//价格
        initialtotalPrice = bigDecimal1.multiply(bigDecimal2);//合计金额
        return PriceUtil.formatRMB(initialtotalPrice.doubleValue());
    }

     List<String> getImageList() {
        // Splits the comma-separated list; for example, "a.jpg,b.jpg" gives two entries, and null
        // or empty gives an empty list. Each call builds a new list.
        if (!TextUtils.isEmpty(mProductInfo.images)){
            return  Arrays.asList(mProductInfo.images.split(","));
        }else return new ArrayList<>();
    }

     private void setImagePath(String imagePath) {
    }

     List<String> getIntroImagesList() {
        if (!TextUtils.isEmpty(mProductInfo.introImages)){
            return  Arrays.asList(mProductInfo.introImages.split(","));
        }else {
            return new ArrayList<>();
        }
    }

    private void setIntroduceImage(String introduceImage) {
    }

     void setCart(Action1<String> action1){
        // The second request starts only when the first emits, and action1 then gets an empty
        // string.
        submitRequest(OrderCartModel.addCart(mProductInfo.id,count),next -> {
            submitRequest(OrderCartModel.setCart(mProductInfo.id,true),next1 -> {
                Observable.just("").subscribe(action1);
            });
        });
    }




}
