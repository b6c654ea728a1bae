/*
 * Checks a scanned product code on the server and exposes the raw response through LiveData for
 * the screen to observe. fromTag and reCreateAdditionalData carry context from the screen that
 * opened this one.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ReCreateAdditionalData;

public class CreateOrderScanCodeViewModel extends BaseLiveViewModel {

    public String fromTag;//from 哪个页面进入的
    public ReCreateAdditionalData reCreateAdditionalData = new ReCreateAdditionalData();

    /**
     * Holds the whole response, OK or not, so observers must check the result themselves.
     * postValue lets the callback run off the main thread.
     */
    public MutableLiveData<ResponseJson<BoxCodeEntity>> validate = new MutableLiveData<>();

    /**
     * Only a result callback is given to submitRequest, so nothing here handles a thrown error.
     */
    public void validatCode(String productCode) {
        submitRequest(PayCenterModel.validate(productCode),
                result -> {
                    validate.postValue(result);
                }
        );
    }

}
