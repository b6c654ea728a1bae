package com.zenvarix.terminal.app.model.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Local key/value row kept in greenDAO (table CONFIG_BEAN). {@code type} groups the rows
 * (TYPE_USER, TYPE_LOGIN_NAME, TYPE_SEARCH_KEY, TYPE_DREAM_KEY), {@code cache} holds the value,
 * usually JSON, and {@code ts} the time it was written.
 */
@Entity
public class ConfigBean {

    @Id
    private String id;
    private String key;
    private String cache;
    private String type;
    private long ts;
    private String smpCode;

    public ConfigBean(String id, String key, String cache, String type, long ts, String smpCode) {
        this.id = id;
        this.key = key;
        this.cache = cache;
        this.type = type;
        this.ts = ts;
        this.smpCode = smpCode;
    }

    public ConfigBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCache() {
        return this.cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTs() {
        return this.ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getSmpCode() {
        return this.smpCode;
    }

    public void setSmpCode(String smpCode) {
        this.smpCode = smpCode;
    }
}
