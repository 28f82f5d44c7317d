package com.jalladex.controller.service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the login email of the signed-in account in the shared preferences.
 */
public class AccountController {

	private final SharedPreferences prefs;

	public AccountController(@NonNull Context context) {
		// MODE_PRIVATE keeps the "Account" preferences file readable only by this app.
		this.prefs = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the login email of the signed-in account, null for a visitor
	 */
	@Nullable
	public String getAccount() {
		return this.prefs.getString("email", null);
	}

	/**
	 * Saves the login email of the signed-in account, null when signed out
	 */
	public void setAccount(@Nullable String email) {
		// commit() writes to disk before returning, on the calling thread; a null email removes
		// the key, so getAccount() then returns null.
		this.prefs.edit().putString("email", email).commit();
	}
}
