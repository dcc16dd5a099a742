/*
 * Checks what the application sets up at start. The app instance is CEBApplication, and the image
 * loader is ready and keeps a fetched picture both on disk and in memory. An uncaught exception in
 * any thread is written to a file under the app's crash folder, starting with the thread's name.
 */
package com.pellevel.ceblife;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pellevel.ceblife.utils.CEBApplication;
import com.pellevel.service.UncatchExceptionHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@BeforeClass
	public static void backend() {
		AppTestSupport.backend();
	}

	@Test
	public void theApplicationConfiguresTheImageLoaderAndLogsCrashes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof CEBApplication);

		ImageLoader images = ImageLoader.getInstance();
		assertTrue(images.isInited());
		String url = "http://www.app-server.example/img/ad1.png";
		// The picture comes from the backend started before the class, so both cache checks depend
		// on the loader configuration the application made.
		Bitmap picture = images.loadImageSync(url);
		assertNotNull(picture);
		assertTrue("kept on disk", images.getDiskCache().get(url).exists());
		assertFalse("kept in memory", MemoryCacheUtils.findCachedBitmapsForImageUri(url, images.getMemoryCache()).isEmpty());

		assertSame(UncatchExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread crash = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		}, "crasher");
		crash.start();
		// Java runs the default handler on the dying thread itself, so join returns only after the
		// crash file is written.
		crash.join();
		File[] logs = new File(app.getFilesDir(), "crash").listFiles();
		// Exactly one file is expected, so no other crash may already be logged in this sandbox.
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.startsWith("thread: crasher") && log.contains("java.lang.IllegalStateException: boom"));
	}
}
