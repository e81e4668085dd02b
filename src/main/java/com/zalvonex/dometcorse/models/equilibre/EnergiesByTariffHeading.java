/*
 * Pairs the two integer energy values HP and HC and makes them Parcelable, so Consumption can nest
 * them in its parcel. It carries no @JsonProperty annotations, unlike its sibling models.
 */
package com.zalvonex.dometcorse.models.equilibre;

import android.os.Parcel;
import android.os.Parcelable;

public class EnergiesByTariffHeading implements Parcelable {

    private int HP;
    private int HC;

    public EnergiesByTariffHeading() {
    }

    public int getHC() {
        return HC;
    }

    public int getHP() {
        return HP;
    }

    public void setHC(int HC) {
        this.HC = HC;
    }

    public void setHP(int HP) {
        this.HP = HP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * HP is written before HC and the Parcel constructor reads them in the same order. Swapping
     * either side would silently exchange the two values.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.HP);
        dest.writeInt(this.HC);
    }

    protected EnergiesByTariffHeading(Parcel in) {
        this.HP = in.readInt();
        this.HC = in.readInt();
    }

    public static final Creator<EnergiesByTariffHeading> CREATOR =
            new Creator<EnergiesByTariffHeading>() {
                @Override public EnergiesByTariffHeading createFromParcel(Parcel source) {
                    return new EnergiesByTariffHeading(source);
                }

                @Override public EnergiesByTariffHeading[] newArray(int size) {
                    return new EnergiesByTariffHeading[size];
                }
            };
}
