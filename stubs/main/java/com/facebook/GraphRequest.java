/* Stand-in for the Facebook SDK (not served here): answers /me and /me/friends from LocalFacebook (the requested fields only), on the main Looper. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method) {
        this.token = token;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.method = method == null ? HttpMethod.GET : method;
    }

    public Callback getCallback() { return callback; }

    public void setCallback(Callback callback) { this.callback = callback; }

    /**
     * Unlike the SDK, which returns a GraphRequestAsyncTask and makes the network call in the
     * background, this stub computes the answer synchronously on the calling thread and only posts
     * the callback to the main Looper.
     */
    public void executeAsync() {
        GraphResponse response = execute();
        Callback c = callback;
        if (c != null) new Handler(Looper.getMainLooper()).post(() -> c.onCompleted(response));
    }

    private GraphResponse execute() {
        String user = LocalFacebook.userId;
        if (token == null || user == null || !user.equals(token.getUserId()) || token != AccessToken.getCurrentAccessToken())
            return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token."));
        // Only GET is answered here; the SDK sends POST and DELETE too.
        if (method != HttpMethod.GET) return new GraphResponse(null, new FacebookRequestError("Unsupported method " + method));
        try {
            if ("/me".equals(graphPath)) return new GraphResponse(fields(user, LocalFacebook.userName), null);
            if ("/me/friends".equals(graphPath)) {
                if (!token.getPermissions().contains("user_friends"))
                    return new GraphResponse(new JSONObject().put("data", new JSONArray()), null);
                JSONArray data = new JSONArray();
                Map<String, String> friends;
                synchronized (LocalFacebook.friends) {
                    friends = new HashMap<>(LocalFacebook.friends);
                }
                for (Map.Entry<String, String> f : friends.entrySet()) data.put(fields(f.getKey(), f.getValue()));
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path " + graphPath));
    }

    private JSONObject fields(String id, String name) throws JSONException {
        JSONObject o = new JSONObject();
        String wanted = parameters.getString("fields", "id,name");
        for (String field : wanted.split(",")) {
            field = field.trim();
            if (field.equals("id")) o.put("id", id);
            else if (field.equals("name") && name != null) o.put("name", name);
        }
        return o;
    }
}
