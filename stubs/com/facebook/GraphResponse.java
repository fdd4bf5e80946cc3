// Stand-in for the Facebook Android SDK (graph response). Not the real SDK.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }
}
