/*
 * Fetches one product's details by id in a POST, with the reply parsed into
 * ResponseJson<ProductInfo>.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import rx.Observable;

public class ProductModel {

    /**
     * 获取商品详情
     */
    public static Observable<ResponseJson<ProductInfo>> getProductDetail(long id) {
        // Unlike the invoice, order and cart calls, no userId is set on the builder. Only the
        // product id goes in the body.
        return Request.<ResponseJson<ProductInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("id", id)
                .url(R.string.api_product_detail)
                .setToJsonType(new TypeToken<ResponseJson<ProductInfo>>(){}.getType()).requestPI();
    }
}
