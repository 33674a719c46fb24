/*
 * Plain record for one stored image: a numeric id, a station name and code, the image's name and
 * date, and its longitude and latitude kept as strings. Nothing converts or checks these values.
 * The empty constructor leaves id zero and every string null.
 */
package com.evtadex.fieldclimate.model;

public class Image {

	public Image() {}		
	/**
	 * Arguments map to fields by position: image_name, image_date, image_longitude and
	 * image_latitude fill name, date, longitude and latitude.
	 */
	public Image(int id, String station_name, String station_code, String image_name, String image_date, String image_longitude, String image_latitude) {
		this.id = id;
		this.station_name = station_name;
		this.station_code = station_code;
		this.name = image_name;
		this.date = image_date;
		this.longitude = image_longitude;
		this.latitude = image_latitude;
	}
	
	private int id;
	/**
	 * Coordinates are stored as text, so no numeric range or format is enforced.
	 */
	private String station_name, station_code, name, date, longitude, latitude;
	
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
	public String getStationCode() {
		return station_code;
	}
	public void setStationCode(String value) {
		this.station_code = value;
	}
	public String getImageName() {
		return name;
	}
	public void setImageName(String value) {
		this.name = value;
	}	
	public String getImageDate() {
		return date;
	}
	public void setImageDate(String value) {
		this.date = value;
	}
	public String getImageLongitude() {
		return longitude;
	}
	public void setImageLongitude(String value) {
		this.longitude = value;
	}
	public String getImageLatitude() {
		return latitude;
	}
	public void setImageLatitude(String value) {
		this.latitude = value;
	}	
}
