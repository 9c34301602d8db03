package cn.com.galvevio.eplvideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.StubServer;

/**
 * Test support: runs the stub server as the app's HTTP proxy, and idles the main looper until the
 * screen shows what a test waits for.
 */
public class Stubbed {

	public static StubServer start() throws Exception {
		StubServer stub = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		return stub;
	}

	/** How many requests the stub has received whose URL holds every one of the parts. */
	public static int count(StubServer stub, String... parts) {
		int n = 0;
		for (String url : stub.requests()) {
			boolean all = true;
			for (String part : parts) {
				all &= url.contains(part);
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	/** Holds back every AsyncTask executed after it until the latch is counted down. */
	public static CountDownLatch holdAsyncTasks() {
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		return hold;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not show it in time");
			}
			Thread.sleep(20);
		}
	}
}
