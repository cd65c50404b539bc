/* Stand-in for the ad SDK's InterstitialConfig (not available): the interstitial's style bean (colour and background resource ids, ad-choice switch). */
package com.bralavo.componentad.interstitial.api;

public class InterstitialConfig {
    private int buttonBgColor;
    private int adChoiceSwitch;
    private int appDescColor;
    private int appNameColor;
    private int buttonTextColor;
    private int mainBackgroundRes;

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public int getAdChoiceSwitch() {
        return adChoiceSwitch;
    }

    public void setAdChoiceSwitch(int adChoiceSwitch) {
        this.adChoiceSwitch = adChoiceSwitch;
    }

    public int getAppDescColor() {
        return appDescColor;
    }

    public void setAppDescColor(int appDescColor) {
        this.appDescColor = appDescColor;
    }

    public int getAppNameColor() {
        return appNameColor;
    }

    public void setAppNameColor(int appNameColor) {
        this.appNameColor = appNameColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getMainBackgroundRes() {
        return mainBackgroundRes;
    }

    public void setMainBackgroundRes(int mainBackgroundRes) {
        this.mainBackgroundRes = mainBackgroundRes;
    }
}
