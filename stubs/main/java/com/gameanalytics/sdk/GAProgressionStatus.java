/* Stand-in for GameAnalytics (not served here): progression event status. */
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
