/*
 * Holds seven int display settings for a banner ad and carries them across Android components
 * through Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads them
 * back in that same order. The two sequences must change together whenever a field is added,
 * removed or reordered. Getters and setters store values as given, with no range checks.
 */
package com.bralavo.componentad.banner.api;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerConfig implements Parcelable{
	/**
	 * The two switch fields are plain ints rather than booleans, so any value a caller sets is
	 * stored and parcelled unchanged.
	 */
	private int mAdChoiceSwitch;
	private int mAppNameColor;
	private int mAppDescColor;
	private int mButtonBgColor;
	private int mButtonTextColor;
	private int mCloseButtonSwitch;
	private int mMainBgRes;
	
	public int getAdChoiceSwitch() {
		return mAdChoiceSwitch;
	}
	public void setAdChoiceSwitch(int adChoiceSwitch) {
		this.mAdChoiceSwitch = adChoiceSwitch;
	}
	public int getAppNameColor() {
		return mAppNameColor;
	}
	public void setAppNameColor(int appNameColor) {
		this.mAppNameColor = appNameColor;
	}
	public int getAppDescColor() {
		return mAppDescColor;
	}
	public void setAppDescColor(int appDescColor) {
		this.mAppDescColor = appDescColor;
	}
	public int getButtonBgColor() {
		return mButtonBgColor;
	}
	public void setButtonBgColor(int buttonBgColor) {
		this.mButtonBgColor = buttonBgColor;
	}
	public int getButtonTextColor() {
		return mButtonTextColor;
	}
	public void setButtonTextColor(int buttonTextColor) {
		this.mButtonTextColor = buttonTextColor;
	}
	public int getCloseButtonSwitch() {
		return mCloseButtonSwitch;
	}
	public void setCloseButtonSwitch(int closeButtonSwitch) {
		this.mCloseButtonSwitch = closeButtonSwitch;
	}
	public int getMainBackgroundRes() {
		return mMainBgRes;
	}
	public void setMainBackgroundRes(int mainBackgroundRes) {
		this.mMainBgRes = mainBackgroundRes;
	}
	/**
	 * Parcel stores no field names, so the seven readInt calls must match writeToParcel one for
	 * one. Swapping two of them would put, for example, the button text color into the button
	 * background field without any error.
	 */
	public static final Creator<BannerConfig> CREATOR = new Creator<BannerConfig>() {
		@Override
		public BannerConfig[] newArray(int size) {
			return new BannerConfig[size];
		}
		@Override
		public BannerConfig createFromParcel(Parcel source) {
			BannerConfig bannerConfig = new BannerConfig();
			bannerConfig.mAdChoiceSwitch = source.readInt();
			bannerConfig.mAppNameColor = source.readInt();
			bannerConfig.mAppDescColor = source.readInt();
			bannerConfig.mButtonBgColor = source.readInt();
			bannerConfig.mButtonTextColor = source.readInt();
			bannerConfig.mCloseButtonSwitch = source.readInt();
			bannerConfig.mMainBgRes = source.readInt();
			
			return bannerConfig;
		}
	};

	/**
	 * Returns 0 because only ints are written and no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here defines the parcel layout that createFromParcel depends on.
		dest.writeInt(mAdChoiceSwitch);
		dest.writeInt(mAppNameColor);
		dest.writeInt(mAppDescColor);
		dest.writeInt(mButtonBgColor);
		dest.writeInt(mButtonTextColor);
		dest.writeInt(mCloseButtonSwitch);
		dest.writeInt(mMainBgRes);
	}
	
}
