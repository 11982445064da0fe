// Stand-in for the Gigya SDK's GSObject, a sign-in service's SDK that can't be had here: a JSON
// object with the members that GigyaManager calls.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {
    final JSONObject json = new JSONObject();

    public void put(String key, Object value) {
        try {
            json.put(key, value instanceof GSObject ? ((GSObject) value).json
                    : value instanceof GSArray ? ((GSArray) value).json : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }

    public boolean getBool(String key) throws JSONException {
        return json.getBoolean(key);
    }

    public void remove(String key) {
        json.remove(key);
    }

    @Override public String toString() {
        return json.toString();
    }
}
