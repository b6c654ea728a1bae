/*
 * Sends a fuzzy product search, serializing the caller's criteria map as the JSON body and parsing
 * the reply into ProductListInfo.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductListInfo;

import java.util.Map;

import rx.Observable;

/**
 * 搜索接口
 */

public class SearchModel {

    /**
     * Sort direction values for price; search does not read them itself and sends only what the
     * map holds.
     */
    public static final String TYPE_PRICE_SORT_ASC = "asc";  //价格排序  升序
    public static final String TYPE_PRICE_SORT_DESC = "desc";  //价格排序 降序
    /**
     * 模糊搜索
     *
     * @return
     */

    public static Observable<ResponseJson<ProductListInfo>> search(Map<String,Object> data) {

        // The stored user's smpAccount goes as the user id.
        return Request.<ResponseJson<ProductListInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_product_search)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(data))
                .setToJsonType(new TypeToken<ResponseJson<ProductListInfo>>() {
                }.getType())
                .requestPI();

    }

}
