/*
 * Plain record of seven values: an average ID prefix, a minimum ID prefix, an integer priority, a
 * name, units, a sensor code and an icon path. It has only accessors and does no validation. The
 * empty constructor leaves every string null and priority zero.
 */
package com.evtadex.fieldclimate.helper;

public class Resultant {

	public Resultant() {}
	
	public Resultant(String idPrefixAverage, String idPrefixMin, int priority, String name, String units, String sensorCode, String iconPath) {	
		this.idPrefixAverage = idPrefixAverage;
		this.idPrefixMin = idPrefixMin;
		this.priority = priority;
		this.name = name;
		this.units = units;
		this.sensorCode = sensorCode;
		this.iconPath = iconPath;
	}

	/**
	 * The average and minimum prefixes are stored separately and never combined here.
	 */
	private String idPrefixAverage;
	private String idPrefixMin;
	/**
	 * Integer with no range check; nothing in this class compares it.
	 */
	private int priority;
	private String name;
	private String units;
	private String sensorCode;
	private String iconPath;

	public String getIdPrefixAverage() {
		return idPrefixAverage;
	}
	public void setIdPrefixAverage(String value) {
		this.idPrefixAverage = value;
	}
	public String getIdPrefixMin() {
		return idPrefixMin;
	}
	public void setIdPrefixMin(String value) {
		this.idPrefixMin = value;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int value) {
		this.priority = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	public String getUnits() {
		return units;
	}
	public void setUnits(String value) {
		this.units = value;
	}
	public String getSensorCode() {
		return sensorCode;
	}
	public void setSensorCode(String value) {
		this.sensorCode = value;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String value) {
		this.iconPath = value;
	}
}
