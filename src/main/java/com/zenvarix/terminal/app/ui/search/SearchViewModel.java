/*
 * Stores recent product search keywords as a JSON list of strings in one greenDAO ConfigBean row
 * of type "TYPE_SEARCH_KEY" with id "SEARCH_ID". Saving reads that row, skips duplicates, appends
 * the keyword and writes the row back. Reading parses the list and passes it synchronously to a
 * callback, and clearing blanks the cached JSON. All three look the row up by type and use only
 * the first match.
 */
package com.zenvarix.terminal.app.ui.search;

import android.text.TextUtils;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewModel;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import com.zenvarix.terminal.app.model.entity.ConfigBean;

import greendao.gen.ConfigBeanDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class SearchViewModel extends BaseViewModel {
    /**
     * 分类典型ID
     */
    public String categoryId;
    public String sort;
    public int businessId;

    private  BaseRecyclerViewAdapter adapter;

    private String lastFlag;
    private List<Map<String, Object>> fields;

    public SearchViewModel(Object mContext) {
        super(mContext);
    }

    /**
     * 保存搜索记录
     */
    public void savaSearchHistory(String productName) {
        // Null or empty names are never stored.
        if (TextUtils.isEmpty(productName)) {
            return;
        }
        ConfigBean configBean;
        List<ConfigBean> configBeens = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder()
                .where(ConfigBeanDao.Properties.Type.eq("TYPE_SEARCH_KEY"))
                .list();
        if (configBeens != null && !configBeens.isEmpty()) {
            configBean = configBeens.get(0);
            String cache = configBean.getCache();
            List<String> arrays = GsonUtil.fromJson(cache, new TypeToken<List<String>>() {
            }.getType());
            if (arrays != null && !arrays.isEmpty()) {
                // Exact match check, so searching an existing keyword again neither adds it nor
                // moves it to the end.
                for (String str : arrays) {
                    if (TextUtils.equals(str, productName)) {
                        return;
                    }
                }
                // The oldest entry is dropped only when more than 10 are stored, so the list grows
                // to 11: at size 10 an add gives 11, and the next new keyword removes one and adds
                // one, staying at 11.
                if (arrays.size() > 10) {
                    arrays.remove(0);
                    arrays.add(productName);
                } else {
                    arrays.add(productName);
                }

            } else {
                // Used when the cache yields no list or an empty one; history restarts from this
                // keyword.
                arrays = Lists.newArrayList();
                arrays.add(productName);
            }
            configBean.setCache(GsonUtil.toJson(arrays));
            // insertOrReplace with the existing row's id overwrites that row rather than adding
            // another.
            DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);
        } else {
            configBean = new ConfigBean();
            // The timestamp is set only when the row is first created, not on later saves.
            configBean.setTs(new Date().getTime());
            List<String> lists = Lists.newArrayList();
            lists.add(productName);
            // A fixed id keeps history in a single row.
            configBean.setId("SEARCH_ID");
            configBean.setCache(GsonUtil.toJson(lists));
            configBean.setType("TYPE_SEARCH_KEY");
            DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);
        }
    }

    /**
     * 获取搜索记录
     */
    public void getSearchHistory(Action1<List<String>> next) {
        List<ConfigBean> configBeens = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder()
                .where(ConfigBeanDao.Properties.Type.eq("TYPE_SEARCH_KEY"))
                .list();
        if (configBeens != null && !configBeens.isEmpty()) {
            ConfigBean configBean = configBeens.get(0);
            String cache = configBean.getCache();
            List<String> arrays = GsonUtil.fromJson(cache, new TypeToken<List<String>>() {
            }.getType());

            // When there is no row or the cache parses to null, the callback is never called, so
            // callers keep whatever data they already show.
            if (arrays != null) {
                Observable.just(arrays).subscribe(next);
            }
        }
    }

    /**
     * 清除搜索记录
     */
    public void clearHistory() {
        List<ConfigBean> configBeens = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder()
                .where(ConfigBeanDao.Properties.Type.eq("TYPE_SEARCH_KEY"))
                .list();
        ConfigBean configBean;
        if (configBeens != null && !configBeens.isEmpty()) {
            configBean = configBeens.get(0);
            // The row is kept with an empty cache rather than deleted, so later saves update this
            // same row.
            configBean.setCache("");
            DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);
        }
    }

}
