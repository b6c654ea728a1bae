/*
 * Three point-related POST calls that each take a caller-built Map. The whole map is serialised to
 * one JSON string with GsonUtil and sent as the body, so field names and values are entirely the
 * caller's choice. Each call is tagged with the current user's smpAccount and parsed with a
 * TypeToken. The two detail calls expect a BasePaging wrapper around their row type.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.MarktingPointEntity;
import com.zenvarix.terminal.app.model.entity.MarktingTerminalIntegraEntity;
import com.zenvarix.terminal.app.model.entity.ScanningStatisticsEntity;

import java.util.Map;

import rx.Observable;

public class MyIntegralModel {

    //我的积分
    public static Observable<ResponseJson<MarktingPointEntity>> findIntegral(Map<String, Object> map) {
        return Request.<ResponseJson<MarktingPointEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_find_integral_list_by_terminal_id)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<MarktingPointEntity>>(){}.getType()).requestPI();
    }

    //积分详情--全部
    public static Observable<ResponseJson<BasePaging<ScanningStatisticsEntity>>> findScanningStatistics(Map<String, Object> map) {
        // Unlike findIntegral, the URL here is a literal path rather than a string resource. Rows
        // are parsed as ScanningStatisticsEntity.
        return Request.<ResponseJson<BasePaging<ScanningStatisticsEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("integralPoolController/findScanningStatistics.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ScanningStatisticsEntity>>>(){}.getType()).requestPI();
    }

    //积分详情--积分兑换、积分收益
    public static Observable<ResponseJson<BasePaging<MarktingTerminalIntegraEntity>>> findHistoryDetailed(Map<String, Object> map) {
        // Same map-as-body pattern and literal URL as findScanningStatistics, but rows come back
        // as MarktingTerminalIntegraEntity entries.
        return Request.<ResponseJson<BasePaging<MarktingTerminalIntegraEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("integralPoolController/findHistoryDetailed.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<MarktingTerminalIntegraEntity>>>(){}.getType()).requestPI();
    }
}
