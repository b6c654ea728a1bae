/*
 * Process-wide store of selected ProtocolEntity items, grouped by a string key in hashMap, with
 * dataSet holding the flattened union of all groups. Callers fill groups through the map from
 * getHashMap, read the union through getDataSet, and drop items with remove or removeAll. clear
 * empties both collections but keeps the same objects.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import com.biz.util.Lists;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static DataManager instance;
    private Set<ProtocolEntity> dataSet;
    private HashMap<String, Set<ProtocolEntity>> hashMap;

    /**
     * Rebuilds the union on every call by clearing and refilling the same Set, so a reference
     * obtained earlier changes too. An item held in two groups appears once, judged by
     * ProtocolEntity's equals and hashCode. When there is no map yet, the set is returned as it
     * is.
     */
    public Set<ProtocolEntity> getDataSet() {
        if (dataSet == null) {
            dataSet = new HashSet<>();
        }
        if (hashMap == null) {
            return dataSet;
        }
        dataSet.clear();
        Iterator<Map.Entry<String, Set<ProtocolEntity>>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Set<ProtocolEntity>> next = iterator.next();
            Set<ProtocolEntity> value = next.getValue();
            dataSet.addAll(value);
        }

        return dataSet;
    }

    public HashMap<String, Set<ProtocolEntity>> getHashMap() {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    /**
     * Tries the named group first. If there is no such group, or the item is not in it, the method
     * scans the groups and removes the item from the first one that contains it. hashMap and
     * dataSet must already exist; getHashMap and getDataSet create them.
     */
    public void remove(String key, ProtocolEntity item) {
        Set<ProtocolEntity> set = hashMap.get(key);
        if (set == null || !set.remove(item)) {
            Iterator<Map.Entry<String, Set<ProtocolEntity>>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Set<ProtocolEntity>> next = iterator.next();
                Set<ProtocolEntity> value = next.getValue();
                if (value.contains(item)) {
                    next.getValue().remove(item);
                    break;
                }
            }
        }
        dataSet.remove(item);
    }

    public void removeAll(List<ProtocolEntity> items) {
        if (Lists.isEmpty(items)) {
            return;
        }

        for (ProtocolEntity entity:items) {
            // With a null key the lookup finds no group unless one was stored under null, so
            // remove falls back to scanning all groups.
            remove(null,entity);
        }
    }

    public void clear() {
        if (dataSet != null) {
            dataSet.clear();
        }
        if (hashMap != null) {
            hashMap.clear();
        }
    }


    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

}
