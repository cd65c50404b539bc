/* Stand-in for Unity Ads 3.x (not served here): metadata entries, kept in SharedPreferences on commit. */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Context context;
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean set(String key, Object value) {
        if (key == null || key.isEmpty()) return false;
        entries.put(key, value);
        return true;
    }

    /**
     * Unlike Unity Ads' own storage, values go to app preferences as String.valueOf text.
     */
    public void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : entries.entrySet()) editor.putString(e.getKey(), String.valueOf(e.getValue()));
        editor.apply();
    }
}
