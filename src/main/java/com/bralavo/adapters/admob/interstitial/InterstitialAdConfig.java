package com.bralavo.adapters.admob.interstitial;

import java.io.Serializable;

/**
 * 配置信息
 * 
 */
public class InterstitialAdConfig implements Serializable {

	/**
	 * The interstitial adapter copies each field one to one into the SDK's InterstitialConfig. The
	 * object arrives through the custom event extras Bundle as a Serializable.
	 */
	private int mAdChoiceSwitch;

	private int mAppNameColor;

	private int mAppDescColor;

	private int mButtonBgColor;

	private int mButtonTextColor;

	private int mMainBgRes;

	/**
	 * Get Ad choice switcher function status.
	 */
	public int getAdChoiceSwitch() {
		return mAdChoiceSwitch;
	}

	/**
	 * Get app name color.
	 */
	public int getAppNameColor() {
		return mAppNameColor;
	}

	/**
	 * Get app description color.
	 */
	public int getAppDescColor() {
		return mAppDescColor;
	}

	/**
	 * Get button background color.
	 */
	public int getButtonBgColor() {
		return mButtonBgColor;

	}

	/**
	 * Get button text color.
	 */
	public int getButtonTextColor() {
		return mButtonTextColor;
	}

	/**
	 * Get main background resource.
	 */
	public int getMainBgRes() {
		return mMainBgRes;
	}

	/**
	 * Set Ad choice switcher function status.
	 */
	public void setAdChoiceSwitch(int adChoiceSwitch) {
		mAdChoiceSwitch = adChoiceSwitch;
	}

	/**
	 * Set app name color.
	 */
	public void setAppNameColor(int appNameColor) {
		mAppNameColor = appNameColor;
	}

	/**
	 * Set app description color.
	 */
	public void setAppDescColor(int appDescColor) {
		mAppDescColor = appDescColor;
	}

	/**
	 * Set button background color.
	 */
	public void setButtonBgColor(int buttonBgColor) {
		mButtonBgColor = buttonBgColor;
	}

	/**
	 * Set button text color.
	 */
	public void setButtonTextColor(int buttonTextColor) {
		mButtonTextColor = buttonTextColor;
	}

	/**
	 * Set main background resource.
	 */
	public void setMainBgRes(int mainBgRes) {
		mMainBgRes = mainBgRes;
	}
}
