/*
 * Tests run the SDK login screens end to end against stub account servers: SysatoUtils.login
 * starts LoginActivity from a plain game activity, and open builds that activity from the intent
 * the game sent. The listener writes each outcome into heard, and tests wait on toasts, dialogs or
 * the screen finishing before checking it. Holding the gameServer lock in synchronized blocks
 * delays the stub's answer, which lets a test cancel or remove the screen while a request is still
 * pending. tearDown stops the server and resets the Facebook user and SessionInfo.clientKey, which
 * are static and would otherwise carry over into the next test.
 */
package com.sysato.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.ad.AdDataUtilsTest;
import com.bravovio.stubs.AdApiServer;
import com.bravovio.stubs.GameAccountServer;
import com.bravovio.util.SessionInfo;
import com.sysato.game.sdk.OnLoginListener;
import com.sysato.game.sdk.SysatoUtils;
import com.sysato.game.sdk.account.AccountAuthorizer;
import com.sysato.game.sdk.account.widget.AccountContainerView;
import com.sysato.game.sdk.account.widget.AccountTitleBar;
import com.sysato.game.sdk.facebook.FaceBook;
import com.sysato.game.sdk.facebook.UserInfo;
import com.sysato.game.sdk.view.LoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A fresh stub server is started per test, so accounts registered in one test are not seen by
	 * another.
	 */
	AdApiServer server;
	GameAccountServer gameServer;
	Activity game;
	/**
	 * Replaced on every open, so it always refers to the latest login screen.
	 */
	LoginActivity screen;
	/** What the game heard: "ok USERID" or the error. */
	final List<String> heard = new ArrayList<String>();
	/** The saved token when the game last heard of a success. */
	String tokenAtSuccess;
	/**
	 * A success whose sign is not 32 lowercase hex digits, or whose timestamp is not positive, is
	 * recorded as "bad sign" instead of the user id.
	 */
	final OnLoginListener listener = new OnLoginListener() {
		@Override
		public void onLoginSuccess(String userId, long timestamp, String sign) {
			// Read inside the callback, so a test can tell whether the token was saved before the
			// game was told.
			tokenAtSuccess = SysatoUtils.getToken(game);
			heard.add(sign.matches("[0-9a-f]{32}") && timestamp > 0 ? "ok " + userId : "bad sign");
		}

		@Override
		public void onLoginFailed(String error) {
			heard.add(error);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		gameServer = GameAccountServer.attach(server);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		FaceBook.signIn(null);
		SessionInfo.clientKey = null;
	}

	/**
	 * Both flags go unchanged to SysatoUtils.login; the activity is built from the intent it
	 * started, so each call must follow a login request.
	 */
	BaseFragment open(boolean autoLogin, boolean tokenLogin) {
		SysatoUtils.login(game, listener, autoLogin, tokenLogin);
		screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		return screen.fragment;
	}

	/**
	 * The cast holds only for the form screen; with token login the fragment is not a
	 * LoginFragment.
	 */
	LoginView start(boolean autoLogin) {
		return ((LoginFragment) open(autoLogin, false)).loginView;
	}

	void waitForToast(String text) throws Exception {
		AdDataUtilsTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	void waitForClose() throws Exception {
		AdDataUtilsTest.await(() -> screen.isFinishing());
	}

	/**
	 * The forms submit on the keyboard's Done action, so this stands in for pressing the submit
	 * control.
	 */
	static void done(TextView input) {
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Only the key-down event is sent.
	 */
	void back() {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Registers through the register tab and returns the user id the game heard. */
	String register(String name, String password) throws Exception {
		LoginView view = start(false);
		view.tabRegister.performClick();
		view.registerAccountInput.setText(name);
		view.registerPasswordInput.setText(password);
		view.confirmPasswordInput.setText(password);
		view.emailInput.setText(name + "@mail.example");
		done(view.emailInput);
		waitForClose();
		return heard.get(heard.size() - 1);
	}

	/** Waits for a token dialog shown after the given one. */
	static AlertDialog tokenDialog(AlertDialog previous) throws Exception {
		Callable<AlertDialog> latest = () -> ShadowAlertDialog.getLatestAlertDialog();
		AdDataUtilsTest.await(() -> latest.call() != previous && latest.call() != null && !(latest.call() instanceof ProgressDialog) && latest.call().isShowing());
		return latest.call();
	}

	/**
	 * Depth-first search that checks the root before its children and returns the first match, or
	 * null when none is found.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void registerChecksTheFormAndLogsTheNewUserIn() throws Exception {
		LoginView view = start(false);
		view.tabRegister.performClick();
		// Each submission checks only up to the first problem: first the account name, then the
		// password, then that the two passwords match.
		done(view.emailInput);
		assertEquals("Please enter an account name", ShadowToast.getTextOfLatestToast());
		view.registerAccountInput.setText("alice");
		done(view.emailInput);
		assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
		view.registerPasswordInput.setText("secret");
		view.confirmPasswordInput.setText("secreT");
		done(view.emailInput);
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		// No dialog has appeared, so none of the invalid forms started a request.
		assertNull(ShadowDialog.getLatestDialog());

		view.confirmPasswordInput.setText("secret");
		done(view.emailInput);
		waitForClose();
		// Told once after the register answer and once after the profile.
		assertEquals(2, heard.size());
		assertEquals(heard.get(0), heard.get(1));
		assertTrue(heard.get(0).startsWith("ok "));

		// Registering the same name again is refused by the server with its own toast.
		view = start(false);
		view.tabRegister.performClick();
		view.registerAccountInput.setText("alice");
		view.registerPasswordInput.setText("other");
		view.confirmPasswordInput.setText("other");
		done(view.emailInput);
		waitForToast("The account alice is already taken");
	}

	@Test
	public void accountLoginWithTheRightPasswordOnly() throws Exception {
		String alice = register("alice", "secret");
		heard.clear();
		LoginView view = start(false);
		// The form is filled in with the account registered last.
		assertEquals("alice", view.accountInput.getText().toString());
		view.passwordInput.setText("wrong");
		done(view.passwordInput);
		waitForToast("Wrong account or password");
		view.passwordInput.setText("secret");
		done(view.passwordInput);
		waitForClose();
		assertEquals(alice, heard.get(0));

		heard.clear();
		view = start(false);
		view.passwordInput.setText("secret");
		// The stand-in answers only once the test lets go of it.
		synchronized (gameServer) {
			// The stub cannot answer while the lock is held, so cancelling the progress dialog
			// closes the screen first and reports a cancel.
			done(view.passwordInput);
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
		// After the lock is released the stub answers; the sleep and idle let that late answer
		// reach the screen.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The answer that comes after the cancel is dropped.
		assertEquals("[error_code=1001]", heard.toString());
	}

	@Test
	public void savedTokenLogsInWithoutTheFormAndAStaleOneOffersRetryOrManualLogin() throws Exception {
		String alice = register("alice", "secret");
		heard.clear();
		// With auto-login and a valid saved token the form stays invisible and the game hears the
		// user without any input.
		LoginView view = start(true);
		assertEquals(View.INVISIBLE, view.getVisibility());
		waitForClose();
		assertEquals(alice, heard.get(0));

		SysatoUtils.setToken(game, "a token the server never issued");
		view = start(true);
		// A token the server does not know leads to a dialog offering another attempt or the
		// manual form.
		AlertDialog first = tokenDialog(null);
		assertEquals("Your login could not be checked", shadowOf(first).getMessage().toString());
		// The positive button tries again, which fails again and shows a second dialog while the
		// form stays hidden.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog second = tokenDialog(first);
		assertEquals(View.INVISIBLE, view.getVisibility());
		// The negative button gives up on the token and shows the form without closing the screen.
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutATokenThePickerOffersTheKeptAccounts() throws Exception {
		String alice = register("alice", "secret");
		SysatoUtils.clearToken();
		// Keeps a second account with a token the server will not accept, so the picker has more
		// than the registered user to offer.
		AccountAuthorizer.addAccount(game, "99", "ghost", null, "a token the server has forgotten");
		heard.clear();
		start(true);
		ListView list = pickerList();
		// Three rows are listed and the registered user is at position 2, which the click below
		// picks.
		assertEquals(3, list.getCount());
		assertEquals("alice", list.getItemAtPosition(2));
		list.performItemClick(null, 2, 0);
		waitForClose();
		assertEquals(alice, heard.get(0));

		// The kept account whose token is no longer accepted goes on to the token check.
		SysatoUtils.clearToken();
		start(true);
		list = pickerList();
		// With the earlier login recorded, the kept account with the rejected token is now the one
		// at position 2.
		assertEquals("ghost", list.getItemAtPosition(2));
		list.performItemClick(null, 2, 0);
		AlertDialog error = tokenDialog(null);
		assertEquals("Your login could not be checked", shadowOf(error).getMessage().toString());

		SysatoUtils.clearToken();
		LoginView view = start(true);
		AdDataUtilsTest.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AccountContainerView.class) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker's own back button closes it and leaves the login form showing with the screen
		// still open.
		find(picker.getWindow().getDecorView(), AccountContainerView.class).headerView.backButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isShowing());
		assertTrue(view.isShown());
		assertFalse(screen.isFinishing());
	}

	/**
	 * Waits until the latest dialog holds a ListView, which is how the picker is told apart from
	 * other dialogs.
	 */
	static ListView pickerList() throws Exception {
		AdDataUtilsTest.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	@Test
	public void backLeavesRegisterThenNeedsTwoPressesWithinASecond() throws Exception {
		LoginView view = start(false);
		view.tabRegister.performClick();
		// The first back leaves the register panel without any warning.
		back();
		assertFalse(view.isRegisterPanelShown());
		back();
		assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
		// Waiting just over a second lets the first warning lapse, so the next press warns again
		// instead of closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(screen.isFinishing());
		// A second press inside the window closes the screen and the game hears the cancel code.
		back();
		assertTrue(screen.isFinishing());
		assertEquals("[error_code=1001]", heard.toString());

		// The form's back button closes at once without the double-press warning, adding a second
		// cancel entry.
		start(false).backButton.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(2, heard.size());

		// The back arrow on the register panel, then one back press, only warns.
		view = start(false);
		view.tabRegister.performClick();
		// The back arrow leaves the register panel, and the next back press only starts the
		// warning window.
		view.backButton.performClick();
		assertFalse(view.isRegisterPanelShown());
		back();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void facebookLogsInThroughTheServer() throws Exception {
		// The Facebook button is shown only when this flag is set in the app's meta-data.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.metaData.putBoolean("FACEBOOK_ENABLED", true);
		LoginView view = start(false);
		assertEquals(View.VISIBLE, view.facebookButton.getVisibility());
		view.facebookButton.performClick();
		// With no signed-in user the button shows a toast and sends nothing to the server.
		assertEquals("No Facebook account is signed in on this device", ShadowToast.getTextOfLatestToast());

		UserInfo user = new UserInfo();
		user.mUid = "fb-1";
		user.mUserName = "Bob";
		user.mAccessToken = "fb-access";
		FaceBook.signIn(user);
		view.facebookButton.performClick();
		waitForClose();
		String bob = heard.get(0);

		heard.clear();
		// The browser button logs in the same Facebook user, so the game hears the same id.
		start(false).facebookBrowserButton.performClick();
		waitForClose();
		assertEquals(bob, heard.get(0));

		// The server's refusal that comes after the screen has gone is still shown.
		UserInfo unsigned = new UserInfo();
		// This user has no access token, so the server refuses the login.
		unsigned.mUid = "fb-2";
		FaceBook.signIn(unsigned);
		LoginFragment fragment = (LoginFragment) open(false, false);
		synchronized (gameServer) {
			fragment.loginView.facebookButton.performClick();
			// The fragment is removed while the lock still holds back the refusal, so that refusal
			// arrives after the screen has gone.
			screen.getFragmentManager().beginTransaction().remove(fragment).commitNow();
		}
		waitForToast("Facebook did not sign the user in");
	}

	@Test
	public void aNewForegroundOnALaidOutPickerTitleBarCoversIt() {
		AccountTitleBar bar = new AccountTitleBar(game);
		// The bar is measured and laid out at 200 by 50 before any foreground is set, so a later
		// foreground has to take its bounds from the existing size.
		bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 200, 50);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
		bar.setForeground(new ColorDrawable(Color.RED));
		bar.draw(canvas);
		ColorDrawable pressed = new ColorDrawable(Color.BLUE);
		bar.setForeground(pressed);
		bar.draw(canvas);
		assertEquals(new Rect(0, 0, 200, 50), pressed.getBounds());
	}

	@Test
	public void doneOnThePasswordLogsInAfterBackFromRegister() throws Exception {
		String alice = register("alice", "secret");
		heard.clear();
		LoginView view = start(false);
		view.tabRegister.performClick();
		// Leaving the register panel by back must leave the password field's Done action still
		// logging in.
		back();
		view.passwordInput.setText("secret");
		done(view.passwordInput);
		waitForClose();
		assertEquals(alice, heard.get(0));
	}

	@Test
	public void tokenLoginWithASavedTokenNeedsNoForm() throws Exception {
		String alice = register("alice", "secret");
		heard.clear();
		// Token login shows no form: the fragment has no view and the screen closes once the saved
		// token is accepted.
		assertNull(open(false, true).getView());
		waitForClose();
		assertEquals("[" + alice + "]", heard.toString());
	}

	@Test
	public void quickLoginSavesItsTokenBeforeTellingTheGame() throws Exception {
		// With a client key and no saved token the quick login path is used.
		SessionInfo.clientKey = "client-1";
		open(false, true);
		waitForClose();
		assertTrue(heard.get(0).startsWith("ok "));
		// The token read inside the success callback matches the saved one, so it was stored
		// before the game was told.
		assertTrue(tokenAtSuccess != null && tokenAtSuccess.equals(SysatoUtils.getToken(game)));
	}

	@Test
	public void tokenLoginReportsARejectedTokenAMissingKeyAndACancel() throws Exception {
		SysatoUtils.setToken(game, "a token the server never issued");
		open(false, true);
		waitForClose();
		// A rejected token is reported as 1002.
		assertEquals("[error_code=1002]", heard.toString());

		SysatoUtils.clearToken();
		heard.clear();
		open(false, true);
		waitForClose();
		// With no token and no client key the game hears 1003 and then 1002, in that order.
		assertEquals("[error_code=1003, error_code=1002]", heard.toString());

		// A game that gave no listener: the quick login still runs and closes.
		SysatoUtils.login(game, null, false, true);
		// Only reaching the close shows that a missing listener does not stop the flow.
		screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		waitForClose();

		heard.clear();
		SessionInfo.clientKey = "client-1";
		// Cancelling while the stub is held back reports 1001, and the late answer after the sleep
		// adds nothing more.
		synchronized (gameServer) {
			open(false, true);
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[error_code=1001]", heard.toString());
	}
}
