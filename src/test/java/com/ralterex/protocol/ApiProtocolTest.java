/*
 * Checks ApiProtocol's table-driven JSON building and parsing, and CipherUtil's encrypt and
 * decrypt round trip. The tests that swap entries of the static requestSpecs and responseSpecs
 * arrays put the saved entries back in finally, because the arrays are static and a later test
 * would otherwise see the swapped specs.
 */
package com.ralterex.protocol;

import static org.junit.Assert.*;

import com.ralterex.network.CipherUtil;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiProtocolTest {

	@Test
	public void buildJsonNeedsOneArgumentPerFieldAndTheFixedLengths() {
		// Two arguments for message 0 and none for message 9 both give null, since the argument
		// count does not match that message's fields.
		assertNull(ApiProtocol.buildJson(0, new String[] { "20.1.12", "frog" }));
		assertNull(ApiProtocol.buildJson(9, new String[0]));
		FieldSpec[] saved = ApiProtocol.requestSpecs[5];
		try {
			// With a one-field spec of length 2, the three-character "001" gives null and "00"
			// gives {"code":"00"}.
			ApiProtocol.requestSpecs[5] = new FieldSpec[] { new FieldSpec("code", 7, 2, true) };
			assertNull(ApiProtocol.buildJson(5, new String[] { "001" }));
			assertEquals("{\"code\":\"00\"}", ApiProtocol.buildJson(5, new String[] { "00" }));
		} finally {
			ApiProtocol.requestSpecs[5] = saved;
		}
	}

	@Test
	public void nestedNamesAndEncodedFieldsGoBothWays() throws Exception {
		FieldSpec[] savedRequest = ApiProtocol.requestSpecs[5], savedResponse = ApiProtocol.responseSpecs[5];
		// A slash in a field name nests it, so player/name and player/level land in one "player"
		// object, and encoding 1 turns name into the Base64 of its UTF-8 bytes.
		FieldSpec name = new FieldSpec("player/name", 7, 20, false);
		name.encoding = 1;
		FieldSpec[] specs = { name, new FieldSpec("player/level", 1, 3, false), new FieldSpec("game", 7, 10, false) };
		try {
			ApiProtocol.requestSpecs[5] = specs;
			ApiProtocol.responseSpecs[5] = specs;
			String json = ApiProtocol.buildJson(5, new String[] { "青蛙", "7", "" });
			JSONObject player = new JSONObject(json).getJSONObject("player");
			assertEquals(Base64.getEncoder().encodeToString("青蛙".getBytes("utf-8")), player.getString("name"));
			// The level field is written as the number 7, not the string "7", while the empty game
			// value stays an empty string.
			assertEquals(7, player.get("level"));
			assertEquals("", new JSONObject(json).getString("game"));
			// parseResponse undoes both steps: it decodes the Base64, reads the nested names and
			// hands the number back as the string "7".
			assertArrayEquals(new String[] { "青蛙", "7", "" }, ApiProtocol.parseResponse(5, json));
		} finally {
			ApiProtocol.requestSpecs[5] = savedRequest;
			ApiProtocol.responseSpecs[5] = savedResponse;
		}
	}

	@Test
	public void parseResponseOfABadBody() {
		assertNull(ApiProtocol.parseResponse(0, null));
		// A null body, or one that is not JSON, gives null rather than an array.
		assertNull(ApiProtocol.parseResponse(0, "<html>502</html>"));
		// fields read before a missing one are kept
		assertArrayEquals(new String[] { "01", null, null, null, null, null },
				ApiProtocol.parseResponse(0, "{\"responseCode\":\"01\"}"));
	}

	@Test
	public void cipherRoundTripCarriesItsOwnKey() {
		String text = "{\"gameName\":\"frog\",\"newScore\":30}";
		// Two encryptions of the same text differ, yet each decrypts on its own, so each
		// ciphertext must carry what its decryption needs.
		String once = CipherUtil.encrypt(text), twice = CipherUtil.encrypt(text);
		assertNotEquals(once, twice);
		assertEquals(text, CipherUtil.decrypt(once));
		assertEquals(text, CipherUtil.decrypt(twice));
	}
}
