// Stand-in for the Naver login SDK (settings). Not the real SDK.
package com.nhn.android.naverlogin;

public final class OAuthLoginDefine {

    public static boolean DEVELOPER_VERSION = false;

    private OAuthLoginDefine() {
    }
}
