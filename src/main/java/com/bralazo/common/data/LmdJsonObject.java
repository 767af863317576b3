/*
 * A JSONObject subclass that copies another object's keys and adds two readers that map nested
 * objects through a Transformer: one for a single object under a key, one for an array of objects.
 * Both return null or an empty list when the key is missing or holds another type, so callers
 * check for null or empty instead of catching JSONException.
 */
package com.bralazo.common.data;

import com.bralazo.common.callback.Transformer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject with readers that turn nested objects into typed views.
 */
public class LmdJsonObject extends JSONObject {

    /**
     * Copies the keys of jObj; a null jObj gives an empty object.
     */
    public LmdJsonObject(JSONObject jObj) {
        super();
        if (jObj == null) {
            return;
        }
        Iterator<String> keys = jObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A failed put is ignored, so the remaining keys are still copied.
                put(key, jObj.opt(key));
            } catch (JSONException e) {
                // opt 取到的值都是合法的 JSON 值
            }
        }
    }

    /**
     * The object under key turned by transformer, or null when the key holds no object.
     */
    public <T> T optJSONObject(String key, Transformer<JSONObject, T> transformer) {
        // optJSONObject(key) gives null when the key is missing or holds a non-object, such as a
        // string or an array.
        JSONObject jObj = optJSONObject(key);
        if (jObj == null) {
            return null;
        }
        // The transformer only ever receives a non-null object.
        return transformer.onTransform(jObj);
    }

    /**
     * Each object of the array under key turned by transformer; entries that are not objects are
     * skipped, and a missing array gives an empty list.
     */
    public <T> List<T> optObjectList(String key, Transformer<JSONObject, T> transformer) {
        // A new list on every call, so the caller may modify it.
        List<T> list = new ArrayList<>();
        JSONArray jArray = optJSONArray(key);
        if (jArray == null) {
            return list;
        }
        for (int i = 0; i < jArray.length(); i++) {
            // For example, [{"a":1}, 5, {"b":2}] gives two transformed items; the 5 is dropped.
            JSONObject jObj = jArray.optJSONObject(i);
            if (jObj != null) {
                // A null returned by the transformer is still added to the list.
                list.add(transformer.onTransform(jObj));
            }
        }
        return list;
    }
}
