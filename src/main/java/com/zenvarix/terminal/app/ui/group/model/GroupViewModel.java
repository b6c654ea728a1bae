/*
 * Bridges GroupModel's request Observables to the screens. Each request method submits one call
 * through BaseViewModel.submitRequest and delivers the result either with postValue on a LiveData
 * field or through an Action1 supplied by the caller. In the query methods, a response whose
 * isOk() is false goes to sendError and leaves the LiveData at its previous value, and thrown
 * errors also go to sendError. The two submit methods instead pass every answer they receive to
 * the callback, including refused ones, through answered.
 */
package com.zenvarix.terminal.app.ui.group.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.group.entity.AgreementEntity;
import com.zenvarix.terminal.app.ui.group.entity.DealerInfo;
import com.zenvarix.terminal.app.ui.group.entity.FullNameEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupListEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupModelsEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.entity.MissScanEntity;
import com.zenvarix.terminal.app.model.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.StaffInfo;
import com.zenvarix.terminal.app.ui.group.entity.UnitInfo;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class GroupViewModel extends BaseViewModel {

    /**
     * Receives only the records list of each page from findAgentGroupUnitList, and the BasePaging
     * wrapper itself is not kept.
     */
    public MutableLiveData<List<GroupListEntity>> agentGroupUnitList = new MutableLiveData<>();

    /**
     * Set by findAgentGroupDetail. The field names start with get, but they are filled by the find
     * and other request methods below.
     */
    public MutableLiveData<GroupEntity> getGroupDetail = new MutableLiveData<>();

    public MutableLiveData<List<AgreementEntity>> agreementTemplate = new MutableLiveData<>();

    /**
     * Fed by findProductList. If two protocol requests are in flight, whichever reply arrives last
     * is what observers see, not the one requested last.
     */
    public MutableLiveData<List<ProductEntity>> findProduct = new MutableLiveData<>();

    public MutableLiveData<DealerInfo> dealerInfo = new MutableLiveData<>();

    public MutableLiveData<GroupUnitEntity> getGroupUnit = new MutableLiveData<>();

    public MutableLiveData<List<UnitInfo>> getCompanyPage = new MutableLiveData<>();

    public MutableLiveData<List<StaffInfo>> getStaffPage = new MutableLiveData<>();

    /**
     * Fed by hasSfaGroupAuth with r.data as received, so a null Boolean in an ok response reaches
     * observers unchanged.
     */
    public MutableLiveData<Boolean> getSfaGroupAuth = new MutableLiveData<>();

    /**
     * Fed by sfaGroupModel, whose name drops the get prefix used here and in GroupModel.
     */
    public MutableLiveData<GroupModelsEntity> getSfaGroupModel = new MutableLiveData<>();

    public MutableLiveData<List<FullNameEntity>> getPositionInfo = new MutableLiveData<>();

    public MutableLiveData<MissScanEntity> getMissScanDetail = new MutableLiveData<>();

    /**
     * The activity object is handed to BaseViewModel unchanged, and this class keeps no reference
     * of its own.
     */
    public GroupViewModel(Object activity) {
        super(activity);
    }

    public void agentGroupApply(int isCover, String isTyc, String unitTycId, String createId, String createName, int applyType, String purchaseUnit,
                                String purchaseUnitType, String isSignProduct, String purchaseUnitAddr, String latitude, String longitude,
                                List<GroupKeymanEntity> keyManVos, List<GroupProductEntity> productVos,
                                String terminalCode, String relPositionCode, String fullName, String branchOrgCode, String branchOrgName,
                                String username, Action1<ResponseJson> action1) {
        // The callback gets the raw response whether or not isOk() holds (a refused one, code 5555
        // asking to confirm a cover, included), so the caller must check it.
        submitRequest(GroupModel.agentGroupApply(isCover, isTyc, unitTycId, createId, createName, applyType, purchaseUnit, purchaseUnitType, isSignProduct, purchaseUnitAddr,
                latitude, longitude, keyManVos, productVos,
                terminalCode, relPositionCode, fullName,
                branchOrgCode, branchOrgName, username), r -> action1.call(r), answered(action1));
    }

    //修改
    public void agentGroupEdit(int isCover, String isTyc, String unitTycId, String id, String reason, String purchaseUnit,
                               String purchaseUnitType, String isSignProduct, int applyType, String purchaseUnitAddr, String latitude,
                               String longitude, String createName, String purchaseUnitCode, List<GroupKeymanEntity> keymanVos,
                               List<GroupProductEntity> productVos, String terminalCode, String relPositionCode, String fullName,
                               String branchOrgCode, String branchOrgName, String username, Action1<ResponseJson> action1) {
        // id is sent as createId. It has the same unfiltered-response rule as agentGroupApply.
        submitRequest(GroupModel.agentGroupEdit(isCover, isTyc, unitTycId, id, reason, purchaseUnit, purchaseUnitType, isSignProduct, applyType,
                purchaseUnitAddr, latitude, longitude, createName, purchaseUnitCode, keymanVos, productVos, terminalCode, relPositionCode, fullName
                , branchOrgCode, branchOrgName, username), r -> action1.call(r), answered(action1));
    }

    /** Hands a refused answer to the callback as a response; other failures are errors. */
    private Action1<Throwable> answered(Action1<ResponseJson> action1) {
        // An HttpErrorException carries the server's ResponseJson, so the callback receives it
        // just like a normal reply. Any other throwable is reported through sendError, and in that
        // case the callback is not called at all.
        return e -> {
            if (e instanceof HttpErrorException) {
                action1.call(((HttpErrorException) e).getResponseJson());
            } else {
                sendError(e);
            }
        };
    }

    public void findAgentGroupUnitList(Map<String, Object> paramMap) {
        submitRequest(GroupModel.findAgentGroupUnitList(paramMap),
                r -> {
                    if (r.isOk()) {
                        // Only records is posted. postValue is usable from a background thread,
                        // and if two pages arrive before observers run, only the later one is
                        // delivered.
                        agentGroupUnitList.postValue(r.data.records);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    /**
     * The result goes to the caller's action1 instead of a LiveData field, and only when isOk()
     * holds. On failure the callback is never called, so the caller must not wait on it.
     */
    public void findAgentGroupUnitInfo(String unitCode, String terminalCode, String applyCode, Action1<GroupUnitInfo> action1) {
        submitRequest(GroupModel.findAgentGroupUnitInfo(unitCode, terminalCode, applyCode),
                r -> {
                    if (r.isOk()) {
                        action1.call(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    /**
     * Fills getGroupDetail, with unitCode sent as purchaseUnitCode. A refused reply leaves the
     * previous detail posted.
     */
    public void findAgentGroupDetail(String unitCode, String applyCode) {
        submitRequest(GroupModel.findAgentGroupDetail(unitCode, applyCode),
                r -> {
                    if (r.isOk()) {
                        getGroupDetail.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    public void findAgreementTemplate(String terminalCode) {
        submitRequest(GroupModel.findAgreementTemplate(terminalCode),
                r -> {
                    if (r.isOk()) {
                        agreementTemplate.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    /**
     * An overload of the LiveData version that sends the same request but delivers the list to
     * action1, leaving agreementTemplate untouched.
     */
    public void findAgreementTemplate(String terminalCode, Action1<List<AgreementEntity>> action1) {
        submitRequest(GroupModel.findAgreementTemplate(terminalCode),
                r -> {
                    if (r.isOk()) {
                        action1.call(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    public void findProductList(String protocolId) {
        submitRequest(GroupModel.findProductList(protocolId),
                r -> {
                    if (r.isOk()) {
                        findProduct.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    /**
     * The map goes unchanged into the request body. The result lands in dealerInfo as a single
     * object.
     */
    public void findDealerInfoList(Map<String, Object> map) {
        submitRequest(GroupModel.findDealerInfoList(map),
                r -> {
                    if (r.isOk()) {
                        dealerInfo.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    public void findGroupUnitVoList(String terminalCode) {
        submitRequest(GroupModel.findGroupUnitVoList(terminalCode),
                r -> {
                    if (r.isOk()) {
                        getGroupUnit.postValue(r.data);
                    } else {
                        sendError(r);
                    }
                }, throwable -> { sendError(throwable); });
    }

    /**
     * A refused reply keeps the earlier list in getCompanyPage, so observers still see the results
     * of the previous search.
     */
    public void findCompanyPage(Map<String, Object> map) {
        submitRequest(GroupModel.findCompanyPage(map), r -> {
            if (r.isOk()) {
                getCompanyPage.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> { sendError(throwable); });
    }

    /**
     * The same rule holds here: a failed search leaves the old staff list in getStaffPage while
     * sendError reports the failure.
     */
    public void findStaffPage(String unitName, String staffNameOrPhone) {
        submitRequest(GroupModel.findStaffPage(unitName,staffNameOrPhone), r -> {
            if (r.isOk()) {
                getStaffPage.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> { sendError(throwable); });
    }

    public void hasSfaGroupAuth() {
        submitRequest(GroupModel.hasSfaGroupAuth(), r -> {
            if (r.isOk()) {
                getSfaGroupAuth.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> { sendError(throwable); });
    }

    /**
     * The request carries no body, and the result fills getSfaGroupModel.
     */
    public void sfaGroupModel() {
        submitRequest(GroupModel.getSfaGroupModel(), r -> {
            if (r.isOk()) {
                getSfaGroupModel.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> { sendError(throwable); });
    }

    /**
     * Works only once UserModel holds user info, because GroupModel reads the terminal code from
     * it when building the request.
     */
    public void findPositionInfo(){
        submitRequest(GroupModel.getPositionInfo(),r -> {
            if (r.isOk()) {
                getPositionInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> { sendError(throwable); });
    }

    /**
     * Posts the MissScanEntity for applyCode to getMissScanDetail. An error leaves any earlier
     * detail in place.
     */
    public void missScanDetail(String applyCode){
        submitRequest(GroupModel.missScanDetail(applyCode),r -> {
            if (r.isOk()) {
                getMissScanDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> { sendError(throwable); });
    }
}
