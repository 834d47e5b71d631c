/*
 * Drives the account screens through their views against the stub vendor server. Login is checked
 * for local refusals and its forgot-password link. Registration runs in two steps: a server list
 * is loaded, a code is sent, a wrong code and then the right code are tried, and the screen hands
 * over to the password step. Password recovery then uses the same phone number. Server replies
 * come back asynchronously, so each step waits on a visible effect: a toast, a view's visibility,
 * a started intent or a stored token.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.AppTestSupport.await;
import static com.stone.app.ui.activity.AppTestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoto.android.R;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
	}

	/**
	 * setText fires the field's text watchers just as typing does, which is what enables the send
	 * button further down.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void loginRefusesAShortNameOrPassword() {
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		// A seven-digit name fails the phone-format rule, so the name is refused before the
		// password is looked at.
		type(login, R.id.editTextUserName, "1380000");
		type(login, R.id.editTextPassword, "secret1");
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals(login.getString(R.string.account_phone_format_error), latestToast());
		type(login, R.id.editTextUserName, "13800000002");
		// With a valid eleven-digit name, a five-character password trips the length check
		// instead.
		type(login, R.id.editTextPassword, "12345");
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals(login.getString(R.string.account_password_size_error), latestToast());
		// Neither refusal may start another screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.textViewForgot).performClick();
		// The forgot link opens the recovery screen without checking the fields.
		assertEquals(AccountFindPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerInTwoStepsReadTheTermsThenFindThePassword() throws Exception {
		final AppSharedPreferences prefs = AppSharedPreferences.getInstance();
		final String phone = "13800000003";
		AccountRegister1Activity step1 = Robolectric.buildActivity(AccountRegister1Activity.class).setup().get();
		// The registration calls depend on the server list; the services it starts are run by
		// hand, and the test waits until the link is stored.
		step1.startAuthServerList("");
		AppTestSupport.runStartedServices();
		await(() -> prefs.getServerLink() != null);

		View send = step1.findViewById(R.id.buttonVerifyCodeSend);
		type(step1, R.id.editTextUserName, phone);
		// Typing an eleven-digit number is enough to enable the send button.
		assertTrue(send.isEnabled());
		send.performClick();
		// This area only becomes visible after the send request has been answered.
		await(() -> step1.findViewById(R.id.linearLayoutSubject).getVisibility() == View.VISIBLE);
		// Send counts down before it can be pressed again
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		// One simulated second into the countdown, the button shows the resend label with 2
		// seconds left, and it cannot be clicked until the countdown ends.
		assertEquals(step1.getString(R.string.resend) + "（2″）", ((TextView) send).getText().toString());
		assertFalse(send.isClickable());
		// A leading x makes the code wrong while the real code is still known to the stub server.
		type(step1, R.id.editTextVerifyCode, "x" + VendorServer.codeSentTo(phone));
		step1.findViewById(R.id.buttonNext).performClick();
		// The refusal text is a literal string rather than a string resource, and it arrives with
		// the asynchronous reply, so the test waits on the toast.
		await(() -> "wrong verification code".equals(latestToast()));
		assertNull(shadowOf(step1).getNextStartedActivity());
		type(step1, R.id.editTextVerifyCode, VendorServer.codeSentTo(phone));
		step1.findViewById(R.id.buttonNext).performClick();
		// peek leaves the intent in the queue, so the next line can still take it.
		await(() -> shadowOf(step1).peekNextStartedActivity() != null);
		Intent next = shadowOf(step1).getNextStartedActivity();
		// The verified phone number travels to step two as an extra.
		assertEquals(phone, next.getStringExtra(AccountRegister2Activity.USER_ACCOUNT));

		// the terms link shows the user agreement
		step1.findViewById(R.id.textViewService).performClick();
		// The terms screen is built from the intent that the link tap started, so the test sees
		// which address its web view loads.
		WebViewActivity terms = Robolectric.buildActivity(WebViewActivity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
		// The address ends in the device language, so the expected value asks DeviceUtils for it
		// instead of fixing one.
		assertEquals("https://user.vendor.example//api/v2/getUserAgreement/" + DeviceUtils.getLanguage(),
				shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

		// Step two is built from the intent saved earlier, not from the one the terms tap started.
		AccountRegister2Activity step2 = Robolectric.buildActivity(AccountRegister2Activity.class, next).setup().get();
		type(step2, R.id.editTextPassword, "12345");
		step2.findViewById(R.id.buttonRegister).performClick();
		assertEquals(step2.getString(R.string.account_password_size_error), latestToast());
		type(step2, R.id.editTextPassword, "secret1");
		step2.findViewById(R.id.buttonRegister).performClick();
		// A non-empty user token marks the registration as done; the stub server is then asked
		// whether it holds the new password, and the main screen must follow.
		await(() -> !prefs.getUserToken().isEmpty());
		assertTrue(VendorServer.accountMatches(phone, "secret1"));
		assertEquals(MainActivityQQ6.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());

		// Recovery for the account just registered: sending, a wrong code, the right code, then a
		// new password.
		final AccountFindPwdActivity find = Robolectric.buildActivity(AccountFindPwdActivity.class).setup().get();
		type(find, R.id.editTextUserName, phone);
		find.findViewById(R.id.buttonVerifyCodeSend).performClick();
		await(() -> VendorServer.codeSentTo(phone) != null);
		final View passwordArea = find.findViewById(R.id.linearLayoutPassword);
		type(find, R.id.editTextVerifyCode, "x" + VendorServer.codeSentTo(phone));
		find.findViewById(R.id.buttonVerifyCodeCheck).performClick();
		await(() -> "wrong verification code".equals(latestToast()));
		// A refused code leaves the new-password area hidden.
		assertEquals(View.GONE, passwordArea.getVisibility());
		type(find, R.id.editTextVerifyCode, VendorServer.codeSentTo(phone));
		find.findViewById(R.id.buttonVerifyCodeCheck).performClick();
		await(() -> passwordArea.getVisibility() == View.VISIBLE);
		type(find, R.id.editTextPassword, "secret2");
		find.findViewById(R.id.buttonDone).performClick();
		// The screen finishing is the sign that the reset was accepted, after which the stub
		// server must match the new password.
		await(() -> find.isFinishing());
		assertTrue(VendorServer.accountMatches(phone, "secret2"));
	}
}
