// Stand-in for the Facebook Android SDK (access token). Not the real SDK.
package com.facebook;

/** The signed-in account as handed in by the test through the login result Intent. */
public final class AccessToken {

    final String userId;
    final String name;
    final String tokenForBusiness;
    final String appId;
    final String pictureUrl;

    public AccessToken(String userId, String name, String tokenForBusiness, String appId, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.tokenForBusiness = tokenForBusiness;
        this.appId = appId;
        this.pictureUrl = pictureUrl;
    }
}
