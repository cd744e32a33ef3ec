/*
 * Tests WeChat sign-in, binding and sharing on a machine without WeChat. Each test starts with the
 * real SDK handle, which makes the app report WeChat as missing, and weixinInstalled swaps in a
 * proxy that records each request the app sends in sent. answer then plays WeChat's reply to the
 * latest sign-in request through WXEntryActivity. The app exchanges the code with the OAuth API,
 * which derives the unionid union_<code> and the nickname 微信用户<code> from it and refuses codes
 * starting with bad.
 */
package com.example.cdnx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.wxapi.WXEntryActivity;
import com.example.controls.MessagePopupWindow4;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** WeChat: log in, bind in the profile, share; the auth code goes through the stub OAuth API. */
public class WeiXinTest extends AppTest {

	/**
	 * Requests the proxy received, oldest first; JUnit makes a new instance, and so an empty list,
	 * for each test.
	 */
	private final List<BaseReq> sent = new ArrayList<BaseReq>();

	/** The real SDK's handle, made as InitApplication makes it (AppTest starts from a fresh SystemCache). */
	@Before
	public void realSdk() {
		SystemCache.GetScript().mWeixinAPI = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(),
				SystemCache.GetScript().WEIXIN_APP_ID, true);
	}

	/** As if WeChat were installed: the handle takes the app's requests (this machine has no WeChat). */
	private void weixinInstalled() {
		SystemCache.GetScript().mWeixinAPI = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] { IWXAPI.class }, (proxy, method, args) -> {
					// Only sendReq is recorded; any other boolean method answers true, so the
					// app's install and registration checks pass, and the rest answer null.
					if (method.getName().equals("sendReq"))
						sent.add((BaseReq) args[0]);
					return method.getReturnType() == boolean.class ? true : null;
				});
	}

	/** WeChat answers the sign-in request it was sent, through the app's callback screen. */
	private void answer(int errCode, String code) {
		// Fails with ClassCastException unless the app's last request was a sign-in.
		SendAuth.Req req = (SendAuth.Req) sent.get(sent.size() - 1);
		assertEquals("snsapi_userinfo", req.scope);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		// Echoes the request's state, as WeChat does in its reply.
		resp.state = req.state;
		WXEntryActivity entry = start(WXEntryActivity.class);
		// Called directly because no WeChat app is there to deliver the reply; the screen must
		// finish itself once it has handled it.
		entry.onResp(resp);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void noWeixinHere() throws Exception {
		click(start(UserLoginActivity.class), R.id.weixinbutton);
		assertEquals("安装微信后才可以使用微信登陆", toast());
		registerAndLogin("123456");
		click(start(UserMessageActivity.class), R.id.weixin);
		assertEquals("安装微信后才可以使用微信登陆", toast());
	}

	@Test
	public void logInWithWeixin() throws Exception {
		weixinInstalled();
		// nanoTime keeps the code new on every run, so the unionid belongs to no account yet and
		// the server creates one.
		String code = "c" + System.nanoTime();
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.weixinbutton);
		answer(BaseResp.ErrCode.ERR_OK, code);
		next(login, MainActivity.class);
		assertEquals("微信用户" + code, SystemCache.GetScript().Name);
		// The user info carries sex 1, which the app maps to 男.
		assertEquals("男", SystemCache.GetScript().Sex);
		assertEquals("union_" + code, SystemCache.GetScript().WeiChatID);
		// the new account keeps them: WeChat signs the same account in again
		String id = SystemCache.GetScript().UserId;
		String account = ServerHelper.ServerWeiChatLogin("union_" + code);
		// The reply is passed as the failure message so that a mismatch shows all of it.
		assertTrue(account, account.contains(id) && account.contains("微信用户" + code) && account.contains("男"));
	}

	@Test
	public void weixinLogInRefused() throws Exception {
		weixinInstalled();
		UserLoginActivity login = start(UserLoginActivity.class);
		click(login, R.id.weixinbutton);
		// A cancelled authorisation carries no code.
		answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertEquals("已取消微信授权", toast());
		// the OAuth API gives no token for this code
		click(login, R.id.weixinbutton);
		answer(BaseResp.ErrCode.ERR_OK, "bad1");
		// Refused because the OAuth API rejects codes starting with bad.
		assertEquals("登录失败！", toast());
		assertFalse(login.isFinishing());
		assertFalse(SystemCache.GetScript().IsLogin);
	}

	@Test
	public void bindWeixinInProfile() throws Exception {
		registerAndLogin("123456");
		weixinInstalled();
		String code = "b" + System.nanoTime();
		// a profile screen opened and left before takes no part in the binding
		Robolectric.buildActivity(UserMessageActivity.class).setup().destroy();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_location);
		click(main, R.id.LinearLayout1);
		UserMessageActivity profile = next(main, UserMessageActivity.class);
		click(profile, R.id.weixin);
		answer(BaseResp.ErrCode.ERR_OK, code);
		assertEquals("微信绑定成功！", toast());
		// Once bound, the row's value label reads 已绑定.
		assertEquals("已绑定", ((TextView) profile.findViewById(R.id.weixin).findViewById(R.id.text2)).getText());
		String account = ServerHelper.ServerWeiChatLogin("union_" + code);
		// The unionid now signs in to the account that was already registered rather than creating
		// a new one.
		assertTrue(account, account.contains(SystemCache.GetScript().UserId));
		// bound already: asks before binding another
		click(profile, R.id.weixin);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirmation dialog comes first; no second sign-in request is sent until it is
		// accepted.
		assertEquals(1, sent.size());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting sends the second sign-in request.
		waitFor(() -> sent.size() == 2);
	}

	@Test
	public void shareTheApp() throws Exception {
		registerAndLogin("123456");
		weixinInstalled();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_location);
		click(main, R.id.LinearLayout7);
		MessagePopupWindow4 share = next(main, MessagePopupWindow4.class);
		// LinearLayout1 shares to a chat and LinearLayout2 to Moments, landing in sent in that
		// order.
		click(share, R.id.LinearLayout1);
		click(share, R.id.LinearLayout2);
		SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(0), moments = (SendMessageToWX.Req) sent.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		// A thumbnail is attached and checkArgs, the SDK's own validation, accepts the request.
		assertTrue(chat.message.thumbData.length > 0 && chat.checkArgs());
		click(share, R.id.btn_cancel);
		assertTrue(share.isFinishing());
	}
}
