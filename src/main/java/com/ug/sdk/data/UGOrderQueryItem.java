/*
 * Immutable key/value pair fixed at construction; getKey and getVal return the stored strings, and
 * no setters change them afterward.
 */
package com.ug.sdk.data;

public class UGOrderQueryItem {
    private String list_item_key;
    private String list_item_val;

    public UGOrderQueryItem(String list_item_key, String list_item_val) {
        this.list_item_key = list_item_key;
        this.list_item_val = list_item_val;
    }

    public String getKey() {
        return list_item_key;
    }

    public String getVal() {
        return list_item_val;
    }
}
