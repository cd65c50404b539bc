/* Stand-in for Mintegral's HTTP response handler base d<T> (not available): reads an entity's body as text for a subclass to parse. */
package com.mintegral.msdk.base.common.net;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class d<T> {

    /** Handles a response entity; the result is the parsed body. */
    public abstract Object b(HttpEntity entity) throws Exception;

    protected abstract T a(HttpEntity entity) throws ParseException, JSONException, IOException;

    /** The body as UTF-8 text, or null for a null entity or an entity without content. */
    protected String c(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
