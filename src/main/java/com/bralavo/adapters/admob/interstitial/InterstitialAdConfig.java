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
}
