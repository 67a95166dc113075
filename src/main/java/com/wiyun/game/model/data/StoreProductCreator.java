/*
 * Lets Android's parcel machinery create StoreProduct objects and arrays of them.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds StoreProduct from a parcel through StoreProduct(Parcel).
 */
class StoreProductCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new StoreProduct(in);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of the given size with every slot null, for the caller to fill.
        return new StoreProduct[size];
    }
}
