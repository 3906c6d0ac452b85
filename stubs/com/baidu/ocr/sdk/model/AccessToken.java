/*
 * Stand-in for the Baidu OCR SDK's AccessToken (a cloud service's credential): a token made
 * locally by the stand-in OCR.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
