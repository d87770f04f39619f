/*
 * Supplies what the tests share: temporary files, a writer for the "data" preferences as Settings
 * stores them, a polling wait that runs the main looper while background work finishes, and a
 * patch to the package manager and system context. WithHome gives each test a new home folder and
 * points defaultDir at it before the test body runs.
 */
package com.mibebex.FileManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: files, waiting for worker threads, and the host patch of BUILD-NOTES.md. */
class TestHelper {

	/** A temporary home folder off the storage card, stored in "data" as Settings stores it. */
	public abstract static class WithHome {
		@Rule
		public TemporaryFolder tmp = new TemporaryFolder();
		File home;

		@Before
		public void makeHome() throws Exception {
			// A new folder per test, since the TemporaryFolder rule deletes the previous one.
			home = tmp.newFolder("home");
			setData("defaultDir", home.getPath());
		}
	}

	static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		// Parent folders are created so that names like "a/one.txt" work.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idling first delivers whatever background work has posted to the main thread before
			// the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline is, so it always gets at least one try;
			// sleeping 10 ms between tries lets worker threads run.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void setData(String key, Object value) {
		// Uses the same "data" file and private mode as the app, so activities started afterwards
		// read these values.
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any other type is cast to Integer, so only String, Boolean and Integer values are
			// accepted; anything else throws ClassCastException.
			editor.putInt(key, (Integer) value);
		}
		// commit() writes synchronously, so the value is in place when the call returns.
		editor.commit();
	}

	static void allowLocalActivityManager() throws Exception {
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		Object pm = base.getPackageManager();
		final Object real = ReflectionHelpers.getField(pm, "mPM");
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		// The proxy answers getSdkSandboxPackageName itself and forwards every other call to the
		// real package manager, rethrowing the exception that call threw instead of its reflection
		// wrapper.
		Object wrapped = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm}, (proxy, m, args) -> {
			if (m.getName().equals("getSdkSandboxPackageName")) return "com.android.sdksandbox";
			try { return m.invoke(real, args); } catch (InvocationTargetException e) { throw e.getCause(); }
		});
		ReflectionHelpers.setField(pm, "mPM", wrapped);
		// The system context becomes the application's base context; MainTabActivityTest calls
		// this before starting a child through the LocalActivityManager.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", base);
	}
}
