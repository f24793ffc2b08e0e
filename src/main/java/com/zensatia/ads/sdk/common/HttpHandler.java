/*
 * Sends one GET request per request call, with the stored parameters encoded as a query string, on
 * the AsyncTask thread pool. It then reports the body and a WErrorCode to a Callback. The query is
 * built when request is called, so addParam or setParams must come first, and later changes do not
 * affect a task already started. Status 204 maps to NO_FILL, other non-2xx statuses to
 * UNKNOWN_ERROR, an IOException to NETWORK_TIMEOUT and an empty body to UNKNOWN_ERROR.
 * onPostExecute, and so the callback, runs on the main thread.
 */
package com.zensatia.ads.sdk.common;

import android.os.AsyncTask;
import android.os.Handler;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.common.util.ObjectUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler {

    /**
     * Each handler has its own client, with 5-second connect, write and read timeouts.
     */
    public HttpHandler(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        m_client = builder.build();
        m_url = url;
    }

    /**
     * UTF-8 is always supported by Java, so the wrapping throw is not reached in practice.
     */
    public static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Entries that ObjectUtil.isEmpty treats as empty are skipped, and a List value becomes one
     * pair per element under the same key. For example, {a: "x y", k: ["1","2"]} gives
     * "a=x+y&k=1&k=2", though the pair order follows the map's iteration order.
     */
    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if(ObjectUtil.isEmpty(entry.getKey()) || ObjectUtil.isEmpty(entry.getValue())) {
                continue;
            }

            if(entry.getValue() instanceof List) {
                for(Object o : (List)entry.getValue()) {
                    // An '&' is written only before pairs that come after the first, so the string
                    // never starts or ends with one.
                    if (sb.length() > 0) {
                        sb.append("&");
                    }

                    sb.append(String.format("%s=%s",
                            urlEncodeUTF8(entry.getKey().toString()),
                            urlEncodeUTF8(o.toString())
                    ));
                }
            } else {
                if (sb.length() > 0) {
                    sb.append("&");
                }

                sb.append(String.format("%s=%s",
                        urlEncodeUTF8(entry.getKey().toString()),
                        urlEncodeUTF8(entry.getValue().toString())
                ));
            }
        }
        return sb.toString();
    }

    public void addParam(String key, String value) {
        m_params.put(key, value);
    };

    /**
     * Clearing first keeps parameters from an earlier request out of the next one.
     */
    public void setParams(Map<String, Object> map) {
        m_params.clear();
        m_params.putAll(map);
    }

    /**
     * Returns null rather than an empty string, so RequestTask adds no '?' to the URL.
     */
    public String getParamStr() {
        if(m_params.size() <= 0) {
            return null;
        }

        return urlEncodeUTF8(m_params);
    }

    /**
     * If building or starting the task throws, for example while encoding, UNKNOWN_ERROR is posted
     * through s_handler, and only when a callback was given.
     */
    public void request(Callback<String> callback) {
        try {
            RequestTask requestTask = new RequestTask(m_url, getParamStr(), callback);
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            if(callback != null) {
                final Callback<String> cb = callback;
                s_handler.post(new Runnable() {
                    public void run() {
                        try {
                            cb.onResult(null, WErrorCode.UNKNOWN_ERROR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void request() {
        this.request(null);
    }

    /**
     * The url passed to the constructor is the only one used; the uri arguments to doInBackground
     * are ignored.
     */
    public class RequestTask extends AsyncTask<String, String, String> {
        public RequestTask(String url, String params, Callback<String> callback) {
            this.m_url = url;
            if(params != null) {
                this.m_url = this.m_url + "?" + params;
            }
            this.m_callback = callback;
        }

        /**
         * Set in doInBackground and read in onPostExecute, where a non-SUCCESS value takes
         * precedence over the empty-body check.
         */
        public WErrorCode m_errorCode = WErrorCode.SUCCESS;
        @Override
        public String doInBackground(String... uri) {
            Request.Builder builder = new Request.Builder();
            builder.url(m_url);
            builder.method("GET", null);
            Request request = builder.build();

            Call call = m_client.newCall(request);

            try {
                Response response = call.execute();
                // The body is still read for a 204, so the callback gets whatever body came back
                // together with NO_FILL.
                if(response.code() == 204) {
                    m_errorCode = WErrorCode.NO_FILL;
                }
                // A 4xx or 5xx status is an UNKNOWN_ERROR, whatever its body. onPostExecute also
                // turns an empty body into UNKNOWN_ERROR.
                else if(!response.isSuccessful()) {
                    m_errorCode = WErrorCode.UNKNOWN_ERROR;
                }
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // Every IOException, not only a timeout, is reported as NETWORK_TIMEOUT with a
                // null body.
                m_errorCode = WErrorCode.NETWORK_TIMEOUT;
                return null;
            }
        }

        @Override
        public void onCancelled(String result) {
            try {
                if (m_callback != null) {
                    m_callback.onResult(result, WErrorCode.CANCELLED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String result) {
            WErrorCode errorCode = WErrorCode.SUCCESS;
            try {
                if (m_errorCode != WErrorCode.SUCCESS) {
                    errorCode = m_errorCode;
                } else if (ObjectUtil.isEmpty(result)) {
                    errorCode = WErrorCode.UNKNOWN_ERROR;
                }

                if (m_callback != null) {
                    m_callback.onResult(result, errorCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String m_url;
        public Callback<String> m_callback;
    }

    /**
     * The query string is built from this map only when request is called.
     */
    public Map<String, Object> m_params = new HashMap<String, Object>();
    public String m_url;
    public okhttp3.OkHttpClient m_client;
    /**
     * Static and created at class initialization, so it binds to the Looper of the thread that
     * first initializes HttpHandler; request-start failures are posted there.
     */
    public static Handler s_handler = new Handler();
};
