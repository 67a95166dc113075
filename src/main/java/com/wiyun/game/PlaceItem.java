/*
 * Avatar overlay item for one UserInfo; when tapped, MarkerLayer labels it with its title.
 */
package com.wiyun.game;

import com.google.android.maps.GeoPoint;
import com.wiyun.game.model.data.UserInfo;

final class PlaceItem extends BaseItem {
    private UserInfo user;

    public PlaceItem(UserMap owner, GeoPoint point, String title, UserInfo user) {
        super(owner, point, title);
        this.user = user;
    }
}
