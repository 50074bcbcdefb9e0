/*
 * Five string fields with getters and setters and no logic of their own; every field starts null,
 * so an unset slot reads back as null.
 */
package com.priviren.masterid.dto;

/**
 * A child of the logged-in parent: first, middle and last name in label, value and hint, the
 * id number in key and the photo URL in extra. Stored as JSON by PrefsHelper.
 */
public class Record {

    private String label;
    private String value;
    private String hint;
    private String key;
    private String extra;

    public Record() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
