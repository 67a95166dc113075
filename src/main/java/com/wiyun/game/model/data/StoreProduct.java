/*
 * Represents a purchasable store item that is built from a JSON object or passed between Android
 * components in a Parcel. fromJson fills the fields through the setters, copies non-empty
 * properties into the inherited map and always allocates the screenshots array. writeToParcel and
 * the Parcel constructor move the fields in one fixed order, so the two must change together. The
 * setters only assign values and add no checks.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wiyun.game.model.Item;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreProduct extends Item implements Parcelable {
    /**
     * The creator the platform uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new StoreProductCreator();

    /**
     * Raw text of the JSON properties object, kept even for keys whose values are left out of the
     * properties map.
     */
    private String propertiesJson;

    private String dlcId;

    private boolean active;

    private int myBuyCount;

    private int maxQuantity;

    /**
     * writeToParcel reads this array's length, so it must be non-null before parceling, which
     * fromJson ensures.
     */
    private String[] screenshots;

    public StoreProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(myBuyCount);
        dest.writeInt(coins);
        dest.writeInt(honor);
        dest.writeInt(type);
        dest.writeInt(maxQuantity);
        // Booleans travel as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(active ? 1 : 0);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeString(propertiesJson);
        dest.writeString(dlcId);
        // The length goes first so the reader can allocate an array of the matching size before
        // readStringArray fills it.
        dest.writeInt(screenshots.length);
        dest.writeStringArray(screenshots);
        dest.writeSerializable(properties);
    }

    public StoreProduct(Parcel in) {
        // Reads must follow exactly the order writeToParcel writes; swapping two reads of the same
        // type would silently move values between fields.
        count = in.readInt();
        myBuyCount = in.readInt();
        coins = in.readInt();
        honor = in.readInt();
        type = in.readInt();
        maxQuantity = in.readInt();
        active = in.readInt() == 1;
        id = in.readString();
        name = in.readString();
        alias = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        propertiesJson = in.readString();
        dlcId = in.readString();
        screenshots = new String[in.readInt()];
        in.readStringArray(screenshots);
        properties = (HashMap) in.readSerializable();
    }

    /**
     * Parse a <tt>StoreProduct</tt> object from jsonObject.
     *
     * @return null if an invalid jsonObject is given
     */
    public static StoreProduct fromJson(JSONObject jsonObject) {
        StoreProduct o = new StoreProduct();

        String id = jsonObject.optString("id");
        String name = jsonObject.optString("name");
        // A missing or empty id or name rejects the product, since optString returns an empty
        // string for absent keys.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return null;
        }

        o.setId(id);
        o.setName(name);
        o.setDescription(jsonObject.optString("description"));
        o.setAlias(jsonObject.optString("alias"));
        o.setCoins(jsonObject.optInt("coins"));
        o.setHonor(jsonObject.optInt("honor"));
        o.setType(jsonObject.optInt("type"));
        o.setMaxQuantity(jsonObject.optInt("max_quantity"));
        o.setIcon(jsonObject.optString("icon"));
        // Products count as active unless the JSON says otherwise.
        o.setActive(jsonObject.optBoolean("active", true));
        o.setCount(jsonObject.optInt("count"));
        o.setMyBuyCount(jsonObject.optInt("my_buy_count"));
        o.setDlcId(jsonObject.optString("dlc_id"));

        JSONObject properties = jsonObject.optJSONObject("properties");
        if (properties != null) {
            // For {"a":"1","b":""} the saved text keeps both keys while the map below gets only a;
            // a non-string value such as 5 is stored as "5" by optString.
            o.propertiesJson = properties.toString();
            for (Iterator it = properties.keys(); it.hasNext();) {
                String key = (String) it.next();
                String value = properties.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    o.properties.put(key, value);
                }
            }
        }

        JSONArray screenshots = jsonObject.optJSONArray("screenshots");
        // A missing screenshots array gives a zero-length array, so the loop never touches the
        // null JSONArray.
        o.screenshots = new String[screenshots == null ? 0 : screenshots.length()];
        for (int i = 0, len = o.screenshots.length; i < len; ++i) {
            o.screenshots[i] = screenshots.optString(i);
        }

        return o;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setHonor(int honor) {
        this.honor = honor;
    }

    public void setMaxQuantity(int quantity) {
        maxQuantity = quantity;
    }

    public void setIcon(String icon) {
        this.iconUrl = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMyBuyCount(int count) {
        myBuyCount = count;
    }

    public void setDlcId(String id) {
        dlcId = id;
    }
}
