/*
 * Fetches brands for a category and business type as a list through one POST call.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BrandInfo;

import java.util.List;

import rx.Observable;

public class CategoryModel {

    //分类-品牌
    public static Observable<ResponseJson<List<BrandInfo>>> getBrand(int categoryId, int type) {
        // No userId is attached here, unlike the other models; the type argument is sent under the
        // body key businessId.
        return Request.<ResponseJson<List<BrandInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("categoryId", categoryId)
                .addBody("businessId", type)
                .url(R.string.api_product_brand)
                .setToJsonType(new TypeToken<ResponseJson<List<BrandInfo>>>() {
                }.getType())
                .requestPI();
    }
}
