// Stand-in for the Facebook Android SDK (Graph API "me" request). Not the real SDK.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers the "me" request from the account held by the AccessToken, without any network.
 * Only the requested "fields" are returned (id,name when none are given); the callback runs
 * on the main thread.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    /** Creates a "me" request. */
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Runs the request; the callback is posted to the main thread. */
    public void executeAsync() {
        final JSONObject json = token != null ? buildMe() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(json, new GraphResponse(json));
                }
            }
        });
    }

    private JSONObject buildMe() {
        Set<String> fields = requestedFields();
        JSONObject me = new JSONObject();
        try {
            if (fields.contains("id")) {
                me.put("id", token.userId);
            }
            if (fields.contains("name")) {
                me.put("name", token.name);
            }
            if (fields.contains("token_for_business")) {
                me.put("token_for_business", token.tokenForBusiness);
            }
            if (fields.contains("ids_for_business")) {
                JSONObject app = new JSONObject().put("id", token.appId);
                JSONObject entry = new JSONObject().put("id", token.userId).put("app", app);
                me.put("ids_for_business", new JSONObject().put("data", new JSONArray().put(entry)));
            }
            if (fields.contains("picture")) {
                JSONObject data = new JSONObject().put("url", token.pictureUrl);
                me.put("picture", new JSONObject().put("data", data));
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return me;
    }

    // "id,name,picture.type(normal)" -> {id, name, picture}; blanks around names are ignored.
    private Set<String> requestedFields() {
        Set<String> fields = new HashSet<>();
        String list = parameters.getString("fields");
        if (list == null || list.trim().isEmpty()) {
            list = "id,name";
        }
        for (String field : list.split(",")) {
            field = field.trim();
            int modifier = field.indexOf('.');
            if (modifier >= 0) {
                // The modifier is dropped, so picture.type(large) still gives the same pictureUrl,
                // unlike the Graph API, which honours the size.
                field = field.substring(0, modifier);
            }
            if (!field.isEmpty()) {
                fields.add(field);
            }
        }
        return fields;
    }
}
