package session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;

import java.util.List;

import v5.Pair;

/**
 * The app data loaded from the server (client, school, campus services) and the cached account
 * used to sign in again when a session expires.
 */
public class AppData {

	private final SharedPreferences prefs;

	/**
	 * volatile so a load on one thread is seen by readers on others. The three fields are written
	 * one by one, not as a unit.
	 */
	@Nullable
	private volatile Client client;
	@Nullable
	private volatile School school;
	@Nullable
	private volatile List<CampusService> campusServices;

	AppData(@NonNull Context context) {
		// Only the cached account lives in this preferences file; the loaded data is held in
		// memory.
		this.prefs = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
	}

	@Nullable
	public Client getClient() {
		return this.client;
	}

	@Nullable
	public School getSchool() {
		return this.school;
	}

	@Nullable
	public List<CampusService> getCampusServices() {
		return this.campusServices;
	}

	/**
	 * Sets what was loaded from the server; the setup is complete once a school is set.
	 */
	public void setLoadedData(@Nullable Client client, @Nullable School school, @Nullable List<CampusService> campusServices) {
		this.client = client;
		this.school = school;
		this.campusServices = campusServices;
	}

	@Nullable
	public String getPrivacyPolicyUrl() {
		// Read once into a local so a concurrent setLoadedData cannot make it null between the
		// check and the use.
		School s = this.school;
		return s == null ? null : s.privacy_policy_url;
	}

	public boolean isFeedDisabled() {
		School s = this.school;
		return s != null && s.feed_disabled;
	}

	public boolean isFeedHidden() {
		School s = this.school;
		return s != null && s.feed_hidden;
	}

	public boolean isSetupComplete() {
		// Client and campus services are not checked; a school alone marks the setup done.
		return this.school != null;
	}

	/**
	 * The login and password to sign in again with, or null when none is cached.
	 */
	@Nullable
	public Pair<String, String> getCachedAccount() {
		String login = this.prefs.getString("cachedLogin", null);
		String password = this.prefs.getString("cachedPassword", null);
		// Both values must be stored; a login without a password, or the reverse, counts as no
		// cached account.
		return login == null || password == null ? null : new Pair<>(login, password);
	}

	public void setCachedAccount(@Nullable String login, @Nullable String password) {
		// A null value removes its key, so passing two nulls forgets the account. commit writes
		// before returning.
		this.prefs.edit().putString("cachedLogin", login).putString("cachedPassword", password).commit();
	}
}
