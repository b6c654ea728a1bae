/*
 * Backs the statistics screens with one method per query. Each method builds its request through
 * StatisticsModel and passes it to submitRequest. On an ok response it posts the payload to its
 * own public LiveData field for observers, and otherwise hands the response to sendError. The
 * methods share no state and can be called in any order, each replacing only its own field's
 * value.
 */
package com.zenvarix.terminal.app.ui.statistics.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.entity.ProductProtocolEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.statistics.StatisticsModel;
import com.zenvarix.terminal.app.ui.statistics.entity.OpenBottleEntities;
import com.zenvarix.terminal.app.ui.statistics.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.statistics.entity.RightsStatisticEntity;

import java.util.List;

public class StatisticsViewModel extends BaseLiveViewModel {

    public MutableLiveData<String> editTextSearch = new MutableLiveData<>();
    public MutableLiveData<List<ProductProtocolEntity>> productProtocolMenuList = new MutableLiveData<>();
    public MutableLiveData<OpenBottleEntities> openBottleStatistic = new MutableLiveData<>();
    public MutableLiveData<RightsStatisticEntity> rightsStatistic = new MutableLiveData<>();
    public MutableLiveData<List<ProductEntity>> productList = new MutableLiveData<>();

    /**
     * 查询产品协议菜单
     */
    public void findProductProtocolMenu(String terminalCode) {
        // Posts the product protocol menu for one terminal to productProtocolMenuList.
        submitRequest(StatisticsModel.findProtocolProductMenu(terminalCode), r -> {
            if (r.isOk()) {
                // The payload is serialized with GsonUtil.toJson and parsed back with a TypeToken
                // for List<ProductProtocolEntity>, so whatever generic form r.data was parsed into
                // reaches observers as a typed entity list.
                productProtocolMenuList.postValue(GsonUtil.fromJson(GsonUtil.toJson(r.data), new TypeToken<List<ProductProtocolEntity>>() {
                }.getType()));
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 开瓶数量统计
     *
     * @param boxCode 箱码
     * @param page 页数
     * @param productType 产品类型
     * @param productCode 产品编码
     * @param productName 产品名称
     * @param startDate 查询统计的开始时间
     * @param endDate 查询统计的结束时间
     */
    public void findOpenBottleStatics(String boxCode, int page, String productType,
                                      String productCode, String productName, String startDate,
                                      String endDate) {
        // All seven filters reach StatisticsModel in the same order and unchanged; no defaults are
        // applied here, so a null date or code is sent as given.
        submitRequest(StatisticsModel.findOpenBottleStatics(boxCode, page, productType, productCode,
                productName, startDate, endDate), r -> {
            if (r.isOk()) {
                // postValue replaces the previous statistic, and if several responses arrive
                // before the main thread dispatches, observers see only the last.
                openBottleStatistic.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 开瓶权益统计
     *
     * @param productType 产品类型
     * @param productCode 产品编码
     * @param startDate 查询统计的开始时间
     * @param endDate 查询统计的结束时间
     */
    public void findOpenBottleRightsStatistic(String productType, String productCode,
                                              String startDate, String endDate){
        // Unlike the bottle count query, this takes no box code, page or product name, only type,
        // code and the date range.
        submitRequest(StatisticsModel.findOpenBottleRightsStatistic(productType, productCode, startDate, endDate), r -> {
            if (r.isOk()) {
                rightsStatistic.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 按产品类型查询产品列表
     * @param productType 产品类型
     */
    public void findProductList(String productType){
        // Posts the products of one type to productList.
        submitRequest(StatisticsModel.findProductList(productType), r -> {
            if (r.isOk()) {
                productList.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
