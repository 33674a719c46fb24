/*
 * Robolectric tests for the per-station screen reached by tapping a row in the station grid.
 * openStation drives the real path from login to the tap to the started TabView. loaded waits for
 * whichever tab's grid to reach a row count. Details tests check row order, values, icons and
 * survival across recreation. Sensors tests check the profile list, its cache in DBAdapter, and
 * the Graphs screen it opens. graph builds Graphs directly after filling the Common statics and
 * recording server requests.
 */
package com.evtadex.fieldclimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.fragments.SensorsFragment;
import com.evtadex.fieldclimate.model.DBAdapter;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TabViewTest extends AppTest {

	/** Logs in, taps the row (0: Apple Orchard, 1: Vineyard East) and starts the screen that the tap opens. */
	static ActivityController<TabView> openStation(int row) throws Exception {
		final Station station = StationTest.loggedIn();
		GridView grid = grid(station);
		// Passes the row as both position and id, as a real tap would for this adapter.
		grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
		// peekNextStartedActivity leaves the intent queued, so the next line still receives it.
		waitFor(() -> shadowOf(station).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(TabView.class, shadowOf(station).getNextStartedActivity()).setup();
	}

	/**
	 * Looks the grid up afresh on each check, because a tab switch shows a different grid. The
	 * null checks cover the time before the fragment has a grid or adapter.
	 */
	static GridView loaded(final TabView tabView, final int rows) throws Exception {
		waitFor(() -> grid(tabView) != null && grid(tabView).getAdapter() != null
				&& grid(tabView).getAdapter().getCount() == rows);
		return grid(tabView);
	}

	@Test
	public void tappingAStationSyncsItAndOpensItsTabs() throws Exception {
		TabView tabView = openStation(1).get();
		// The sync request names the tapped station, row 1.
		assertTrue(serverLog().contains("SYNC user demo station 0120A1B2"));
		assertEquals("Vineyard East", tabView.getTitle().toString());
		ActionBar bar = tabView.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Details", bar.getTabAt(0).getText());
		assertEquals("Sensors", bar.getTabAt(1).getText());
		assertEquals(0, bar.getSelectedNavigationIndex());
		// The Details tab is selected first and fills with nine sensor rows.
		loaded(tabView, 9);
	}

	@Test
	public void detailsShowSensorsByPriorityWithIconsAndKeepThemOnRotation() throws Exception {
		ActivityController<TabView> controller = openStation(1);
		GridView grid = loaded(controller.get(), 9);
		// Rows are in ascending priority, with precipitation first and dew point last.
		assertEquals(Arrays.asList("Precipitation", "Soil temperature", "Air temperature", "Relative humidity",
				"Leaf wetness", "Wind speed", "Solar radiation", "Wet bulb temperature", "Dew point"),
				column(grid, R.id.title));
		View air = grid.getAdapter().getView(2, null, grid);
		assertEquals("°C", text(air, R.id.unit));
		// The current, today and yesterday readings of air temperature, in that order.
		assertEquals(Arrays.asList("9.12", "12.12", "10.62"),
				Arrays.asList(text(air, R.id.currentValue), text(air, R.id.todayValue), text(air, R.id.yesterdayValue)));
		assertEquals(R.drawable.cloud, icon(grid, 2));
		assertEquals(R.drawable.temperature_01, icon(grid, 8));
		assertEquals(R.drawable.anim_rain_00, icon(grid, 0)); // no rain now
		assertEquals(R.drawable.anim_wind, icon(grid, 5));
		ImageView wind = (ImageView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.row_image);
		// The adapter starts the wind animation rather than only setting it.
		assertTrue(((AnimationDrawable) wind.getDrawable()).isRunning());
		assertEquals(R.drawable.anim_sun, icon(grid, 6));
		// \s matches any whitespace, so either kind of space before AM passes.
		assertTrue(text(controller.get().getWindow().getDecorView(), R.id.txtHeader)
				.matches("Last updated: 12/15/26 9:50\\sAM"));

		// Recreation stands in for a rotation. The count is read without waiting, so the rows must
		// survive rather than be fetched again.
		controller.recreate();
		assertEquals(9, grid(controller.get()).getAdapter().getCount());
	}

	@Test
	public void detailsShowAMissingReadingAsZeroAndDropSensorsWithoutDailyValues() throws Exception {
		// Apple Orchard: no latest solar radiation, and precipitation "null" (a JSON string) on both days
		GridView grid = loaded(openStation(0).get(), 2);
		assertEquals(Arrays.asList("Air temperature", "Solar radiation"), column(grid, R.id.title));
		// A missing latest reading shows as 0. Zero is below the sun animation threshold, so the
		// still sun_01 icon is used.
		assertEquals("0", text(grid.getAdapter().getView(1, null, grid), R.id.currentValue));
		assertEquals(R.drawable.sun_01, icon(grid, 1));
	}

	/**
	 * Returns the resource id that the row's drawable was inflated from, so it can be compared
	 * with R.drawable constants.
	 */
	static int icon(GridView grid, int row) {
		ImageView image = (ImageView) grid.getAdapter().getView(row, null, grid).findViewById(R.id.row_image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sensorsTabListsSensorProfilesCachesThemAndOpensTheGraph() throws Exception {
		// Records every request URI from here on, so the test can check the endpoint and that the
		// password never appears in a URI.
		List<URI> requests = recordRequests();
		TabView tabView = openStation(1).get();
		loaded(tabView, 9);
		ActionBar bar = tabView.getSupportActionBar();
		bar.selectTab(bar.getTabAt(1));
		// The Sensors tab lists two profiles for this station and caches both.
		GridView grid = loaded(tabView, 2);
		assertEquals(Arrays.asList("Air temperature", "Relative humidity"), column(grid, R.id.sensortitle));
		assertEquals(2, DBAdapter.getSensorCount("0120A1B2"));
		assertTrue(requests.toString().contains("/api/index.php"));
		assertFalse(requests.toString().contains("demo123"));

		bar.selectTab(bar.getTabAt(0));
		// Replaces the cache with one row while Details is showing. Reopening Sensors must then
		// list that cached row instead of the server's two.
		DBAdapter.deleteAllSensorData();
		DBAdapter.addSensorData("0120A1B2", "From the cache", "sens_aver_2_1");
		bar.selectTab(bar.getTabAt(1));
		grid = loaded(tabView, 1);
		assertEquals(Arrays.asList("From the cache"), column(grid, R.id.sensortitle));

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Runs the work posted by the click before the started intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent graph = shadowOf(tabView).getNextStartedActivity();
		assertEquals(Graphs.class.getName(), graph.getComponent().getClassName());
		assertEquals("sens_aver_2_1", graph.getStringExtra(SensorsFragment.PROFILE));
	}

	static Graphs graph(String profile) throws Exception {
		// Graphs is built directly instead of through the earlier screens, so the user and station
		// those screens would set are put into Common first.
		Common.USER = new com.evtadex.fieldclimate.model.User(0, "demo", "demo123", "");
		Common.STATION = "0120A1B2";
		Graphs.initialize();
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(SensorsFragment.PROFILE, profile);
		return Robolectric.buildActivity(Graphs.class, intent).setup().get();
	}

	@Test
	public void graphDrawsTheProfilesHourlyValues() throws Exception {
		List<URI> requests = recordRequests();
		final Graphs graphs = graph("sens_aver_1_0");
		// One value per hour, 24 in all, read from the graph view's values list.
		waitFor(() -> graphs.graph.values.size() == 24);
		assertFalse(requests.isEmpty() || requests.toString().contains("demo123"));
		assertEquals(9.125, graphs.graph.values.get(0), 1e-9);
		assertTrue(findText(graphs.getWindow().getDecorView())
				.contains("Latest: 7.61\n2026-12-14 10:00:00 - 2026-12-15 09:00:00"));

		// A profile with no data gets a toast and an empty graph instead of an error.
		Graphs empty = graph("disease_downy_mildew");
		waitFor(() -> "No values to show for this sensor.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, empty.graph.values.size());
	}
}
