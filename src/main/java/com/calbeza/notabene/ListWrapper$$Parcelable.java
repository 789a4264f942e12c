/*
 * Parcelable companion for ListWrapper, which Parcels finds through the "$$Parcelable" suffix and
 * its public ListWrapper constructor. Writing emits the list's concrete class name, then a count
 * and each element wrapped by Parcels. The CREATOR's private constructor reads them back in that
 * same order: it first recreates an empty list of the recorded type and then fills it. A null list
 * writes only the null tag and no count, and reads back as null with nothing more consumed.
 */
package com.calbeza.notabene;

import android.os.Parcelable;

public class ListWrapper$$Parcelable implements Parcelable, TargetProvider<ListWrapper>{

    private ListWrapper target;

    public ListWrapper$$Parcelable(ListWrapper target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ListWrapper getTarget() {
        return target;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        Parcels.writeParceledListTypeData(parcel, target.list);
        Parcels.writeParceledList(parcel, i, target.list);
    }

    public static final Parcelable.Creator<ListWrapper$$Parcelable> CREATOR
            = new Parcelable.Creator<ListWrapper$$Parcelable>() {
        @Override
        public ListWrapper$$Parcelable createFromParcel(android.os.Parcel in) {
            return new ListWrapper$$Parcelable(in);
        }

        @Override
        public ListWrapper$$Parcelable[] newArray(int size) {
            return new ListWrapper$$Parcelable[size];
        }
    };

    private ListWrapper$$Parcelable(android.os.Parcel parcel){
        target = new ListWrapper();
        target.list = Parcels.readParceledListTypeData(parcel);
        Parcels.readParceledList(parcel, target.list, ListWrapper$$Parcelable.class.getClassLoader());
    }
}
