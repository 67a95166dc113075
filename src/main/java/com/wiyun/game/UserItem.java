/*
 * Avatar overlay item for one UserScore; on a tap, MarkerLayer reads getUser() to put the user's
 * rank beside the title.
 */
package com.wiyun.game;

import com.google.android.maps.GeoPoint;
import com.wiyun.game.model.data.UserScore;

final class UserItem extends BaseItem {
    private UserScore user;

    final UserScore getUser() {
        return user;
    }

    public UserItem(UserMap owner, GeoPoint point, String title, UserScore user) {
        super(owner, point, title);
        this.user = user;
    }

}
