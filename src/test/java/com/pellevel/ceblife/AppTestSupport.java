/*
 * Helpers shared by the Robolectric tests: they start the test backend, create and sign in
 * accounts by posting forms straight to it, and drive the main looper while the app's background
 * work answers. waitFor and settle both alternate main-looper idling with short real sleeps,
 * because HTTP answers finish on other threads and only post their callbacks to the main looper.
 * account must run before signIn, since signIn expects the backend to know the mobile. signIn
 * writes the preference keys the screens read, so screens opened after it see a signed-in user.
 */
package com.pellevel.ceblife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the backend stand-in, waiting for background work, an account to use. */
public final class AppTestSupport {
	/**
	 * Counter behind newMobile, started from the clock so separate runs are unlikely to reuse
	 * numbers; it starts below 90000000, so it can grow ten million times before the eight-digit
	 * wrap in newMobile.
	 */
	private static int mobiles = (int) (System.nanoTime() % 90000000);

	private AppTestSupport() {
	}

	/** Starts the backend stand-in (once per JVM). */
	public static void backend() {
		Backend.start();
	}

	/** AlertUtils shows one alert at a time and keeps the last one in a static field that outlives a test: forget it. */
	public static void forgetAlert() {
		try {
			// The field name must match AlertUtils exactly; if it differs, getDeclaredField throws
			// and the test fails with an AssertionError.
			java.lang.reflect.Field shown = com.pellevel.ceblife.utils.AlertUtils.class.getDeclaredField("dialog");
			shown.setAccessible(true);
			shown.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A mobile number no account holds yet. */
	public static String newMobile() {
		// Gives eleven digits: 139 plus the counter mod 100000000, padded to eight digits. A
		// counter of 4567 gives "13900004567", and each call advances the counter.
		return "139" + String.format("%08d", (mobiles++) % 100000000);
	}

	/** Runs the main looper until the condition holds, while loopj, AsyncTask and the image loader work. */
	public static void waitFor(Callable<Boolean> done) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Wall-clock time, not looper time: the limit is 20 real seconds.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				main.idle();
				if (Boolean.TRUE.equals(done.call()))
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Reached only when 20 seconds pass without the condition returning true; a null result
		// counts as false.
		fail("condition not reached in time");
	}

	/** Lets background work come back for a while, with no condition to wait for. */
	public static void settle(long millis) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			main.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// A last idle runs whatever was posted during the final sleep.
		main.idle();
	}

	/** Opens a screen as the app does (created, started, resumed, shown). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views can be found and clicked when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity openNext(Activity from) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each started
		// screen is opened once this way and a later call yields the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
		try {
			// The class is resolved from the intent's component, so only explicit intents can be
			// followed.
			return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** All the texts shown in a view tree, one after another. */
	/** The string a "javascript:f(...)" call hands its page, read back from its quoted literal. */
	public static String jsArgument(String call) throws JSONException {
		// Takes the text between the first '(' and the last ')' and parses it as a JSON value. For
		// javascript:show("a\"b") that is the literal "a\"b", read back as a"b. An argument that
		// is not a string fails the cast.
		return (String) new JSONTokener(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'))).nextValue();
	}

	/**
	 * Joins the visible texts under a view, each followed by a newline, so a test can match
	 * several lines at once with contains.
	 */
	public static String texts(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString();
	}

	private static void collect(View view, StringBuilder b) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			b.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), b);
	}

	/** Scrolls the screen to the view as a finger would; whether it then shows whole, a text on one line. */
	public static boolean onScreen(View view) {
		// Asks the parents to scroll immediately until the whole view is in sight.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		Rect shown = new Rect();
		// True only for a view of nonzero height whose visible rectangle has its full width and
		// height; for a text view, its text must also fit on one line.
		return view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()
				&& !(view instanceof TextView && ((TextView) view).getLineCount() > 1);
	}

	/** A form post to the backend stand-in, as the app's loopj client sends it; the answer's text. */
	public static String post(String url, String... namesAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < namesAndValues.length; i += 2)
				body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			// The \A delimiter makes the whole stream one token; an empty answer yields "". An
			// HTTP error status makes getInputStream throw, so a failing post fails the test.
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = s.hasNext() ? s.next() : "";
			in.close();
			return text;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new account on the backend stand-in with the given password; returns its mobile. */
	public static String account(String pwd) {
		backend();
		String mobile = newMobile();
		String api = "http://www.community-portal.example/eliveapi/user/";
		// The code must be sent before register, because lastCode reads the one the backend issued
		// for this mobile.
		post(api + "sendVerifyCode.json", "mobile", mobile, "sendType", "0");
		post(api + "register.json", "mobile", mobile, "pwd", pwd, "confirmPwd", pwd, "verifyCode", Backend.lastCode(mobile));
		return mobile;
	}

	/** Signs in through the backend and stores the session as the login screen stores it. */
	public static String signIn(String mobile, String pwd) {
		String answer = post("http://www.community-portal.example/eliveapi/user/login.json", "mobile", mobile, "pwd", pwd);
		com.pellevel.ceblife.bean.UserCenterBean bean = new com.google.gson.Gson().fromJson(answer, com.pellevel.ceblife.bean.UserCenterBean.class);
		com.pellevel.ceblife.bean.UserCenterBean user = bean.getUserModel();
		// The first community in the user's list is stored, so a user with none throws at get(0).
		// commit writes synchronously, so a screen opened right after reads these values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("mobile", user.getMobile())
				.putString("userId", user.getUserId())
				.putString("communityId", user.getUserCommunityList().get(0).getCommunityId())
				.putString("communityName", user.getUserCommunityList().get(0).getCommunityName())
				.putString("userCommunityId", user.getUserCommunityList().get(0).getUserCommunityId())
				.commit();
		return user.getUserId();
	}
}
