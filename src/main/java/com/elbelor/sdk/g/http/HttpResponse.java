/*
 * Holds the status, headers, body and content type that HttpClient.performRequest fills in.
 * readBody buffers the whole stream into a byte array, and the text accessors decode it with the
 * parsed charset, or UTF-8 when none was given.
 */
package com.elbelor.sdk.g.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    int statusCode;
    String statusMessage;
    Map<String, List<String>> headers;
    byte[] body;
    String contentType;
    int contentLength;
    String charset;

    public byte[] getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The charset is the lowercased value parsed from Content-Type; an unknown name throws
     * UnsupportedEncodingException.
     */
    public String getBodyText() throws UnsupportedEncodingException {
        if (charset != null) {
            return decodeBody(charset);
        } else {
            return decodeBody("UTF-8");
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream, then closes it. A null stream leaves body as it
     * was, which is null for a new response.
     */
    public void readBody(InputStream is) throws IOException {
        if (is != null) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = is.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

            body = output.toByteArray();
            is.close();
        }
    }

    public String decodeBody(String charset) throws UnsupportedEncodingException {
        // A response with no body gives null text rather than an empty string.
        if (body == null) {
            return null;
        }

        return new String(body, charset);
    }
}
