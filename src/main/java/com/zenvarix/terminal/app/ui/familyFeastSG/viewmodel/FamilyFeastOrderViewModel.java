/*
 * Holds the state for creating a family-feast order: the chosen activity, the base order info
 * fetched from the server, and the order entity built from them, plus LiveData for the order
 * detail and address. getCreateOrderBaseInfo must succeed before initCreateData or
 * getCreateOrderData can build a filled order, and setActivityEntity and setContext must be called
 * before either. The built entity copies activity fields and the signed-in user's data from
 * UserModel, while saveFamilyFeastOrder sends a parameter map the caller builds. Each request goes
 * through submitRequest, and non-OK responses and errors are sent to sendError.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.biz.http.ResponseJson;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.CreateFeastInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.CreateOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.SaleManEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.model.SGFamilyFeastModel;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class FamilyFeastOrderViewModel extends BaseLiveViewModel {

    private Context mContext;
    private ActivityEntity mActivityEntity;
    private CreateFeastInfoEntity mCreateFeastInfo;
    private CreateOrderEntity mCreateOrderData;

    public MutableLiveData<CreateOrderEntity> createOrderData = new MutableLiveData<>();
    public MutableLiveData<CreateFeastInfoEntity> createFeastInfo = new MutableLiveData<>();//下单基础信息
    public MutableLiveData<String> address = new MutableLiveData<>();//改地址

    public MutableLiveData<FamilyFeastOrderEntity> familyFeastOrderDetail = new MutableLiveData<>();

    /**
     * postValue may be called from a background thread. Observers receive the value on the main
     * thread, and if several values are posted before it runs, only the latest one.
     */
    public void setFamilyFeastOrderDetail(FamilyFeastOrderEntity familyFeastOrderDetail) {
        this.familyFeastOrderDetail.postValue(familyFeastOrderDetail);
    }

    public void setAddress(String address) {
        this.address.postValue(address);
    }

    /**
     * Only used for the toast in initCreateData.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public CreateFeastInfoEntity getCreateFeastInfo() {
        return mCreateFeastInfo;
    }

    public void setActivityEntity(ActivityEntity entity) {
        mActivityEntity = entity;
    }

    public ActivityEntity getActivityEntity() {
        return mActivityEntity;
    }

    /**
     * The entity is built only on first access. initCreateData stores an empty entity before its
     * null check, so a call made before the base info arrives leaves that empty entity in place,
     * and later calls return it unchanged. Call initCreateData directly to rebuild it.
     */
    public CreateOrderEntity getCreateOrderData() {
        if (mCreateOrderData == null) {
            initCreateData();
        }
        return mCreateOrderData;
    }

    public void initCreateData() {
        //初始化下单数据
        mCreateOrderData = new CreateOrderEntity();
        // The base info is only checked for presence; none of its fields are copied into the
        // order.
        if (null == mCreateFeastInfo) {
            ToastUtils.showShort(mContext, "获取订单信息不全，请重新获取或联系相关人员处理！");
            return;
        }

        // mActivityEntity is read without a null check, so setActivityEntity must have been called
        // first.
        mCreateOrderData.setActivityName(mActivityEntity.getTitle());
        mCreateOrderData.setApplyNo(mActivityEntity.getApplyNo());//流程号
        mCreateOrderData.setProductCode(mActivityEntity.getProductId());//酒的id
        mCreateOrderData.setProductName(mActivityEntity.getProductName());//产品名称
        mCreateOrderData.setProductPrice(mActivityEntity.getProductPrice());//产品单价

        mCreateOrderData.setDealerCode(mActivityEntity.getDealerId());//经销商id
        mCreateOrderData.setDealerName(mActivityEntity.getDealerName());//经销商名称
        // The stall code fills both the apply position code and the current position code.
        mCreateOrderData.setApplyPositionCode(mActivityEntity.getPosCode());//档口id
        mCreateOrderData.setPositionCode(mActivityEntity.getPosCode());//档口id

        // The terminal and creator fields come from the signed-in user in UserModel, not from the
        // activity.
        mCreateOrderData.setTerminalCode(UserModel.getInstance().getUserInfo().smpCode);//终端id
        mCreateOrderData.setTerminalName(UserModel.getInstance().getUserInfo().smpName);//终端名称
        mCreateOrderData.setItemBalance(mActivityEntity.getItemBalance());//活动可下单量

        mCreateOrderData.setCreatorName(UserModel.getInstance().getUserInfo().fullname);//创建人姓名
        mCreateOrderData.setCreatorPhone(UserModel.getInstance().getUserInfo().phone);//创建人手机号
    }

    public void setCreateOrderData(CreateOrderEntity entity) {
        mCreateOrderData = entity;
    }

    public void getCreateOrderBaseInfo() {
        submitRequest(SGFamilyFeastModel.getCreateOrderBaseInfo(), response -> {
                    if (response.isOk()) {
                        // Kept in the field so that initCreateData can see it, and also posted for
                        // observers of createFeastInfo.
                        mCreateFeastInfo = response.data;
                        createFeastInfo.postValue(response.data);
                    } else
                        sendError(response);
                }, error -> sendError(error.getMessage()));
    }

    /**
     * The salesman list goes straight to the callback rather than to LiveData. On a non-OK
     * response or an error, the callback is not called.
     */
    public void getSalesManInfo(String applyNo, Action1<List<SaleManEntity>> action1) {
        submitRequest(SGFamilyFeastModel.getSalesManInfo(applyNo), response -> {
                    if (response.isOk())
                        action1.call(response.data);
                    else
                        sendError(response);
                },
                error -> sendError(error.getMessage()));
    }

    //保存宴席订单
    public void saveFamilyFeastOrder(Map<String, Object> param, Action1<ResponseJson> action) {
        // The callback receives the whole response, and only when it is OK.
        submitRequest(SGFamilyFeastModel.saveFamilyOrder(param), response -> {
            if (response.isOk())
                action.call(response);
            else
                sendError(response);
        }, throwable -> sendError(throwable.getMessage()));
    }
}
