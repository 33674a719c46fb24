/*
 * Orders StationRow objects by station title using String.compareTo, reducing the result to -1, 0
 * or 1. A null title throws NullPointerException.
 */
package com.evtadex.fieldclimate.helper;

import java.util.Comparator;

public class StationComparator implements Comparator<StationRow> {

	@Override
	public int compare(StationRow ob1, StationRow ob2) {
		int result = 0;
		if(ob1.getStationTitle().compareTo(ob2.getStationTitle()) != 0){
			if(ob1.getStationTitle().compareTo(ob2.getStationTitle()) < 1)
				result = -1;
			else if(ob1.getStationTitle().compareTo(ob2.getStationTitle()) > 0)
				result = 1;
		}
		return result;
	}
}
