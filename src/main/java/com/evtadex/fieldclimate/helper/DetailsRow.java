/*
 * Holds one display row of a reading: a title, an icon string, an integer image, a unit, and three
 * values for current, today and yesterday, each paired with a label string. Two constructors fill
 * those labels with the fixed words Current, Today and Yesterday, and the third takes labels from
 * the caller. Every field has a plain getter and setter with no checks, so any string may be null.
 */
package com.evtadex.fieldclimate.helper;

public class DetailsRow {

	/**
	 * Leaves title, icon, unit and all three values null and image zero; only the three labels get
	 * their default words.
	 */
	public DetailsRow(){
		this.current = "Current";
		this.today = "Today";
		this.yesterday = "Yesterday";
	}

	/**
	 * Uses the same default labels as the empty constructor and takes every data field from the
	 * arguments.
	 */
	public DetailsRow(String title, String icon, int image, String unit, String currentValue, String todayValue, String yesterdayValue) {
		this.title = title;
		this.image = image;
		this.icon = icon;
		this.unit = unit;
		this.currentValue = currentValue;
		this.todayValue = todayValue;
		this.yesterdayValue = yesterdayValue;
		this.current = "Current";
		this.today = "Today";
		this.yesterday = "Yesterday";
	}

	/**
	 * Lets the caller replace all three label strings; the argument order interleaves each label
	 * with its value.
	 */
	public DetailsRow(String title, String icon, int image, String unit, String currentString, String currentValue, String todayString, String todayValue, String yesterdayString, String yesterdayValue) {
		this.title = title;
		this.image = image;
		this.icon = icon;
		this.unit = unit;
		this.current = currentString;
		this.currentValue = currentValue;
		this.today = todayString;
		this.todayValue = todayValue;
		this.yesterday = yesterdayString;
		this.yesterdayValue = yesterdayValue;
	}

	/**
	 * Labels paired with currentValue, todayValue and yesterdayValue in that order.
	 */
	private String current, today, yesterday;
	private String title;
	private String icon;
	private String unit;
	private String currentValue;
	private String todayValue;
	private String yesterdayValue;
	/**
	 * Integer image kept separately from the icon string; nothing in this class relates the two.
	 */
	private int image;


	public void setTitle(String value) {
		this.title = value;
	}
	public String getTitle() {
		return title;
	}
	
	public void setIcon(String value) {
		this.icon = value;
	}
	public String getIcon() {
		return icon;
	}

	public void setImage(int value) {
		this.image = value;
	}
	public int getImage() {
		return image;
	}
	
	public void setUnit(String value) {
		this.unit = value;
	}
	public String getUnit() {
		return unit;
	}
	
	public void setCurrent(String value) {
		this.current = value;
	}
	public String getCurrent() {
		return current;
	}	
	
	public void setCurrentValue(String value) {
		this.currentValue = value;
	}
	public String getCurrentValue() {
		return currentValue;
	}

	public void setToday(String value) {
		this.today = value;
	}
	public String getToday() {
		return today;
	}	
	
	public void setTodayValue(String value) {
		this.todayValue = value;
	}
	public String getTodayValue() {
		return todayValue;
	}	

	public void setYesterday(String value) {
		this.yesterday = value;
	}
	public String getYesterday() {
		return yesterday;
	}	
	
	public void setYesterdayValue(String value) {
		this.yesterdayValue = value;
	}
	public String getYesterdayValue() {
		return yesterdayValue;
	}	
}
