/* Stand-in for GameAnalytics (not served here): resource event direction. */
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}
