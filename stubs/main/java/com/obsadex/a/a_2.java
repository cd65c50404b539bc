/* Stand-in for the ad SDK's response-body transform a_2 (not available): hands the body on as it is; nothing is decoded. */
package com.obsadex.a;

public final class a_2 {
    private a_2() {
    }

    public static String b(String body) {
        return body;
    }
}
