/*
 * Holds the state and requests behind the bank certification form screens. It owns one
 * ICBCCertificationInfoEntity that screens read, replace and finally serialise for saving, plus
 * three LiveData fields that receive the parsed result of each kind of photo upload. Every request
 * goes through the base class's submitRequest. An ok reply is handed to the caller's Action1 or
 * posted to LiveData, a not-ok reply goes to sendError, and where a throwable handler is given,
 * its message also goes to sendError. saveCertificationInfo sends whatever the entity holds at the
 * moment it is called.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AddressEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AreaEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoAIEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action1;

public class ICBCCertificationViewModel extends BaseLiveViewModel {
    /**
     * Starts as an empty entity so getters and saving work before any server data arrives;
     * setCertificationEntity replaces it outright.
     */
    private ICBCCertificationInfoEntity mCertificationEntity = new ICBCCertificationInfoEntity();

    /**
     * Each upload method posts to its own field, so observers can tell which photo a PhotoAIEntity
     * belongs to.
     */
    public MutableLiveData<PhotoAIEntity> fileIcbcRes = new MutableLiveData<>();
    public MutableLiveData<PhotoAIEntity> idCardIcbcRes = new MutableLiveData<>();
    public MutableLiveData<PhotoAIEntity> bankRes = new MutableLiveData<>();

    public ICBCCertificationInfoEntity getCertificationEntity() {
        return mCertificationEntity;
    }

    public void setCertificationEntity(ICBCCertificationInfoEntity certificationEntity) {
        mCertificationEntity = certificationEntity;
    }

    public void getAreaList(int level, String parentCode, Action1<ResponseJson<List<AreaEntity>>> action) {
        // Area levels come from BankVerifyModel, not ICBCCertificationModel, and the full
        // ResponseJson is passed to action, not just its data.
        submitRequest(BankVerifyModel.getAreaList(level, parentCode), (r) -> {
            if (r.isOk()) {
                action.call(r);
            } else {
                sendError(r);
            }
        }, (throwable) -> {
            sendError(throwable.getMessage());
        });
    }

    public void getIcbcpayArea(String id, Action1<ResponseJson<List<AddressEntity>>> action) {
        submitRequest(ICBCCertificationModel.getIcbcpayArea(id), (r) -> {
            if (r.isOk()) {
                action.call(r);
            } else {
                sendError(r);
            }
        }, (throwable) -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * On a not-ok reply, actionReload gets true after the error is sent, letting the screen offer
     * a reload. A thrown error only reports its message and does not call actionReload.
     */
    public void getIcbcpaySign(Action1<ICBCCertificationInfoEntity> action, Action1<Boolean> actionReload) {
        submitRequest(ICBCCertificationModel.getIcbcpaySign(), (r) -> {
            if (r.isOk()) {
                action.call(r.data);
            } else {
                sendError(r);
                actionReload.call(true);
            }
        }, (throwable) -> {
            sendError(throwable.getMessage());
        });
    }

    public void saveCertificationInfo(Action1<ResponseJson<String>> action1) {
        // The entity is serialised to JSON at call time, so changes made to it afterwards are not
        // part of this request.
        submitRequest(ICBCCertificationModel.saveIcbcpaySign(GsonUtil.toJson(mCertificationEntity)), (r) -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                sendError(r);
            }
        }, (throwable) -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * If the file is not there, nothing is sent and actionError is called.
     */
    public void uploadBusinessPhoto(String picType, String fileUrl, Action1<Boolean> actionError) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(fileUrl);
        if (file.exists()) {
            // The file is sent as form part picFile with type image/jpg, whatever its real format.
            builder.addFormDataPart("picFile", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        } else {
            actionError.call(true);
            return;
        }
        RequestBody mRequestBody = builder.build();
        // actionError fires for a missing file or a not-ok reply. No throwable handler is passed
        // here.
        submitRequest(ICBCCertificationModel.picUpload(picType, mRequestBody), (r -> {
            if (r.isOk()) {
                // postValue lets the value be set from whichever thread the reply arrives on;
                // observers receive it on the main thread.
                fileIcbcRes.postValue(r.data);
            } else {
                actionError.call(true);
                sendError(r);
            }
        }));
    }

    /**
     * Same steps as uploadBusinessPhoto, except that a successful result goes to idCardIcbcRes.
     */
    public void uploadIdCarIcbcPhoto(String picType, String fileUrl, Action1<Boolean> actionError) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(fileUrl);
        if (file.exists()) {
            builder.addFormDataPart("picFile", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        } else {
            actionError.call(true);
            return;
        }
        RequestBody mRequestBody = builder.build();
        submitRequest(ICBCCertificationModel.picUpload(picType, mRequestBody), (r -> {
            if (r.isOk()) {
                idCardIcbcRes.postValue(r.data);
            } else {
                actionError.call(true);
                sendError(r);
            }
        }));
    }

    /**
     * Same steps again, with the result posted to bankRes.
     */
    public void uploadBankPhoto(String picType, String fileUrl, Action1<Boolean> actionError) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(fileUrl);
        if (file.exists()) {
            builder.addFormDataPart("picFile", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        } else {
            actionError.call(true);
            return;
        }
        RequestBody mRequestBody = builder.build();
        submitRequest(ICBCCertificationModel.picUpload(picType, mRequestBody), (r -> {
            if (r.isOk()) {
                bankRes.postValue(r.data);
            } else {
                actionError.call(true);
                sendError(r);
            }
        }));
    }

    public void getSignCode(String mobile, String action, Action1<ResponseJson> action1) {
        // Uses UserModel's code request and passes mobile and action through unchanged; the raw
        // ResponseJson goes to action1.
        submitRequest(UserModel.getSignCode(mobile, action), (r) -> {
            if (r.isOk()) {
                action1.call(r);
            } else {
                sendError(r);
            }
        }, (throwable) -> {
            sendError(throwable.getMessage());
        });
    }

    public void getTerminalPhone(Action1<String> action1) {
        submitRequest(ICBCCertificationModel.getTerminalPhone(), (r) -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void sendSignSmsCode(Action1<String> action1) {
        // The payload String is handed to action1; unlike getSignCode, no phone number is passed.
        submitRequest(ICBCCertificationModel.sendSignSmsCode(), (r) -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
