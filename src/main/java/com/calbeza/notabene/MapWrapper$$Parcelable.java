/*
 * Parcelable companion for MapWrapper, which Parcels finds through the "$$Parcelable" suffix and
 * its public MapWrapper constructor. Writing emits the map's concrete class name, then the entry
 * count, then for each entry the key as a plain value followed by the value wrapped by Parcels.
 * Reading rebuilds an empty map of the recorded type and then fills it in that same order. A null
 * map writes only the null tag and reads back as null.
 */
package com.calbeza.notabene;

import android.os.Parcelable;

public class MapWrapper$$Parcelable implements Parcelable, TargetProvider<MapWrapper>{

    private MapWrapper target;

    public MapWrapper$$Parcelable(MapWrapper target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MapWrapper getTarget() {
        return target;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        Parcels.writeParceledMapTypeData(parcel, target.map);
        Parcels.writeParceledMap(parcel, i, target.map);
    }

    public static final Parcelable.Creator<MapWrapper$$Parcelable> CREATOR
            = new Parcelable.Creator<MapWrapper$$Parcelable>() {
        @Override
        public MapWrapper$$Parcelable createFromParcel(android.os.Parcel in) {
            return new MapWrapper$$Parcelable(in);
        }

        @Override
        public MapWrapper$$Parcelable[] newArray(int size) {
            return new MapWrapper$$Parcelable[size];
        }
    };

    private MapWrapper$$Parcelable(android.os.Parcel parcel){
        target = new MapWrapper();
        target.map = Parcels.readParceledMapTypeData(parcel);
        Parcels.readParceledMap(parcel, target.map, MapWrapper$$Parcelable.class.getClassLoader());
    }
}
