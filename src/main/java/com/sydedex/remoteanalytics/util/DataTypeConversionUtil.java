/*
 * Turns org.json values into string collections: an object's entries into a map and an array's
 * elements into a list.
 */
package com.sydedex.remoteanalytics.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 数据类型转换
 */
public class DataTypeConversionUtil {
    public static HashMap<String, String> jsonObjectToHashMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives every value as text, so numbers and nested objects arrive as their
            // string forms.
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    /**
     * Reads a JSON array text, or the [a, b] text of a list; anything else gives an empty list.
     */
    public static ArrayList<String> stringToArrayList(String text) {
        try {
            JSONArray array = new JSONArray(text);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            Logger.e("stringToArrayList failed.  error: " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
