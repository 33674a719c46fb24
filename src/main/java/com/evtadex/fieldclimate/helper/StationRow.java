/*
 * Holds a station's display title, ID and date-time text as plain strings with no validation.
 * StationComparator sorts these rows by title, so each row needs a non-null title before sorting.
 */
package com.evtadex.fieldclimate.helper;

public class StationRow {
	
	public StationRow() {}		

	/**
	 * The name argument fills stationTitle and the code argument fills stationID.
	 */
	public StationRow(String stationName, String stationCode, String stationDateTime) {
		this.stationTitle = stationName;
		this.stationID = stationCode;
        this.dateTime = stationDateTime;
	}

	private String stationTitle;
    private String stationID;
    private String dateTime;

	public String getStationTitle() {
		return stationTitle;
	}

	public void setStationTitle(String stationName) {
		this.stationTitle = stationName;
	}

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationCode) {
        this.stationID = stationCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String stationDateTime) {
        this.dateTime = stationDateTime;
    }
}
