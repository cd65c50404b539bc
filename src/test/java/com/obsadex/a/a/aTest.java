/*
 * Feeds four HTTP entities to b through an anonymous subclass of a and asserts each result: a
 * JSONObject holding the key for a JSON body, and null for text that isn't JSON, for a
 * one-character body and for a null entity.
 */
package com.obsadex.a.a;

import android.app.Application;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class aTest {
    @Test
    public void responseBodyBecomesAJsonObjectOrNull() throws Exception {
        // The empty anonymous body overrides nothing; it only gives an instance, which Java
        // requires if a is abstract.
        a handler = new a() {
        };
        assertEquals(7, ((JSONObject) handler.b(new StringEntity("{\"ads\":7}", "UTF-8"))).getInt("ads"));
        assertNull(handler.b(new StringEntity("not json", "UTF-8")));
        assertNull(handler.b(new StringEntity("x", "UTF-8")));             // one character: no body
        assertNull(handler.b(null));
    }
}
