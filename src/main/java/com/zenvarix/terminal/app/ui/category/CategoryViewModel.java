/*
 * Keeps the selected category id and the last brand list, and loads brands for that id through
 * CategoryModel.
 */
package com.zenvarix.terminal.app.ui.category;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.CategoryModel;
import com.zenvarix.terminal.app.model.entity.BrandInfo;

import java.util.List;
import java.util.Map;

import rx.functions.Action0;

public class CategoryViewModel extends BaseViewModel {

    private int categoryId;
    private List<BrandInfo> mBrandInfoList;

    CategoryViewModel(Object target) {
        super(target);
    }

    void setPostData(String postData) {
        // postData is JSON read as a map of integers. For example, {"categoryId":12} sets the id
        // to 12.
        Map<String, Integer> map = GsonUtil.fromJson(postData, new TypeToken<Map<String, Integer>>() {
        }.getType());
        categoryId = map.get("categoryId");
    }

    int getCategoryId() {
        return categoryId;
    }

    List<BrandInfo> getBrandInfoList() {
        return mBrandInfoList == null ? Lists.newArrayList() : mBrandInfoList;
    }

    void requestBrandInfo(Action0 action0) {
        // The request uses categoryId and a fixed second argument of 1. A good response replaces
        // the stored list. A failed response is thrown as HttpErrorException inside the success
        // callback, and action0 is passed on as the last callback.
        submitRequest(CategoryModel.getBrand(categoryId, 1),
                response -> {
                    if (response.isOk()) {
                        mBrandInfoList = response.data;
                    } else {
                        throw new HttpErrorException(response);
                    }
                },
                error::onError,
                action0
        );
    }
}
