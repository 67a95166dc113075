/*
 * Rebuilds UserInfo objects from a Parcel and allocates typed arrays for the platform's Parcelable
 * machinery.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {
    private static UserInfo parseParcel(Parcel in) {
        return new UserInfo(in);
    }

    private static UserInfo[] allocArray(int size) {
        return new UserInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new UserInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a real UserInfo array, so callers can cast the Object[] result.
        return new UserInfo[size];
    }
}
