// Stand-in for the Gigya SDK's GSArray, a sign-in service's SDK that can't be had here: a JSON array
// of GSObjects.
package com.gigya.socialize;

import org.json.JSONArray;

public class GSArray {
    final JSONArray json = new JSONArray();

    public void add(GSObject value) {
        json.put(value.json);
    }

    @Override public String toString() {
        return json.toString();
    }
}
