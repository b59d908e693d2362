package com.vallenor.library.thub;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.features.thub.AppsUserDataRepository;
import com.vallenor.library.repository.ErrorResult;
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.AppData;

import org.json.JSONException;
import org.json.JSONObject;

import arrow.core.Either;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.serialization.json.Json;

/**
 * The signed-in user's app data kept on the server, read and restored as JSON through
 * AppsUserDataRepository.
 */
public class UserProfileUtil {

	public UserProfileUtil(LibApplication app) {
	}

	/**
	 * Blocks until the server answers, so call it off the main thread. Null when the user has no
	 * stored app data or it cannot be read.
	 */
	public JSONObject retrieveAppDataFromServer() throws JSONException {
		Either<ErrorResult, AppData> result;
		try {
			result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
					(scope, continuation) -> AppsUserDataRepository.INSTANCE.loadAppData(continuation));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		if (result instanceof Either.Right) {
			AppData data = (AppData) ((Either.Right<?>) result).getValue();
			return new JSONObject(Json.Default.encodeToString(AppData.Companion.serializer(), data));
		}
		return null;
	}

	/**
	 * Replaces the local favourites and per-church settings with the given app data; false when it
	 * holds no church that this app can open.
	 */
	public boolean restoreUserData(ChurchActivity activity, JSONObject userData) {
		AppData data = Json.Default.decodeFromString(AppData.Companion.serializer(), userData.toString());
		return AppsUserDataRepository.INSTANCE.restoreAppData(activity, data);
	}
}
