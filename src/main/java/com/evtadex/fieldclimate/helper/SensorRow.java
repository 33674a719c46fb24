/*
 * A plain mutable pair of strings with getters and setters; both stay null until set.
 */
package com.evtadex.fieldclimate.helper;

/**
 * One sensor profile: its title as name and its profile name as value.
 */
public class SensorRow {

	private String name, value;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
