/*
 * Gathers device and app facts into Gson JsonObjects: getCommonParams combines country, version
 * code, SDK level, Android ID and package name through the helpers below, while getCertParams
 * pairs the package name with a fixed cert_ver of 1.
 */
package app.netutil

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.google.gson.JsonObject

object DeviceInfo {

	fun getCommonParams(context: Context):JsonObject{
		val params=JsonObject()
		params.addProperty("country",getCountry(context))
		params.addProperty("ver",getVersionCode(context))
		params.addProperty("sdk",Build.VERSION.SDK_INT)
		params.addProperty("aid",getAndroidId(context))
		params.addProperty("pkg",context.packageName)
		return params
	}

	fun getCertParams(context: Context):JsonObject{
		val params=JsonObject()
		params.addProperty("pkg",context.packageName)
		params.addProperty("cert_ver",1)
		return params
	}

	/**
	 * Returns 0 when the package manager cannot find this app's own package.
	 */
	fun getVersionCode(context: Context): Int {
		val pm=context.packageManager
		try {
			val pkg=pm.getPackageInfo(context.packageName,0)
			return pkg.versionCode
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		return 0
	}

	fun getCountry(context: Context):String{
		return context.resources.configuration.locale.country
	}

	@SuppressLint("HardwareIds")
	fun getAndroidId(context: Context):String{
		// Falls back to an empty string when the settings lookup returns null.
		return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?:""
	}

}
