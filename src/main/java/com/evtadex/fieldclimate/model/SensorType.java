/*
 * A plain data holder for a sensor type. The two-argument constructor leaves id at 0, and the
 * no-argument one also leaves name null and code 0.
 */
package com.evtadex.fieldclimate.model;

/**
 * Sensor type record: a name and its numeric sensor code.
 */
public class SensorType {

	public SensorType() {}

	public SensorType(String name, long code) {
		this.name = name;
		this.code = code;
	}

	public SensorType(int id, String name, long code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	private int id;
	private String name;
	/**
	 * A primitive, so that a Long compared with getCode() by == compares values.
	 */
	private long code;

	public int getID() {
		return id;
	}

	public void setID(int value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long value) {
		this.code = value;
	}
}
