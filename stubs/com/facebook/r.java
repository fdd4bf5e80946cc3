// Stand-in for the Facebook Android SDK (graph response). Not the real SDK.
package com.facebook;

import org.json.JSONObject;

public class r {

    final JSONObject json;

    r(JSONObject json) {
        this.json = json;
    }
}
