/*
 * A plain data holder for login data: id, name, password and cookie, all settable. The no-argument
 * constructor leaves the strings null, and Common.isUserValid() reads the name and password.
 */
package com.evtadex.fieldclimate.model;

/**
 * User record with the cookie kept as a plain string.
 */
public class User {

	public User() {}

	public User(int id, String userName, String password, String cookie) {
		this.id = id;
		this.user_name = userName;
		this.user_password = password;
		this.user_cookie = cookie;
	}

	private int id;
	/**
	 * Values are held exactly as given; nothing here trims or checks them.
	 */
	private String user_name, user_password, user_cookie;

	public int getID() {
		return id;
	}

	public void setID(int value) {
		this.id = value;
	}

	public String getUserName() {
		return user_name;
	}

	public void setUserName(String value) {
		this.user_name = value;
	}

	public String getUserPassword() {
		return user_password;
	}

	public void setUserPassword(String value) {
		this.user_password = value;
	}

	public String getUserCookie() {
		return user_cookie;
	}

	public void setUserCookie(String value) {
		this.user_cookie = value;
	}
}
