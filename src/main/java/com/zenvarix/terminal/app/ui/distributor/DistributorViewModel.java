/*
 * Connects the distributor screens to DistributorModel, IntegralModel and DiscountModel. Each
 * method hands a request Observable to submitRequest. On an ok reply it posts the data into a
 * MutableLiveData field that screens observe; other replies go to sendError. applyRefundReimburse
 * and approveRefundReimburse return their reply through a callback from the caller instead of
 * LiveData. Because postValue is used, observers get values on the main thread, and a second post
 * made before delivery replaces the first.
 */
package com.zenvarix.terminal.app.ui.distributor;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.discount.DiscountModel;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountDetailEntity;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ReimburseRecordEntity;
import com.zenvarix.terminal.app.ui.redpack.IntegralEntity;
import com.zenvarix.terminal.app.ui.redpack.IntegralModel;

import java.util.List;

import rx.functions.Action1;

public class DistributorViewModel extends BaseLiveViewModel {

    public MutableLiveData<IntegralEntity> getIntegralInfo = new MutableLiveData<>();
    public MutableLiveData<List<DiscountEntity>> refundInfo = new MutableLiveData<>();
    /**
     * Gets the state from the same findRefundInfo reply that fills refundInfo.
     */
    public MutableLiveData<Integer> confirmState = new MutableLiveData<>();
    public MutableLiveData<DiscountDetailEntity> refundDetailInfos = new MutableLiveData<>();
    /**
     * Each reply holds one page only. The record fragment decides whether to replace or append it
     * using its own page counter.
     */
    public MutableLiveData<List<ReimburseRecordEntity>> recordEntities = new MutableLiveData<>();
    public MutableLiveData<List<ProductEntity>> getProductTypeInfo = new MutableLiveData<>();

    //获取当前积分的信息
    public void findIntegralInfo(String rightType, String companyCode) {
        submitRequest(IntegralModel.findIntegralInfo(rightType, companyCode), r -> {
            if (r.isOk())
                getIntegralInfo.postValue(r.data);
            else sendError(r);
        });
    }

    //获取当前可兑换的基金的信息
    public void findRefundInfo(String rightType, int page) {
        // One reply feeds two LiveData fields, the discount list and its state, posted in that
        // order.
        submitRequest(DistributorModel.findRefundInfo(rightType, page), r -> {
            if (r.isOk()) {
                refundInfo.postValue(r.data.getDiscountVos());
                confirmState.postValue(r.data.getState());
            } else sendError(r);
        });
    }

    public void findRefundDetailInfo(String rightType, int searchType, String searchVal, long lastId,
                                     String queryMonth, List<String> prodcutType) {
        submitRequest(DistributorModel.findRefundDetail(rightType, searchType, searchVal, lastId, queryMonth, prodcutType), r -> {
            if (r.isOk()) refundDetailInfos.postValue(r.data);
            else sendError(r);
        });
    }

    public void applyRefundReimburse(String verifyCode, String terminalCode, String dealerCode,
                                     String amount, String rightsCompanyCode,
                                     Action1<ResponseJson> action1) {
        // Every reply, ok or not, goes to the callback without a sendError. The apply fragment
        // therefore shows r.msg itself on failure.
        submitRequest(DistributorModel.applyRefundReimburse(verifyCode, terminalCode, dealerCode,
                amount, rightsCompanyCode), r -> action1.call(r));
    }

    public void findReimburseRecordInfo(String terminalCode, String applyStatus, int page) {
        // The page argument is passed on as the model's lastId parameter, which sends it as page.
        submitRequest(DistributorModel.findReimburseRecordInfo(terminalCode, applyStatus, page), r -> {
            if (r.isOk()) {
                recordEntities.postValue(r.data);
            } else sendError(r);
        });
    }

    public void approveRefundReimburse(String formNo, String opType, Action1<ResponseJson> action1) {
        // Unlike apply, the callback runs only for an ok reply, and failures go through sendError.
        submitRequest(DistributorModel.approveRefundReimburse(formNo, opType), r -> {
            if (r.isOk()) {
                action1.call(r);
            } else sendError(r);
        });
    }

    //经销商权益-获取产品大类
    public void findProductInfo(String companyCode, String type) {
        submitRequest(DiscountModel.findProductInfo(companyCode, type), r -> {
            if (r.isOk())
                getProductTypeInfo.postValue(r.data);
            else sendError(r);
        });
    }
}
