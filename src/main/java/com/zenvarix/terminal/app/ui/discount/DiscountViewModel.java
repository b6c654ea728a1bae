/*
 * Wraps DiscountModel and one IntegralModel call for the discount screens. Most methods hand the
 * request Observable to submitRequest, then on an OK response post the data to a LiveData field
 * that fragments observe, or call sendError otherwise. applyDiscountReimburse and
 * approveDiscountReimburse instead report through a caller-supplied Action1. postValue lets a
 * result be delivered from whatever thread the callback runs on.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountDetailEntity;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.discount.entity.ReimburseRecordEntity;
import com.zenvarix.terminal.app.ui.discount.entity.RightsEntity;
import com.zenvarix.terminal.app.ui.redpack.IntegralEntity;
import com.zenvarix.terminal.app.ui.redpack.IntegralModel;

import java.util.List;

import rx.functions.Action1;

public class DiscountViewModel extends BaseLiveViewModel {
    public MutableLiveData<IntegralEntity> getIntegralInfo = new MutableLiveData<>();
    /**
     * Filled together with confirmState from the same findDiscountInfo response.
     */
    public MutableLiveData<List<DiscountEntity>> discountInfos = new MutableLiveData<>();
    public MutableLiveData<Integer> confirmState = new MutableLiveData<>();
    public MutableLiveData<DiscountDetailEntity> discountDetailInfos = new MutableLiveData<>();
    public MutableLiveData<List<ReimburseRecordEntity>> recordEntities = new MutableLiveData<>();
    public MutableLiveData<RightsEntity> getRightsInfo = new MutableLiveData<>();
    public MutableLiveData<List<ProductEntity>> getProductTypeInfo = new MutableLiveData<>();


    public void findIntegralInfo(String rightType, String companyCode) {
        submitRequest(IntegralModel.findIntegralInfo(rightType, companyCode), r -> {
            if (r.isOk()) {
                getIntegralInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }


    public void findDiscountInfo(String rightType, String companyCode, int page) {
        submitRequest(DiscountModel.findDiscountInfo(rightType, companyCode, page), r -> {
            if (r.isOk()) {
                // One response feeds two fields: the discountVos list goes to discountInfos and
                // the state value goes to confirmState, posted one after the other.
                discountInfos.postValue(r.data.getDiscountVos());
                confirmState.postValue(r.data.getState());
            } else {
                sendError(r);
            }
        });
    }

    public void findDiscountDetailInfo(String companyCode, String rightType, int searchType, String searchVal, long lastId, String queryMonth, List<String> prodcutType, String boxCode) {
        submitRequest(DiscountModel.findDicountDetail(companyCode, rightType, searchType, searchVal, lastId, queryMonth, prodcutType, boxCode), r -> {
            if (r.isOk()) {
                discountDetailInfos.postValue(r.data);
            } else {
                sendError(r);
            }
        });


    }

    /**
     * Every response, OK or not, goes straight to the callback with no sendError, so the caller
     * has to handle failures itself; DiscountReimburseFragment does this by showing r.msg.
     */
    public void applyDiscountReimburse(String companyCode, String verifyCode, String terminalCode, String dealerCode, String amount, String rightsCompanyCode, int discountType, Action1<ResponseJson> action1) {
        submitRequest(DiscountModel.applyDiscountReimburse(companyCode, verifyCode, terminalCode, dealerCode, amount, rightsCompanyCode, discountType), r -> action1.call(r));
    }

    /**
     * page is passed as DiscountModel's lastId argument and sent as the "page" field.
     */
    public void findReimburseRecordInfo(String companyCode, String terminalCode, String applyStatus, int page) {
        submitRequest(DiscountModel.findReimburseRecordInfo(companyCode, terminalCode, applyStatus, page), r -> {
            if (r.isOk()) {
                recordEntities.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void approveDiscountReimburse(String formNo, String opType, Action1<ResponseJson> action1) {
        // Unlike applyDiscountReimburse, the callback runs only on an OK response; failures go to
        // sendError, and the callback is never called for them.
        submitRequest(DiscountModel.approveDiscountReimburse(formNo, opType), r -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                sendError(r);
            }
        });
    }

    public void findRightsInfo(int page) {
        // On an OK response the rights data is posted to getRightsInfo; the request uses the
        // signed-in user's smpCode and a page size of 10.
        submitRequest(DiscountModel.findRightsDetail(page), r -> {
            if (r.isOk()) {
                getRightsInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void findProductInfo(String companyCode, String type) {
        // On an OK response the product config list is posted to getProductTypeInfo; otherwise the
        // error goes through sendError.
        submitRequest(DiscountModel.findProductInfo(companyCode, type), r -> {
            if (r.isOk()) {
                getProductTypeInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
