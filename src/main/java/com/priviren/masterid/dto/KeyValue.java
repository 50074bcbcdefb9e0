/*
 * A pair of strings, both null until set; value stays text even when it holds a number.
 */
package com.priviren.masterid.dto;

/**
 * A subject (key) and the marks obtained in it (value).
 */
public class KeyValue {

    private String key;
    private String value;

    public KeyValue() {
    }

    public String getKey() {
        return key;
    }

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
