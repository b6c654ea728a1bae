/*
 * Sends activity-centre and protocol requests through submitRequest and routes each reply to its
 * observers. Most methods share one shape: on an ok response the payload is posted to one of the
 * public MutableLiveData fields, and otherwise sendError reports the response. A few methods
 * instead hand the result to an Action1 the caller supplies. Several fields are written by more
 * than one request, so an observer cannot tell which call produced a value: protocolInfo,
 * applyStatus, cancelStatus and protocolList each have two writers.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.entity.ActEntity;
import com.zenvarix.terminal.app.model.entity.ActivityEntity;
import com.zenvarix.terminal.app.model.entity.InfoNoticeEntity;
import com.zenvarix.terminal.app.model.entity.ProductProtocolEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.processcenter.model.ProcessModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ActivityViewModel extends BaseLiveViewModel {

    /**
     * Filled by findProtocolList with the whole reply, and by findProtocolListNew with only the
     * first entry's protocol list.
     */
    public MutableLiveData<List<ProtocolEntity>> protocolList = new MutableLiveData<>();
    public MutableLiveData<List<ActEntity>> actList = new MutableLiveData<>();
    /**
     * Written by both findProtocolInfo and findApplyRecordInfo; HistoryDetailFragment reads it
     * after calling the latter.
     */
    public MutableLiveData<ProtocolEntity> protocolInfo = new MutableLiveData<>();
    /**
     * Only ever set to true, by apply or applyManyProtocols; a failure goes to sendError rather
     * than posting false.
     */
    public MutableLiveData<Boolean> applyStatus = new MutableLiveData<>();
    /**
     * Only ever set to true, by cancel or recissionManyProtocols; a failure goes to sendError
     * instead.
     */
    public MutableLiveData<Boolean> cancelStatus = new MutableLiveData<>();
    public MutableLiveData<InfoNoticeEntity> activityProtocl = new MutableLiveData<>();
    /**
     * Filled by historyProtocl and observed by HistoryProtocolFragment.
     */
    public MutableLiveData<List<ProtocolEntity>> getHistory = new MutableLiveData<>();
    /**
     * Holds one page per post; OrdinaryActivityListFragment decides whether to replace its rows
     * with that page or append it.
     */
    public MutableLiveData<List<ActivityEntity>> publicActivityList = new MutableLiveData<>();
    public MutableLiveData<List<ProductProtocolEntity>> productProtocolMenuList = new MutableLiveData<>();
    public MutableLiveData<List<ProductProtocolEntity.QueryCondition>> queryConditionList = new MutableLiveData<>();

    public void findProductProtocolMenu(String terminalCode) {
        submitRequest(ActivityModel.findProductProtocolMenu(terminalCode), r -> {
            if (r.isOk()) {
                // r.data is written back to JSON and parsed again with a TypeToken, so the
                // elements come out as ProductProtocolEntity objects with the full generic list
                // type.
                productProtocolMenuList.postValue(GsonUtil.<List<ProductProtocolEntity>>fromJson(GsonUtil.toJson(r.data), new TypeToken<List<ProductProtocolEntity>>() {
                }.getType()));
            } else {
                sendError(r);
            }
        });
    }

    public void findProtocolListNew(String terminalCode, String productType) {
        submitRequest(ActivityModel.findProtocolListNew(terminalCode, productType), r -> {
            if (r.isOk()) {
                // Uses the same JSON round trip as findProductProtocolMenu to get typed elements.
                List<ProductProtocolEntity> data = (List<ProductProtocolEntity>) GsonUtil.fromJson(GsonUtil.toJson(r.data), new TypeToken<List<ProductProtocolEntity>>() {}.getType());
                // Only the first entry is used. An empty list posts nothing, so neither the
                // queryConditionList observers nor the protocolList observers fire for that call.
                if(Lists.isNotEmpty(data)) {
                    // Both values come from the same entry and are posted one after the other.
                    queryConditionList.postValue(data.get(0).getQueryConditionList());
                    protocolList.postValue(data.get(0).getProductTypeProtocolList());
                }
            } else {
                sendError(r);
            }
        });
    }

    public void findProtocolList(String terminalCode, Integer productType) {
        submitRequest(ActivityModel.findProtocolList(terminalCode, productType), r -> {
            if (r.isOk()) {
                protocolList.postValue(GsonUtil.<List<ProtocolEntity>>fromJson(GsonUtil.toJson(r.data), new TypeToken<List<ProtocolEntity>>() {
                }.getType()));
            } else {
                sendError(r);
            }
        });
    }

    public void findProtocolInfo(String protocolId, String templateId, String terminalCode) {
        submitRequest(ActivityModel.findProtocolInfo(protocolId, templateId, terminalCode), r -> {
            if (r.isOk()) {
                // Posts to the same field as findApplyRecordInfo.
                protocolInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void findApplyRecordInfo(String formNo, String protocolId) {
        submitRequest(ActivityModel.findApplyRecordInfo(formNo, protocolId), r -> {
            if (r.isOk()) {
                protocolInfo.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void findActivityNoticeList(int page, String terminalCode) {
        submitRequest(ActivityModel.findActivityNoticeList(page, terminalCode), r -> {
            if (r.isOk()) {
                // Only the page's records are passed on; the other fields of the paged reply are
                // dropped.
                actList.postValue(r.data.records);
            } else {
                sendError(r);
            }
        });
    }


    public void applyEdit(String protocolId, String terminalCode) {
        // Nothing is posted on success; only a failure is reported.
        submitRequest(ActivityModel.applyEdit(protocolId, terminalCode), r -> {
            if (!r.isOk()) {
                sendError(r);
            }
        });
    }


    public void apply(String protocolId, String terminalCode, String branchOrgCode, String branchOrgName, String userName, String fullName, String relPositionCode) {
        submitRequest(ActivityModel.apply(protocolId, terminalCode, branchOrgCode, branchOrgName, userName, fullName, relPositionCode), r -> {
            if (r.isOk()) {
                // apply and applyManyProtocols share applyStatus, so a single observer handles
                // both single and batch applications.
                applyStatus.postValue(true);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 批量申请协议
     */
    public void applyManyProtocols(List<String> protocolIds, String terminalCode, String branchOrgCode,
                                   String branchOrgName, String userName, String fullName, String relPositionCode) {
        submitRequest(ActivityModel.applyManyProtocols(protocolIds, terminalCode, branchOrgCode, branchOrgName, userName, fullName, relPositionCode), r -> {
            if (r.isOk()) {
                applyStatus.postValue(true);
            } else {
                sendError(r);
            }
        });
    }

    public void cancel(String protocolId, String userName, String fullName, String relPositionCode) {
        submitRequest(ActivityModel.cancel(protocolId, userName, fullName, relPositionCode), r -> {
            // cancel and recissionManyProtocols share cancelStatus, so one observer serves both.
            if (r.isOk()) {
                cancelStatus.postValue(true);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 撤回申请协议
     */
    public void recissionManyProtocols(List<String> protocolIds, String userName, String fullName, String relPositionCode) {
        submitRequest(ActivityModel.recissionManyProtocols(protocolIds, userName, fullName, relPositionCode), r -> {
            if (r.isOk()) {
                cancelStatus.postValue(true);
            } else {
                sendError(r);
            }
        });
    }

    public void getActivityProtocl(String protoclId) {
        submitRequest(ActivityModel.getActivityProtocl(protoclId), r -> {
            if (r.isOk()) {
                activityProtocl.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void getOptApplyInfos(String protoclId, String optFlag, Action1<ResponseJson> action1) {
        // Every response, ok or not, goes to the caller's action through a one-item Observable.
        // There is no sendError here, so the caller has to check isOk itself.
        submitRequest(ActivityModel.optApplyInfos(protoclId, optFlag), r ->
                Observable.just(r).subscribe(action1));
    }

    public void historyProtocl(String templateId) {
        submitRequest(ActivityModel.getHistory(templateId), r -> {
            if (r.isOk()) {
                getHistory.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Each call fetches the page it is given.
     */
    public void findPublicActivityList(String terminalCode, int page) {
        submitRequest(ActivityModel.findPublicActivityList(terminalCode, page), r -> {
            if (r.isOk()) {
                // Posts the page as received; each call's result replaces the previous value held
                // by the LiveData.
                publicActivityList.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void joinPublicActivity(String terminalCode, int activityId, Action1<ResponseJson> onNext) {
        // As with getOptApplyInfos, the raw response reaches onNext whether or not it is ok.
        submitRequest(ActivityModel.joinPublicActivity(terminalCode, activityId), r ->
                Observable.just(r).subscribe(onNext));
    }

    public void findPositionInfo(String templateId, String terminalCode,Action1<List<TerminalSalesmanRespEntity>> action1) {
        // Unlike the plain variants, a thrown error is also caught by the second callback and
        // reported through its message.
        submitRequest(ActivityModel.findPositionInfo(templateId, terminalCode), r -> {
            if (r.isOk()) {
                // The salesman list reaches action1 only when the response is ok.
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    public void findPositionInfoByProtocolIds(List protocolIds,String terminalCode, Action1<List<TerminalSalesmanRespEntity>> action1) {
        submitRequest(ActivityModel.findPositionInfoByProtocols(protocolIds, terminalCode), r -> {
            if (r.isOk()) {
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    public void handleProcessMessage(String id, String optType, String messageType, String formNo, Action1<ResponseJson> onNext) {
        // Goes through ProcessModel rather than ActivityModel, and calls onNext directly instead
        // of through an Observable.
        submitRequest(ProcessModel.handleProcessMsg(id, optType, messageType, formNo), r -> {
            if (r.isOk()) {
                onNext.call(r);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }

    public void findActivityInfo(String formNo, Action1<List<TerminalProcessOptRecodeEntity>> action1) {
        submitRequest(ActivityModel.findActivityInfo(formNo), r -> {
            if (r.isOk()) {
                // The operation records go straight to action1; a failure or a thrown error is
                // reported through sendError.
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, t -> sendError(t.getMessage()));
    }
}
