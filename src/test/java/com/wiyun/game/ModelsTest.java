/*
 * Checks that UserInfo and StoreProduct built from JSON survive a Parcel round trip byte for byte
 * and that JSON lacking key fields yields null. It also checks Md5Util's hex digest and that
 * GzipHttpEntity unzips a wrapped entity. parcel and unparcel pair up: the bytes one marshals are
 * what the other reads back.
 */
package com.wiyun.game;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import com.wiyun.game.digest.Md5Util;
import com.wiyun.game.http.GzipHttpEntity;
import com.wiyun.game.model.data.StoreProduct;
import com.wiyun.game.model.data.UserInfo;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * Marshals the object's whole parcel form to bytes, so that two objects can be compared byte
     * by byte.
     */
    static byte[] parcel(Parcelable p) {
        Parcel out = Parcel.obtain();
        p.writeToParcel(out, 0);
        return out.marshall();
    }

    static Object unparcel(Parcelable.Creator c, byte[] b) {
        Parcel in = Parcel.obtain();
        in.unmarshall(b, 0, b.length);
        // After unmarshall the position is rewound to 0, so the creator reads from the start of
        // the data.
        in.setDataPosition(0);
        return c.createFromParcel(in);
    }

    @Test
    public void userInfoFromJsonSurvivesParcel() throws Exception {
        UserInfo u = UserInfo.fromJson(new JSONObject().put("user_id", "7").put("username", "ann").put("point", 12)
                .put("lat", 31.5).put("lon", 121.25).put("gender", "f").put("has_usable_password", true));
        assertEquals("ann", u.getName());
        // gender "f", has_usable_password, and lat/lon give a female user with a usable password
        // and a shared location; point is read back as the honor value 12.
        assertTrue(u.isFemale() && u.isPasswordUsable() && u.isShareLocation() && u.hasLocation());
        assertEquals(12, u.getHonor());
        UserInfo copy = (UserInfo) unparcel(UserInfo.CREATOR, parcel(u));
        // Re-parceling the copy must give the same bytes, so every field written is read back.
        assertArrayEquals(parcel(u), parcel(copy));
        // Without user_id no user is built.
        assertNull(UserInfo.fromJson(new JSONObject().put("username", "nobody")));
    }

    @Test
    public void storeProductFromJsonSurvivesParcel() throws Exception {
        StoreProduct p = StoreProduct.fromJson(new JSONObject().put("id", "p1").put("name", "Gold").put("coins", 30)
                .put("properties", new JSONObject().put("size", "L").put("empty", ""))
                .put("screenshots", new JSONArray().put("a.png")));
        assertEquals("L", p.getProperties().get("size"));
        // A property with an empty value is dropped from the map.
        assertFalse(p.getProperties().containsKey("empty"));
        StoreProduct copy = (StoreProduct) unparcel(StoreProduct.CREATOR, parcel(p));
        assertEquals(30, copy.getCoins());
        assertArrayEquals(parcel(p), parcel(copy));
        // An id without a name yields null; p3 below, with both, is built.
        assertNull(StoreProduct.fromJson(new JSONObject().put("id", "p2")));
        StoreProduct bare = StoreProduct.fromJson(new JSONObject().put("id", "p3").put("name", "Silver")); // no screenshots
        // A product with no screenshots must also round-trip byte for byte.
        assertArrayEquals(parcel(bare), parcel((StoreProduct) unparcel(StoreProduct.CREATOR, parcel(bare))));
    }

    @Test
    public void md5AndGzipEntity() throws Exception {
        // The standard MD5 of "abc", in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.digestStringHex("abc"));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(b);
        gz.write("{\"ok\":1}".getBytes());
        gz.close();
        GzipHttpEntity e = new GzipHttpEntity(new ByteArrayEntity(b.toByteArray()));
        // The entity reports -1 for its length, as the unzipped size is not known beforehand, and
        // reading it yields the decompressed JSON.
        assertEquals(-1, e.getContentLength());
        assertEquals("{\"ok\":1}", EntityUtils.toString(e));
    }
}
