/*
 * Builds one POST request that asks a remote endpoint for a product template URL for a box code,
 * and returns the reply as an Observable of ResponseRessult.
 */
package com.zenvarix.terminal.app.ui.industrial.model;

import com.biz.http.Request;
import com.biz.http.RestMethodEnum;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;

import rx.Observable;

public class IndustrialModel {

    public static Observable<ResponseRessult> getIndustrialNetUrl(String boxCode) {
        // The base host comes from the industrial.net.url system property when it is set, and
        // boxCode is sent as the snCode parameter.
        return Request.builder().restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(System.getProperty("industrial.net.url", "https://gym.example/")))
                .url("api/md/openApi/scan/getProductTemplateUrl")
                .addPublicPara("corpCode", "C0002")
                .addPublicPara("snCode", boxCode)
                .setToJsonType(new TypeToken<ResponseRessult>() {
                }.getType()).requestPI();
    }
}
