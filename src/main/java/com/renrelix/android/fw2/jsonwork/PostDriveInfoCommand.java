/*
 * Builds a query-string description of the device and posts it Base64-encoded to a fixed endpoint.
 * The string holds configured ids, device id, maker, OS release, model, language, root flag,
 * network kind, MAC, screen size and app version. postDriveInfo gets it through the static
 * createUserDeviceInfo, which goes through a lazily created singleton and reuses the string cached
 * in the default preferences; only when that cache is empty is a new string built and stored. On a
 * successful response, the asynchronous callback sets a flag in a separate
 * "project_config_preferences" store; nothing in this class reads that flag back.
 */
package com.renrelix.android.fw2.jsonwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrelix.android.fw2.utils.ActivityHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.starwx.data.AbstractDataCommand;
import com.renrelix.android.starwx.data.AsyncDataCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostDriveInfoCommand {
	private static final String TAG = PostDriveInfoCommand.class.getSimpleName();
	private static final String SEND_DEVICE_INFO = "http://api.example/gact.aspx";

	private static PostDriveInfoCommand sInstance;

	/**
	 * Created on first use; the instance has no fields and only serves as receiver for the
	 * instance form of createUserDeviceInfo.
	 */
	private static PostDriveInfoCommand getInstance() {
		if (Helper.isNull(sInstance)) {
			sInstance = new PostDriveInfoCommand();
		}
		return sInstance;
	}

	private PostDriveInfoCommand() {
	}

	/**
	 * <p>
	 * 功效描述 : 提交移动设备信息
	 */
	public static void postDriveInfo(String pUserAgent) {
		// The static variant passes reCreate false and changeCache true, so a cached string is
		// reused and a freshly built one is saved.
		String deviceInfoStr = createUserDeviceInfo();

		if (Helper.isNotEmpty(deviceInfoStr)) {
			// The Base64 form of the string's default-charset bytes is prefixed with "0", and the
			// whole result travels as the "p" value.
			deviceInfoStr = "0".concat(Helper.encodeByBase64(deviceInfoStr.getBytes()));

			List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);

			pairs.add(new BasicNameValuePair("gact", "120"));
			pairs.add(new BasicNameValuePair("p", deviceInfoStr));

			// The response arrives later through the callback with request code 0, so this method
			// returns before the post completes.
			AsyncDataCommand.postForResult(0,
					SEND_DEVICE_INFO, pUserAgent, pairs,
					new AbstractDataCommand.CommandCallback<Object>() {

						@Override
						public boolean onCommandCallback(int pRequestCode, Object pCallResultObject,
								Object... pAttachArgs) {
							HttpResponse httpResponse = (HttpResponse) pCallResultObject;
							// The sent flag is written only when the response counts as a success;
							// a failed post records nothing.
							if (NetworkHelper.isHttpResponseSuccess(httpResponse)) {
								// 记录已经提交过数据
								PreferencesHelper.getInstance("project_config_preferences").putBoolean(
										"KEY_DEVICE_INFO_SENDED", true);
								return true;
							}
							return false;
						}
					});
		} else {
			Log.d(TAG, "无可发送的设备信息");
		}
	}

	@Deprecated
	public static String createUserDeviceInfo() {
		return getInstance().createUserDeviceInfo(false, true);
	}

	/**
	 * <p>
	 * 功效描述 : 根据初始配置获取移动用户设置
	 */
	@Deprecated
	public String createUserDeviceInfo(boolean reCreate, boolean changeCache) {
		// reCreate true skips the cache read, and changeCache decides whether the new string
		// replaces the cache; for example, (true, false) builds a fresh string and leaves the
		// cached one untouched.
		String deviceInfo = null;
		if (!reCreate) {
			deviceInfo = PreferencesHelper.getInstance().getString("KEY_DEVICE_INFO");
		}
		if (Helper.isEmpty(deviceInfo)) {
			TelephonyManager telephonyManager =
					(TelephonyManager) ActivityHelper.getGlobalApplicationContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager connectionManager =
					(ConnectivityManager) ActivityHelper.getGlobalApplicationContext()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, netType stays "0", and the net field below
			// becomes "2".
			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			String netType = "0";
			if (Helper.isNotNull(networkInfo)) {
				netType = networkInfo.getTypeName();
			}
			StringBuilder encodeData = new StringBuilder();
			encodeData.append("pid=").append(ActivityHelper.getString(R.string.config_pid));
			encodeData.append("&pt=").append(ActivityHelper.getString(R.string.config_pt));
			encodeData.append("&dt=").append(ActivityHelper.getString(R.string.config_dt));
			// Values are appended as they are, without URL encoding; a null device id appends the
			// text "null".
			encodeData.append("&sid=").append(telephonyManager.getDeviceId());
			encodeData.append("&mtype=").append(Build.MANUFACTURER);
			encodeData.append("&osver=").append(Build.VERSION.RELEASE);
			encodeData.append("&model=").append(Build.MODEL);
			encodeData.append("&lang=").append(Locale.getDefault().getLanguage());
			encodeData.append("&jbflag=").append(ActivityHelper.isRoot() ? "2" : "1"); // 1、未越狱，2、已经越狱

			// Only a type name equal to "wifi" in any case gives "1"; mobile, other types and the
			// no-network "0" all give "2".
			encodeData.append("&net=").append("wifi".equalsIgnoreCase(netType) ? "1" : "2");
			encodeData.append("&mac=").append(ActivityHelper.getMacAddress());
			encodeData.append("&width=").append(String.valueOf(ActivityHelper.getScreenWidth()));
			encodeData.append("&height=").append(String.valueOf(ActivityHelper.getScreenHeight()));

			encodeData.append("&ver=").append(ActivityHelper.getCurrentVersion());

			deviceInfo = encodeData.toString();

			// When changeCache is false, the freshly built string is returned but not kept, so the
			// next cached call still sees the old value.
			if (changeCache) {
				PreferencesHelper.getInstance().putString("KEY_DEVICE_INFO", deviceInfo);
			}
		}

		return deviceInfo;
	}
}
