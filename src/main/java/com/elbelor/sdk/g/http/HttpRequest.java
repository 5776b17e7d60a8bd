package com.elbelor.sdk.g.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import com.elbelor.sdk.util.Logger;

/**
 * Http 통신을 위한 클래스 입니다.
 */
public class HttpRequest {
    String method;
    String url;
    Map<String, String> params;
    Map<String, String> headers;
    int timeout;

    public String getUrl() {
    	return this.url;
    }
    
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("| Request -----------------\n");
        buf.append("| " + method + " " + url + "\n");
        buf.append("| -- Headers\n");
        if( headers != null ) {
            for ( String headerKey : headers.keySet() ) {
                buf.append("| ---- " + headerKey + " : " + headers.get(headerKey) + "\n");
            }
        }
        buf.append("| -- Params\n");
        if( params != null ) {
            for ( String paramKey : params.keySet() ) {
                buf.append("| ---- " + paramKey + " : " + params.get(paramKey) + "\n");
            }
        }
        buf.append("| Request End -------------\n");
        return buf.toString();
    }

    /**
     * Http 요청을 생성한다.
     * @param method GET, POST, PUT
     * @param url 서버와 연락을 취할 url
     * @param params 요청 파라미터
     * @param headers 헤더 키 값 (Custom User-Agent 가 필요할 경우 추가)
     * @param timeoutMilliseconds 연결 및 읽기 Timeout (ms)
     */
    public HttpRequest(String method, String url, Map<String, String> params, Map<String, String> headers, int timeoutMilliseconds) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;

        // Timeouts of zero or less fall back to 5000 ms, and anything up to 1000 ms is raised to
        // 1000 ms; for example 300 becomes 1000 and 2500 stays 2500.
        if (timeoutMilliseconds <= 0) {
            // Timeout is not set, set to default timeout
            this.timeout = 5000;
        } else if(timeoutMilliseconds <= 1000) {
            // Timeout is under 1000ms, set to limit
            this.timeout = 1000;
        } else {
            // Timeout is set properly
            this.timeout = timeoutMilliseconds;
        }
    }

    String encodedParams() {
        return encodeParams(this.params);
    }

    /**
     * Builds key=value pairs joined by '&', URL-encoding only the values in UTF-8; keys go in as
     * given. Null or empty maps give "".
     */
    public static String encodeParams(Map<String, ?> params) {
        StringBuilder paramsBuffer = new StringBuilder();
        String key;
        Object value;

        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            String encodedValue;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = params.get(key);
                // Entries with null values are skipped entirely.
                if (value != null) {
                    Logger.verbose(HttpClient.LOG_TAG, key + "\t" + value);
                    encodedValue = null;

                    try {
                        if (value instanceof String) {
                            encodedValue = URLEncoder.encode((String) value, "UTF-8");
                        } else {
                            encodedValue = URLEncoder.encode(value.toString(), "UTF-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported, so this should not happen in practice.
                        throw new RuntimeException(e);
                    }

                    // The separator goes before every written pair but the first.
                    if (paramsBuffer.length() > 0) {
                        paramsBuffer.append("&");
                    }
                    paramsBuffer.append(key).append("=")
                            .append(encodedValue);
                }
            }
        }

        return paramsBuffer.toString();
    }
}
