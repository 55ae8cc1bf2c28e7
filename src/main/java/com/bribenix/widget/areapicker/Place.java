package com.bribenix.widget.areapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One node of the place tree read from the BRCity.json asset: a province, city or area with its
 * code, its name and the places one level below it (null or empty for the last level).
 */
public class Place implements Parcelable {
    public String code;
    public String name;
    public ArrayList<Place> placeList;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Place> getPlaceList() {
        return placeList;
    }

    public Place() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor; the lower levels travel with the place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeTypedList(this.placeList);
    }

    public Place(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.placeList = in.createTypedArrayList(Place.CREATOR);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
