/*
 * Builds and sends the paged product search for ProductListFragment. Brand, category and keyword
 * come from the launching intent in the constructor, and the sort direction is set by the
 * fragment. Both search() and loadMore() refill the same three reused maps from the current user's
 * info and these fields; they differ only in paging. search resets page to 1, while loadMore sends
 * whatever page currently holds. page therefore always names the next page to fetch and is
 * advanced after each successful response.
 */
package com.zenvarix.terminal.app.ui.product;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Maps;
import com.zenvarix.terminal.app.model.SearchModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.model.entity.ProductListInfo;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

class ProductListViewModel extends BaseViewModel {
    /**
     * page is the next page number to request. pageSize is sent under the key "list".
     */
    private int page = 1,pageSize=10;
    private String brandCode, keyword,sort,columnName;
    private int categoryId;
    private Map<String, Object> searchMap;
    private Map<String, Object> queryConditionMap;
    private Map<String, String> sortMap;

    ProductListViewModel(Object activity) {
        super(activity);
        searchMap = Maps.newHashMap();
        queryConditionMap = Maps.newHashMap();
        sortMap = Maps.newHashMap();
        // Sorting is always applied to the price column; only the direction changes.
        columnName="price";
        brandCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        // Defaults to 0 when the intent has no "KEY_ID".
        categoryId = getActivity().getIntent().getIntExtra("KEY_ID", 0);
        keyword = getActivity().getIntent().getStringExtra("KEY_VALUE_NAME");
    }

    void setSort(String sort){

        this.sort=sort;
    }

    String getSort(){
        return sort;
    }

    String getKeyword() {
        return keyword;
    }

    /**
     * Starts again from page 1 and hands the returned rows to action1, even when they are empty. A
     * response that is not ok throws HttpErrorException, so action1 is not called.
     */
    void search(Action1<List<ProductInfo>> action1) {
        page=1;
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("terminalLevelCode", UserModel.getInstance().getUserInfo().smpLevel);
        searchMap.put("channelTypeCode", UserModel.getInstance().getUserInfo().dicthType);
        searchMap.put("dealerCode", UserModel.getInstance().getUserInfo().dealerCode);
        searchMap.put("productName",keyword);
        searchMap.put("brandCode", brandCode);
        searchMap.put("categoryId", categoryId);
        sortMap.put("columnName", columnName);
        sortMap.put("dir", sort);
        // The same map instances are reused on every call, so the request always carries the
        // latest values, nested under "queryCondition" and "sortCondition".
        queryConditionMap.put("queryCondition", searchMap);
        queryConditionMap.put("sortCondition", sortMap);
        queryConditionMap.put("page", page);
        queryConditionMap.put("list",pageSize);
        submitRequest(SearchModel.search(queryConditionMap), configResponseJson -> {
            if (!configResponseJson.isOk()) {
                throw new HttpErrorException(configResponseJson);
            }
            // Example: search sends page 1 and leaves page at 2, so the next loadMore asks for
            // page 2.
            page++;
            Observable.just(configResponseJson.data.rows).subscribe(action1);
        }, error::onError);
    }

    void loadMore(Action1<Boolean> isMore,Action1<List<ProductInfo>> action1){
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("terminalLevelCode", UserModel.getInstance().getUserInfo().smpLevel);
        searchMap.put("channelTypeCode", UserModel.getInstance().getUserInfo().dicthType);
        searchMap.put("dealerCode", UserModel.getInstance().getUserInfo().dealerCode);
        searchMap.put("productName", keyword);
        searchMap.put("brandCode", brandCode);
        searchMap.put("categoryId", categoryId);
        sortMap.put("columnName", columnName);
        sortMap.put("dir", sort);
        queryConditionMap.put("queryCondition", searchMap);
        queryConditionMap.put("sortCondition", sortMap);
        queryConditionMap.put("page", page);
        queryConditionMap.put("list",pageSize);
        submitRequest(SearchModel.search(queryConditionMap), configResponseJson -> {
            if (!configResponseJson.isOk()) {
                throw new HttpErrorException(configResponseJson);
            }
            // A null or empty page leaves page unchanged and reports false without calling
            // action1. A non-empty page advances page and reports true before the rows are
            // delivered.
            if(configResponseJson.data.rows!=null&&configResponseJson.data.rows.size()>0) {
                page++;
                Observable.just(true).subscribe(isMore);
                Observable.just(configResponseJson.data.rows).subscribe(action1);
            }else{
                Observable.just(false).subscribe(isMore);
            }
        }, error::onError);
    }
}
