/*
 * Holds the state and requests behind the bank verification flow: a list of steps for a progress
 * display, the access information being edited, and a sign-code status flag. initProcessData
 * builds the step list that getProcessEntities later returns. The constructor seeds a
 * BankAccessInfoEntity, so getBankAccessInfo returns an object before any load unless it is
 * replaced. Each request method sends a BankVerifyModel or UserModel Observable through
 * submitRequest, calls the caller's action on isOk and reports failures through sendError; some
 * hand over the whole ResponseJson and others only its data. getSignCode instead publishes success
 * to signCodeStatus for observers.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.arch.lifecycle.MutableLiveData;
import android.os.Parcel;

import com.biz.http.ResponseJson;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AreaEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankSignEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PublicAccountEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BankVerifyViewModel extends BaseLiveViewModel {

    /**
     * Receives true only after a successful sign-code request; a failure never posts false and
     * goes to sendError instead.
     */
    public MutableLiveData<Boolean> signCodeStatus = new MutableLiveData<>();

    /**
     * Null until initProcessData or setProcessEntities runs.
     */
    private ArrayList<BankProcessEntity> mEntities;

    private BankAccessInfoEntity mBankAccessInfoEntity;

    public BankVerifyViewModel() {
        // Built through its Parcel constructor with a newly obtained Parcel, so callers have an
        // object to fill before any server data arrives.
        mBankAccessInfoEntity = new BankAccessInfoEntity(Parcel.obtain());
    }

    /**
     * Each title becomes one step, in order. A title equal to initStep, ignoring case, gets step 2
     * and lastStep, and every other title gets step 0. Example: titles {"Info","Bank","Photo"}
     * with initStep "bank" give steps 0, 2, 0, with only Bank marked last. If no title matches,
     * every step is 0; if several titles match, all of them are marked.
     */
    public void initProcessData(String initStep, String[] titles){
        // A fresh list replaces any earlier one, so repeated calls do not add to the old steps.
        mEntities = Lists.newArrayList();
        for(String title : titles){
            BankProcessEntity entity = new BankProcessEntity(Parcel.obtain());
            entity.setName(title);
            if (title.equalsIgnoreCase(initStep)){
                entity.setStep(2);
                entity.setLastStep(true);
            }else {
                entity.setStep(0);
            }
            mEntities.add(entity);
        }
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in later reads.
     */
    public ArrayList<BankProcessEntity> getProcessEntities(){
        return mEntities;
    }

    public void setProcessEntities(ArrayList<BankProcessEntity> entities){
        mEntities = entities;
    }

    public BankAccessInfoEntity getBankAccessInfo(){
        return mBankAccessInfoEntity;
    }

    public void setBankAccessInfo(BankAccessInfoEntity entity){
        mBankAccessInfoEntity = entity;
    }

    public void getSignCode(String mobile, String type) {
        submitRequest(
                UserModel.getSignCode(mobile, type),
                r -> {
                    if (r.isOk()) {
                        // postValue may be called off the main thread; observers receive the value
                        // on the main thread.
                        signCodeStatus.postValue(true);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    public void getSubBranch(String cityId, String subBranchName, Action1<BankEntity> action){
        submitRequest(
                BankVerifyModel.getSubBranch(cityId, subBranchName),
                r -> {
                    if (r.isOk()) {
                        action.call(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    /**
     * The action gets the whole ResponseJson rather than only its data; getH5Url, getAreaList and
     * saveTerminalAccessInfo do the same.
     */
    public void publicAccountAuth(String transAmt, String umsRegId, String companyAccount, Action1<ResponseJson<PublicAccountEntity>> action){
        submitRequest(
                BankVerifyModel.publicAccountAuth(transAmt, umsRegId, companyAccount),
                r -> {
                    if (r.isOk()) {
                        action.call(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    public void publicAccountVerify(String umsRegId, String companyAccount, Action1<ResponseJson<PublicAccountEntity>> action){
        submitRequest(
                BankVerifyModel.publicAccountVerify(umsRegId, companyAccount),
                r -> {
                    if (r.isOk()) {
                        action.call(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    public void getH5Url(String umsRegId, Action1<ResponseJson<String>> action){
        submitRequest(
                BankVerifyModel.getH5Url(umsRegId),
                r -> {
                    if (r.isOk()) {
                        action.call(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    public void getAreaList(int level, String parentCode, Action1<ResponseJson<List<AreaEntity>>> action){
        submitRequest(
                BankVerifyModel.getAreaList(level, parentCode),
                r -> {
                    if (r.isOk()) {
                        action.call(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    /**
     * On a not-ok response both sendError and actionReload(true) run; a thrown error only reaches
     * sendError, so actionReload is not called in that case.
     */
    public void getTerminalAccessInfo(String serialNum, Action1<BankAccessInfoEntity> action, Action1<Boolean> actionReload){
        submitRequest(
                BankVerifyModel.getTerminalAccessInfo(serialNum),
                r -> {
                    if (r.isOk()) {
                        action.call(r.data);
                    } else {
                        sendError(r);
                        actionReload.call(true);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    /**
     * map is forwarded untouched to BankVerifyModel, which serializes it into the request body.
     */
    public void saveTerminalAccessInfo(Map<String, Object> map, Action1<ResponseJson<BankSignEntity>> action1){
        submitRequest(
                BankVerifyModel.saveTerminalAccessInfo(map),
                r -> {
                    if (r.isOk()) {
                        action1.call(r);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }

    /**
     * Passes only the photo list to the action, not the surrounding ResponseJson.
     */
    public void getTerminalAccessPhoto(String serialNum, Action1<List<PhotoInfoEntity>> action1){
        submitRequest(
                BankVerifyModel.getTerminalAccessPhoto(serialNum),
                r -> {
                    if (r.isOk()) {
                        action1.call(r.data);
                    } else {
                        sendError(r);
                    }
                },
                throwable -> sendError(throwable.getMessage())
        );
    }
}
