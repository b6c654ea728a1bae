/*
 * Holds the state of the banquet order creation screen and fetches, saves and reloads it through
 * FamilyFeastModel. getCreateOrderData(applyNo) must finish first: it caches the server's feast
 * info and posts it. After that, initCreateData copies its title, apply number, order number,
 * product and dealer fields into a fresh CreateOrderEntity. findFamilyCreateOrderDetail instead
 * replaces that entity with an existing order from the server. Failed responses and thrown errors
 * go to sendError, and saving and role lookups report success only through the caller's callback.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.biz.http.ResponseJson;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeast.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.CreateFeastInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.CreateOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.model.FamilyFeastModel;

import java.util.Map;

import rx.functions.Action1;

public class FamilyFeastOrderViewModel extends BaseLiveViewModel {

    public MutableLiveData<CreateOrderEntity> createOrderData = new MutableLiveData<>();
    public MutableLiveData<CreateFeastInfoEntity> createFeastInfo = new MutableLiveData<>();
    /**
     * Only used for the toast in initCreateData, so setContext must run before that.
     */
    private Context mContext;
    private ActivityEntity mActivityEntity;
    private CreateOrderEntity mCreateOrderData;
    private CreateFeastInfoEntity mCreateFeastInfo;

    public FamilyFeastOrderViewModel() {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public CreateFeastInfoEntity getCreateFeastInfo() {
        return mCreateFeastInfo;
    }

    public void setActivityEntity(ActivityEntity activityEntity) {
        mActivityEntity = activityEntity;
    }

    public ActivityEntity getActivityEntity() {
        return mActivityEntity;
    }

    public CreateOrderEntity getCreateOrderData() {
        // Lazy: the first call builds the entity from the cached feast info. If that info was
        // missing, the entity stays empty but non-null, so later calls do not retry.
        if (mCreateOrderData == null) {
            initCreateData();
        }
        return mCreateOrderData;
    }

    public void initCreateData() {
        // Always starts from a new entity, discarding any values set on the previous one.
        mCreateOrderData = new CreateOrderEntity();
        if (mCreateFeastInfo == null || mCreateFeastInfo.getFeastInfo() == null) {
            ToastUtils.showShort(mContext, "获取订单信息不全，请重新获取或联系相关人员处理！");
        } else {
            mCreateOrderData.setActivityName(mCreateFeastInfo.getFeastInfo().getTitle());
            mCreateOrderData.setApplyNo(mCreateFeastInfo.getFeastInfo().getApplyNo());
            // The order number comes from the outer response and the rest from its nested feast
            // info; productId and dealerId fill the code fields.
            mCreateOrderData.setOrderNo(mCreateFeastInfo.getOrderNo());
            mCreateOrderData.setProductCode(mCreateFeastInfo.getFeastInfo().getProductId());
            mCreateOrderData.setProductName(mCreateFeastInfo.getFeastInfo().getProductName());
            mCreateOrderData.setProductPrice(mCreateFeastInfo.getFeastInfo().getProductPrice());
            mCreateOrderData.setDealerCode(mCreateFeastInfo.getFeastInfo().getDealerId());
            mCreateOrderData.setDealerName(mCreateFeastInfo.getFeastInfo().getDealerName());
        }
    }

    public void setCreateOrderData(CreateOrderEntity createOrderData) {
        mCreateOrderData = createOrderData;
    }

    /**
     * 订单创建页获取数据(产品 经销商 等)需要调用此接口先初始化信息后，才能调用 initCreateData()
     */
    public void getCreateOrderData(String applyNo) {
        // On success the cache is filled before observers are notified, so an observer may call
        // initCreateData straight away.
        submitRequest(FamilyFeastModel.getCreateOrderData(applyNo), r -> {
            if (r.isOk()) {
                mCreateFeastInfo = r.data;
                createFeastInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    public void saveFamilyFeastOrder(Map<String, Object> params, Action1<ResponseJson> callback) {
        submitRequest(FamilyFeastModel.saveFamilyOrder(params), r -> {
            if (r.isOk()) {
                callback.call(r);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    public void findFamilyCreateOrderDetail(String orderNo) {
        submitRequest(FamilyFeastModel.findFamilyCreateOrderDetail(orderNo), r -> {
            if (r.isOk()) {
                // Overwrites whatever initCreateData built, so getCreateOrderData() now returns
                // the server's saved order.
                mCreateOrderData = r.data;
                createOrderData.postValue(r.data);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    //获取角色人员信息
    public void findRoleInfo(int orderType, Action1<ResponseJson> callback) {
        submitRequest(FamilyFeastModel.getRoleList(orderType), r -> {
            if (r.isOk()) {
                callback.call(r);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }
}
