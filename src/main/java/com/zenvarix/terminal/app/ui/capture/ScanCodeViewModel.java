/*
 * Keeps the list of products checked from camera scans, along with the order number and scan limit
 * read from the activity intent. setCode stores the code and calls warehouseCheck. warehouseCheck
 * refuses repeats and a full list locally, then asks ScanCodeModel and appends a product when
 * exactly one is returned. Results go back to the caller as a list and a message through Action2,
 * and failures also go to sendError or the error stream.
 */
package com.zenvarix.terminal.app.ui.capture;

import android.widget.Toast;

import com.biz.base.BaseViewModel;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.model.ScanCodeModel;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action2;
import rx.subjects.BehaviorSubject;

public class ScanCodeViewModel extends BaseViewModel {
    private final BehaviorSubject<String> codeTotalNum = BehaviorSubject.create();
    private String codeValidate;
    private String bottleCode;
    private ArrayList<ProductInfo> mProductInfoList;
    private ProductInfo scanProductInfo;
    private String orderNo = "";
    private int sweepableNum = Integer.MAX_VALUE;

    ScanCodeViewModel(Object activity) {
        super(activity);
        // KEY_ID and KEY_VALUE come from the starting screen; a missing KEY_VALUE gives 0, which
        // replaces MAX_VALUE.
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        sweepableNum = getActivity().getIntent().getIntExtra("KEY_VALUE",0);
        mProductInfoList = Lists.newArrayList();
    }

    int getSweepableNum(){
        return sweepableNum;
    }

    void setCode(String codeValidate, String orderCode, Action2<List<ProductInfo>, String> action) {
        // The code is kept in a field because warehouseCheck reads it from there.
        this.bottleCode = codeValidate;
        warehouseCheck(orderCode, action);
    }

    String getOrderNo(){
        return orderNo;
    }


    ArrayList<ProductInfo> getProductInfoList() {
        return mProductInfoList;
    }

    void warehouseCheck(String orderCode, Action2<List<ProductInfo>, String> action) {

        for (ProductInfo productInfo : mProductInfoList){
            if (bottleCode.equals(productInfo.barCode)){
                getActivity().setProgressVisible(false);
              ToastUtils.showLong(getActivity().getApplicationContext(),"请勿重复校验！");
                return;
            }
        }

        // With a limit of 5 and 5 items, 5 >= 5 shows the toast and makes no request.
        if (mProductInfoList.size() >= sweepableNum) {
            getActivity().setProgressVisible(false);
            Toast.makeText(getActivity(), "已达到可扫码条数上限，无法扫码！", Toast.LENGTH_LONG).show();
            return;
        }



        submitRequest(ScanCodeModel.warehouseCheck(bottleCode, orderCode), resp -> {
            if (resp.isOk()) {
                List<ProductInfo> list = resp.data;
                if (Lists.isNotEmpty(list) && list.size() == 1){
                    ProductInfo info = list.get(0);
                    for (ProductInfo productInfo : mProductInfoList){
                        // Same rule as the detail screen: the barcode and product code are joined,
                        // and a match sends an error and skips the action.
                        if ((info.barcode+info.productCode).equals(productInfo.barcode+productInfo.productCode)){
                            sendError("请勿重复校验！");
                            return;
                        }
                    }
                    mProductInfoList.add(list.get(0));
                }
                // "扫码成功" is the text ScanCodeFragment tests for "成功" to colour the status green.
                // It is also sent when several matches come back and none is added.
                action.call(list, "扫码成功");
            } else{
                // Only code 1 calls the action with null, and every failure sends its message as
                // an error.
                if (resp.code == 1){
                    action.call(null, resp.msg);
                }
                sendError(resp.msg);
            }

        }, error::onError);

    }


    void requestScanCodeNum() {


    }


    BehaviorSubject<String> getCodeTotalNum() {
        return codeTotalNum;
    }
}
