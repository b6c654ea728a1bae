/*
 * Wraps protocol, account and app-level server calls for the protocol and account screens. Most
 * methods pass the response data to the caller's Action1 when the response is ok, and send
 * everything else to sendError. checkUpgradeInfo throws HttpErrorException on a failed response
 * instead of calling sendError. getOptApplyInfos hands over the raw response whatever its status.
 * changeCompany turns a count into a boolean. Protocol lookups and signing attach the logged-in
 * user's smpCode as terminalId.
 */
package com.zenvarix.terminal.app.ui.mine.protocol;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.biz.util.Maps;
import com.zenvarix.terminal.app.model.ProtocolModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.ProtocolOldEntity;
import com.zenvarix.terminal.app.model.entity.UpgradeInfo;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityModel;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ProtocolViewModel extends BaseViewModel {


    public ProtocolViewModel(Object baseActivity) {
        super(baseActivity);
    }

    /**
     * Passes on only the list inside the paged response, r.data.list, not the wrapper around it.
     */
    void findProtocolList(Map<String, Object> map, Action1<List<ProtocolOldEntity>> action1) {
        submitRequest(ProtocolModel.findProtocolList(map), r -> {
            if (r.isOk()) {
                Observable.just(r.data.list)
                        .subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable);
        });
    }

    public void logout(Action1<Boolean> action1) {
        submitRequest(UserModel.logout(), r -> {
            if (r.isOk()) {
                Observable.just(true).subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t));
    }

    public void findProtocolNotPush(Action1<List<ProtocolOldEntity>> action1) {
        submitRequest(ProtocolModel.findProtocolNotPush(), r -> {
            if (r.isOk()) {
                Observable.just(r.data)
                        .subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t));
    }

    /**
     * The id is sent only when non-empty, but terminalId is always added. So an empty id sends a
     * request carrying terminalId alone.
     */
    void findProtocol(String protocolId, Action1<ProtocolOldEntity> action1) {
        Map<String, Object> map = Maps.newHashMap();
        if (!TextUtils.isEmpty(protocolId)) {
            map.put("protocolId", protocolId);
        }
        map.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
        submitRequest(ProtocolModel.findProtocol(map), r -> {
            if (r.isOk()) {
                Observable.just(r.data)
                        .subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t));
    }

    void protocolSign(String protocolId, Action1<Boolean> action1) {
        Map<String, Object> map = Maps.newHashMap();
        if (!TextUtils.isEmpty(protocolId)) {
            map.put("protocolId", protocolId);
        }
        map.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
        // The signing request also identifies the acting person by the user's smpAccount. The
        // callback only ever receives true.
        map.put("personnelId", UserModel.getInstance().getUserInfo().smpAccount);
        submitRequest(ProtocolModel.protocolSign(map), r -> {
            if (r.isOk()) {
                Observable.just(true)
                        .subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t));
    }

    public void getModelConfig(int hasProtocol,String dealerCode,String createUser,Action1<ModelConfigInfo> action1){
        submitRequest(ProtocolModel.getModelConfig(hasProtocol,dealerCode,createUser), r -> {
            if (r.isOk()) {
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t));
    }

    public void checkUpgradeInfo(Action1<UpgradeInfo> action1) {
        // No error handler is given. A non-ok response is thrown as HttpErrorException from inside
        // the handler rather than passed to sendError.
        submitRequest(UserModel.checkUpgrade(), r -> {
            if (r.isOk()) {
                Observable.just(r.data)
                        .subscribe(action1);
            } else {
                throw new HttpErrorException(r);
            }
        });
    }

    public void getOptApplyInfos(String protocolCode, String optFlag, Action1<ResponseJson> action1) {
        // The ResponseJson is forwarded whether or not it is ok, so the caller must check its
        // status.
        submitRequest(ActivityModel.optApplyInfos(protocolCode, optFlag), r -> {
            Observable.just(r)
                    .subscribe(action1);
        });
    }

    public void pingPong(Action1 action1) {
        submitRequest(UserModel.pingPong(), r -> {
            if (r.isOk()) {
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable));
    }

    /**
     * Success is reported as true. Failure sends only the message to sendError, and the callback
     * is never called with false.
     */
    public void haveRightChangePhone(Action1<Boolean> action1) {
        submitRequest(UserModel.isRightsChangePhone(), r -> {
            if (r.isOk()) {
                Observable.just(true).subscribe(action1);
            } else {
                sendError(r.msg);
            }
        }, throwable -> sendError(throwable));
    }

    public void changeCompany(Action1<Boolean> action1) {
        submitRequest(UserModel.getChangeCompany(), r -> {
            if (r.isOk()) {
               // A positive count gives true, and zero or a negative count gives false. For
               // example, data 2 calls back with true.
               if(r.data>0) {
                   action1.call(true);
               }else {
                   action1.call(false);
               }
            } else {
                sendError(r);
            }
        }, throwable -> sendError(throwable.getMessage()));
    }
}
