/*
 * Static builders for the scan-code REST calls. Each one creates a POST through Request.builder,
 * takes its base address from a string resource, and hands a Gson TypeToken to setToJsonType so
 * the reply is parsed into ResponseJson of the named entity. Each returns an rx Observable from
 * requestPI. Five calls use api_scan_head; queryConditions and queryGroupDealer use
 * api_group_head. The class keeps no state of its own and reads only the app context and the
 * current user from UserModel.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class GInputScanCodeModel {
    /**
     * The endpoint depends on groupCode: null selects validateShouGongBan, any other value selects
     * validate. groupCode is still handed to addBody in both cases, and the coordinates are sent
     * as doubles.
     */
    public static Observable<ResponseJson<GBoxCodeAllEntity>> validateCode(int inputType, String roleId, String boxCode,
                                                                           String groupCode,String productCode,String productDealer,
                                                                           String productName,String groupName,
                                                                           double latitude, double longitude) {

        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url(groupCode == null ?"smpscancodeapi/flowableScan/validateShouGongBan":"smpscancodeapi/flowableScan/validate")
                .addBody("inputType",inputType)
                .addBody("roleId", roleId)
                .addBody("code", boxCode)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("groupCode", groupCode)
                .addBody("productCode", productCode)
                .addBody("productDealer", productDealer)
                .addBody("productName", productName)
                .addBody("groupName", groupName)
                .setToJsonType(new TypeToken<ResponseJson<GBoxCodeAllEntity>>(){}.getType())
                .requestPI();
    }

    /**
     * Besides the given values, the body carries the logged-in user's smpAccount and fullname,
     * read from UserModel when this is called. checkCommonVos is sent as a list of raw maps.
     */
    public static Observable<ResponseJson<String>> saveCode(String roleId, int stockType, String address, String groupCode, double latitude,
                                                            double longitude, List<HashMap> checkCommonVos,String receivingAddress,String addressLat,String addressLon) {
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/save")
                .addBody("roleId", roleId)
                .addBody("stockType", stockType)
                .addBody("userName", UserModel.getInstance().getUserInfo().smpAccount)//	当前登陆人员账户
                .addBody("fullName", UserModel.getInstance().getUserInfo().fullname)//	当前登陆人员姓名
                .addBody("address",address)
                .addBody("latitude", latitude)
                .addBody("longitude", longitude)
                .addBody("groupCode", groupCode)
                .addBody("checkCommonVos", checkCommonVos)
                .addBody("receivingAddress", receivingAddress)
                .addBody("addressLat", addressLat)
                .addBody("addressLon", addressLon)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends only the submit id and parses the reply into GSubmitCodeEntity, the type whose counts
     * and detail rows the submit detail screen displays.
     */
    public static Observable<ResponseJson<GSubmitCodeEntity>> queryScanDetail(String submitId) {
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/queryScanDetailsBySubmitId")
                .addBody("submitId", submitId)
                .setToJsonType(new TypeToken<ResponseJson<GSubmitCodeEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * The whole map is turned into one JSON string by GsonUtil and used as the body, so each key
     * of parmater becomes a top-level field of the request.
     */
    public static Observable<ResponseJson<GScanCodeTotalEntity>> queryTotalScanDetails(Map<String,Object> parmater) {
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_scan_head)))
                .url("smpscancodeapi/flowableScan/queryTotalScanDetails")
                .addBody(GsonUtil.toJson(parmater))
                .setToJsonType(new TypeToken<ResponseJson<GScanCodeTotalEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * Sends no body fields; the current user's userId goes out as the public parameter smpCode,
     * and the reply describes the query buttons.
     */
    public static Observable<ResponseJson<GQueryConditionsEntity>> queryConditions() {
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/terminalScan/getQueryButton")
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().userId)
                .setToJsonType(new TypeToken<ResponseJson<GQueryConditionsEntity>>() {}.getType())
                .requestPI();
    }

    /**
     *
     * @param keyManMobile 关键人手机号
     * @param productCode 选择产品的编码
     */
    public static Observable<ResponseJson<List<InfoEntity>>> queryGroupDealer(String groupCode,String keyManMobile,String productCode) {
        // Posts the group code, key-man mobile and product code, and parses the reply as a list of
        // InfoEntity dealers.
        return Request.builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/terminalScan/queryGroupDealer")
                .addBody("groupCode", groupCode)
                .addBody("keyManMobile", keyManMobile)
                .addBody("productCode", productCode)
                .setToJsonType(new TypeToken<ResponseJson<List<InfoEntity>>>() {}.getType())
                .requestPI();
    }


}
