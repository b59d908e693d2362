/*
 * Talks to the hub's auth, profile and giving services over JSON and keeps the signed-in user's
 * session both in memory and in the app's SharedPreferences. A login method obtains a session
 * token, which is persisted; getValidAccessToken then trades it for a short-lived access token
 * cached with its expiry, and getBearerHeaders puts that token into an Authorization header for
 * profile and giving-history requests. retrieveUserProfile fetches and stores the user, which the
 * constructor rebuilds from preferences on the next start, and the loaded user is also published
 * to the application's user view model. logout wipes the tokens, the stored profile and the
 * giving-history entries.
 */
package com.vallenor.library.thub;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.User;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.StringUtils;
import com.google.android.exoplayer2.util.Log;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class THubUtils {

	/** General Log tag */
	private static final String TAG = THubUtils.class.getSimpleName();
	private static final boolean DEBUG = false;

	public enum AUTH_TYPE {
		USER_PASSWORD, FACEBOOK, APPLE, GOOGLE,
	}

	/**
	 * Background login with an email and password, where params[0] is the username and params[1]
	 * the password. The activity and fragment are held through weak references, so the running
	 * task does not keep them reachable; subclasses read them in their UI callbacks.
	 */
	public static class AbstractLoginUserAsyncTask<F extends Fragment> extends AsyncTask<String, Void, Integer> {

		/** If there is an error, this message can be returned to the user. */
		protected String errorMessage;
		protected final THubUtils tHubUtils;
		protected final WeakReference<ChurchActivity> activityRef;
		protected final WeakReference<F> fragmentRef;

		public AbstractLoginUserAsyncTask(ChurchActivity activity, F fragment, THubUtils tHubUtils) {
			activityRef = new WeakReference<>(activity);
			fragmentRef = new WeakReference<>(fragment);
			this.tHubUtils = tHubUtils;
		}


		@Override
		protected Integer doInBackground(String... params) {
			// Result codes: 2 when the session token, profile and stored app data were all
			// restored; 1 when login succeeded but the profile or app data could not be loaded; -1
			// when the server refused the login or something threw. For example, a correct
			// password followed by a failed profile request yields 1, while a wrong password
			// yields -1 with errorMessage holding the server's message.
			try {
				// A null return means the session token was stored; any other value is the message
				// later shown to the user.
				errorMessage = tHubUtils.retrieveUserPasswordSessionToken(params[0], params[1]);
				if (errorMessage == null) {
					User profile = tHubUtils.retrieveUserProfile();
					if (profile != null) {
						UserProfileUtil userProfileUtil = new UserProfileUtil(LibApplication.getInstance());
						try {
							JSONObject userData = userProfileUtil.retrieveAppDataFromServer();
							if (userData != null) {
								userProfileUtil.restoreUserData(activityRef.get(), userData);
								return 2;
							}
						} catch (JSONException e) {
							// A JSON failure while restoring app data still counts as a successful
							// login and falls through to 1.
							e.printStackTrace();
						}
					}
					return 1;
				}
			} catch (Exception e) {
				Log.w(TAG, "Error in requesting user token", e);
			}
			return -1;
		}

	}

	public static final String GIVE_AMOUNT_PARAM = "amount";

	public static final String GIVE_FUND_PARAM = "giving_to";

	private static final String THUB_BASE_URL = "https://hub.example";

	private static final String GIVING_BASE_URL = "https://give.example";

	public static final String THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE = GIVING_BASE_URL + "/give_new/www/#/cyvaro/give-one-time/%s";

	/**
	 * Formatted with a church id by retrieveGivingFunds.
	 */
	private static final String THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE = GIVING_BASE_URL + "/api/church-by-id?id=%s";

	private static final String THUB_TOKEN_ENDPOINT = THUB_BASE_URL + "/auth/access_token";

	private static final String THUB_PASSWORD_ENDPOINT = THUB_BASE_URL + "/auth/token/giving-password";

	private static final String THUB_FACEBOOK_ENDPOINT = THUB_BASE_URL + "/auth/token/facebook";

	private static final String THUB_PROFILE_URL = THUB_BASE_URL + "/v1/users/me";

	private static final String THUB_TOKEN_HEADER = "Authorization";

	/**
	 * %1$s takes the Facebook access token, which is sent as a query parameter.
	 */
	public static final String FACEBOOK_USER_DATA_ENDPOINT_TEMPLATE = "https://graph.facebook.com/me?fields=id,first_name,middle_name,last_name,email&access_token=%1$s";

	/**
	 * Preference keys for the session token and the cached profile. The phone number and profile
	 * image URL use separate keys, which are written by the restore methods.
	 */
	private static final String THUB_SESSION_TOKEN = "com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN";
	private static final String THUB_USER_ID = "com.vallenor.library.thub.THubUtils.THUB_USER_ID";
	private static final String THUB_FIRST_NAME = "com.vallenor.library.thub.THubUtils.THUB_FIRST_NAME";
	private static final String THUB_LAST_NAME = "com.vallenor.library.thub.THubUtils.THUB_LAST_NAME";
	private static final String THUB_EMAIL = "com.vallenor.library.thub.THubUtils.THUB_EMAIL";


	private final LibApplication app;

	/**
	 * The loader returned by app.getLoader(), captured at construction. Some methods call
	 * app.getLoader() directly instead.
	 */
	private final IOUtils io;

	/** The last received session token from the hub, for the logged in user. */
	private String sessionToken;

	/** The most recently retrieved access token. Null will be considered as being expired. */
	private String accessToken;

	/**
	 * Moment after which accessToken is treated as stale. It is set two seconds before the
	 * lifetime reported by the server ends.
	 */
	private Date expirationTime;

	/**
	 * The current profile, null when nobody is identified. It is replaced rather than edited when
	 * the phone number or image URL changes.
	 */
	private User user;

	/**
	 * Rebuilds state saved by earlier runs. The session token alone marks the user as logged in,
	 * while a User is rebuilt only when a user id was stored. The access token is never persisted,
	 * so the first authenticated call after a start fetches a new one.
	 */
	public THubUtils(LibApplication app) {
		// restore any cached data
		this.app = app;
		this.io = app.getLoader();
		
		SharedPreferences settings = app.getSettings();
		sessionToken = settings.getString(THUB_SESSION_TOKEN, null);
		String userId = settings.getString(THUB_USER_ID, null);
		if (userId != null) {
			String firstName = settings.getString(THUB_FIRST_NAME, null);
			String lastName = settings.getString(THUB_LAST_NAME, null);
			String email = settings.getString(THUB_EMAIL, null);
			// Phone and image come from their own keys, which clearUserProfile does not remove.
			String imageUrl = app.getSettings().getString("PREFS_USER_PROFILE_IMAGE_URL", null);
			String phoneNumber = app.getSettings().getString("PREFS_USER_PHONE_NUMER", null);
			User u = new User();
			u.setUserId(userId);
			u.setFirstName(firstName);
			u.setLastName(lastName);
			u.setEmail(email);
			u.setProfileImageUrl(imageUrl);
			u.setPhoneNumber(phoneNumber);
			this.user = u;
			app.getUserViewModel().setUser(u);
		}
	}

	/**
	 * Drops the session token from memory and preferences, so isLoggedIn turns false.
	 */
	private void clearSessionToken() {
		sessionToken = null;
		app.getSettings().edit().remove(THUB_SESSION_TOKEN).apply();
	}

	/**
	 * Removes the id, names and email from preferences and tells the view model the user is gone.
	 */
	private void clearUserProfile() {
		user = null;
		app.getSettings().edit().remove(THUB_USER_ID).remove(THUB_FIRST_NAME).remove(THUB_LAST_NAME).remove(THUB_EMAIL).apply();
		app.getUserViewModel().clearUser();
	}

	/** Escapes a value for use inside a quoted JSON string. */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
		// in double quotes; the substring drops those outer quotes. For the input ab"c, quote
		// returns "ab\"c" and this method returns ab\"c, ready to sit between the template's own
		// quotes.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Take the current tokens and use it to get an access token.
	 */
	private String retrieveAccessToken() {
		if (sessionToken != null) {
			try {
				// Exchanges the session token at the token endpoint for an access token. The
				// result fills the accessToken and expirationTime cache that getValidAccessToken
				// reads.
				String jsonRequest =
						"{" +
						"\"grant_type\": \"session_token\"," +
						"\"client_id\": \"app\"," +
						"\"session_token\": \"%1s\"," +
						"\"scope\": [\"all\"]" +
						"}";
				jsonRequest = String.format(jsonRequest, sessionToken);
				String response = app.getLoader().postJSON(THUB_TOKEN_ENDPOINT, jsonRequest);
				JSONObject jsonObject = new JSONObject(response);
				accessToken = jsonObject.getString("access_token");
				// expires_in is given in seconds, and the expiry is shortened by 2000 ms so the
				// cache drops the token two seconds early. With expires_in 3600, the token counts
				// as valid for 3,598,000 ms from now.
				expirationTime = new Date(System.currentTimeMillis() + (1000 * jsonObject.getInt("expires_in")) - 2000);
				return accessToken;
			} catch (Exception e) {
				e.printStackTrace();;
			}
		} else {
			Log.w(TAG, "No session token! The user should have loged in before!");
		}
		return null;
	}

	private void storeSessionToken(String token) {
		sessionToken = token;
		app.getSettings().edit().putString(THUB_SESSION_TOKEN, token).apply();
	}

	/**
	 * Creates a user account and returns null to indicate success or a user friendly error message explaining the problem.
	 */
	public String createUserAccount(String email, String password, String firstName, String lastName, String pin) {
		try {
			// Each value is escaped before it is placed in its quoted slot, so quotes or
			// backslashes in a password keep the body valid JSON.
			String jsonRequest =
			"{" +
			"    \"first_name\": \"%1s\"," +
			"    \"last_name\": \"%2s\"," +
			"    \"email\": \"%3s\"," +
			"    \"password\": \"%4s\"," +
			"    \"pin\": \"%5s\"" +
			"}";
			jsonRequest = String.format(jsonRequest, escapeJson(firstName), escapeJson(lastName), escapeJson(email), escapeJson(password), escapeJson(pin));
			String response = app.getLoader().postJSON("https://donor-api.example/api/v1/giving/donor-account", jsonRequest);
			JSONObject answerObj = new JSONObject(response);
			Log.d(TAG, "createUserAccount() answerObj: " + answerObj);
			// The reply wraps its payload twice: a success flag, plus a data field that holds JSON
			// as a string and is parsed again below. For example, data
			// {"status":"error","message":"Email in use"} returns Email in use, and a status of
			// success returns null. A failed status without a message returns an empty string,
			// which is still not null and so still means failure.
			if (answerObj.optBoolean("success")) {
				String data = answerObj.getString("data");
				JSONObject dataObj = new JSONObject(data);
				if ("success".equals(dataObj.optString("status"))) {
					return null; // Success! \o/
				}
				return dataObj.optString("message", "");
			}
			return "Unknown error";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Unknown error";
	}

	/**
	 * Builds a fresh mutable map on each call, so callers such as retrieveUserProfile can add
	 * their own headers. The token comes from getValidAccessToken, which may call the token
	 * endpoint.
	 */
	public Map<String, String> getBearerHeaders() {
		Map<String, String> aHeaders = new HashMap<>();
		aHeaders.put(THUB_TOKEN_HEADER, "Bearer " + getValidAccessToken());
		return aHeaders;
	}

	public String getEmail() {
		return user != null ? user.getEmail() : null;
	}

	public String getFirstName() {
		return user != null ? user.getFirstName() : null;
	}
	
	public User getUser() {
		return user;
	}

	public String getUserId() {
		return user != null ? user.getUserId() : null;
	}

	/**
	 * Using the current session token and access token, will get a valid access token.
	 */
	public String getValidAccessToken() {
		// Any missing piece or a passed expiry empties the cache first, so an expired token is not
		// handed out. A logged-out user also loses any cached token here.
		if ((sessionToken == null) || (accessToken == null) || (expirationTime == null) || (expirationTime.getTime() < System.currentTimeMillis())) {
			accessToken = null;
			expirationTime = null;
		}
		if ((accessToken == null) && (sessionToken != null)) {
			// The result is read back from the field that retrieveAccessToken fills. It is null
			// when that request failed or there is no session.
			retrieveAccessToken(); // so it can be cached
		}
		return accessToken;
	}

	/**
	 * Being logged in only needs a session token. Being identified also needs a loaded profile,
	 * which is absent after a failed profile request.
	 */
	public boolean isIdentified() {
		return isLoggedIn() && (user != null);
	}

	public boolean isLoggedIn() {
		return sessionToken != null;
	}

	/**
	 * Clears the tokens first, then the profile, then the giving history. zone must hold an area
	 * with id giving-history that is a GivingHistoryArea; otherwise the cast or the call fails
	 * after the credentials are already gone.
	 */
	public void logout(Church zone) {
		clearSessionToken();
		accessToken = null;
		expirationTime = null;
		clearUserProfile();
		GivingHistoryArea giveAgainArea = (GivingHistoryArea) zone.getAreaById("giving-history");
		giveAgainArea.clearEntries();
	}

	/**
	 * Does not restore any of the other user attributes - just the user's phone number.
	 */
	public User restoreUserPhoneNumber(String phoneNumber) {
		// Without a loaded user nothing is stored, and null comes back.
		if (user != null) {
			// The change is applied to user.clone(). The field is then pointed at that clone,
			// which is also published to the view model.
			User u = user.clone();
			u.setPhoneNumber(phoneNumber);

			user = u;
			app.getUserViewModel().setUser(u);

			// A null number removes the key, so the constructor later restores null instead of an
			// old value.
			if (phoneNumber == null) {
				app.getSettings().edit().remove("PREFS_USER_PHONE_NUMER").apply();
			} else {
				app.getSettings().edit().putString("PREFS_USER_PHONE_NUMER", phoneNumber).apply();
			}

			user = u;
		}
		return user;
	}

	/**
	 * Does not restore any of the other user attributes - just the user's profile image URL.
	 */
	public User restoreUserProfileImageUrl(String profileImageUrl) {
		// Works like restoreUserPhoneNumber but does not publish to the view model;
		// setUserProfileImageUrl does that step.
		if (user != null) {
			User u = user.clone();
			u.setProfileImageUrl(profileImageUrl);

			if (profileImageUrl == null) {
				app.getSettings().edit().remove("PREFS_USER_PROFILE_IMAGE_URL").apply();
			} else {
				app.getSettings().edit().putString("PREFS_USER_PROFILE_IMAGE_URL", profileImageUrl).apply();
			}

			user = u;
		}
		return user;
	}

	/**
	 * @return array containing [email, first name joined with middle name, last name]
	 */
	public String[] retrieveFacebookUsername(String facebookAccessToken) {
		try {
			String userDataUrl = String.format(FACEBOOK_USER_DATA_ENDPOINT_TEMPLATE, facebookAccessToken);
			// Fetched through the loader's cached GET. A blank body, bad JSON or any exception
			// gives null.
			String response = app.getLoader().getCachedString(userDataUrl, true);
			if (StringUtils.isNotBlank(response)) {
				JSONObject answerObj = new JSONObject(response);
				// optString turns missing fields into empty strings rather than null.
				String email = answerObj.optString("email");
				String firstName = answerObj.optString("first_name");
				String middleName = answerObj.optString("middle_name");
				String lastName = answerObj.optString("last_name");
				// The middle name is joined onto the first name by StringUtils.join with a space
				// separator.
				firstName = StringUtils.join(" ", firstName, middleName);
				return new String[] {email, firstName, lastName};
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Retrieves the giving funds for the given church ID, as listed in its giving type list.
	 * 
	 * @param churchId
	 * @return the giving type list entries for the given church, empty if none could be read
	 */
	public Map<String, String> retrieveGivingFunds(String churchId) {
		// The map is created up front, so every failure path still returns a map, either empty or
		// partly filled.
		Map<String, String> fundIdFundNameMap = new HashMap<>();
		try {
			String funds = String.format(THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE, churchId);

			// Retrieve the answer
			String jsonAnswer = io.getCachedString(funds, null, false);
			// Expected shape: payment_category.giving_type_list is an object that maps fund id to
			// fund name. For example, {"7":"Missions"} yields 7 mapped to Missions. A missing
			// level leaves the map empty, and a HashMap keeps no order.
			JSONObject answerObj = new JSONObject(jsonAnswer);
			JSONObject paymentCategoryObj = answerObj.optJSONObject("payment_category");
			if (paymentCategoryObj != null) {
				JSONObject fundsObj = paymentCategoryObj.optJSONObject("giving_type_list");
				if (fundsObj != null) {
					Iterator<String> keys = fundsObj.keys();
					while (keys.hasNext()) {
						String fundId = keys.next();
						String fundName = fundsObj.getString(fundId);
						fundIdFundNameMap.put(fundId, fundName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fundIdFundNameMap;
	}

	public JSONObject retrieveGivingHistoryJSON() {
		try {
			// Authenticated GET. As in createUserAccount, the payload sits as a JSON string in
			// data and is parsed a second time. Returns null when the response is null, success is
			// false or parsing fails.
			String response = io.getCachedString("https://donor-api.example/api/v1/giving/history", getBearerHeaders(), true);
			if (response != null) {
				JSONObject answerObj = new JSONObject(response);
				if (answerObj.optBoolean("success")) {
					JSONObject dataObj = new JSONObject(answerObj.getString("data"));
					return dataObj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * For a given Facebook access token, retrieve the hub session token.
	 */
	public String retrieveTHubWithFacebookAccessToken(String facebookAccessToken) {
		try {
			String response = null;
			String jsonRequest = "{\"token\": \"%1s\"}";
			jsonRequest = String.format(jsonRequest, facebookAccessToken);
			// A reply without a token makes getString throw, so the method returns null and keeps
			// the old session token.
			response = app.getLoader().postJSON(THUB_FACEBOOK_ENDPOINT, jsonRequest);

			JSONObject jsonObject = new JSONObject(response);
			String token = jsonObject.getString("token");
			// Stored before returning, so isLoggedIn and getValidAccessToken see the new session
			// at once.
			storeSessionToken(token);
			return token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * For a given username and password, retrieve the hub session token.
	 * 
	 * @return null if this succeeds, otherwise an error message description of what went wrong.
	 */
	public String retrieveUserPasswordSessionToken(String username, String password) {
		try {
			String jsonRequest =
					"{" +
					"    \"email\": \"%1s\"," +
					"    \"password\": \"%2s\"" +
					"}";
			jsonRequest = String.format(jsonRequest, escapeJson(username), escapeJson(password));
			String response = app.getLoader().postJSON(THUB_PASSWORD_ENDPOINT, jsonRequest);
			JSONObject jsonObject = new JSONObject(response);
			String token = jsonObject.optString("token");
			// A blank or missing token means the login was refused, and the server's message is
			// returned. If that message is also missing, getString throws and the catch returns
			// Unknown error.
			if (StringUtils.isNotBlank(token)) {
				storeSessionToken(token);
				return null;
			}
			String msg = jsonObject.getString("message");
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Unknown error";
	}

	/**
	 * Fetches the signed-in user's profile with a bearer token and stores it in memory,
	 * preferences and the view model. The old profile is cleared first. On any failure, such as no
	 * session, a network error, or a missing id, first_name, last_name or email, the method
	 * returns null and isIdentified is false.
	 */
	public User retrieveUserProfile() {
		UserProfileArea.markUserLoggedIn();
		clearUserProfile();
		try {
			Map<String, String> headers = getBearerHeaders();
			// The map from getBearerHeaders is mutable, so the accept header can be added to it.
			headers.put("accept", IOUtils.MEDIA_TYPE_JSON.toString());
			String jsonProfile = io.getCachedString(THUB_PROFILE_URL, headers, true);
			// We have a response!
			JSONObject obj = new JSONObject(jsonProfile);
			// The fields sit under data. getString throws on any missing one, which drops the
			// whole profile.
			obj = obj.getJSONObject("data");
			String userId = obj.getString("id");
			String firstName = obj.getString("first_name");
			String lastName = obj.getString("last_name");
			String email = obj.getString("email");
			User u = new User();
			u.setUserId(userId);
			u.setFirstName(firstName);
			u.setLastName(lastName);
			u.setEmail(email);
			this.user = u;
			app.getUserViewModel().setUser(u);

			SharedPreferences settings = app.getSettings();
			// Persisted under the keys the constructor reads, so the user survives a restart.
			settings.edit().putString(THUB_USER_ID, userId).putString(THUB_FIRST_NAME, firstName).putString(THUB_LAST_NAME, lastName).putString(THUB_EMAIL, email).apply();

			return this.user;
		} catch (Exception e) {
			// the profile could not be retrieved
		}
		return null;
	}

	public User setUserPhoneNumber(String phoneNumber) {
		// Stores through restoreUserPhoneNumber and then publishes again. Returns null when no
		// user is loaded.
		User user = restoreUserPhoneNumber(phoneNumber);
		if (user != null) {
			app.getUserViewModel().setUser(user);
		}
		return user;
	}

	public User setUserProfileImageUrl(String profileImageUrl) {
		// Adds the view-model update that restoreUserProfileImageUrl leaves out.
		User user = restoreUserProfileImageUrl(profileImageUrl);
		if (user != null) {
			app.getUserViewModel().setUser(user);
		}
		return user;
	}

}
