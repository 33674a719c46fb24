/*
 * Plain record of a numeric id, a user station name, a station name and a date-time string. Values
 * are stored as given, with no parsing or checks.
 */
package com.evtadex.fieldclimate.model;

public class Station {

	public Station() {}		
	/**
	 * The time argument fills datetime, which stays a string, so no date format is enforced.
	 */
	public Station(int id, String user_station_name, String station_name, String time) {
		this.id = id;
		this.user_station_name = user_station_name;
		this.station_name = station_name;
		this.datetime = time;
	}
	
	private int id;
	private String user_station_name, station_name, datetime;
	
	public int getID() {
		return id;
	}
	public void setID(int value) {
		this.id = value;
	}	
	public String getUserStationName() {
		return user_station_name;
	}
	public void setUserStationName(String value) {
		this.user_station_name = value;
	}	
	public String getStationName() {
		return station_name;
	}
	public void setStationName(String value) {
		this.station_name = value;
	}
	public String getDateTime() {
		return datetime;
	}
	public void setDateTime(String value) {
		this.datetime = value;
	}	
}
