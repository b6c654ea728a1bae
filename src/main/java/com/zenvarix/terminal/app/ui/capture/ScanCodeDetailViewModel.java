/*
 * Holds the product list for the detail screen and calls ScanCodeModel to check single codes and
 * to submit. The list and the scan limit come from the intent extras KEY_LIST and KEY_VALUE set by
 * the scan screen, and the fragment reads and changes the same list object. warehouseCheck rejects
 * a code already in the list, or a list at its limit, before any request is made. It adds a
 * product only when the server answers with exactly one. saveCodeDetail sends the list with
 * location and terminal id, then runs the caller's action on success.
 */
package com.zenvarix.terminal.app.ui.capture;

import android.widget.Toast;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.model.ScanCodeModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 收货详情
 */
public class ScanCodeDetailViewModel extends BaseViewModel {
    private String bottleCode;
    private String orderCode;
    private Map<String, Object> submitMap;
    private ArrayList<ProductInfo> mProductInfoList;
    private int sweepableNum;

    ScanCodeDetailViewModel(Object activity) {
        super(activity);
        // A missing KEY_LIST gives null, which is replaced by an empty list below; a missing
        // KEY_VALUE gives a limit of 0.
        mProductInfoList = this.getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
        sweepableNum = this.getActivity().getIntent().getIntExtra("KEY_VALUE",0);
        if (mProductInfoList == null){
            mProductInfoList = Lists.newArrayList();
        }
        // One map is kept, and its keys are overwritten on each submit.
        submitMap = Maps.newHashMap();
    }

    Action1<String> setBottleCode() {
        return s -> bottleCode = s;
    }

    String getOrderCode(){
        return orderCode;
    }


    ArrayList<ProductInfo> getProductInfoList() {
        return mProductInfoList;
    }

    /**
     * Location values are read from LocationCache at call time, so they are whatever the cache
     * holds when submit is pressed.
     */
    private void fillSubmitMap() {
        submitMap.put("items", mProductInfoList);
        submitMap.put("lat", LocationCache.getInstance().lat());
        submitMap.put("lon", LocationCache.getInstance().lon());
        submitMap.put("address", LocationCache.getInstance().address());
        submitMap.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
    }


    void saveCodeDetail(Action0 action) {
        // An empty list is sent to the screen as an error, and no request is made.
        if (Lists.isEmpty(mProductInfoList)) {
            sendError("请至少扫描一件有效条码商品");
            return;
        }


        fillSubmitMap();
        submitRequest(ScanCodeModel.submitCode(submitMap),
                responseJson -> {
                    // A response that is not ok is turned into HttpErrorException, so it reaches
                    // the error handler and is pushed onto the error stream instead of running the
                    // action.
                    if (!responseJson.isOk()) throw new HttpErrorException(responseJson);
                },
            throwable -> error.onNext(getError(throwable)), action);
    }


    void warehouseCheck(String bottleCode,String orderCode, Action2<List<ProductInfo>, String> action) {
        this.bottleCode = bottleCode;
        this.orderCode = orderCode;

        for (ProductInfo productInfo : mProductInfoList){
            // The first check is local: a code equal to a stored item's barCode hides the progress
            // and stops with a toast.
            if (bottleCode.equals(productInfo.barCode)){
                getActivity().setProgressVisible(false);
              ToastUtils.showLong(getActivity().getApplicationContext(),"请勿重复校验！");
                return;
            }
        }

        // The limit is checked before the request. With a limit of 3 and 3 items, 3 >= 3 stops the
        // scan; with the default of 0, every check stops.
        if (mProductInfoList.size() >= sweepableNum) {
            getActivity().setProgressVisible(false);
            Toast.makeText(getActivity(), "已达到可扫码条数上限，无法扫码！", Toast.LENGTH_LONG).show();
            return;
        }
        submitRequest(ScanCodeModel.warehouseCheck(bottleCode,orderCode), resp -> {
            if (resp.isOk()) {
                List<ProductInfo> list = resp.data;
                // Several matches are left to the caller to choose from, and only a single match
                // is added directly.
                if (Lists.isNotEmpty(list) && list.size() == 1) {
                    ProductInfo info = list.get(0);
                    for (ProductInfo productInfo : mProductInfoList){
                        // Duplicates are compared by barcode joined to product code, so "A1" and
                        // "P9" give "A1P9". On a match an error is sent and the action is not
                        // called.
                        if ((info.barcode+info.productCode).equals(productInfo.barcode+productInfo.productCode)){
                            sendError("请勿重复校验！");
                            return;
                        }
                    }
                    mProductInfoList.add(info);
                }
                action.call(list, "");
            } else{
                // Only code 1 also calls the action, with a null list and the server message, and
                // sendError follows for every failed response.
                if (resp.code == 1){
                    action.call(null, resp.msg);
                }
                sendError(resp.msg);
            }

        }, error::onError);
    }
}
