/*
 * Carries one sensor channel's metadata and readings: names, codes, units in three forms, creation
 * and reading times, a priority, and four group or ID strings. CustomComparator sorts lists of
 * these by priority. The constructors set everything except image and iconName, which only their
 * setters change.
 */
package com.evtadex.fieldclimate.helper;

public class SensorDetails {

	/**
	 * The three group fields start as the literal four-letter text "null", not a null reference,
	 * so a check for null or empty does not treat them as missing; every other string stays a real
	 * null.
	 */
	public SensorDetails() {groupYesterday = "null"; groupToday = "null"; groupZero = "null";}
		
	/**
	 * Maps readingDate to dataReadingDate and date_time to creationTime; the last three arguments
	 * fill groupYesterday, groupToday and groupZero in that order, which differs from the field
	 * declaration order.
	 */
	public SensorDetails(String name, String user_name, String code, String group_code, String station_code, String channel, String unit, String unit_code, String unit_html, String date_time, String readingDate, int priority, String idAverage, String yesterday, String today, String zero) {
		this.name = name;
		this.userName = user_name;
		this.code = code;
		this.groupCode = group_code;
		this.stationCode = station_code;
		this.channel = channel;
		this.unit = unit;
		this.unitCode = unit_code;
		this.unitHTML = unit_html;
		this.creationTime = date_time;
		this.dataReadingDate = readingDate;		
		this.priority = priority;
		this.idAverage = idAverage;
		this.groupYesterday = yesterday;
		this.groupToday = today;
		this.groupZero = zero;
	}
	
	/**
	 * unit, unitCode and unitHTML are separate strings; no method keeps them consistent with each
	 * other.
	 */
	private String name, userName, code, groupCode, stationCode, channel, unit, unitCode, unitHTML, creationTime, dataReadingDate;
	/**
	 * Sort key for CustomComparator; lower values come first.
	 */
	private int priority;
	private String idAverage, groupToday, groupYesterday;
	
	private String groupZero;
	/**
	 * image and iconName are left out of both constructors, so they stay 0 and null until their
	 * setters run.
	 */
	private int image;
	private String iconName;

	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String value) {
		this.userName = value;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String value) {
		this.code = value;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String value) {
		this.groupCode = value;
	}
	public String getStationCode() {
		return stationCode;
	}
	public void setStationCode(String value) {
		this.stationCode = value;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String value) {
		this.channel = value;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String value) {
		this.unit = value;
	}
	public String getUnitCode() {
		return unitCode;
	}
	public void setUnitCode(String value) {
		this.unitCode = value;
	}
	public String getUnitHTML() {
		return unitHTML;
	}
	public void setUnitHTML(String value) {
		this.unitHTML = value;
	}
	public String getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(String value) {
		this.creationTime = value;
	}
	/**
	 * The accessor name differs from the field: it reads dataReadingDate.
	 */
	public String getReadingDate() {
		return dataReadingDate;
	}
	public void setReadingDate(String value) {
		this.dataReadingDate = value;
	}	
	public int getPriority() {
		return priority;
	}
	public void setPriority(int value) {
		this.priority = value;
	}
	public String getIdAverage() {
		return idAverage;
	}
	public void setIdAverage(String value) {
		this.idAverage = value;
	}
	public String getGroupToday() {
		return groupToday;
	}
	public void setGroupToday(String value) {
		this.groupToday = value;
	}
	public String getGroupYesterday() {
		return groupYesterday;
	}
	public void setGroupYesterday(String value) {
		this.groupYesterday = value;
	}
	public String getGroupZero() {
		return groupZero;
	}
	public void setGroupZero(String value) {
		this.groupZero = value;
	}
	public String getIconName() {
		return this.iconName;
	}
	public void setIconName(String name) {
		this.iconName = name;
	}
	public int getImage() {
		return this.image;
	}
	public void setImage(int value) {
		this.image = value;
	}
}
