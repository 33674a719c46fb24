/*
 * Orders SensorDetails objects by ascending integer priority, returning zero when the two
 * priorities are equal.
 */
package com.evtadex.fieldclimate.helper;

import java.util.Comparator;

public class CustomComparator implements Comparator<SensorDetails>{

	@Override
	public int compare(SensorDetails ob1, SensorDetails ob2) {

		return ob1.getPriority() == ob2.getPriority() ? 0 : ob1.getPriority() < ob2.getPriority() ? -1 : 1;

	}

}
