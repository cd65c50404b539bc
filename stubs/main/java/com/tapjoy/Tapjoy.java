/* Stand-in for the Tapjoy SDK (not served here): keeps the GDPR subject flag and the user's consent. */
package com.tapjoy;

public class Tapjoy {
    private static boolean subjectToGDPR;
    private static String userConsent;

    private Tapjoy() {
    }

    public static void subjectToGDPR(boolean gdprApplicable) { subjectToGDPR = gdprApplicable; }

    public static boolean isSubjectToGDPR() { return subjectToGDPR; }

    public static void setUserConsent(String consent) { userConsent = consent; }

    public static String getUserConsent() { return userConsent; }
}
