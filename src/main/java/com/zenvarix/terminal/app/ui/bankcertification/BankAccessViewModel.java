/*
 * Wraps the sign-list, sign-failure and cost-detail requests for the bank certification screens,
 * turning each response into either a callback or an error. Every method passes an Observable from
 * a model class to submitRequest. When the response reports isOk, the caller's action receives
 * r.data; otherwise the response goes to sendError, and a thrown error goes to sendError with its
 * message. The action therefore runs only on success and is never called on either failure path.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import com.zenvarix.terminal.app.ui.bankcertification.entity.CertFailEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CostDetailEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.UnionpayAccessCertiEntity;

import java.util.List;

import rx.functions.Action1;

public class BankAccessViewModel extends BaseLiveViewModel {

    public void getSignFailList(Action1<List<CertFailEntity>> action) {
        submitRequest(
                ICBCCertificationModel.getSignFailList(),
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
     * id and type are forwarded unchanged to the removal request; on success the action receives
     * the response's String data.
     */
    public void signFailRemove(String id, String type, Action1<String> action) {
        submitRequest(
                ICBCCertificationModel.signFailRemove(id, type),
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
     * channel is forwarded as the only field of the cost-detail request, and the action receives
     * the list of entries.
     */
    public void getSignCostDetail(String channel, Action1<List<CostDetailEntity>> action1){
        submitRequest(
                BankVerifyModel.getSignCostDetail(channel),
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

    /**
     * BankAccessListInfoFragment uses this for its ICBC list and passes the result straight to its
     * adapter.
     */
    public void getIcbcpaySignList(Action1<List<ICBCCertificationInfoEntity>> action) {
        submitRequest(
                PayCenterModel.getIcbcpaySignList(),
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
     * BankAccessListInfoFragment uses this for its UnionPay list and passes the result straight to
     * its adapter.
     */
    public void getUnionpaySignList(Action1<List<UnionpayAccessCertiEntity>> action) {
        submitRequest(
                PayCenterModel.getUnionpaySignList(),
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
}
