/*
 * Builds the POST request for one page of apply records, sending the caller's map as the JSON body
 * and parsing the reply into a paged ApplyRecordEntity wrapper. The current user's account is sent
 * as the user id and their smpCode as a public parameter.
 */
package com.zenvarix.terminal.app.ui.mine.apply;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ApplyRecordEntity;
import com.zenvarix.terminal.app.model.entity.BasePaging;

import java.util.Map;

import rx.Observable;

public class ApplyRecordModel {

    /**
     * The map is serialised as given, so its page, rows and queryCondition entries must already be
     * set, as the fragment's request() does.
     */
    public static Observable<ResponseJson<BasePaging<ApplyRecordEntity>>> findApplyRecordList(Map<String, Object> map) {
        return Request.<ResponseJson<BasePaging<ApplyRecordEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_find_apply_record_list)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ApplyRecordEntity>>>() {
                }.getType())
                .requestPI();
    }
}
