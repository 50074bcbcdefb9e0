/*
 * Plain holder of one result's header and its subject marks; the setter keeps the very list passed
 * in, so later changes the caller makes to that list show through getItems.
 */
package com.priviren.masterid.dto;

import java.util.List;

/**
 * A result: its header and the marks of each subject.
 */
public class Section {

    private Address header;
    private List<KeyValue> items;

    public Section() {
    }

    public Address getHeader() {
        return header;
    }

    public void setHeader(Address header) {
        this.header = header;
    }

    public List<KeyValue> getItems() {
        return items;
    }

    public void setItems(List<KeyValue> items) {
        this.items = items;
    }
}
