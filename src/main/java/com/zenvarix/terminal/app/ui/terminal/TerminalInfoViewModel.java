/*
 * Drives the terminal information and application flow. Some methods post ok results to LiveData
 * fields (userData, terminalApplyDetail, applyStatus, hasApplyingStatus), while others deliver
 * results to an Action1 supplied by the caller. Failed responses go to sendError, and methods that
 * also pass a throwable lambda send the throwable's message there. Requests come from
 * TerminalInfoModel, ActivityModel and ProcessModel. The class also holds the UI's protocol
 * selection (member flag, single and multiple template ids and names) through plain getters and
 * setters; isShowProtocolTemplate reads the member flag.
 */
package com.zenvarix.terminal.app.ui.terminal;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.entity.InfoNoticeEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessApplyEntity;
import com.zenvarix.terminal.app.model.entity.ProductProtocolEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolTemplateEntity;
import com.zenvarix.terminal.app.model.entity.TerminalApplyDetailEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.entity.UserDataEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityModel;
import com.zenvarix.terminal.app.ui.processcenter.model.ProcessModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * 终端信息与申请
 */

public class TerminalInfoViewModel extends BaseLiveViewModel {

    /**
     * 终端用户
     */
    public MutableLiveData<UserDataEntity> userData = new MutableLiveData<>();
    /**
     * 申请进度
     */
    public MutableLiveData<TerminalApplyDetailEntity> terminalApplyDetail = new MutableLiveData<>();
    /**
     * 申请状态
     */
    public MutableLiveData<Boolean> applyStatus = new MutableLiveData<>();
    /**
     * 是否重复申请
     */
    public MutableLiveData<String> hasApplyingStatus = new MutableLiveData<>();
    /**
     * 协议模板
     */
    public MutableLiveData<List<String>> protocolTemplates = new MutableLiveData<>();
    /**
     * 是否会员终端，为 0 时显示协议模板
     */
    public int isMemberTerminal = 0;
    /**
     * 选择的协议ID
     */
    public String templateId = null;
    /**
     * 选择的协议名称
     */
    public String templateName = null;
    /**
     * 选择的多个协议
     */
    public List<String> templateIds = Lists.newArrayList();
    /**
     * 选择的协议名称
     */
    public List<String> templateNames = Lists.newArrayList();

    /**
     * Defaults to 0, which makes isShowProtocolTemplate true for any apply type.
     */
    public int getIsMemberTerminal() {
        return isMemberTerminal;
    }

    public void setIsMemberTerminal(int isMemberTerminal) {
        this.isMemberTerminal = isMemberTerminal;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * templateId starts as null until a caller sets it.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<String> getTemplateIds() {
        return templateIds;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getTemplateIds.
     */
    public void setTemplateIds(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    public List<String> getTemplateNames() {
        return templateNames;
    }

    /**
     * Stores the caller's list reference, like setTemplateIds.
     */
    public void setTemplateNames(List<String> templateNames) {
        this.templateNames = templateNames;
    }

    /**
     * applyType 2 always shows the templates; any other type shows them only when isMemberTerminal
     * is 0. For example, applyType 1 with isMemberTerminal 0 gives true, and applyType 1 with
     * isMemberTerminal 1 gives false.
     */
    public boolean isShowProtocolTemplate(int applyType) {
        return applyType == 2 || isMemberTerminal == 0;
    }

    /**
     * 终端用户信息
     */
    public void getUserData(String smpCode) {
        submitRequest(TerminalInfoModel.getUserData(smpCode), r -> {
            if (r.isOk()) {
                userData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 终端申请信息
     */
    public void getApplyDetail(String smpCode) {
        // The smpCode argument is sent by TerminalInfoModel.getApplyDetail as the nested "code"
        // field.
        submitRequest(TerminalInfoModel.getApplyDetail(smpCode), r -> {
            if (r.isOk()) {
                terminalApplyDetail.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void apply(List<MarktingAccessAddressEntity> addrs, MarktingAccessApplyEntity marktingAccessApply, String templateId, List<String> templateIds) {
        // Both the single templateId and the templateIds list are sent; applyStatus only ever
        // receives true, and failures go to sendError.
        submitRequest(TerminalInfoModel.apply(addrs, marktingAccessApply, templateId, templateIds), r -> {
            if (r.isOk()) {
                applyStatus.postValue(true);
            } else {
                sendError(r);
            }
        });
    }


    public void hasApplying(String smpCode, Action1<String> action1) {
        submitRequest(TerminalInfoModel.hasApplying(smpCode), r -> {
            if (r.isOk()) {
                Map<String, String> map = r.data;
                // A null map, a missing "hasApplying" key or a null value is treated like a failed
                // response and sent to sendError, so the callback never receives null.
                if (map == null || !map.containsKey("hasApplying") || map.get("hasApplying") == null) {
                    sendError(r);
                    return;
                }
                // An RxJava 1 Observable.just with no scheduler emits synchronously, so
                // hasApplyingStatus is posted first and action1 is then called with the same
                // string.
                Observable.just(map).subscribe(map1 -> {
                    hasApplyingStatus.postValue(map.get("hasApplying"));
                    action1.call(map.get("hasApplying"));
                });
            } else {
                sendError(r);
            }

        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void getProtocl(Action1<InfoNoticeEntity> action1) {
        submitRequest(TerminalInfoModel.getProtocl(), r -> {
            if (r.isOk()) {
                // On an ok response, action1 receives r.data synchronously through
                // Observable.just.
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }


    public void getOptApplyInfos(String protoclId, String optFlag, Action1<ResponseJson> action1) {
        // Every response, ok or not, goes to action1 with no isOk check and no sendError, so the
        // caller must inspect the ResponseJson itself.
        submitRequest(ActivityModel.optApplyInfos(protoclId, optFlag), r -> Observable.just(r).subscribe(action1));
    }

    public void getProtocolTemplates(String terminalCode, String protocolName, Action1<List<ProtocolTemplateEntity>> action1) {
        submitRequest(TerminalInfoModel.getProtocolTemplates(terminalCode, protocolName), d -> {
            if (d.isOk()) {
                // A null or empty template list is replaced by a new empty ArrayList, so on
                // success action1 always receives a non-null list.
                if (d.data != null && d.data.size() > 0) {
                    Observable.just(d.data).subscribe(action1);
                } else {
                    List<ProtocolTemplateEntity> protocols = new ArrayList<>();
                    Observable.just(protocols).subscribe(action1);
                }
            } else {
                sendError(d);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void findPositionInfo(String templateId, String terminalCode, Action1<List<TerminalSalesmanRespEntity>> action1) {
        submitRequest(ActivityModel.findPositionInfo(templateId, terminalCode), r -> {
            if (r.isOk()) {
                // Delivers the salesman position list for one template and terminal to action1.
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void handleProcessMessage(String id, String optType, String messageType, String formNo, Action1<ResponseJson> onNext) {
        submitRequest(ProcessModel.handleProcessMsg(id, optType, messageType, formNo), r -> {
            if (r.isOk()) {
                // onNext is called directly with the whole response, and only when it is ok.
                onNext.call(r);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * 查询协议菜单
     *
     * @param terminalCode 终端编码
     */
    public void findProductProtocolMenu(String terminalCode, Action1<List<ProductProtocolEntity>> onNext) {
        submitRequest(ActivityModel.findProductProtocolMenu(terminalCode), r -> {
            if (r.isOk()) {
                // The data is round-tripped through JSON with a TypeToken to produce a typed
                // List<ProductProtocolEntity>, as in StatisticsViewModel.
                onNext.call(GsonUtil.fromJson(GsonUtil.toJson(r.data), new TypeToken<List<ProductProtocolEntity>>() {
                }.getType()));
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * 根据产品类型查询对应的协议
     *
     * @param terminalCode 终端编码
     * @param productType  产品类型
     */
    public void findProtocolListNew(String terminalCode, String productType, Action1<List<ProtocolEntity>> onNext) {
        submitRequest(ActivityModel.findProtocolListNew(terminalCode, productType), d -> {
            if (d.isOk()) {
                List<ProductProtocolEntity> temp = GsonUtil.fromJson(GsonUtil.toJson(d.data), new TypeToken<List<ProductProtocolEntity>>() {
                }.getType());
                // Only the first menu entry's product-type protocol list is passed on; if parsing
                // yields an empty list, onNext is not called at all.
                if (Lists.isNotEmpty(temp)) {
                    onNext.call(temp.get(0).getProductTypeProtocolList());
                }
            } else {
                sendError(d);
            }
        });
    }


    public void findPositionInfoByProtocolIds(List protocolIds, String terminalCode, Action1<List<TerminalSalesmanRespEntity>> action1) {
        // Looks up positions for several protocol ids at once; the ids go to ActivityModel as a
        // raw List.
        submitRequest(ActivityModel.findPositionInfoByProtocols(protocolIds, terminalCode), r -> {
            if (r.isOk()) {
                Observable.just(r.data).subscribe(action1);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

}
