/*
 * Sends GET, POST or PUT requests through HttpURLConnection and hands the resulting HttpResponse
 * to a ResponseListener. The static helpers each create a fresh HttpClient and call execute.
 * execute builds an HttpRequest, which clamps the timeout, and records the listener. It then
 * either runs performRequest on the calling thread and notifies the listener before returning, or
 * starts a RequestTask that runs performRequest on a pool thread and notifies the listener in
 * onPostExecute. performRequest stores the request in a field, which getRequest exposes to
 * listeners. It returns null for an unsupported method or any IOException, and that null reaches
 * listeners as onIncomplete.
 */
package com.elbelor.sdk.g.http;

import android.os.Build;

import com.elbelor.sdk.device.NetworkState;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpClient implements RequestHolder {

    /**
     * Shared log tag, also used by HttpRequest and RequestTask.
     */
    static final String LOG_TAG = "VPHttpClient";

    private static final HostnameVerifier allowAllHostnameVerifier = new AllowAllHostnameVerifier();
    /**
     * Starts false and is read only by applyHostnameVerifier.
     */
    private static boolean allowAllHostnames = false;

    /**
     * Assigned in performRequest, not in execute, so getRequest returns null until a request has
     * started.
     */
    private HttpRequest request;
    /**
     * The task running this client's asynchronous request; RequestTask sets it back to null after
     * delivering the result.
     */
    RequestTask asyncTask;
    /**
     * Read by execute for synchronous calls and by RequestTask.onPostExecute for asynchronous
     * ones; when null, the result is simply dropped.
     */
    ResponseListener listener;

    /**
     * Synchronous GET with timeout 0, which HttpRequest turns into its 5000 ms default.
     */
    public static RequestResult get(String url, Map<String, String> params, Map<String, String> headers, ResponseListener responseListener) {
        HttpClient client = new HttpClient();
        return client.execute("GET", url, params, headers, responseListener, false, 0);
    }

    public static RequestResult post(String url, Map<String, String> params, Map<String, String> headers, ResponseListener responseListener) {
        // Synchronous POST without an explicit timeout, so the 5000 ms default applies.
        return postWithTimeout(url, params, headers, responseListener, false);
    }

    public static RequestResult postWithTimeout(String url, Map<String, String> params, Map<String, String> headers, ResponseListener responseListener, boolean hasTimeout) {
        HttpClient client = new HttpClient();
        // hasTimeout true requests 15000 ms; false passes 0, which becomes 5000 ms.
        return client.execute("POST", url, params, headers, responseListener, false, hasTimeout ? 15000 : 0);
    }

    /**
     * Among the static helpers, only this one can pass isAsync as true.
     */
    private static RequestResult send(String method, String url, Map<String, String> params, Map<String, String> headers, ResponseListener responseListener, boolean isAsync, int timeout) {
        HttpClient client = new HttpClient();
        return client.execute(method, url, params, headers, responseListener, isAsync, timeout);
    }

    /**
     * The timeout is passed through as given; HttpRequest maps values of 0 or less to 5000 ms and
     * 1 to 1000 to 1000 ms.
     */
    public static RequestResult getWithTimeout(String url, Map<String, String> params, Map<String, String> headers, ResponseListener responseListener, boolean isAsync, int timeout) {
        return send("GET", url, params, headers, responseListener, isAsync, timeout);
    }

    @Override
    public HttpRequest getRequest() {
        return this.request;
    }

    /**
     * For asynchronous calls this returns at once with a null response, and the listener is called
     * later on the main thread. For synchronous calls it blocks, and the listener runs on the
     * caller's thread before the result is returned.
     */
    public RequestResult execute(String method, String url, Map<String, String> params, Map<String, String> headers, ResponseListener responseListener, boolean isAsync, int timeout) {
        HttpRequest request = new HttpRequest(method, url, params, headers, timeout);
        listener = responseListener;
        RequestResult result = new RequestResult();
        result.client = this;
        if (isAsync) {
            asyncTask = new RequestTask(this);
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor is chosen to let requests run in parallel.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
                asyncTask.executeOnExecutor(RequestTask.THREAD_POOL_EXECUTOR, request );
            } else {
                asyncTask.execute(request);
            }
        } else {
            // A null response means the request failed or was rejected, and the listener gets
            // onIncomplete instead of onResponse.
            result.response = performRequest(request);
            if (responseListener != null) {
                if (result.response == null) {
                    responseListener.onIncomplete(this);
                } else {
                    responseListener.onResponse(this, result.response);
                }
            }
        }

        return result;
    }

    /**
     * Uses varargs to match AsyncTask's signature; only the first request is used, and an empty
     * array gives null.
     */
    HttpResponse performRequest(HttpRequest... requests) {
        if (requests.length > 0) {
            request = requests[0];

            // Any other method, such as DELETE or a lowercase "get", returns null without touching
            // the network; this null check also keeps the switch below from throwing.
            if(this.request.method == null || !("GET".equals(this.request.method) || "POST".equals(this.request.method) || "PUT".equals(this.request.method))) {
                return null;
            }

            String url = null;
            String params = null;

            // PUT sends the raw "body" parameter unencoded. GET and POST use form encoding, so for
            // example {a: "x y"} becomes "a=x+y".
            switch(this.request.method) {
                case "PUT":
                    params = this.request.params.get("body");
                    break;
                default:
                    params = this.request.encodedParams();
                    break;
            }

            try {
                url = this.request.url;

                if("GET".equals(this.request.method)) {
                    if(params.length() > 0) {
                        if(url.endsWith("?")) {
                            url += params;
                        } else if(url.contains("?")) {
                            url += "&" + params;
                        } else {
                            url += "?" + params;
                        }
                    }
                }

                Logger.verbose(LOG_TAG, this.request.method + " " + url);

                URL requestUrl = new URL(url);

                // 네트워크를 쓸 수 없으면 호스트를 찾지 못한 것으로 처리한다.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
                    if( !NetworkState.isNetworkAvailable() ) {
                        // The thrown exception is caught below as an IOException, so the caller
                        // sees a null response and the listener gets onIncomplete.
                        throw new UnknownHostException("Unable to resolve host \"" + requestUrl.getHost() + "\": No address associated with hostname");
                    }
                }

                HttpURLConnection urlConn = (HttpURLConnection) requestUrl.openConnection();
                // The same clamped value, at least 1000 ms, bounds both connecting and each read.
                urlConn.setReadTimeout(this.request.timeout);
                urlConn.setConnectTimeout(this.request.timeout);
                urlConn.setRequestMethod(this.request.method);
                urlConn.setDoInput(true);
                urlConn.setInstanceFollowRedirects(true);

                if (NetworkState.getUserAgent() != null) {
                    // This is set before the caller's headers, so a caller-supplied User-Agent
                    // replaces it.
                    urlConn.setRequestProperty("User-Agent", NetworkState.getUserAgent());
                    Logger.verbose(LOG_TAG, "set User-Agent : " + urlConn.getRequestProperty("User-Agent"));
                }

                if (this.request.headers != null) {
                    for (String key : this.request.headers.keySet()) {
                        urlConn.setRequestProperty(key, this.request.headers.get(key));
                    }
                }

                // This is set after the caller's headers, so it overrides any caller value.
                // Because gzip is requested explicitly here, a gzip body is unzipped by hand
                // further down.
                urlConn.setRequestProperty("Accept-Encoding", "gzip");

                if("PUT".equals(this.request.method)) {
                    urlConn.setDoOutput(true);
                }

                if ("POST".equals(this.request.method)) {
                    urlConn.setDoOutput(true);
                    // This is set after the caller's headers, so POST always declares a form body;
                    // PUT gets a Content-Type only if the caller supplies one.
                    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }

                if("POST".equals(this.request.method) || "PUT".equals(this.request.method)) {
                    // Opening the output stream starts sending the request; the body is written as
                    // UTF-8 bytes.
                    OutputStream os = urlConn.getOutputStream();
                    try {
                        os.write(params.getBytes("UTF-8"));
                        os.flush();
                    } finally {
                        os.close();
                    }
                }

                HttpResponse response = new HttpResponse();
                // getResponseCode waits for the server's reply and can throw IOException, for
                // example on a timeout, which leads to a null return.
                response.statusCode = urlConn.getResponseCode();
                response.statusMessage = urlConn.getResponseMessage();
                response.headers = urlConn.getHeaderFields();

                boolean gzip = StringUtils.equal(urlConn.getContentEncoding(), "gzip");
                Logger.verbose(LOG_TAG, "response " + response.statusCode + " gzip : " + gzip);
                InputStream is =null;
                // Bodies of 2xx responses come from the input stream and all others from the error
                // stream, which can be null when there is no body.
                if ( response.statusCode >= 200 && response.statusCode < 300 ) {
                    is = urlConn.getInputStream();
                } else {
                    is = urlConn.getErrorStream();
                }
                 
                try {
	                if (gzip && is != null) {
	                    is = new GZIPInputStream(is);
	                }
                } catch(IOException e) {
                	  
                }
                
                // A null stream leaves body null; otherwise the stream is read to the end and
                // closed.
                response.readBody(is);
                response.contentLength = urlConn.getContentLength();

                if(urlConn.getContentType() == null) {
                    response.contentType = urlConn.getContentType();
                } else {
                    // Example: "text/html; charset=UTF-8" splits into ["text/html",
                    // "charset=UTF-8"], giving contentType "text/html" and charset "utf-8"
                    // (lowercased by the split below). A single field such as "image/png" is kept
                    // whole and leaves charset null.
                    String[] fields = urlConn.getContentType().split("; *");
                    if (fields.length > 1) {
                        response.contentType = fields[0];
                        for (String element : fields) {
                            String[] element_fields = element.toLowerCase()
                                    .split("charset *=");
                            if (element_fields.length == 2) {
                                response.charset = element_fields[1].trim();
                                break;
                            }
                        }
                    } else {
                        response.contentType = urlConn.getContentType();
                    }
                }

                Logger.verbose(LOG_TAG, response.statusCode + " " + response.statusMessage);

                return response;
            } catch (IOException e) {
                // Any IOException, including a malformed URL, an unreachable host or a timeout, is
                // logged and falls through to return null.
                Logger.checkPoint(LOG_TAG, "Exception reported(" + e.getMessage() + ")");
            } 
        }

        return null;
    }

    /**
     * Changes only HttpsURLConnection instances and only while allowAllHostnames is set; otherwise
     * the connection keeps its current verifier. performRequest does not call this method.
     */
    public static void applyHostnameVerifier(HttpURLConnection urlConn) {
        // allowAllHostnames 가 켜진 경우에만 모든 호스트 이름을 허용한다.
        if(urlConn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConn;
            if(allowAllHostnames) {
                httpsConnection.setHostnameVerifier(allowAllHostnameVerifier);
            }
        }
    }
}
