/*
 * Exercises storage and network helpers against the test backend. It covers PellevelCache's
 * in-memory answer cache and its file fallback, HttpRequestHelper's binary gets limited to allowed
 * content types and its entity posts, and CacheFileUtils' folder setup, bitmap files and expiry.
 * Network answers land in small handler classes whose fields waitFor polls. Storage tests first
 * mark external storage mounted, since CacheFileUtils does nothing without it.
 */
package com.pellevel.ceblife;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pellevel.PellevelCache;
import com.pellevel.ceblife.http.HttpRequestHelper;
import com.pellevel.ceblife.utils.CacheFileUtils;
import com.pellevel.ceblife.utils.FileUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** PellevelCache's memory cache, HttpRequestHelper's binary gets and entity posts, CacheFileUtils' folders and files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheAndHttpTest {
	private static final String API = "http://www.community-portal.example/eliveapi/";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void memoryCacheKeepsTheFifteenLastUsedAnswers() throws Exception {
		// The nanoTime part makes every key new on each run, so no entry left by another test can
		// count.
		String path = API + "city/cityList.json?n=" + System.nanoTime() + "&i=";
		String first = PellevelCache.getStrDataFromIntent(app(), path + 0, "POST");
		assertTrue(first.contains("北京"));
		assertEquals(first, PellevelCache.getStrDataFromCaches(path + 0));
		// Sixteen keys are fetched, 0 to 15. Reading key 0 again at 14 makes key 1 the least
		// recently used, so adding key 15 past fifteen entries evicts key 1 and keeps key 0.
		for (int i = 1; i <= 15; i++) {
			PellevelCache.getStrDataFromIntent(app(), path + i, "POST");
			if (i == 14)
				PellevelCache.getStrDataFromCaches(path + 0);
		}
		assertNull("the least recently used is dropped", PellevelCache.getStrDataFromCaches(path + 1));
		assertEquals("a recent read keeps an entry", first, PellevelCache.getStrDataFromCaches(path + 0));
		assertNotNull(PellevelCache.getStrDataFromCaches(path + 2));
		// Each fetch also kept a file copy, so the evicted key comes back from it with the same
		// text and is put back in memory.
		assertEquals("the file copy brings it back", first, PellevelCache.getStrDataFromSDOrIntenet(app(), path + 1, "POST"));
		assertEquals(first, PellevelCache.getStrDataFromCaches(path + 1));
	}

	private static class Binary extends BinaryHttpResponseHandler {
		byte[] data;
		int failed;

		Binary(String... types) {
			super(types);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			data = binaryData;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			// A failure with no response reports status 0; it is stored as -1 so that await, which
			// waits for a nonzero value, still ends.
			failed = statusCode == 0 ? -1 : statusCode;
		}
	}

	private static void await(final Binary b) {
		AppTestSupport.waitFor(() -> b.data != null || b.failed != 0);
	}

	@Test
	public void binaryGetsHandBackTheBytesOfAllowedTypes() {
		// The handler accepts only the content types it is given.
		Binary apk = new Binary("application/vnd.android.package-archive");
		HttpRequestHelper.get("http://www.app-server.example/download/ceblife.apk", apk);
		await(apk);
		// An APK is a zip archive, so its bytes start with PK.
		assertEquals("PK", new String(apk.data, 0, 2, StandardCharsets.ISO_8859_1));

		Binary png = new Binary("image/png");
		RequestParams params = new RequestParams();
		params.put("size", "small");
		HttpRequestHelper.get("http://www.app-server.example/img/ad1.png", new Header[] { new BasicHeader("Accept", "image/*") }, params, png);
		await(png);
		// Bytes 1 to 3 of every PNG file read PNG.
		assertEquals("PNG", new String(png.data, 1, 3, StandardCharsets.ISO_8859_1));

		Binary refused = new Binary("image/png");
		HttpRequestHelper.get("http://www.app-server.example/download/ceblife.apk", refused);
		await(refused);
		// The APK's type is not in this handler's list, so the get ends in onFailure and data
		// stays null.
		assertNull("another type is refused", refused.data);
	}

	private static class Text extends AsyncHttpResponseHandler {
		String body;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			body = new String(responseBody, StandardCharsets.UTF_8);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures set body too, so a waiting test ends and shows the status.
			body = "failed " + statusCode;
		}
	}

	@Test
	public void entityPostsSendTheirBodyUnderTheGivenContentType() throws Exception {
		String mobile = AppTestSupport.account("abc123");
		final Text form = new Text();
		// This overload sets the content type explicitly, so the server reads the body as form
		// fields and signs the new account in.
		HttpRequestHelper.post(API + "user/login.json", new StringEntity("mobile=" + mobile + "&pwd=abc123", "UTF-8"),
				new Header[] { new BasicHeader("Accept", "application/json") }, "application/x-www-form-urlencoded", form);
		AppTestSupport.waitFor(() -> form.body != null);
		assertTrue(form.body, form.body.contains("\"respCode\":\"0000\"") && form.body.contains(mobile));

		// labelled application/json, the same fields are no form to the server
		final Text json = new Text();
		HttpRequestHelper.post(app(), API + "user/login.json", new StringEntity("mobile=" + mobile + "&pwd=abc123", "UTF-8"), json);
		AppTestSupport.waitFor(() -> json.body != null);
		assertTrue(json.body, json.body.contains("该手机号尚未注册"));
	}

	/** The external storage root CacheFileUtils works under (it reads the path once). */
	private static File sdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The root is the parent of the new cache folder's path, taken from CacheFileUtils itself
		// so the test writes where it looks.
		File root = new File(CacheFileUtils.cmbCacheNewPath(app())).getParentFile();
		root.mkdirs();
		return root;
	}

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		return file;
	}

	@Test
	public void cacheFoldersAreMadeAndMovedFromTheOldName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, createFile reports false.
		assertFalse("nothing without storage", CacheFileUtils.createFile(app()));
		File sd = sdcard();
		File old = new File(sd, "掌上生活"), now = new File(sd, "cmblife");
		// The new folder is deleted first, so the move starts from the old name alone.
		FileUtils.deletefile(now.getPath());
		write(new File(old, "cache/pic/a.pic"), "a");
		write(new File(old, "icon/i.png"), "i");
		// The old folder's contents move under the new name, icon becomes .icon, and the remaining
		// subfolders are created.
		assertTrue(CacheFileUtils.createFile(app()));
		assertFalse(old.exists());
		assertTrue(new File(now, "cache/pic/a.pic").isFile());
		assertTrue("icon moved to .icon", new File(now, ".icon/i.png").isFile());
		assertFalse(new File(now, "icon").exists());
		for (String dir : new String[] { "log", "apk", "cache/txt", "cache/ad", "cache/pic", ".icon/pic", "coupon" })
			assertTrue(dir, new File(now, dir).isDirectory());

		// Run again with the old folder back, createFile merges its files into the existing new
		// folder and keeps what was there.
		write(new File(old, "cache/txt/b.txt"), "b");
		assertTrue(CacheFileUtils.createFile(app()));
		assertFalse(old.exists());
		assertTrue("merged into the new folder", new File(now, "cache/txt/b.txt").isFile() && new File(now, "cache/pic/a.pic").isFile());
	}

	@Test
	public void bitmapsAreSavedAndReadAndExpiredFilesRemoved() throws Exception {
		File sd = sdcard();
		CacheFileUtils.createFile(app());
		// Registers 10000 total, free and available blocks for the storage root, so StatFs queries
		// on it return those figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		assertTrue(CacheFileUtils.saveBitmapToSDcard(app(), "ad1", red));
		assertTrue(CacheFileUtils.saveBitmapToSDcard(app(), "ad2", red));
		assertTrue(CacheFileUtils.isExits(app(), "ad1"));

		File pics = new File(CacheFileUtils.getCmbPicCachePath(app()));
		long now = System.currentTimeMillis();
		// Every saved picture is made 8 days old and week.pic exactly 7 days old, on either side
		// of the expiry limit.
		for (File f : pics.listFiles())
			f.setLastModified(now - 8 * DAY);
		File week = write(new File(pics, "week.pic"), "w");
		week.setLastModified(now - 7 * DAY);
		Bitmap back = CacheFileUtils.readBitmapFromSDcard(app(), "ad1", null, 40, 30);
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		// The centre pixel must still be red after saving and decoding, with some tolerance.
		assertTrue(Color.red(back.getPixel(20, 15)) > 240 && Color.green(back.getPixel(20, 15)) < 20);

		// ad1 was just read and stays, ad2 at 8 days is removed, and week.pic at exactly 7 days
		// survives.
		assertTrue(CacheFileUtils.removeExpiredCache(app(), pics.getPath()));
		assertTrue("a read image counts as fresh", CacheFileUtils.isExits(app(), "ad1"));
		assertFalse("8 days old", CacheFileUtils.isExits(app(), "ad2"));
		assertTrue("7 days old", week.exists());

		String saved = CacheFileUtils.saveBitmap2FileSys(red, CacheFileUtils.getCmbAdCachePath(app()), null);
		// With no name given, the file is named with 32 lowercase hex characters and .jpg.
		assertTrue(saved, new File(saved).getName().matches("[0-9a-f]{32}\\.jpg"));
		assertEquals(40, CacheFileUtils.readBitmapFromFile(saved).getWidth());
		// A folder that does not exist gives null instead of a path.
		assertNull(CacheFileUtils.saveBitmap2FileSys(red, new File(sd, "none").getPath(), "x.jpg"));
	}
}
