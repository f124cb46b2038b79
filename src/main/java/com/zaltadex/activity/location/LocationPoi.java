/*
 * Carries one place entry between activities as a Parcelable, holding its type, name, address and
 * coordinates string as plain fields.
 */
package com.zaltadex.activity.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place to pick: type 1 is "no location", 2 the city alone, 3 the current place, others a
 * nearby point. locationValue holds "lat,lng". Returned to the caller as a Parcelable extra.
 */
public class LocationPoi implements Parcelable {
    private int type;
    private String name;
    private String address;
    private String locationValue;

    public LocationPoi() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the fields.
     */
    protected LocationPoi(Parcel in) {
        type = in.readInt();
        name = in.readString();
        address = in.readString();
        locationValue = in.readString();
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<LocationPoi> CREATOR = new Creator<LocationPoi>() {
        @Override
        public LocationPoi createFromParcel(Parcel in) {
            return new LocationPoi(in);
        }

        @Override
        public LocationPoi[] newArray(int size) {
            return new LocationPoi[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(locationValue);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationValue() {
        return locationValue;
    }

    public void setLocationValue(String locationValue) {
        this.locationValue = locationValue;
    }
}
