/* Stand-in for the Facebook SDK (not served here): Graph request methods. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
