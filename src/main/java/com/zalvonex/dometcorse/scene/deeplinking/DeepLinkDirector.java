/*
 * Holds one navigation target as an activity code, a drawer fragment position, a page tab and an
 * id. DeepLinkingManager builds it, saves it through SharedPreferencesHelper and switches on the
 * activity code to choose a screen. The object can travel between components as a Parcelable or be
 * mapped to and from JSON through the annotated fields.
 */
package com.zalvonex.dometcorse.scene.deeplinking;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class DeepLinkDirector implements Parcelable {

    /**
     * A numeric code rather than a name, read by DeepLinkingManager: 0 home, -1 demo, -2
     * authentication, -3 region, -4 starter, 3 consumptions and -21 password reset.
     */
    @JsonProperty("mActivityName")
    private int mActivityName;

    @JsonProperty("mFragmentPosition")
    private int mFragmentPosition;

    @JsonProperty("mPageTab")
    private int mPageTab;

    @JsonProperty("id")
    private String mId;

    /**
     * Package-private, so only code in this package reads the activity code.
     */
    @JsonProperty("mActivityName")
    int getActivityName() {
        return mActivityName;
    }

    @JsonProperty("mFragmentPosition")
    public int getmFragmentPosition() {
        return mFragmentPosition;
    }

    @JsonProperty("id")
    public String getmId() {
        return mId;
    }

    @JsonProperty("mPageTab")
    public int getmPageTab() {
        return mPageTab;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmPageTab(int mPageTab) {
        this.mPageTab = mPageTab;
    }

    public static final Creator<DeepLinkDirector> CREATOR = new Creator<DeepLinkDirector>() {
        @Override
        public DeepLinkDirector createFromParcel(Parcel in) {
            return new DeepLinkDirector(in);
        }

        @Override
        public DeepLinkDirector[] newArray(int size) {
            return new DeepLinkDirector[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below; any change on one side
        // shifts every value read back.
        dest.writeInt(this.mActivityName);
        dest.writeInt(this.mFragmentPosition);
        dest.writeInt(this.mPageTab);
        dest.writeString(this.mId);
    }

    /**
     * No-argument constructor that the Jackson mapping can use before it fills the annotated
     * fields.
     */
    private DeepLinkDirector() {
    }

    private DeepLinkDirector(int activityName, int fragmentPosition) {
        this.mActivityName = activityName;
        this.mFragmentPosition = fragmentPosition;
    }

    /**
     * Delegates the activity code and position first, then adds the tab and id.
     */
    DeepLinkDirector(int activityName, int fragmentPosition, int pageTab, String id) {
        this(activityName, fragmentPosition);
        mPageTab = pageTab;
        mId = id;
    }

    private DeepLinkDirector(Parcel in) {
        this.mActivityName = in.readInt();
        this.mFragmentPosition = in.readInt();
        this.mPageTab = in.readInt();
        this.mId = in.readString();
    }
}
