/*
 * Sends one blocking HTTP request per Builder.build call through a shared OkHttpClient and returns
 * the status code and body bytes. A request is a GET unless data is set, in which case the bytes
 * are POSTed as JSON; the session Authorization header is added only when both username and
 * session id are present. The body is read fully into memory, decoded as UTF-8 and re-encoded into
 * Response.data. Each exchange is logged with its URL, code and a pretty-printed, possibly
 * truncated body. The client is created on first use and dropped by clear, after which the next
 * request builds a new one.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import log.ApiLog;
import log.ApiLog.LogCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MWAPIBridge {
    /**
     * Guarded by the class lock in both clear and getHttpClient; null until the first request and
     * again after clear.
     */
    private static OkHttpClient HTTP_CLIENT;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    public static void clear() {
        synchronized (MWAPIBridge.class) {
            HTTP_CLIENT = null;
        }
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (HTTP_CLIENT == null) {
            HTTP_CLIENT = new OkHttpClient();
        }
        return HTTP_CLIENT;
    }

    /**
     * Checks only that java.net.URL can parse the string with a known protocol; null or
     * unparseable input makes build return code 999 without sending anything.
     */
    private static boolean isValidUrl(@Nullable String url) {
        if (url == null) {
            return false;
        }
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }

    /**
     * A null response is printed as NULL, and any error while formatting is written into the entry
     * instead of being thrown.
     */
    private static String toLogString(@Nullable String url, @Nullable MWAPIBridge.Response response) {
        StringBuilder s = new StringBuilder();
        // Level 0 disables logging; any level other than 2 truncates the body.
        if (ApiLog.logLevel == 0) {
            return "";
        }
        try {
            String code = response == null ? "NULL" : String.valueOf(response.httpCode);
            String messageBody = response != null && response.data != null ? new String(response.data, Charset.forName("UTF-8")) : null;
            s.append("======================================\n");
            s.append("| query URL: ").append(url).append("\n");
            s.append("| query HTTP response code: ").append(code).append("\n");
            if (messageBody != null) {
                JSONObject json = null;
                // Tries the body as a JSON object, then as a JSON array, re-indenting by one
                // space; if neither parses, the raw text is logged as is.
                try {
                    json = new JSONObject(messageBody);
                    messageBody = json.toString(1);
                } catch (Throwable objectError) {
                    try {
                        JSONArray jsonArr = new JSONArray(messageBody);
                        messageBody = jsonArr.toString(1);
                    } catch (Throwable arrayError) {
                    }
                }
            }

            s.append("| query HTTP response body:");
            if (messageBody == null) {
                s.append("NULL");
            } else {
                // For example, a 40-character body at level 1 logs as its first 32 characters
                // followed by "...", while at level 2 it logs whole.
                s.append(ApiLog.logLevel != 2 && messageBody.length() > 32 ? messageBody.subSequence(0, 32) + "..." : messageBody);
            }

            s.append("\n");
        } catch (Throwable e) {
            s.append("| query log exception : ").append(e.getMessage()).append("\n");
        }

        s.append("======================================\n");
        return s.toString();
    }

    /**
     * Reads until read returns zero or less, in 8192-byte chunks; returns null only for a null
     * stream. On a read error the error is logged and the bytes gathered so far are still decoded
     * and returned.
     */
    @Nullable
    private static String readString(InputStream is) {
        String stringResponse = null;
        if (is != null) {
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            byte[] buff = new byte[8192];

            try {
                while(true) {
                    int bytesRead;
                    if ((bytesRead = is.read(buff)) <= 0) {
                        break;
                    }

                    builder.write(buff, 0, bytesRead);
                }
            } catch (Throwable e) {
                ApiLog.log(LogCategory.WS_API_CALLS, "parseString exception: " + e.toString());
            }

            // Decoded once so multi-byte characters split across reads stay intact.
            stringResponse = new String(builder.toByteArray(), Charset.forName("UTF-8"));
        }
        return stringResponse;
    }

    /**
     * httpCode is the HTTP status, 999 for an unparseable URL, or 0 when the call threw before a
     * response arrived; data stays null when no body was read.
     */
    public static class Response {
        public int httpCode;
        public byte[] data;

        /**
         * Private so only Builder.build creates instances.
         */
        private Response() {
        }
    }

    public static class Builder {
        private String mUrl;
        private String mUsername;
        private String mSessionId;
        private byte[] mData;

        public Builder() {
        }

        public MWAPIBridge.Builder url(@NonNull String url) {
            this.mUrl = url;
            return this;
        }

        /**
         * Both values must end up set for build to send the Authorization header.
         */
        public MWAPIBridge.Builder credentials(@NonNull MWAPICredentials credentials) {
            return this.sessionId(credentials.getSessionId()).username(credentials.getUser());
        }

        public MWAPIBridge.Builder username(@NonNull String username) {
            this.mUsername = username;
            return this;
        }

        /**
         * Package-private, so code outside this package sets a session only through credentials.
         */
        MWAPIBridge.Builder sessionId(@NonNull String sessionId) {
            this.mSessionId = sessionId;
            return this;
        }

        /**
         * Non-null data turns the request into a JSON POST; null leaves it a GET.
         */
        public MWAPIBridge.Builder data(@Nullable byte[] data) {
            this.mData = data;
            return this;
        }

        /**
         * Runs the request synchronously on the calling thread and never throws for network
         * errors; failures show up only in the returned code and data.
         */
        @NonNull
        public MWAPIBridge.Response build() {
            MWAPIBridge.Response response = new MWAPIBridge.Response();
            if (!MWAPIBridge.isValidUrl(this.mUrl)) {
                response.httpCode = 999;
                return response;
            } else {
                Request.Builder b = new Request.Builder();
                b.url(this.mUrl);
                if (this.mSessionId != null && this.mUsername != null) {
                    b.header("Authorization", "MWSessionAuth rea:" + this.mUsername + ":" + this.mSessionId);
                }

                if (this.mData != null) {
                    b.post(RequestBody.create(MWAPIBridge.MEDIA_TYPE_JSON, this.mData));
                }

                try {
                    // Errors here are caught and only printed; the response keeps whatever code
                    // and data were set before the failure.
                    okhttp3.Response httpResponse = MWAPIBridge.getHttpClient().newCall(b.build()).execute();
                    response.httpCode = httpResponse.code();
                    ResponseBody body = httpResponse.body();
                    if (body != null) {
                        String data = MWAPIBridge.readString(body.byteStream());
                        if (data != null) {
                            // The UTF-8 decode in readString and this re-encode replace invalid
                            // byte sequences with replacement characters, so data can differ from
                            // the bytes received.
                            response.data = data.getBytes(Charset.forName("UTF-8"));
                        }

                        // Closing the body releases its connection back to the client.
                        body.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logged even after a failure, so a code of 0 with a NULL body in the log marks a
                // request that threw.
                ApiLog.log(LogCategory.WS_API_SESSION_CALLS, MWAPIBridge.toLogString(this.mUrl, response));
                return response;
            }
        }
    }
}
