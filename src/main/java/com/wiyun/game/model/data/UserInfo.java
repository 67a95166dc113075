/*
 * Holds a player's profile: account and device details, point and coin totals, privacy flags,
 * location and pending-notification counts. fromJson fills it through the setters from a server
 * JSON object and rejects objects without user_id. The Parcel constructor rebuilds the same fields
 * that writeToParcel emits, in the same order. bio, signature and lastPlayedTime are neither
 * parsed nor parceled, so they exist only on the instance that set them.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wiyun.game.model.User;

import org.json.JSONObject;

public class UserInfo extends User implements Parcelable {
    /**
     * The creator the platform calls to rebuild instances from a Parcel; UserInfoCreator hands the
     * work to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    private int score;

    private String bio;

    /**
     * The sharing flags start true, which matches the defaults fromJson uses when share_location
     * or share_status is absent.
     */
    private boolean shareLocation = true;

    private boolean shareStatus = true;

    /**
     * Whether the account has a usable password; false until fromJson or the Parcel sets it.
     */
    private boolean passwordUsable;

    private int appPoint;

    /**
     * Only the Parcel constructor assigns this field; fromJson leaves it null.
     */
    private String extraData;

    private String signature;

    private String brand;

    private String model;

    private String platform;

    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: the Parcel constructor must read the same types
        // in the same sequence, or later fields get shifted values.
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeInt(point);
        dest.writeInt(coins);
        dest.writeInt(appPoint);
        dest.writeString(avatar);
        // Booleans are written as the ints 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(shareLocation ? 1 : 0);
        dest.writeInt(shareStatus ? 1 : 0);
        dest.writeInt(passwordUsable ? 1 : 0);
        dest.writeInt(friendsCount);
        dest.writeInt(appCount);
        dest.writeInt(friend ? 1 : 0);
        dest.writeString(lastAppName);
        dest.writeString(lastAppId);
        dest.writeInt(status);
        dest.writeString(extraData);
        dest.writeInt(pendingFriendCount);
        dest.writeInt(pendingSharingCount);
        dest.writeInt(pendingChallengeCount);
        dest.writeInt(pendingCurrentChallengeCount);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(noticeCount);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(score);
        dest.writeString(platform);
        dest.writeString(brand);
        dest.writeString(model);
        // female comes last, so a new field added after it here must also be read after it in the
        // constructor.
        dest.writeInt(female ? 1 : 0);
    }

    public UserInfo(Parcel in) {
        // Mirrors writeToParcel step by step; a Parcel carries no field names, so any mismatch in
        // order or type corrupts every field that follows.
        userId = in.readString();
        username = in.readString();
        point = in.readInt();
        coins = in.readInt();
        appPoint = in.readInt();
        avatar = in.readString();
        shareLocation = in.readInt() == 1;
        shareStatus = in.readInt() == 1;
        passwordUsable = in.readInt() == 1;
        friendsCount = in.readInt();
        appCount = in.readInt();
        friend = in.readInt() == 1;
        lastAppName = in.readString();
        lastAppId = in.readString();
        status = in.readInt();
        extraData = in.readString();
        pendingFriendCount = in.readInt();
        pendingSharingCount = in.readInt();
        pendingChallengeCount = in.readInt();
        pendingCurrentChallengeCount = in.readInt();
        unreadMessageCount = in.readInt();
        noticeCount = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        score = in.readInt();
        platform = in.readString();
        brand = in.readString();
        model = in.readString();
        female = in.readInt() == 1;
    }

    /**
     * Parse UserInfo from jsonObject.
     *
     * @return null if <tt>jsonObject</tt> is not a valid <tt>UserInfo</tt>
     */
    public static UserInfo fromJson(JSONObject jsonObject) {
        UserInfo o = new UserInfo();
        String userId = jsonObject.optString("user_id");
        // optString returns an empty string for a missing user_id, so a missing id and an empty id
        // both yield null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            o.setUserId(userId);
            o.setUsername(jsonObject.optString("username"));
            // optInt yields 0 for missing or non-numeric values, so absent counters read as zero.
            o.setPoint(jsonObject.optInt("point"));
            o.setCoins(jsonObject.optInt("coins"));
            o.setAppPoint(jsonObject.optInt("app_point"));
            o.setAvatar(jsonObject.optString("avatar"));
            // Absent sharing flags default to true, unlike the other booleans, which default to
            // false.
            o.setShareLocation(jsonObject.optBoolean("share_location", true));
            o.setShareStatus(jsonObject.optBoolean("share_status", true));
            o.setAppCount(jsonObject.optInt("app_count"));
            o.setFriendsCount(jsonObject.optInt("friends_count"));
            o.setFriend(jsonObject.optBoolean("is_my_friend"));
            o.setLastAppName(jsonObject.optString("last_app_name"));
            o.setLastAppId(jsonObject.optString("last_app_id"));
            o.setStatus(jsonObject.optInt("status"));
            o.setPendingFriendCount(jsonObject.optInt("pending_friend_count"));
            o.setPendingSharingCount(jsonObject.optInt("pending_sharing_count"));
            o.setPendingChallengeCount(jsonObject.optInt("pending_challenge_count"));
            o.setPendingCurrentChallengeCount(jsonObject.optInt("pending_current_challenge_count"));
            o.setUnreadMessageCount(jsonObject.optInt("unread_message_count"));
            o.setNoticeCount(jsonObject.optInt("notice_count"));
            // has_usable_password maps to passwordUsable and is false when absent.
            o.setPasswordUsable(jsonObject.optBoolean("has_usable_password"));
            // A missing lat or lon becomes 0, which hasLocation treats as no location.
            o.setLatitude(jsonObject.optDouble("lat", 0));
            o.setLongitude(jsonObject.optDouble("lon", 0));
            o.setScore(jsonObject.optInt("score"));
            o.setPlatform(jsonObject.optString("platform"));
            // Brand and model fall back to "unknown" only when the key is absent, while platform
            // falls back to an empty string.
            o.setBrand(jsonObject.optString("brand", "unknown"));
            o.setModel(jsonObject.optString("model", "unknown"));
            // Gender "F" in either case marks the user female; any other value, including none,
            // gives false.
            o.setFemale("F".equalsIgnoreCase(jsonObject.optString("gender")));
            return o;
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * The setters only assign fields and check nothing, so fromJson passes values through exactly
     * as parsed.
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAppPoint(int appPoint) {
        this.appPoint = appPoint;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setPendingChallengeCount(int pendingChallengeCount) {
        this.pendingChallengeCount = pendingChallengeCount;
    }

    public void setPendingFriendCount(int pendingFriendCount) {
        this.pendingFriendCount = pendingFriendCount;
    }

    public void setPendingSharingCount(int pendingSharingCount) {
        this.pendingSharingCount = pendingSharingCount;
    }

    public void setPendingCurrentChallengeCount(int pendingCurrentChallengeCount) {
        this.pendingCurrentChallengeCount = pendingCurrentChallengeCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public void setAvatar(String url) {
        avatar = url;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public boolean isShareLocation() {
        return shareLocation;
    }

    public void setShareStatus(boolean shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean isShareStatus() {
        return shareStatus;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setLastPlayedTime(long lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public void setLastAppName(String lastAppName) {
        this.lastAppName = lastAppName;
    }

    public void setFriend(boolean isFriend) {
        friend = isFriend;
    }

    public void setLastAppId(String lastAppId) {
        this.lastAppId = lastAppId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Check if the user has a usable password to authenticate.
     */
    public boolean isPasswordUsable() {
        return passwordUsable;
    }

    /**
     * Set whether the password is usable.
     */
    public void setPasswordUsable(boolean hasUsablePassword) {
        passwordUsable = hasUsablePassword;
    }

    /**
     * Check whether the user has a valid latitude and longitude.
     */
    @Override
    public boolean hasLocation() {
        // Both coordinates must be non-zero; for example lat 31.2 with lon 0 counts as no
        // location, and so does the parsed default of 0, 0.
        return latitude != 0. && longitude != 0.;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;

    }
}
