/*
 * Wraps three ActivityModel2 requests in submitRequest and hands results to the caller's Action1
 * through Observable.just, which invokes it synchronously on subscribe. Option and confirm calls
 * pass every ResponseJson through, so callers check isOk. The detail call passes only data on
 * success, otherwise sendError.
 */
package com.biz.base;

import com.biz.http.ResponseJson;

import rx.Observable;
import rx.functions.Action1;

public class ProtocolViewModel2 extends BaseViewModel {
    public ProtocolViewModel2(Object activity) {
        super(activity);
    }

    public void getOptApplyInfos(String protoclId, String optFlag, Action1<ResponseJson> action) {
        submitRequest(ActivityModel2.optApplyInfos(protoclId, optFlag), r -> {
            // The response is passed on whether or not it succeeded, so the action must check
            // isOk.
            Observable.just(r).subscribe(action);
        });
    }

    public void findApplyRecordInfo(String formNo, Action1<ProtocolEntity> action) {
        submitRequest(ActivityModel2.findApplyRecordInfo(formNo), r -> {
            if (r.isOk()) {
                // Only the data payload reaches the action, so callers never see the failed
                // response here.
                Observable.just(r.data).subscribe(action);
            }else{
                sendError(r);
            }
        });
    }

    public void comfirmProtoclAgin(Action1<ResponseJson> action) {
        submitRequest(ActivityModel2.comfirmProtoclAgin(), r -> {
            Observable.just(r).subscribe(action);
        });
    }
}
