package com.galvono.baby.http.entity;

/**
 * The speech-recognition access token the backend hands out
 * ({@code token/getNewBaiduSpeechToken/{userId}}).
 */
public class SpeechToken {
    private String accessToken;
    /** Lifetime in seconds. */
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
