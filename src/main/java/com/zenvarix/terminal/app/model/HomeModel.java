/*
 * Builds three home-screen server calls with the shared Request builder. Each returns the
 * Observable from requestPI, with the reply parsed through a Gson TypeToken into a ResponseJson of
 * the stated payload type. The slide-banner call tags the request with the logged-in user's
 * smpAccount. The role switch posts only a roleId body field. The live-info lookup is the only GET
 * here and sends no body.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;

import java.util.List;

import rx.Observable;

public class HomeModel {

    public static Observable<ResponseJson<List<Object>>> getHomeSlideBanner() {
        return Request.<ResponseJson<List<Object>>>builder().restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_home_page)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<List<Object>>>(){}.getType()).requestPI();
    }

    /**
     * 扫描二维码切换角色
     */
    public static Observable<ResponseJson> roleToTerminal(String roleId) {
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("roleId", roleId)
                .url("yh-smp-rest/smpscancodeapi/userOperate/roleToTerminal")
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType()).requestPI();
    }

    /**
     * 获取直播服务器地址
     */
    public static Observable<ResponseJson<String>> checkLiveInfo() {
        return Request.<ResponseJson<String>>builder().restMethod(RestMethodEnum.GET)
                .url("yh-smp-rest/order/getPictureUrl")
                .setToJsonType(new TypeToken<ResponseJson<String>>(){}.getType()).requestPI();
    }
}
