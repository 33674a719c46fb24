/*
 * Tests of the static DBAdapter store through its public calls: stations, sensors, users, images,
 * lookups of absent rows, table upgrade, and the default sensor types. Before each test, the
 * static helper is cleared by reflection so that init opens the store for this test's application.
 * Lookups by row id in these tests count on that fresh store.
 */
package com.evtadex.fieldclimate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store's public calls. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Before
	public void openFreshStore() throws Exception {
		// Clears the static helper so init does not reuse one created for an earlier test.
		Field helper = DBAdapter.class.getDeclaredField("DBHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		DBAdapter.init(RuntimeEnvironment.getApplication());
	}

	static List<String> titles(List<Station> stations) {
		List<String> titles = new ArrayList<String>();
		for (Station station : stations)
			titles.add(station.getUserStationName());
		return titles;
	}

	@Test
	public void stationsAreSortedAndSearched() {
		DBAdapter.addStationData("Vineyard East", "0120", "today");
		// Both add forms are exercised, the separate fields and the Station object, which is given
		// id 0.
		DBAdapter.addStationData(new Station(0, "Apple Orchard", "0340", "today"));
		DBAdapter.addStationData("Vine Hill", "0560", "today");
		// Title order is alphabetical. Name order differs for the same rows.
		assertEquals("[Apple Orchard, Vine Hill, Vineyard East]", titles(DBAdapter.getAllStation("Title")).toString());
		assertEquals("[Vineyard East, Apple Orchard, Vine Hill]", titles(DBAdapter.getAllStation("Name")).toString());
		// The search matches both titles containing "Vine" and returns them in name order.
		assertEquals("[Vineyard East, Vine Hill]", titles(DBAdapter.searchStation("Vine", "Name")).toString());
		DBAdapter.deleteAllStationData();
		assertEquals(0, DBAdapter.getStationDataCount());
	}

	@Test
	public void sensorsAreKeptPerStation() {
		DBAdapter.addSensorData("0120", "Air temperature", "sens_aver_1_0");
		DBAdapter.addSensorData(new Sensor(0, "0120", "Relative humidity", "sens_aver_2_1"));
		DBAdapter.addSensorData("0340", "Air temperature", "sens_aver_1_0");
		// Sensor counts are kept per station code; the call without a code counts all three.
		assertEquals(2, DBAdapter.getSensorCount("0120"));
		assertEquals("Relative humidity", DBAdapter.getAllSensors("0120").get(1).getSensorTitle());
		assertEquals(3, DBAdapter.getSensorCount());
	}

	@Test
	public void usersAreStoredAndFoundByName() {
		DBAdapter.addUserData(new User(0, "demo", "demo123", "c1"));
		User user = DBAdapter.getUser("demo");
		assertEquals("demo123", user.getUserPassword());
		assertEquals("c1", user.getUserCookie());
		assertEquals(1, DBAdapter.getUserCount());
	}

	@Test
	public void getImageReturnsNameAndDateInTheirPlaces() {
		// addImageData takes the date before the file name, while the Image constructor takes the
		// name first. Every getter must still return its own field.
		DBAdapter.addImageData("0120", "A1", "2026-12-15", "leaf.jpg", "15.43", "47.07");
		// Id 1 is the first row written to a fresh image table, so both lookups reach the same
		// image.
		for (Image image : new Image[] { DBAdapter.getImage("leaf.jpg"), DBAdapter.getImage(1) }) {
			assertEquals("leaf.jpg", image.getImageName());
			assertEquals("2026-12-15", image.getImageDate());
			assertEquals("47.07", image.getImageLatitude());
		}
		DBAdapter.addImageData(new Image(0, "0120", "A1", "vine.jpg", "2026-12-16", "15.44", "47.08"));
		Image vine = DBAdapter.getImage("vine.jpg");
		assertEquals("A1", vine.getStationCode());
		assertEquals("2026-12-16", vine.getImageDate());
		assertEquals("15.44", vine.getImageLongitude());
		assertEquals("47.08", vine.getImageLatitude());
	}

	@Test
	public void singleRowLookupsAnswerNullForARowThatIsNotStored() {
		// Each single-row lookup answers null for an absent row, not an empty object.
		assertNull(DBAdapter.getUser("nobody"));
		assertNull(DBAdapter.getStation(7));
		assertNull(DBAdapter.getImage("none.jpg"));
		assertNull(DBAdapter.getImage(7));
		assertNull(DBAdapter.getSensor(7));
		assertNull(DBAdapter.getSensorForID(7));
	}

	@Test
	public void upgradeRecreatesEveryTable() {
		DBAdapter.addStationData("Vineyard East", "0120", "today");
		DBAdapter.addUserData("demo", "demo123", "c1");
		// DataBaseHelper is an inner class, so it needs a DBAdapter instance to be built.
		DBAdapter.DataBaseHelper dbHelper = new DBAdapter().new DataBaseHelper(RuntimeEnvironment.getApplication());
		// Upgrading drops the data in every table; the insert afterwards proves the tables were
		// recreated.
		dbHelper.onUpgrade(dbHelper.getWritableDatabase(), 1, 2);
		assertEquals(0, DBAdapter.getStationDataCount());
		assertEquals(0, DBAdapter.getUserCount());
		DBAdapter.addStationData("Apple Orchard", "0340", "today");
		assertEquals(1, DBAdapter.getStationDataCount());
	}

	@Test
	public void defaultSensorTypesHoldTheCodesThatTheDetailsUse() {
		DBAdapter.insertDefaultEnums();
		// insertDefaultEnums adds 30 sensor types, among them every code that
		// DetailsFragment.getValues handles.
		assertEquals(30, DBAdapter.getSensorDataCount());
		List<Long> codes = new ArrayList<Long>();
		for (SensorType type : DBAdapter.getAllSensor())
			codes.add(type.getCode());
		assertTrue(codes.containsAll(java.util.Arrays.asList(0L, 1L, 4L, 5L, 6L, 16L, 21L, 501L, 502L, 506L, 507L, 600L, 16385L)));
	}
}
