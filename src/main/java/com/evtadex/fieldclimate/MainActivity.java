/*
 * Wires the login button to login(), which copies the name and password fields into a fresh User
 * held in Common.USER and then starts Station.
 */
package com.evtadex.fieldclimate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.model.User;

/**
 * Login screen: the user name and password typed here become Common.USER, and Station checks them.
 */
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	/**
	 * Nothing is checked here: empty fields still produce a User, and Common.isUserValid() rejects
	 * that User.
	 */
	protected void login() {
		String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		Common.USER = new User(0, userName, password, "");
		startActivity(new Intent(this, Station.class));
	}
}
