/*
 * Backs the home screen: it loads one combined home payload (banners, announcements, categories,
 * init info) and turns the stored lists into the title, keyword and URL lists the views show. It
 * also runs a paged product search for the selected category, sorted by price ascending, and wraps
 * single requests whose results go to callbacks or LiveData fields. `requestProductList` and
 * `loadMore` share `page`, `categoryCode` and the reused condition maps. `requestProductList`
 * resets paging, so it has to run before `loadMore`. The list getters return empty lists until
 * `requestHomeInfo` has stored data.
 */
package com.zenvarix.terminal.app.ui.home;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.HomeModel;
import com.zenvarix.terminal.app.model.OrderCartModel;
import com.zenvarix.terminal.app.model.ProtocolModel;
import com.zenvarix.terminal.app.model.SearchModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.AnnouncementMessageInfo;
import com.zenvarix.terminal.app.model.entity.HomeCategoryInfo;
import com.zenvarix.terminal.app.model.entity.HomeViewTypeInfo;
import com.zenvarix.terminal.app.model.entity.InitInfo;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.model.entity.ProductListInfo;
import com.zenvarix.terminal.app.model.entity.SlideBannerInfo;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.model.event.CategoryEvent;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CersStatusEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.model.SGFamilyFeastModel;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.group.model.GroupModel;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityModel;
import com.zenvarix.terminal.app.ui.oneKeyStorage.OneStorageModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.processcenter.model.ProcessModel;
import com.zenvarix.terminal.app.ui.terminal.TerminalInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

public class HomeViewModel extends BaseViewModel {

    /**
     * Sent as the `categoryCode` search condition. The constructor sets "99", and
     * `setCategoryCode` changes it for the next search or `loadMore`.
     */
    private String categoryCode;
    private List<SlideBannerInfo> mBannerInfoList;
    private List<AnnouncementMessageInfo> mAMInfo;
    private List<HomeCategoryInfo> mCategoryInfoList;
    /**
     * Copied from the banner payload only when its type matches. 0 means "not set", and
     * `getInterval` replaces it with 3.
     */
    private int interval;
    /**
     * `getRoleToTerminal` receives the whole response from `roleToTerminal`, and `getGroupUnit`
     * receives only the data from `findGroupUnitVoList`.
     */
    public MutableLiveData<ResponseJson> getRoleToTerminal = new MutableLiveData();
    public MutableLiveData<GroupUnitEntity> getGroupUnit = new MutableLiveData();

    private static final String TYPE_SLIDE_BANNER = "SlideBanner";

    /**
     * The next page number to request. `requestProductList` resets it to 1, and both search
     * methods increment it after a successful response. After the first load it is 2, so the first
     * `loadMore` asks for page 2.
     */
    private int page = 1;

    /**
     * Sent under the key "list" as the number of rows per page.
     */
    private int pageSize = 10;

    void setCategoryCode(String keyWord) {
        this.categoryCode = keyWord;
    }

    public HomeViewModel(Object activity) {
        super(activity);
        setCategoryCode("99");
    }

    /**
     * Reads the response data by position: index 0 is the slide banner, 1 the announcements, 2 the
     * categories and 3 the init info. Each element is written back to JSON and parsed again with a
     * `TypeToken`, so the loosely typed element becomes the target type. Any exception, such as
     * fewer than four elements, goes to `error`, and entries stored before the failing one stay
     * stored.
     */
    void requestHomeInfo(Action0 onComplete) {
        submitRequest(HomeModel.getHomeSlideBanner(), r -> {
            if (r.isOk()) {
                //轮播图、公告、品类、初始化信息依次位于 0 到 3
                try {
                    String json = GsonUtil.toJson(r.data.get(0));
                    HomeViewTypeInfo homeViewTypeInfo = GsonUtil.fromJson(json, new TypeToken<HomeViewTypeInfo>() {
                    }.getType());
                    setSlideBannerData(homeViewTypeInfo);

                    json = GsonUtil.toJson(r.data.get(1));
                    List<AnnouncementMessageInfo> amInfo = GsonUtil.fromJson(json, new TypeToken<List<AnnouncementMessageInfo>>() {
                    }.getType());
                    setAMInfo(amInfo);


                    json = GsonUtil.toJson(r.data.get(2));
                    List<HomeCategoryInfo> homeCategoryInfoList = GsonUtil.fromJson(json, new TypeToken<List<HomeCategoryInfo>>() {
                    }.getType());
                    setCategoryInfo(homeCategoryInfoList);

                    json = GsonUtil.toJson(r.data.get(3));
                    InitInfo.getInstance().setInitInfo(GsonUtil.fromJson(json, new TypeToken<InitInfo>() {
                    }.getType()));

                    // Posted only after all four parts are stored, so subscribers that read the
                    // category lists see the new data.
                    EventBus.getDefault().post(new CategoryEvent());
                } catch (Exception ex) {
                    error.onNext(getError(ex));
                }
            } else {
                // A non-ok response is thrown from the handler, which leaves its handling to
                // `submitRequest`.
                throw new HttpErrorException(r);
            }

        }, throwable -> error.onNext(getError(throwable)), onComplete);
    }

    /**
     * These maps are reused across calls, and each call overwrites the same keys.
     * `queryConditionMap` holds `searchMap` and `sortMap` themselves, so every request carries
     * their latest values.
     */
    private Map<String, Object> searchMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();
    private Map<String, String> sortMap = Maps.newHashMap();
    private String columnName = "price";//排序字段

    /**
     * Restarts at page 1 and fills the conditions from the current user info and `categoryCode`.
     * On success it increments `page` and passes the rows to the callback. On failure the callback
     * first receives an empty list, so the shown list clears, and then the exception is thrown.
     */
    void requestProductList(Action1<List<ProductInfo>> callback) {
        page = 1;
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("terminalLevelCode", UserModel.getInstance().getUserInfo().smpLevel);
        searchMap.put("channelTypeCode", UserModel.getInstance().getUserInfo().dicthType);
        searchMap.put("dealerCode", UserModel.getInstance().getUserInfo().dealerCode);
        searchMap.put("categoryCode", categoryCode);
        sortMap.put("columnName", columnName);//按价格升序排
        sortMap.put("dir", "asc");
        queryConditionMap.put("queryCondition", searchMap);
        queryConditionMap.put("sortCondition", sortMap);
        queryConditionMap.put("page", page);
        queryConditionMap.put("list", pageSize);
        submitRequest(SearchModel.search(queryConditionMap), r -> {
            if (r.isOk()) {

                page++;
                Observable.just(r.data.rows).subscribe(callback);
            } else {
                List<ProductInfo> productInfoList = Lists.newArrayList();
                Observable.just(productInfoList).subscribe(callback);
                throw new HttpErrorException(r);
            }

        }, throwable -> error.onNext(getError(throwable)));
    }


    /**
     * Requests the current `page` with the same conditions. Non-empty rows increment `page`,
     * report true to `isMore` and then pass the rows. Null or empty rows report only false,
     * leaving `page` unchanged and not calling `callback`.
     */
    void loadMore(Action1<Boolean> isMore, Action1<List<ProductInfo>> callback) {
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("terminalLevelCode", UserModel.getInstance().getUserInfo().smpLevel);
        searchMap.put("channelTypeCode", UserModel.getInstance().getUserInfo().dicthType);
        searchMap.put("dealerCode", UserModel.getInstance().getUserInfo().dealerCode);
        searchMap.put("categoryCode", categoryCode);
        sortMap.put("columnName", columnName);//按价格升序排
        sortMap.put("dir", "asc");
        queryConditionMap.put("queryCondition", searchMap);
        queryConditionMap.put("sortCondition", sortMap);
        queryConditionMap.put("page", page);
        queryConditionMap.put("list", pageSize);
        submitRequest(SearchModel.search(queryConditionMap), r -> {
            if (r.isOk()) {
                if (r.data.rows != null && r.data.rows.size() > 0) {
                    page++;
                    Observable.just(true).subscribe(isMore);
                    Observable.just(r.data.rows).subscribe(callback);
                } else {
                    Observable.just(false).subscribe(isMore);
                }

            } else {
                throw new HttpErrorException(r);
            }
        }, error::onError);
    }

    /**
     * The second request is started from the first one's result handler, so marking the item with
     * `setCart(id, true)` happens only after `addCart(id, num)` has answered. The callback gets an
     * empty string once the second request answers.
     */
    void setCart(Action1<String> callback, long id, int num) {
        submitRequest(OrderCartModel.addCart(id, num),
                r -> {
                    submitRequest(OrderCartModel.setCart(id, true), s -> {
                        Observable.just("").subscribe(callback);
                    });
                });
    }

    /**
     * A null payload, or one whose type is not `TYPE_SLIDE_BANNER`, leaves the previous banner
     * list and interval in place.
     */
    private void setSlideBannerData(HomeViewTypeInfo info) {
        if (info == null) {
            return;
        }
        if (TYPE_SLIDE_BANNER.equals(info.type)) {
            mBannerInfoList = info.items;
            interval = info.interval;
        }
    }

    private void setAMInfo(List<AnnouncementMessageInfo> amInfo) {
        mAMInfo = amInfo;
    }

    private void setCategoryInfo(List<HomeCategoryInfo> homeCategoryInfoList) {
        mCategoryInfoList = homeCategoryInfoList;
    }

    /**
     * get banner url list
     */
    List<String> getBannerImageUrls() {
        // Builds a new list on each call with each banner's `imgUrl` in banner order.
        List<String> imgUrls = Lists.newArrayList();

        if (mBannerInfoList != null && mBannerInfoList.size() > 0) {
            for (SlideBannerInfo info : mBannerInfoList) {
                imgUrls.add(info.imgUrl);
            }
        }

        return imgUrls;
    }

    /**
     * Returns the stored list itself when it is set, and a new empty list otherwise.
     */
    List<SlideBannerInfo> getBannerInfoList() {
        return mBannerInfoList == null ? Lists.newArrayList() : mBannerInfoList;
    }

    ArrayList<String> getAMtitle() {
        // One title per announcement, in payload order, and empty before home info is loaded.
        ArrayList<String> titles = Lists.newArrayList();
        if (mAMInfo != null && mAMInfo.size() > 0) {
            for (AnnouncementMessageInfo info : mAMInfo) {
                titles.add(info.title);
            }
        }
        return titles;
    }

    List<String> getCategoryTitle() {
        // Walks the same list as `getCategoryKeyword` in the same order, so title i and keyword i
        // belong to the same category. For example, the third tab's name and key both sit at index
        // 2.
        List<String> titles = Lists.newArrayList();

        if (mCategoryInfoList != null && mCategoryInfoList.size() > 0) {
            for (HomeCategoryInfo info : mCategoryInfoList) {
                titles.add(info.name);
            }
        }
        return titles;
    }

    List<String> getCategoryKeyword() {
        // One key per category, aligned index by index with `getCategoryTitle`.
        List<String> keywords = Lists.newArrayList();

        if (mCategoryInfoList != null && mCategoryInfoList.size() > 0) {
            for (HomeCategoryInfo info : mCategoryInfoList) {
                keywords.add(info.key);
            }
        }
        return keywords;
    }

    /**
     * Forwards the whole response only when the data map holds a non-null "hasApplying" value. A
     * missing map, a missing key or a null value all go to `sendError`. The subscriber ignores its
     * argument and calls `api` with `r`.
     */
    public void hasApplying(String smpCode, Action1<ResponseJson> api) {
        submitRequest(TerminalInfoModel.hasApplying(smpCode),
                r -> {
                    if (r.isOk()) {
                        Map<String, String> data = r.data;
                        if (data != null && data.containsKey("hasApplying") && data.get("hasApplying") != null) {
                            Observable.just(data).subscribe(mStringIntegerMap -> api.call(r));
                        } else {
                            sendError(r);
                        }
                    } else {
                        sendError(r);
                    }
                }, throwable -> {
                    sendError(throwable);
                });
    }

    /**
     * Forwards the data only for an ok response with non-null data. Every other outcome goes to
     * `sendError`.
     */
    public void getSignSuccess(Action1<CersStatusEntity> api) {
        submitRequest(TerminalInfoModel.getSignSuccess(),
                r -> {
                    if (r.isOk()) {
                        if (r.data != null) {
                            Observable.just(r.data).subscribe(api::call);
                        } else {
                            sendError(r);
                        }
                    } else {
                        sendError(r);
                    }
                }, throwable -> {
                    sendError(throwable);
                });
    }

    /**
     * Same checks as `hasApplying`, but the callback gets only the "hasApplying" string instead of
     * the whole response.
     */
    public void hasApplying2(String smpCode, Action1<String> api) {
        submitRequest(TerminalInfoModel.hasApplying2(smpCode),
                r -> {
                    if (r.isOk()) {
                        Map<String, String> data = r.data;
                        if (data != null && data.containsKey("hasApplying") && data.get("hasApplying") != null) {
                            Observable.just(data).subscribe(mStringIntegerMap -> api.call(data.get("hasApplying")));
                        } else {
                            sendError(r);
                        }
                    } else {
                        sendError(r);
                    }
                }, throwable -> {
                    sendError(throwable);
                });
    }


    /**
     * A stored 0, whether never set or sent as 0 by the payload, becomes 3 and is kept. Later
     * calls return 3 until a new banner payload sets another value.
     */
    int getInterval() {
        if (interval == 0) {
            interval = 3;
        }

        return interval;
    }

    /**
     * Passes the data to the callback for any ok response, with no null check.
     */
    public void getModelConfig(int updateFlag, String roleId, String urid, Action1<ModelConfigInfo> callback) {
        submitRequest(ProtocolModel.getModelConfig(updateFlag, roleId, urid), r -> {
            if (r.isOk()) {
                Observable.just(r.data).subscribe(callback);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable);
        });
    }

    public void roleToTerminal(String smpCode) {
        submitRequest(HomeModel.roleToTerminal(smpCode), r -> {
            // `postValue` may be called from any thread, and observers receive the response on the
            // main thread.
            if (r.isOk()) getRoleToTerminal.postValue(r);
            else sendError(r);
        }, throwable -> {
            sendError(throwable);
        });
    }

    /**
     * Ok calls back with true and the server message. Not ok sends the error first and then calls
     * back with false and the message. A transport failure only sends its message, and the
     * callback is not called.
     */
    public void checkTerminalPosition(String latitude, String longitude, Action2<Boolean, String> callback) {
        submitRequest(PayCenterModel.checkTerminalPosition(latitude, longitude), r -> {
            if (r.isOk()) {
                callback.call(true, r.msg);
            } else {
                sendError(r);
                callback.call(false, r.msg);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void findGroupUnitVoList(String terminalCode){
        submitRequest(GroupModel.findGroupUnitVoList(terminalCode), r -> {
            // Only the data is posted, so observers do not see the response's status or message.
            if (r.isOk()) getGroupUnit.postValue(r.data);
            else sendError(r);
        }, throwable -> {
            sendError(throwable);
        });
    }

    public void findProcessMsgList(Action1<Boolean> callback){
        // Asks for page 1 of process messages and reports only whether that list is non-empty.
        submitRequest(ProcessModel.findProcessMsgList(1), r -> {
            if (r.isOk()) {
                if (Lists.isEmpty(r.data))
                    callback.call(false);
                else
                    callback.call(true);
            }
            else sendError(r);
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void changeCompany(Action1<Boolean> callback) {
        submitRequest(UserModel.getChangeCompany(), r -> {
            if (r.isOk()){
                // The data is cast to an int, and a positive value reports true. For example, 2
                // gives true and 0 gives false.
                if ((int)r.data > 0)callback.call(true);
                else callback.call(false);
            }
            else sendError(r);
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void isSignTerminalForSg(Action1<Boolean> callback) {
        submitRequest(SGFamilyFeastModel.issSignTerminal(), r -> {
            if (r.isOk()){
                // The data is cast straight to a boolean and passed on.
                boolean isSign = (boolean) r.data;
                callback.call(isSign);
            }
            else sendError(r);
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void saveSignTerminalForSg(Action1<Boolean> callback) {
        submitRequest(SGFamilyFeastModel.saveSignTerminal(), r -> {
            if (r.isOk()){
                // Reports true for an ok response. Any other response goes to `sendError`, and the
                // callback is not called.
                callback.call(true);
            }
            else sendError(r);
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void checkLiveInfo(Action1<String> callback){
        // Only an ok response is handled, and its data string goes to the callback. No error
        // handler is passed here.
        submitRequest(HomeModel.checkLiveInfo(), r -> {
            if (r.isOk()){
                callback.call(r.data);
            }
        });
    }

    /**
     * Set by `findPositionInfo`: true when any returned entry's region code matches `REGION_CODE`.
     */
    MutableLiveData<Boolean> isInRegion = new MutableLiveData<>();
    private final String REGION_CODE = "10058208";
    public void findPositionInfo(String smpCode, Action1<List<TerminalSalesmanRespEntity>> callback) {
        // Null or empty data posts false. Otherwise the loop stops at the first entry whose
        // `regionCode` equals `REGION_CODE` ignoring case. The callback then receives the same
        // data, possibly empty. `postValue` delivers later on the main thread, so observers of
        // `isInRegion` may run after the callback.
        submitRequest(ActivityModel.findPositionInfo(null, smpCode), r -> {
            if (r.isOk()){
                if (r.data == null || Lists.isEmpty(r.data)){
                    isInRegion.postValue(false);
                }else {
                    boolean inRegion = false;
                    for (TerminalSalesmanRespEntity salesmanRespEntity : r.data){
                        if (REGION_CODE.equalsIgnoreCase(salesmanRespEntity.regionCode)){
                            inRegion = true;
                            break;
                        }
                    }
                    isInRegion.postValue(inRegion);
                }
                Observable.just(r.data).subscribe(callback);
            }else sendError(r);
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void getOneStorageBadgeNum(Action1<ResponseJson> callback){
        // The callback receives the whole ok response, and reading the badge count is left to the
        // caller.
        submitRequest(OneStorageModel.getBadgeNum(), r -> {
            if(r.isOk()){
                callback.call(r);
            }else sendError(r);
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
