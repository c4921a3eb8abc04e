/*
 * A Runnable base for one HTTP request with retries, where subclasses give the tag, method, URL,
 * params, attempt count, callback and noResponse flag, and implement parseResponse. run calls
 * doGet or doPost up to retries times, and any throw, including one for a non-200 status, counts
 * as a failed attempt. A parsed non-null result is posted to the main looper through
 * notifySuccess. After the last failed attempt, notifyError posts code 70003 with the last error.
 * Callbacks run on the main thread, while the request runs on whatever thread executes run.
 */
package com.garlaren.ipdsdk.internal.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class NetworkTask<T> implements Runnable {

    /**
     * A method value other than these two makes each attempt do nothing, and run counts that as
     * success.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public final String tag;
    public final int method;
    public final String url;
    public final Map<String, Object> params;
    /**
     * The total number of attempts, not extra retries. Zero or less means no request at all, and
     * run goes straight to notifyError with a null error.
     */
    public final int retries;
    /**
     * When true, the body is never read and parseResponse is not called.
     */
    public final boolean noResponse;
    public final TaskExecutor.Callback<T> callback;

    public NetworkTask(String tag, int method, String url, Map<String, Object> params, int retries, TaskExecutor.Callback<T> callback, boolean noResponse) {
        this.tag = tag;
        this.method = method;
        this.url = url;
        this.params = params;
        this.retries = retries;
        this.callback = callback;
        this.noResponse = noResponse;
    }

    /**
     * Receives the whole UTF-8 body of a 200 reply. Returning null suppresses the success
     * callback.
     */
    public abstract T parseResponse(String response);

    public final void doGet() throws Throwable {
        int code;
        StringBuilder response = new StringBuilder();

        String query = null;
        // With null or empty params there is no query, and the URL is used unchanged.
        if (params != null && !params.isEmpty()) {
            query = StringUtils.toQueryString(params);
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url + (StringUtils.isNotBlank(query) ? "?" + query : "")).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // getResponseCode performs the request. Only exactly 200 counts as success, so a 204
            // or 201 throws and is retried.
            code = conn.getResponseCode();
            if (code == 200) {
                if (!noResponse) {
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    while ((len = is.read(buffer)) != -1) {
                        bytes.write(buffer, 0, len);
                    }
                    response.append(bytes.toString("UTF-8"));
                    notifySuccess(parseResponse(response.toString()));
                } else {
                    // notifySuccess drops a null result, so with noResponse the callback is never
                    // called on success.
                    notifySuccess(null);
                }
            } else {
                Logger.error(tag, "HTTP GET request failed with code : " + code);
                // The throw lets run retry, and the finally block still disconnects.
                throw new IllegalStateException("response code " + code + " & msg = " + conn.getResponseMessage());
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts onFailure to the main looper. Without a callback it does nothing.
     */
    public void notifyError(final int code, final String msg, final Throwable t) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, msg, t);
                }
            });
        }
    }

    public void notifySuccess(final T result) {
        // A null result never reaches onSuccess, so the callback cannot tell a null parse from no
        // reply.
        if (callback != null && result != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });

        }
    }

    public final void doPost() throws Throwable {
        StringBuilder response = new StringBuilder();
        // With null or empty params no request is sent, and doPost returns normally, which run
        // treats as success.
        if (params != null && !params.isEmpty()) {
            String content;
            StringBuilder buffer = new StringBuilder();
            String key;
            Object value;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                // Entries with an empty key are skipped. A null value or one whose text is empty
                // is sent as an empty value.
                if (!TextUtils.isEmpty(key)) {
                    if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
                        value = "";
                    } else if (value instanceof String) {
                        // encode spaces as %20 instead of +
                        value = URLEncoder.encode((String) value, "utf-8");
                        // URLEncoder turns a space into "+" and a literal plus into "%2B", so this
                        // replacement touches only spaces. For example, "a b+c" becomes "a+b%2Bc"
                        // and then "a%20b%2Bc". Non-String values are appended through toString
                        // without encoding.
                        value = value.toString().replaceAll("\\+", "%20");
                    }
                    buffer.append(key).append("=").append(value).append("&");
                }
            }

            // Removes the trailing "&" left by the loop.
            if (buffer.length() > 0) { // delete last &
                buffer.deleteCharAt(buffer.lastIndexOf("&"));
            }
            content = buffer.toString();
            buffer.delete(0, buffer.length());

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body uses the platform default charset, and Content-Length is taken from
                // those same bytes so the two agree.
                final byte[] entity = content.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(entity.length));

                OutputStream os = conn.getOutputStream();
                os.write(entity);

                // The body is written before getResponseCode, which completes the exchange and
                // reads the status.
                int code = conn.getResponseCode();
                if (code == 200) {
                    // With noResponse, nothing is notified on success, which matches doGet's
                    // outcome because a null result is dropped there.
                    if (!noResponse) {
                        InputStream is = conn.getInputStream();
                        byte[] buffer_read = new byte[4096];
                        int len;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        while ((len = is.read(buffer_read)) != -1) {
                            bytes.write(buffer_read, 0, len);
                        }
                        response.append(bytes.toString("UTF-8"));
                        notifySuccess(parseResponse(response.toString()));
                    }
                } else {
                    Logger.error(tag, "HTTP POST request failed with code : " + code);
                    throw new IllegalStateException("response code " + code + " & msg = " + conn.getResponseMessage());
                }
            } finally {
                conn.disconnect();
            }
        }
    }

    @Override
    public void run() {
        boolean done;
        Throwable error = null;
        for (int i = 0; i < retries; i++) {
            try {
                if (method == METHOD_GET) {
                    doGet();
                } else if (method == METHOD_POST) {
                    doPost();
                }
                // Reached only if the request did not throw, so any status other than 200 never
                // gets here.
                done = true;
            } catch (Throwable t) {
                done = false;
                error = t;
            }

            if (done) {
                return;
            }
        }

        // Only the last attempt's throwable is reported, with an empty message.
        notifyError(70003, "", error);
    }
}
