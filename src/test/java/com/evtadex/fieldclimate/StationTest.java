/*
 * Robolectric tests for the station list screen that opens after login. They cover the grid of
 * stations, the sort dropdown, search, reload, and the about, logout, back and up actions. Each
 * test logs in through the shared AppTest helpers. It then reads the grid through the column
 * helper and checks side effects in the static DBAdapter store and Common.USER. loggedIn is also
 * the entry point that TabViewTest builds on.
 */
package com.evtadex.fieldclimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.model.DBAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StationTest extends AppTest {

	/**
	 * Logs in with the account that owns two stations and returns only once the grid shows two
	 * title cells, so callers can read rows without waiting again.
	 */
	static Station loggedIn() throws Exception {
		final Station station = login("demo", "demo123").get();
		waitFor(() -> column(grid(station), R.id.station_title).size() == 2);
		return station;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls check consecutive
	 * screen starts. When nothing was started, it throws on the null intent instead of failing the
	 * assertion.
	 */
	static void assertOpened(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginListsStationsByTitleAndCachesThem() throws Exception {
		Station station = loggedIn();
		GridView grid = grid(station);
		// Rows are in title order, and the id column follows the same row order, not the order of
		// the ids themselves.
		assertEquals(Arrays.asList("Apple Orchard", "Vineyard East"), column(grid, R.id.station_title));
		assertEquals(Arrays.asList("0340C3D4", "0120A1B2"), column(grid, R.id.station_id));
		// The dot in the pattern matches any one character, so the check holds whether the
		// platform puts a plain or a narrow space before the AM marker.
		assertTrue(column(grid, R.id.date_time).get(0).matches("12/15/26 9:50.AM"));
		// Logging in also wrote both stations into the local cache.
		assertEquals(2, DBAdapter.getStationDataCount());
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
		// An empty password gets the login_required toast and hands control back to MainActivity.
		Station station = login("demo", "").get();
		assertEquals(station.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
		assertOpened(station, MainActivity.class);

		// A wrong password shows the server's error text as a toast and leaves the grid with no
		// rows.
		final Station wrong = login("demo", "nope").get();
		waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, column(grid(wrong), R.id.station_title).size());
	}

	@Test
	public void userWithoutStationsIsToldSoAndTheScreenIsFreed() throws Exception {
		final Station station = login("newcomer", "start1").get();
		// For an account with no stations, the only result is a toast. The progress dialog must be
		// dismissed and the orientation request must be back to sensor-driven.
		waitFor(() -> station.getString(R.string.no_station_found).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, station.getRequestedOrientation());
	}

	@Test
	public void dropdownSortsByNameAndBackByTitle() throws Exception {
		final Station station = loggedIn();
		ActionBar bar = station.getSupportActionBar();
		// The sort choice is the action bar's list navigation. Item 1 is by name and item 0 is by
		// title; with this data, the two orders are reversed.
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		bar.setSelectedNavigationItem(1);
		waitFor(() -> column(grid(station), R.id.station_title).equals(Arrays.asList("Vineyard East", "Apple Orchard")));
		bar.setSelectedNavigationItem(0);
		waitFor(() -> column(grid(station), R.id.station_title).equals(Arrays.asList("Apple Orchard", "Vineyard East")));
	}

	/**
	 * Depth-first search of the view tree that returns the first SearchView found, or null when
	 * there is none. The loop condition re-checks ViewGroup, so a leaf view simply ends with no
	 * children visited.
	 */
	static SearchView findSearchView(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void searchFiltersTheCachedStations() throws Exception {
		// Keeps the controller instead of using loggedIn, because newIntent below needs it.
		ActivityController<Station> controller = login("demo", "demo123");
		final Station station = controller.get();
		waitFor(() -> column(grid(station), R.id.station_title).size() == 2);
		station.findViewById(R.id.search).performClick();
		// The SearchView exists only after the search item's action view expands, so the lookup is
		// repeated until it appears.
		waitFor(() -> findSearchView(station.getWindow().getDecorView()) != null);
		findSearchView(station.getWindow().getDecorView()).setQuery("Vine", true);
		assertEquals(Arrays.asList("Vineyard East"), column(grid(station), R.id.station_title));

		// Delivers a system-style ACTION_SEARCH intent to the running screen. The new query
		// replaces the earlier filter instead of narrowing it.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Apple"));
		assertEquals(Arrays.asList("Apple Orchard"), column(grid(station), R.id.station_title));
	}

	@Test
	public void reloadFetchesTheStationsAgain() throws Exception {
		final Station station = loggedIn();
		// A stale row put into the cache must be gone after reload, leaving exactly the two
		// fetched stations.
		DBAdapter.addStationData("Stale", "0999", "then");
		shadowOf(station).clickMenuItem(R.id.reload);
		waitFor(() -> column(grid(station), R.id.station_title).size() == 2);
		assertEquals(Arrays.asList("Apple Orchard", "Vineyard East"), column(grid(station), R.id.station_title));
		assertEquals(2, DBAdapter.getStationDataCount());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		Station station = loggedIn();
		shadowOf(station).clickMenuItem(R.id.about);
		Intent next = shadowOf(station).getNextStartedActivity();
		// Builds the About screen from the very intent that the menu item started.
		About about = Robolectric.buildActivity(About.class, next).setup().get();
		assertTrue(findText(about.getWindow().getDecorView()).contains("FieldClimate\nVersion 1.0"));
	}

	@Test
	public void logoutBackAndUpReturnToLogin() throws Exception {
		Station station = loggedIn();
		// Logout clears the logged-in user and the cached stations, then opens the login screen.
		shadowOf(station).clickMenuItem(R.id.logout);
		assertNull(Common.USER);
		assertEquals(0, DBAdapter.getStationDataCount());
		assertOpened(station, MainActivity.class);

		station = loggedIn();
		// Back does the same clearing and also finishes the station screen.
		station.onBackPressed();
		assertNull(Common.USER);
		assertEquals(0, DBAdapter.getStationDataCount());
		assertTrue(station.isFinishing());
		assertOpened(station, MainActivity.class);

		station = loggedIn();
		// up goes through Activity.navigateUpTo, which the host does not record: check its target
		shadowOf(station).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(station).getComponent().getClassName());
	}
}
