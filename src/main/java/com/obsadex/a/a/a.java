/*
 * Turns an HTTP response entity into a JSONObject for the Mintegral network layer. b delegates to
 * e, which calls a, logs any JSONException and returns null. a reads the body with c, rejects
 * bodies that are empty or one character long, and converts any failure into a logged null.
 */
package com.obsadex.a.a;

import android.text.TextUtils;

import com.obsadex.a.a_2;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class a extends com.mintegral.msdk.base.common.net.d<JSONObject> {

    @Override
    public final Object b(HttpEntity entity) throws Exception {
        return e(entity);
    }

    private JSONObject e(HttpEntity entity) throws Exception {
        try {
            return a(entity);
        } catch (JSONException e) {
            com.mintegral.msdk.base.utils.h.a("JSONObjectResponseHandler", e);
        }
        return null;
    }

    @Override
    protected final JSONObject a(HttpEntity entity) throws ParseException, JSONException, IOException {
        // It is declared before the try so both catch blocks can log the text handed to the
        // parser, and it stays empty if the failure came earlier.
        String json = "";
        try {
            String body = c(entity);
            if (!TextUtils.isEmpty(body) && body.length() > 1) {
                // the raw body goes through a_2.b before it is parsed
                json = a_2.b(body);
                return new JSONObject(json);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            com.mintegral.msdk.base.utils.h.d("JSONObjectResponseHandler", "wrong json  : " + json);
        } catch (Throwable t) {
            t.printStackTrace();
            com.mintegral.msdk.base.utils.h.d("JSONObjectResponseHandler", "wrong json : " + json);
        }

        return null;
    }
}
