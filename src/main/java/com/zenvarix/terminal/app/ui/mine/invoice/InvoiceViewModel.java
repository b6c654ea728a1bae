/*
 * Holds the invoice form's title and tax code and sends every invoice request: list, add, edit,
 * delete and change default. A response that is not ok makes the handler throw HttpErrorException.
 * The error handlers push getError of the throwable onto the error stream. Add and edit check the
 * title first and then the code; if either is empty they show a toast, hide the activity's
 * progress indicator and send nothing. List and delete return the entries to a callback, while
 * add, edit and change default pass an Action0 to submitRequest.
 */
package com.zenvarix.terminal.app.ui.mine.invoice;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.model.InvoiceModel;
import com.zenvarix.terminal.app.model.entity.InvoiceList;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class InvoiceViewModel extends BaseViewModel {
    /**
     * Both fields are set only through the actions from setTitle and setCode, and stay null until
     * the first text change.
     */
    private String title;
    private String code;

    InvoiceViewModel(Object context) {
        super(context);
    }

    /**
     * Returns a setter as an Action1 so the fragment can bind a text-change stream straight to it.
     */
    Action1<String> setTitle() {
        return s -> title = s;
    }

    Action1<String> setCode() {
        return s -> code = s;
    }

    void initInvoice(Action1<List<InvoiceList.InvoiceInfo>> action1) {
        submitRequest(InvoiceModel.invoiceList(), (response) -> {
            if (response.isOk()) {
                // The list is response.data.detailedInvoiceVos.
                Observable.just(response.data.detailedInvoiceVos).subscribe(action1);
            } else {
                throw new HttpErrorException(response);
            }
        }, throwable -> {
            error.onNext(getError(throwable));
        });
    }

    void addNewInvoice(Action0 action0) {
        if (checkInfo()) {
            // Add and edit use the same model call; add passes an empty id where edit passes the
            // entry's id.
            submitRequest(InvoiceModel.addOrEditInvoice(title, code, ""), (response) -> {
                if (!response.isOk()) {
                    throw new HttpErrorException(response);
                }
            }, throwable -> {
                error.onNext(getError(throwable));
            }, action0);
        } else {
            // The check failed, so the progress indicator the fragment turned on is hidden here,
            // since no request will end it.
            getActivity().setProgressVisible(false);
        }
    }

    void editInvoice(String detailedInvoiceId, Action0 action0) {
        if (checkInfo()) {
            submitRequest(InvoiceModel.addOrEditInvoice(title, code, detailedInvoiceId), (response) -> {
                if (!response.isOk()) {
                    throw new HttpErrorException(response);
                }
            }, throwable -> {
                error.onNext(getError(throwable));
            }, action0);
        } else {
            getActivity().setProgressVisible(false);
        }
    }

    void deleteInvoice(String id, Action1<List<InvoiceList.InvoiceInfo>> action1) {
        submitRequest(InvoiceModel.deleteInvoice(id), (response) -> {
            if (response.isOk()) {
                // The delete response carries the updated list, so no separate reload is needed.
                Observable.just(response.data.detailedInvoiceVos).subscribe(action1);
            } else {
                throw new HttpErrorException(response);
            }
        }, throwable -> {
            error.onNext(getError(throwable));
        });
    }

    void changeDefault(String id, Action0 action0) {
        submitRequest(InvoiceModel.changeDefault(id), (response) -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
        }, throwable -> {
            error.onNext(getError(throwable));
        }, action0);
    }

    /**
     * The title is checked first, so if both fields are empty only the title toast appears; the
     * toasts use the application context.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showLong(getActivity().getApplicationContext(), "请填写发票抬头");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity().getApplicationContext(), "请填写税号");
            return false;
        }
        return true;
    }
}
