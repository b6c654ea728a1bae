/*
 * Keeps the search keyword history in the local database and fetches config, cart count and
 * company-change status from the server. The history lives in a single ConfigBean row found by its
 * type, whose cache field holds the keywords as a JSON list. Saving reads that list, appends to it
 * and writes the row back; reading parses it; clearing empties the cache field. Network calls go
 * through submitRequest, which posts or passes on successful data and sends failures to sendError.
 */
package com.zenvarix.terminal.app.ui.dream.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.http.ResponseJson;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.ProtocolModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import com.zenvarix.terminal.app.model.entity.ConfigBean;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.dream.entity.CartNumEntity;

import greendao.gen.ConfigBeanDao;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class DreamClubViewModel extends BaseLiveViewModel {
    public MutableLiveData<ModelConfigInfo> refreshModelConfig = new MutableLiveData<>();

    public void savaSearchHistory(String keyword) {
        // Null or empty keywords are never stored.
        if (TextUtils.isEmpty(keyword)) return;

        List<ConfigBean> configBeens = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder().where(ConfigBeanDao.Properties.Type.eq("TYPE_DREAM_KEY")).list();
        // On the first save this creates the single history row, with a fixed id and type, a
        // one-keyword list and the current time as its timestamp.
        if (configBeens == null || configBeens.isEmpty()) {
            ConfigBean configBean = new ConfigBean();
            configBean.setTs(new Date().getTime());
            List<String> history = Lists.newArrayList();
            history.add(keyword);
            configBean.setId("DREAM_ID");
            configBean.setCache(GsonUtil.toJson(history));
            configBean.setType("TYPE_DREAM_KEY");
            DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);
            return;
        }
        // Only the first matching row is used; any others are ignored.
        ConfigBean configBean = configBeens.get(0);
        String cache = configBean.getCache();
        List<String> history = GsonUtil.fromJson(cache, new TypeToken<List<String>>() {
        }.getType());
        if (history != null && !history.isEmpty()) {
            // A keyword already in the list returns early, so this method keeps the existing order
            // and adds no duplicates.
            for (String key : history) {
                if (TextUtils.equals(key, keyword)) {
                    return;
                }
            }
            // Once more than 10 keywords are stored, the oldest one at index 0 is dropped before
            // appending. A list of 11 becomes 10 and then 11 again, while a list of 10 grows to
            // 11, so the list stops growing at 11.
            if (history.size() > 10) {
                history.remove(0);
                history.add(keyword);
            } else {
                history.add(keyword);
            }
        } else {
            // A null or empty parse result starts a fresh one-keyword list.
            history = Lists.newArrayList();
            history.add(keyword);
        }
        // The timestamp is set only when the row is created, not on later saves.
        configBean.setCache(GsonUtil.toJson(history));
        DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);
    }

    public void getSearchHistory(Action1<List<String>> onNext) {
        List<ConfigBean> configBeens = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder().where(ConfigBeanDao.Properties.Type.eq("TYPE_DREAM_KEY")).list();
        // 存在有搜索记录
        if (configBeens != null && !configBeens.isEmpty()) {
            ConfigBean configBean = configBeens.get(0);
            String cache = configBean.getCache();
            List<String> history = GsonUtil.fromJson(cache, new TypeToken<List<String>>() {
            }.getType());

            if (history != null) {
                // Observable.just runs the callback synchronously here, with the keywords in
                // oldest-first order.
                Observable.just(history).subscribe(onNext);
            } else {
                Observable.just(Lists.<String>newArrayList()).subscribe(onNext);
            }
            return;
        }
        // When no row exists yet, the callback still runs, with an empty list.
        List<String> history = Lists.newArrayList();
        Observable.just(history).subscribe(onNext);
    }

    public void clearHistory() {
        List<ConfigBean> configBeens = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder().where(ConfigBeanDao.Properties.Type.eq("TYPE_DREAM_KEY")).list();
        // No row has been stored yet, so there is nothing to clear.
        if (configBeens == null || configBeens.isEmpty()) return;

        ConfigBean configBean = configBeens.get(0);
        // The row is kept and only its keyword cache is emptied.
        configBean.setCache("");
        DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);
    }

    public void getModelConfig(int updateFlag, String roleId, String urid) {
        submitRequest(ProtocolModel.getModelConfig(updateFlag, roleId, urid), r -> {
            if (r.isOk()) {
                refreshModelConfig.postValue(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    /**
     * The count comes back through the callback rather than through LiveData.
     */
    public void getCartNum(Action1<CartNumEntity> action1) {
        submitRequest(DreamModel.getCartNum(), r -> {
            if (r.isOk()) {
                action1.call(r.data);
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }

    public void changeCompany(Action1<Boolean> action1) {
        submitRequest(UserModel.getChangeCompany(), r -> {
            if (r.isOk()) {
                // Any positive value in the response data gives true; zero or a negative value
                // gives false.
                if (r.data > 0) {
                    action1.call(true);
                } else {
                    action1.call(false);
                }
            } else {
                sendError(r);
            }
        }, throwable -> {
            sendError(throwable.getMessage());
        });
    }
}
