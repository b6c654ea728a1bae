/*
 * View model for the award verify screens. Each public method sends one AwardModel request through
 * submitRequest, and its callback posts the result to one MutableLiveData field that the views
 * observe. On a failed response, every method hands the response to sendError instead of posting
 * data; createVerifyOrder also posts a marker first when the code is 5555. The LiveData fields are
 * the shared state. postValue lets the callbacks publish from a background thread.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.AwardVerifyInfos;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.VerifyInfoEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardInfos;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardStatisticEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.QueryParamEntity;
import com.zenvarix.terminal.app.ui.awrardcenter.model.AwardModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.util.HashSet;
import java.util.List;

/**
 * hashSetCardInfoList holds a HashSet, so the cards in it are deduplicated by
 * AwardCardInfoEntity.equals, which compares id, cardCode and cardType.
 */
public class AwardVerifyViewModel extends BaseLiveViewModel {
    //奖品兑付页面-“核销”按钮公共事件
    public MutableLiveData<HashSet<AwardCardInfoEntity>> hashSetCardInfoList = new MutableLiveData<>();

    //奖品兑付记录/ 奖品核销记录-获取奖品兑付记录
    public MutableLiveData<List<AwardCardInfoEntity>> getRedeemPrizeRecords = new MutableLiveData<>();
    //奖品兑付记录-获取奖品兑付查询条件
    public MutableLiveData<QueryParamEntity> getAwardQueryParam = new MutableLiveData<>();

    //获取奖品统计
    public MutableLiveData<AwardStatisticEntity> getAwardStatistic = new MutableLiveData<>();

    //奖品核销页面-确定核销
    public MutableLiveData<String> confirmRedeemVerify = new MutableLiveData<>();

    //核销记录页面-删除核销单
    public MutableLiveData<String> deleteVerifyOrder = new MutableLiveData<>();

    //奖品查询页面-消费者/终端奖品查询-获取全部奖品信息
    public MutableLiveData<List<AwardCardInfoEntity>> getCustomerOrTerminalAwards = new MutableLiveData<>();
    //消费者/终端奖品查询-奖品总量
    public MutableLiveData<Integer> statisticContent = new MutableLiveData<>();

    //核销记录页面-核销明细
    public MutableLiveData<VerifyInfoEntity> getVerifyOrderDetail = new MutableLiveData<>();

    // 核销记录页面-获取核销记录
    public MutableLiveData<List<VerifyInfoEntity>> getVerifyOrder = new MutableLiveData<>();

    // 选择核销记录页面-生成核销码
    public MutableLiveData<String> createVerifyOrder = new MutableLiveData<>();

    /**
     * Fetches one page of redeem records filtered by terminal, card type, month, product and box
     * code. A successful reply with no data posts null so observers can clear their list;
     * otherwise only the records list of the page is posted.
     */
    public void findAwardRecords(String terminalCode, String cardType, String queryMonth, String productName,
                                 String boxCode, int page) {
        submitRequest(AwardModel.findAwardRecord(terminalCode, cardType, queryMonth, productName, boxCode,
                page), r -> {
            if (r.isOk()) {
                if (r.data == null) {
                    getRedeemPrizeRecords.postValue(null);
                } else {
                    getRedeemPrizeRecords.postValue(r.data.getRecords());
                }
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Loads the filter choices for the given type and posts them unchanged; a successful reply
     * with no data posts null.
     */
    public void findAwardQueryParam(String type) {
        submitRequest(AwardModel.getPrizeQueryParam(type), r -> {
            if (r.isOk()) {
                getAwardQueryParam.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Posts the award totals as one AwardStatisticEntity, whose Dsc methods turn some of them into
     * display text.
     */
    public void findAwardStatistic() {
        submitRequest(AwardModel.getPrizeCountNew(), r -> {
            if (r.isOk()) {
                getAwardStatistic.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Confirms the verify for the given id; on success the server's string reply is posted to
     * confirmRedeemVerify.
     */
    public void confirmAwardRedeem(long id) {
        submitRequest(AwardModel.confirmAwardRedeem(id), r -> {
            if (r.isOk()) {
                confirmRedeemVerify.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Deletes the verify order with the given id; on success the server's string reply is posted
     * to deleteVerifyOrder.
     */
    public void deleteAwardVerifyOrder(long id) {
        submitRequest(AwardModel.deleteAwardVerifyOrder(id), r -> {
            if (r.isOk()) {
                deleteVerifyOrder.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Unlike findAwardRecords, this posts two values from one response: the page's records, then
     * the server's total. For example, a reply whose total is 42 posts its records list and then
     * 42 to statisticContent.
     */
    public void findCustomerOrTerminalAwards(String cardType, String queryMonth, String checkStatus,
                                             String productName, String boxCode, int page) {
        submitRequest(AwardModel.findTerminalAward(cardType, queryMonth, checkStatus, productName, boxCode,
                page), r -> {
            if (r.isOk()) {
                // With no data, the list is cleared and statisticContent is reset to zero.
                if (r.data == null) {
                    getCustomerOrTerminalAwards.postValue(null);
                    statisticContent.postValue(0);
                } else {
                    getCustomerOrTerminalAwards.postValue(r.data.getRecords());
                    statisticContent.postValue(r.data.getTotal());
                }
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Both branches post r.data, so a null payload and a present one reach getVerifyOrderDetail in
     * the same way; page is passed to the request as given.
     */
    public void findVerifyOrderDetail(long id, Integer page) {
        submitRequest(AwardModel.getVerifyOrderDetail(id, page), r -> {
            if (r.isOk()) {
                if (r.data == null) {
                    getVerifyOrderDetail.postValue(null);
                } else {
                    getVerifyOrderDetail.postValue(r.data);
                }
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Fetches a page of verify orders for the given status. status is a boxed Integer and is
     * handed to the request as given; only the records list is posted.
     */
    public void findAwardVerifyOrder(int page, Integer status) {
        submitRequest(AwardModel.findAwardVerifyOrder(page, status), r -> {
            if (r.isOk()) {
                if (r.data == null) {
                    getVerifyOrder.postValue(null);
                } else {
                    getVerifyOrder.postValue(r.data.getRecords());
                }
            } else {
                sendError(r);
            }
        });
    }

    /**
     * The raw List of awards goes straight to the request; on success the returned string is
     * posted to createVerifyOrder.
     */
    public void createVerifyOrder(List awards) {
        submitRequest(AwardModel.createVerifyOrder(awards), r -> {
            if (r.isOk()) {
                createVerifyOrder.postValue(r.data);
            } else {
                // Code 5555 posts the literal "refresh" to the same LiveData that carries
                // successful results, so observers must tell that marker apart from a real value;
                // sendError still runs after it.
                if (r.code == 5555) {
                    createVerifyOrder.postValue("refresh");
                }
                sendError(r);
            }
        });
    }
}
