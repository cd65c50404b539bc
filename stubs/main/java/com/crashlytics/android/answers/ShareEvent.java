/* Stand-in for Fabric Answers (not served here): a share event. */
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putMethod(String method) { return put("method", method); }

    public ShareEvent putContentType(String contentType) { return put("contentType", contentType); }
}
