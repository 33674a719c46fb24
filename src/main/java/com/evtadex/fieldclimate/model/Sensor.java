/*
 * Plain record linking a numeric id to a station name, a sensor title and a sensor name, with
 * unchecked accessors. The empty constructor leaves id zero and every string null.
 */
package com.evtadex.fieldclimate.model;

public class Sensor {

	public Sensor() {}
	public Sensor(int id, String station_name, String sensor_title, String sensor_name) {
		this.id = id;
		this.station_name = station_name;
		this.sensor_title = sensor_title;
		this.sensor_name = sensor_name;
	}
	
	private int id;
	/**
	 * Title and name are separate strings; neither is derived from the other.
	 */
	private String station_name, sensor_title, sensor_name;
	
	public int getID() {
		return id;
	}
	public void setID(int value) {
		this.id = value;
	}
	public String getStationName() {
		return station_name;
	}
	public void setStationName(String value) {
		this.station_name = value;
	}
	public String getSensorTitle() {
		return sensor_title;
	}
	public void setSensorTitle(String value) {
		this.sensor_title = value;
	}	
	public String getSensorName() {
		return sensor_name;
	}
	public void setSensorName(String value) {
		this.sensor_name = value;
	}	
}
