/*
 * Plain unit tests for the rules that DetailsFragment and the comparators apply to station and
 * sensor rows, run on an unattached fragment. getValues turns a sensor's code and channel into a
 * column prefix and a priority, but only for codes found in the known sensor types. getImage and
 * getIconName pick still or animated icons by thresholds on the latest reading.
 * removeSensorsWithoutData filters the private sensor list, which is reached through reflection.
 */
package com.evtadex.fieldclimate.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.CustomComparator;
import com.evtadex.fieldclimate.helper.Resultant;
import com.evtadex.fieldclimate.helper.SensorDetails;
import com.evtadex.fieldclimate.helper.StationComparator;
import com.evtadex.fieldclimate.helper.StationRow;
import com.evtadex.fieldclimate.model.SensorType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the station list and the details rows rest on. */
@RunWith(RobolectricTestRunner.class)
public class DetailsRulesTest {

	private final DetailsFragment fragment = new DetailsFragment();

	/**
	 * Channel 3 gives the _3_ in every expected prefix; for example, code 16385 gives
	 * sens_aver_3_16385. The latest reading goes in the group-zero slot.
	 */
	static SensorDetails sensor(long code, String latest) {
		SensorDetails sensor = new SensorDetails();
		sensor.setCode(String.valueOf(code));
		sensor.setChannel("3");
		sensor.setGroupZero(latest);
		return sensor;
	}

	@Test
	public void getValuesNamesTheColumnAndPriorityOfEachListedCode() {
		List<SensorType> known = new ArrayList<SensorType>();
		// Code 35329 is known here but has no case in getValues.
		for (long code : new long[] { 0, 16385, 506, 16, 1, 507, 21, 501, 502, 4, 6, 5, 600, 35329 })
			known.add(new SensorType("type", code));
		// Each case is code, expected prefix, expected priority. Code 4 uses sens_time and code 6
		// uses sens_sum; all others use sens_aver.
		Object[][] cases = { { 0L, "sens_aver_3_0", 3 }, { 16385L, "sens_aver_3_16385", 3 }, { 506L, "sens_aver_3_506", 3 },
				{ 16L, "sens_aver_3_16", 2 }, { 1L, "sens_aver_3_1", 4 }, { 507L, "sens_aver_3_507", 4 },
				{ 21L, "sens_aver_3_21", 9 }, { 501L, "sens_aver_3_501", 8 }, { 502L, "sens_aver_3_502", 8 },
				{ 4L, "sens_time_3_4", 5 }, { 6L, "sens_sum_3_6", 1 }, { 5L, "sens_aver_3_5", 6 },
				{ 600L, "sens_aver_3_600", 7 } };
		for (Object[] c : cases) {
			Resultant resultant = fragment.getValues(sensor((Long) c[0], "1"), known);
			assertEquals(c[1], resultant.getIdPrefixAverage());
			assertEquals(c[2], resultant.getPriority());
		}
		// listed in the sensor types but not in the switch, and in the switch but not in the types
		assertNull(fragment.getValues(sensor(35329, "1"), known).getIdPrefixAverage());
		// The first three types hold only codes 0, 16385 and 506, so code 6 is unknown there and
		// gets no prefix.
		assertNull(fragment.getValues(sensor(6, "1"), known.subList(0, 3)).getIdPrefixAverage());
	}

	@Test
	public void getImageAnimatesWindRainAndSunOnlyAboveTheirThresholds() {
		// Wind animates above 0 (0.1 does), rain animates from a reading such as 0.2, and the
		// literal string "null" stays still. Sun stays still at 10 and animates at 10.5. Codes 16
		// and 1 have fixed icons.
		Object[][] cases = { { 5L, "0", R.drawable.anim_wind_00 }, { 5L, "0.1", R.drawable.anim_wind },
				{ 6L, "null", R.drawable.anim_rain_00 }, { 6L, "0.2", R.drawable.anim_rain },
				{ 600L, "10", R.drawable.sun_01 }, { 600L, "10.5", R.drawable.anim_sun },
				{ 16L, "3", R.drawable.soil_temp }, { 1L, "3", R.drawable.steam } };
		for (Object[] c : cases) {
			SensorDetails sensor = sensor((Long) c[0], (String) c[1]);
			assertEquals(c[2], fragment.getImage(sensor));
			// the adapters animate the icons whose names are not .png files
			boolean animated = c[2].equals(R.drawable.anim_wind) || c[2].equals(R.drawable.anim_rain)
					|| c[2].equals(R.drawable.anim_sun);
			assertEquals(animated, !fragment.getIconName(sensor).contains(".png"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void removeSensorsWithoutDataDropsOnlySensorsWithNeitherDay() throws Exception {
		// missing has both days as empty strings and nulls has neither day set; only today, with a
		// value for today, must remain.
		SensorDetails missing = sensor(0, "1"), nulls = sensor(1, "1"), today = sensor(4, "1");
		missing.setGroupYesterday("");
		missing.setGroupToday("");
		today.setGroupToday("2.5");
		Field field = DetailsFragment.class.getDeclaredField("sensorList");
		field.setAccessible(true);
		// A mutable ArrayList, so that the removal can work on the list in place.
		field.set(fragment, new ArrayList<SensorDetails>(Arrays.asList(missing, nulls, today)));
		fragment.removeSensorsWithoutData();
		assertEquals(Arrays.asList(today), field.get(fragment));
	}

	@Test
	public void comparatorsOrderStationsByTitleAndSensorsByPriority() {
		List<StationRow> stations = new ArrayList<StationRow>(Arrays.asList(new StationRow("b", "1", ""),
				new StationRow("B", "2", ""), new StationRow("a", "3", "")));
		// Comparison is case-sensitive: "B" sorts before "a", which sorts before "b".
		Collections.sort(stations, new StationComparator());
		assertEquals("B", stations.get(0).getStationTitle());
		assertEquals("b", stations.get(2).getStationTitle());
		// Equal titles compare as 0 whatever the station ids.
		assertEquals(0, new StationComparator().compare(new StationRow("x", "1", ""), new StationRow("x", "2", "")));

		SensorDetails first = sensor(6, "1"), second = sensor(0, "1"), third = sensor(21, "1");
		first.setPriority(1);
		second.setPriority(3);
		third.setPriority(9);
		List<SensorDetails> sensors = new ArrayList<SensorDetails>(Arrays.asList(third, first, second));
		// Sorting is by priority, lowest first.
		Collections.sort(sensors, new CustomComparator());
		assertEquals(Arrays.asList(first, second, third), sensors);
		assertEquals(0, new CustomComparator().compare(first, first));
	}
}
