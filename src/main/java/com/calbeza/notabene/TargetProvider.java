package com.calbeza.notabene;

/**
 * Implemented by the parcelable wrappers to hand back the object they hold.
 */
public interface TargetProvider<T> {
    /**
     * Parcels.unwrap casts every wrapper it reads back to this interface.
     */
    T getTarget();
}
