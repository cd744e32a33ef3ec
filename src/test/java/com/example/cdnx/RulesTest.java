/*
 * Checks the rules the account screens rely on without opening any screen: Validator's input
 * checks, BaseHelper's conversions of record fields and WeChat values, and ServerHelper against
 * the server. The last test then points the client at a closed local port, to check that each call
 * returns its failure value instead of throwing.
 */
package com.example.cdnx;

import static org.junit.Assert.*;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;

import org.junit.Test;

/** The rules the account jobs rest on: input checks, record fields, the server's reply handling. */
public class RulesTest extends AppTest {

	@Test
	public void validatorChecks() {
		assertTrue(Validator.isContainChinese("abc中"));
		assertFalse(Validator.isContainChinese("abc123"));
		assertTrue(Validator.IsMobile("13912345678"));
		assertFalse(Validator.IsMobile("1391234567"));
		assertFalse(Validator.IsMobile("23912345678"));
		assertTrue(Validator.IsNormalChar("张三 abc-1"));
		assertFalse(Validator.IsNormalChar("a$b"));
		assertFalse(Validator.IsNormalChar("a,b"));
		assertTrue(Validator.IsLengthStr("abcd", 4, 20));
		assertFalse(Validator.IsLengthStr("abc", 4, 20));
		// 18 digits with the check digit, or 15 digits
		assertTrue(Validator.isCardId("11010519491231002X"));
		assertFalse(Validator.isCardId("110105194912310021"));
		// The 15-digit form is accepted without a check digit.
		assertTrue(Validator.isCardId("110105491231002"));
		// at least 16 years old on the day
		String person = "id$张三$男$13912345678$120101201001020011$@null";
		assertTrue(Validator.PanDingYear(person, "2026-1-2"));
		assertFalse(Validator.PanDingYear(person, "2026-1-1"));
	}

	@Test
	public void recordFieldsAndWeiXinValues() {
		// "@null" marks an empty record field, and getnullmessage maps it back to "".
		assertEquals("@null", BaseHelper.gethefamessage(""));
		assertEquals("", BaseHelper.getnullmessage("@null"));
		assertEquals("男", BaseHelper.getWXSex("1"));
		assertEquals("女", BaseHelper.getWXSex("2"));
		assertEquals("", BaseHelper.getWXSex("0"));
		assertEquals("", BaseHelper.getNullWXMessage("null"));
		// Sex as a number: 男 is 1 and 女 is 0.
		assertEquals(1, BaseHelper.getSex("男"));
		assertEquals(0, BaseHelper.getSex("女"));
	}

	@Test
	public void serverRepliesAndFailures() {
		String phone = registerAndLogin("secret1");
		assertEquals(phone, SystemCache.GetScript().TelPhone);
		assertTrue(SystemCache.GetScript().UserId.length() > 0);
		// A refused login answers the JSON string "null", quotes included.
		assertEquals("\"null\"", ServerHelper.ServerLogin(phone, "wrong12"));
		assertFalse(ServerHelper.onPostExecute("not json"));
		// Asking for a reset code for an unregistered number answers a Chinese message instead of
		// "true".
		assertTrue(Validator.isContainChinese(ServerHelper.YanZhengFind("13800000000")));

		// Nothing listens on port 1 of the loopback, so every later request fails to connect; the
		// client reads this property per call, as the asserts after it show.
		System.setProperty("cdnx.server", "http://127.0.0.1:1");
		assertEquals("连接服务器失败!", ServerHelper.ServerTime());
		assertTrue(ServerHelper.SearchProtectedPerson(SystemCache.GetScript().UserId).isEmpty());
		assertFalse(ServerHelper.onPostExecute(ServerHelper.ServerLogin(phone, "secret1")));
	}
}
