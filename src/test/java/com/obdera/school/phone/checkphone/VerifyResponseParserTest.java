/*
 * Unit tests check that VerifyResponseParser maps a reply's code and codeVerify to the keys code
 * and verifycode, and returns null for text that is not JSON or is empty.
 */
package com.obdera.school.phone.checkphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyResponseParserTest {

	@Test
	public void verifyResponseGivesCodeAndHashedVerifyCode() {
		Map<String, String> map = VerifyResponseParser.parseVerifyResponse("{\"code\":1,\"codeVerify\":\"a1b2\"}");
		assertEquals("1", map.get("code"));
		assertEquals("a1b2", map.get("verifycode"));
		assertNull(VerifyResponseParser.parseVerifyResponse("not json"));
		assertNull(VerifyResponseParser.parseVerifyResponse(""));
	}

	@Test
	public void replyWithoutCodeGivesFailureCode() {
		// Both parse methods report code 0 when the reply has no code field.
		assertEquals("0", VerifyResponseParser.parseVerifyResponse("{\"msg\":\"busy\"}").get("code"));
		assertEquals("0", VerifyResponseParser.parseCodeResponse("{\"msg\":\"busy\"}").get("code"));
	}
}
