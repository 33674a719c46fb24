/*
 * Robolectric base class: before each test it makes sure a node stub is running and resets the
 * app's statics, so every test starts logged out with no station chosen. The stub is reached
 * through the http.proxyHost and http.proxyPort properties, which HttpURLConnection honours for
 * plain HTTP. That lets the app's fixed URLs land on the stub unchanged.
 */
package com.evtadex.fieldclimate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.model.DBAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import at.pesslinstruments.R;

/**
 * Base of the app's tests: starts stubs/server.js once, points the app's fixed URLs at it through
 * the proxy setting, and resets what the app keeps in statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Receives the stub's output and errors; serverLog() reads it for the startup check and for
	 * tests that look for what the stub logged.
	 */
	static final File SERVER_LOG = new File("target/stub-server.log");
	/**
	 * The default selector is captured at class load, so recordRequests() can still delegate to it
	 * after replacing the default.
	 */
	static final ProxySelector PROXIES = ProxySelector.getDefault();

	@Before
	public void resetApp() throws Exception {
		startServer();
		setStatic(DBAdapter.class, "DBHelper", null);
		setStatic(Station.class, "stationsLoaded", false);
		setStatic(Station.class, "fieldName", "title");
		Common.USER = null;
		Common.STATION = "";
		Common.STATION_NAME = "";
	}

	static synchronized void startServer() throws Exception {
		// The property works as a once-only flag: once set after the first start, it stops later
		// tests and test classes in this JVM from launching a second stub.
		if (System.getProperty("stub.port") != null)
			return;
		// Port 0 lets the system pick a free port, and the socket is closed so the stub can bind
		// that port.
		ServerSocket socket = new ServerSocket(0);
		String port = String.valueOf(socket.getLocalPort());
		socket.close();
		final Process server = new ProcessBuilder("node", "stubs/server.js", port, "stubs/data.json")
				.redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
		// Kills the node process when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 200 × 25 ms, about 5 s, for the stub to log that it is listening, and
		// carries on without failing if the word never appears.
		for (int i = 0; i < 200 && !serverLog().contains("listening"); i++)
			Thread.sleep(25);
		System.setProperty("stub.port", port);
		useProxy(port);
	}

	static void useProxy(String port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	/** From now on, keeps the URL of every request that goes out, query string included. */
	static List<URI> recordRequests() {
		// Copy-on-write because the selector is called from AsyncTask threads while the test reads
		// the list.
		final List<URI> requests = new CopyOnWriteArrayList<URI>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				requests.add(uri);
				return PROXIES.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				PROXIES.connectFailed(uri, address, e);
			}
		});
		return requests;
	}

	static String serverLog() throws Exception {
		return SERVER_LOG.exists() ? new String(Files.readAllBytes(SERVER_LOG.toPath()), "UTF-8") : "";
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			// Runs posted main-thread work, such as onPostExecute callbacks, before the condition
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		// After 400 rounds of 25 ms, about 10 s, one last check decides, failing with the message
		// timed out.
		assertTrue("timed out", condition.call());
	}

	/** Types into the login screen, clicks Login and starts the screen it opens. */
	static ActivityController<Station> login(String user, String password) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.user_name)).setText(user);
		((EditText) main.findViewById(R.id.password)).setText(password);
		main.findViewById(R.id.login).performClick();
		// Station is built with the very Intent that login() sent, just as the app would start it.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Station.class, next).setup();
	}

	static GridView grid(android.app.Activity activity) {
		return (GridView) activity.findViewById(R.id.gridview1);
	}

	static List<String> column(GridView grid, int id) {
		List<String> texts = new ArrayList<String>();
		// A missing adapter yields an empty list; each row is built fresh with a null convertView.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			texts.add(text(grid.getAdapter().getView(i, null, grid), id));
		return texts;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Walks depth-first and puts | after each TextView's text, so a layout holding Name and 5
	 * gives Name|5|.
	 */
	static String findText(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString() + "|";
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += findText(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
