/*
 * String-keyed parameter bag backed by a HashMap in which every value is stored as a string. The
 * put overloads turn primitives into text and the typed getters parse it back, so put("n", 5)
 * followed by getLong("n") returns 5. getString returns an empty string for a missing key, which
 * makes getInt return 0 and the other numeric getters return null after a caught parse failure.
 * toString and toJSONOBject walk the entries in HashMap order, not insertion order.
 */
package com.ug.sdk.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UGParams {

    private Map<String, String> configs;

    public UGParams() {
        configs = new HashMap<>();
    }

    /**
     * Copies each entry into the fresh map, so later changes to the argument do not affect this
     * object; a null argument gives an empty bag.
     */
    public UGParams(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                this.put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public void put(String key, boolean value) {
        configs.put(key, String.valueOf(value));
    }

    public void put(String key, int value) {
        configs.put(key, value + "");
    }

    public void put(String key, long value) {
        configs.put(key, value + "");
    }

    public void put(String key, short value) {
        configs.put(key, value + "");
    }

    public void put(String key, float value) {
        configs.put(key, value + "");
    }

    public void put(String key, double value) {
        configs.put(key, value + "");
    }

    public void put(String key, byte value) {
        configs.put(key, value + "");
    }

    /**
     * A missing key gives an empty string, but a key stored with a null value returns null.
     */
    public String getString(String key) {
        return  configs.containsKey(key) ? configs.get(key) : "";
    }

    /**
     * Unlike the other typed getters, a failed parse returns 0 rather than null, so a stored "0"
     * and an unparseable value look the same to callers.
     */
    public int getInt(String key) {
        String value = getString(key);
        int data = 0;
        try {
            if (value != null) data = Integer.parseInt(value);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Float getFloat(String key) {
        String value = getString(key);
        Float data = null;
        try {
            if (value != null) data = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Double getDouble(String key) {
        String value = getString(key);
        Double data = null;
        try {
            if (value != null) data = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Long getLong(String key) {
        String value = getString(key);
        Long data = null;
        try {
            if (value != null) data = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Boolean.parseBoolean never throws: only "true", in any letter case, gives true, and a
     * missing key gives false rather than null.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        Boolean data = null;
        try {
            if (value != null) data = Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Short getShort(String key) {
        String value = getString(key);
        Short data = null;
        try {
            if (value != null) data = Short.parseShort(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Byte getByte(String key) {
        String value = getString(key);
        Byte data = null;
        try {
            if (value != null) data = Byte.parseByte(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (String key : configs.keySet()) {
            result.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return result.toString();
    }

    /**
     * Values go in as JSON strings, so put("n", 5) becomes "n":"5" rather than a number.
     */
    public JSONObject toJSONOBject() throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : configs.keySet()) {
            json.put(key, configs.get(key));
        }
        return json;
    }
}
