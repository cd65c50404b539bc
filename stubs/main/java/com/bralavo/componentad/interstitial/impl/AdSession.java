/* Stand-in for the ad SDK's AdSession (not available): what InterstitialAdImpl hands to InterstitialAdActivity, stored under the intent's key. */
package com.bralavo.componentad.interstitial.impl;

import android.app.Activity;

import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.bralavo.core.api.Ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdSession {
    public static Map<String, AdSession> sessions = new ConcurrentHashMap<>();

    public Ad ad;
    public InterstitialAdListener listener;
    public InterstitialConfig config;
    public int type;
    public String placementId;
    public Activity activity;
}
