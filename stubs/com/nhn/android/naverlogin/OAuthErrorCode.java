// Stand-in for the Naver login SDK (error codes). Not the real SDK.
package com.nhn.android.naverlogin;

public enum OAuthErrorCode {
    NONE(""),
    USER_CANCEL("user_cancel");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
