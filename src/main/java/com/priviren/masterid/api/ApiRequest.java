/*
 * Filled by callers with setUrl and setBody, then read by ApiTask when it runs; both fields are
 * null until set.
 */
package com.priviren.masterid.api;

/**
 * The URL of a request and, for a POST, its JSON body.
 */
public class ApiRequest {

    private String url;
    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
