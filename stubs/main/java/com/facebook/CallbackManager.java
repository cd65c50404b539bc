/* Stand-in for the Facebook SDK (not served here): routes login results to the registered callback. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** No Facebook activity is ever started here, so no result is ours. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
