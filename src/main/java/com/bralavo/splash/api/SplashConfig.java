/*
 * Holds display and behavior options for a splash ad and carries them between Android components
 * as a Parcelable. Parcel writing and the protected Parcel constructor must use the same field
 * order, and CREATOR is the entry point the platform calls to rebuild an instance. Booleans travel
 * as single bytes, color and icon values as plain ints, and the two text fields as strings.
 * SplashAdLoader reads the auto-load flag to decide whether a cache read also starts a new load.
 */
package com.bralavo.splash.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashConfig implements Parcelable {
    /**
     * Used by Parcel when unmarshalling; createFromParcel delegates to the Parcel constructor so
     * the read order lives in one place.
     */
    public static final Creator<SplashConfig> CREATOR = new Creator<SplashConfig>() {
        @Override
        public final SplashConfig[] newArray(int i) {
            return new SplashConfig[i];
        }

        @Override
        public final SplashConfig createFromParcel(Parcel parcel) {
            return new SplashConfig(parcel);
        }
    };
    private int adTitleColorId;
    /**
     * These defaults apply only to the no-argument constructor; the Parcel constructor overwrites
     * every one of them.
     */
    private boolean autoLoadAd = false;
    private boolean autoSkip = true;
    private int backgroundColorId;
    private int buttonBgColorId;
    private int buttonTextColorId;
    private int localAppIconId;
    private String localAppName;
    private int localAppNameColorId;
    private String localAppSlogan;
    private int localAppSloganColorId;
    private int orientation = 1;
    private int skipDuration = 5;
    private boolean supportCloseByHand = true;

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen values in a fixed order: two ints, three flag bytes, four color ints, two
     * strings and three ints. Reordering or adding a value here without changing the Parcel
     * constructor makes every later read pick up the wrong value.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.orientation);
        parcel.writeInt(this.skipDuration);
        // Each flag is stored as byte 1 or 0, e.g. true becomes 1.
        parcel.writeByte((byte) (this.supportCloseByHand ? 1 : 0));
        parcel.writeByte((byte) (this.autoSkip ? 1 : 0));
        parcel.writeByte((byte) (this.autoLoadAd ? 1 : 0));
        parcel.writeInt(this.backgroundColorId);
        parcel.writeInt(this.adTitleColorId);
        parcel.writeInt(this.buttonBgColorId);
        parcel.writeInt(this.buttonTextColorId);
        parcel.writeString(this.localAppName);
        parcel.writeString(this.localAppSlogan);
        parcel.writeInt(this.localAppIconId);
        parcel.writeInt(this.localAppNameColorId);
        parcel.writeInt(this.localAppSloganColorId);
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getSkipDuration() {
        return this.skipDuration;
    }

    public SplashConfig() {
    }

    /**
     * Reads back in exactly the order writeToParcel used.
     */
    protected SplashConfig(Parcel parcel) {
        boolean z;
        boolean z2 = true;
        this.orientation = parcel.readInt();
        this.skipDuration = parcel.readInt();
        // Any nonzero byte reads as true, so only 0 restores false.
        if (parcel.readByte() != (byte) 0) {
            z = true;
        } else {
            z = false;
        }
        this.supportCloseByHand = z;
        if (parcel.readByte() != (byte) 0) {
            z = true;
        } else {
            z = false;
        }
        this.autoSkip = z;
        // z2 starts true and is cleared only when the byte is 0, giving the same mapping as the
        // two flags above.
        if (parcel.readByte() == (byte) 0) {
            z2 = false;
        }
        this.autoLoadAd = z2;
        this.backgroundColorId = parcel.readInt();
        this.adTitleColorId = parcel.readInt();
        this.buttonBgColorId = parcel.readInt();
        this.buttonTextColorId = parcel.readInt();
        // A string written as null comes back as null.
        this.localAppName = parcel.readString();
        this.localAppSlogan = parcel.readString();
        this.localAppIconId = parcel.readInt();
        this.localAppNameColorId = parcel.readInt();
        this.localAppSloganColorId = parcel.readInt();
    }

    public boolean isSupportCloseByHand() {
        return this.supportCloseByHand;
    }

    public boolean isAutoSkip() {
        return this.autoSkip;
    }

    public boolean isAutoLoadAd() {
        return this.autoLoadAd;
    }

    public int getBackgroundColorId() {
        return this.backgroundColorId;
    }

    public void setBackgroundColorId(int i) {
        this.backgroundColorId = i;
    }

    public int getAdTitleColorId() {
        return this.adTitleColorId;
    }

    public void setAdTitleColorId(int i) {
        this.adTitleColorId = i;
    }

    public int getButtonBgColorId() {
        return this.buttonBgColorId;
    }

    public void setButtonBgColorId(int i) {
        this.buttonBgColorId = i;
    }

    public int getButtonTextColorId() {
        return this.buttonTextColorId;
    }

    public void setButtonTextColorId(int i) {
        this.buttonTextColorId = i;
    }

    public String getLocalAppName() {
        return this.localAppName;
    }

    public void setLocalAppName(String str) {
        this.localAppName = str;
    }

    public String getLocalAppSlogan() {
        return this.localAppSlogan;
    }

    public int getLocalAppIconId() {
        return this.localAppIconId;
    }

    public int getLocalAppNameColorId() {
        return this.localAppNameColorId;
    }

    public void setLocalAppNameColorId(int i) {
        this.localAppNameColorId = i;
    }

    public int getLocalAppSloganColorId() {
        return this.localAppSloganColorId;
    }

    public void setLocalAppSloganColorId(int i) {
        this.localAppSloganColorId = i;
    }
}
