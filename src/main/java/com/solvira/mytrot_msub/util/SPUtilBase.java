/*
 * Wraps SharedPreferences access: each call opens the named file in private mode through pref and
 * reads, writes or removes one key. Writes go through apply(), which updates the in-memory values
 * at once and saves to disk in the background.
 */
package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app's preference files. JSON values are kept as their text.
 */
public class SPUtilBase {

    /**
     * Looked up again on each call; the platform returns the same instance for a given file name.
     */
    private SharedPreferences pref(Context context, String prefFile) {
        return context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
    }

    public String readString(Context context, String prefFile, String key, String def) {
        return pref(context, prefFile).getString(key, def);
    }

    public void writeString(Context context, String prefFile, String key, String value) {
        pref(context, prefFile).edit().putString(key, value).apply();
    }

    public void writeInt(Context context, String prefFile, String key, int value) {
        pref(context, prefFile).edit().putInt(key, value).apply();
    }

    public boolean readBoolean(Context context, String prefFile, String key, boolean def) {
        return pref(context, prefFile).getBoolean(key, def);
    }

    public void writeBoolean(Context context, String prefFile, String key, boolean value) {
        pref(context, prefFile).edit().putBoolean(key, value).apply();
    }

    public void writeFloat(Context context, String prefFile, String key, float value) {
        pref(context, prefFile).edit().putFloat(key, value).apply();
    }

    public JSONObject readJSONObject(Context context, String prefFile, String key) {
        try {
            // A missing key gives the empty default, which does not parse, so a missing, empty or
            // malformed entry returns null.
            return new JSONObject(readString(context, prefFile, key, ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public void writeJSONObject(Context context, String prefFile, String key, JSONObject value) {
        // A null object is stored as empty text, which readJSONObject then reads back as null.
        writeString(context, prefFile, key, value == null ? "" : value.toString());
    }

    public JSONArray readJSONArray(Context context, String prefFile, String key) {
        try {
            return new JSONArray(readString(context, prefFile, key, ""));
        } catch (JSONException e) {
            // Unlike readJSONObject, a missing or unparsable entry gives a new empty array rather
            // than null.
            return new JSONArray();
        }
    }

    public void writeJSONArray(Context context, String prefFile, String key, JSONArray value) {
        writeString(context, prefFile, key, value == null ? "" : value.toString());
    }

    /**
     * Removes the key, so later reads get the caller's default.
     */
    public void deleteData(Context context, String prefFile, String key) {
        pref(context, prefFile).edit().remove(key).apply();
    }
}
