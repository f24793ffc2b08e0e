/*
 * Static helpers that read org.json values without throwing, turn stored media paths into full
 * URLs, and show or hide a blocking progress dialog. Every JSON getter goes through get, so a null
 * object, a null key, an absent key and a JSON null all yield the caller's default. The numeric
 * getters also accept numbers that arrive as strings. show and dismiss are used as a pair around
 * an asynchronous request, as AtvVsInfo does around its listing call.
 */
package android.support.v4.media.session;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own static helpers: null-safe JSON getters, the progress dialog and inflation.
 * A missing object, key or JSON null gives the default.
 */
public class MediaSessionCompat {

    /**
     * Prefix for relative media paths in getStringUrl; it has no trailing slash, so that method
     * adds the joining slash itself.
     */
    public static final String MEDIA_HOST = "https://media-bucket.s3.ap-northeast-2.amazonaws.com";

    /**
     * isNull is true both for a missing key and for JSONObject.NULL, so either case returns null
     * and the typed getters fall back to their defaults.
     */
    private static Object get(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) return null;
        return json.opt(key);
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String def) {
        Object value = get(json, key);
        // Non-string values become text through toString, so the number 12 gives "12" and a nested
        // object gives its JSON text.
        return value == null ? def : value.toString();
    }

    /** A relative path gets the media host in front; a full URL stays as it is. */
    public static String getStringUrl(JSONObject json, String key) {
        String url = getString(json, key);
        // Example: "img/a.jpg" becomes host + "/img/a.jpg", while "/img/a.jpg" gets no second
        // slash; an empty value stays empty, so AtvVsInfo.setImage can show its placeholder.
        if (url.length() > 0 && !url.startsWith("http"))
            url = MEDIA_HOST + (url.startsWith("/") ? "" : "/") + url;
        return url;
    }

    public static int getInteger(JSONObject json, String key) {
        return getInteger(json, key, 0);
    }

    public static int getInteger(JSONObject json, String key, int def) {
        Object value = get(json, key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            // A string is parsed as a double and then cast, so " 12.7 " gives 12 by truncation
            // toward zero; text that does not parse, such as "abc", gives def.
            return value == null ? def : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double getDouble(JSONObject json, String key) {
        return getDouble(json, key, 0);
    }

    public static double getDouble(JSONObject json, String key, double def) {
        Object value = get(json, key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            // Same string parsing as getInteger but without the cast, so "12.7" keeps its
            // fraction.
            return value == null ? def : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        Object value = get(json, key);
        // Anything other than a JSONObject, including a string that holds JSON text, gives null;
        // the text is not parsed.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        // optJSONObject gives null for an index out of range or for an element that is not an
        // object, so loops over an array get null instead of an exception.
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        Object value = get(json, key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public static void puts(JSONObject json, String key, Object value) {
        if (json == null) return;
        try {
            // If put throws a JSONException, for example on a NaN double, the exception is printed
            // and nothing is stored.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject createObject(String text) {
        try {
            // Any failure, including null or malformed text, yields a new empty object, so callers
            // cannot tell bad input from an empty object.
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static Dialog show(Context context, String message) {
        return show(context, message, false);
    }

    public static Dialog show(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (message != null) dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is returned even when show threw, so callers can always hand it to dismiss
        // later.
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        try {
            // A null dialog or one that is already hidden is ignored, and any exception from
            // dismiss is printed, not rethrown.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View inflate(Context context, int resource, ViewGroup root) {
        // With a non-null root, LayoutInflater attaches the new view to root and returns root, not
        // the inflated view.
        return LayoutInflater.from(context).inflate(resource, root);
    }
}
