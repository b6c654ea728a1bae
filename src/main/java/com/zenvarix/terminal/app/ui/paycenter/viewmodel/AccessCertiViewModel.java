/*
 * Wraps four pay-center requests and hands each result to a callback the caller supplies: two
 * fetch signed-access lists and two read or remove sign-failure records. Every method has the same
 * shape. submitRequest runs the request, and an OK response passes its data to the action. A
 * non-OK response goes to sendError with the whole result, and a thrown error goes to sendError
 * with only its message, so the action is never called on failure.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.zenvarix.terminal.app.ui.bankcertification.ICBCCertificationModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CertFailEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.UnionpayAccessCertiEntity;

import java.util.List;

import rx.functions.Action1;

public class AccessCertiViewModel extends BaseLiveViewModel {




    /**
     * The action runs only for an OK response, so a caller waiting on it to leave a loading state
     * must also watch the error channel.
     */
    public void getIcbcpaySignList(Action1<List<ICBCCertificationInfoEntity>> action) {
        submitRequest(PayCenterModel.getIcbcpaySignList(),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    /**
     * Same flow as the ICBC list, with the data typed as UnionpayAccessCertiEntity.
     */
    public void getUnionpaySignList(Action1<List<UnionpayAccessCertiEntity>> action) {
        submitRequest(PayCenterModel.getUnionpaySignList(),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }



    /**
     * Unlike the two sign-list calls above, this request and signFailRemove come from
     * ICBCCertificationModel rather than PayCenterModel.
     */
    public void getSignFailList(Action1<List<CertFailEntity>> action) {
        submitRequest(ICBCCertificationModel.getSignFailList(),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }

    /**
     * id and type are passed unchanged to the model call, and the action receives the string data
     * of an OK response.
     */
    public void signFailRemove(String id,String type,Action1<String> action) {
        submitRequest(ICBCCertificationModel.signFailRemove(id,type),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }



}
