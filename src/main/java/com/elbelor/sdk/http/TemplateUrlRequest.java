/*
 * Builds a single "customUrl" parameter from a URL template, filling {name} placeholders with
 * values added through withParam.
 */
package com.elbelor.sdk.http;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUrlRequest extends BaseRequest {

    private Map<String, Object> params = new HashMap<String, Object>();

    private String urlTemplate;

    public TemplateUrlRequest(String urlTemplate) {

        this.urlTemplate = urlTemplate;
    }


    public TemplateUrlRequest withParam(String name, Object value) {
        // Returns this for chaining; adding the same name again replaces its earlier value.
        params.put(name, value);

        return this;
    }

    @Override
    public HashMap<String, Object> buildParams(UserInfo vpUserInfo) {
        HashMap<String, Object> params = new HashMap<>();


        // With no parameters the template passes through unchanged, placeholders included.
        if (this.params.isEmpty()) {
            params.put("customUrl", this.urlTemplate);
        } else {
            // replaces each {name} placeholder with the matching parameter value
            Pattern pattern = Pattern.compile("\\{([_a-zA-Z0-9]+)\\}");

            StringBuilder b = new StringBuilder();

            int curpos = 0;
            Matcher matcher = pattern.matcher(this.urlTemplate);

            // Copies the text between matches and swaps each placeholder for its value. With id=7,
            // "a/{id}/b" becomes "a/7/b". A placeholder with no value, or a null one, is dropped,
            // so "{x}" yields "".
            while (matcher.find()) {
                b.append(this.urlTemplate.substring(curpos, matcher.start()));
                String key = matcher.group(1);

                Object value = this.params.get(key);

                if (value != null) {
                    if (value instanceof String) b.append(((String) value));
                    else b.append(value.toString());
                }

                curpos = matcher.end();
            }

            // Appends whatever text follows the last placeholder.
            b.append(this.urlTemplate.substring(curpos, this.urlTemplate.length()));

            params.put("customUrl", b.toString());
        }


        return params;
    }
}
