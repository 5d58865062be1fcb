package com.garvinex.tjyp.client.model;

import org.litepal.crud.DataSupport;

/**
 * One row of the key/value cache; CacheManager finds rows with "key = ?".
 */
public class CacheData extends DataSupport {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
