/*
 * Wraps POST endpoints for integral and redemption records, redemption status updates, cash
 * applications and batch file upload. List and save calls take a map built by the caller and
 * serialize it with GsonUtil into a JSON body. Every call tags the request with the current
 * account from UserModel. Each returns an rx Observable of a parsed ResponseJson.
 */
package com.zenvarix.terminal.app.model;

import com.biz.application.BaseApplication;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.IntegralEntity;
import com.zenvarix.terminal.app.model.entity.RedemptionAppEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

public class CashModel {

    public static Observable<ResponseJson<BasePaging<IntegralEntity>>> findIntegralList(Map<String, Object> params){
        // Paging and filter keys come entirely from params; this method adds none, so the caller
        // must put every field the endpoint needs into the map.
        return Request.<ResponseJson<BasePaging<IntegralEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_find_integral_list)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<IntegralEntity>>>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<BasePaging<RedemptionAppEntity>>> findRedemptionAppList(Map<String, Object> params){
        return Request.<ResponseJson<BasePaging<RedemptionAppEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_find_redemption_list)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<RedemptionAppEntity>>>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson> updateHandleStatus(String requisitionNumber, List<String> list){
        // Unlike the map-based calls, this builds the body field by field. terminalId comes from
        // the user's smpCode, not smpAccount, and the string list is sent under urls.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("redemptionApplicationController/updateHandleStatus.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("terminalId",UserModel.getInstance().getUserInfo().smpCode)
                .addBody("requisitionNumber",requisitionNumber)
                .addBody("urls",list)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson> saveCashApplication(Map<String, Object> params){
        // Parsed as a raw ResponseJson, so the caller gets only the wrapper with no typed data.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("redemptionApplicationController/saveCashApplication.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<List<String>>> batchFileUpload(RequestBody mRequestBody){
        // Targets a different base URL: the default list URL resource with every yh-smp-rest/
        // removed, so base/yh-smp-rest/ becomes base/. The body is the caller's prebuilt
        // RequestBody, and the reply is a list of strings.
        return Request.<ResponseJson<List<String>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-qingfile/batchFileUpload.do")
                .setHeadUrl(BaseApplication.getAppContext().getString(R.string.defualt_http_url_list).replace("yh-smp-rest/",""))
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setRequestBody(mRequestBody)
                .setToJsonType(new TypeToken<ResponseJson<List<String>>>(){}.getType())
                .requestPI();
    }

}
