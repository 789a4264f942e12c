/*
 * Parcelable companion for QueueWrapper, which Parcels finds through the "$$Parcelable" suffix and
 * its public QueueWrapper constructor. Writing emits the queue's concrete class name, then a count
 * and each element wrapped by Parcels in iteration order. Reading rebuilds an empty queue of the
 * recorded type, falling back to ConcurrentLinkedQueue, then adds the elements back in that order.
 * A null queue writes only the null tag and reads back as null.
 */
package com.calbeza.notabene;

import android.os.Parcelable;

public class QueueWrapper$$Parcelable implements Parcelable, TargetProvider<QueueWrapper>{

    private QueueWrapper target;

    public QueueWrapper$$Parcelable(QueueWrapper target) {
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public QueueWrapper getTarget() {
        return target;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        Parcels.writeParceledQueueTypeData(parcel, target.queue);
        Parcels.writeParceledQueue(parcel, i, target.queue);
    }

    public static final Parcelable.Creator<QueueWrapper$$Parcelable> CREATOR
            = new Parcelable.Creator<QueueWrapper$$Parcelable>() {
        @Override
        public QueueWrapper$$Parcelable createFromParcel(android.os.Parcel in) {
            return new QueueWrapper$$Parcelable(in);
        }

        @Override
        public QueueWrapper$$Parcelable[] newArray(int size) {
            return new QueueWrapper$$Parcelable[size];
        }
    };

    private QueueWrapper$$Parcelable(android.os.Parcel parcel){
        target = new QueueWrapper();
        target.queue = Parcels.readParceledQueueTypeData(parcel);
        Parcels.readParceledQueue(parcel, target.queue, QueueWrapper$$Parcelable.class.getClassLoader());
    }
}
