/*
 * Persists app flags, counters, timestamps and one credential string in the private
 * SharedPreferences file setting_info, mostly as typed getter and setter pairs. A single instance
 * built on the application context is shared through getInstance. Some setters write through the
 * shared editor field and others through a new editor each call. All of them apply asynchronously
 * except setVpnCredentials, which commits synchronously and returns the result. Each getter passes
 * its own default for an absent key, so a returned 0 or false may be a stored value or simply mean
 * that nothing was ever written.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import org.koin.java.KoinJavaComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * 设置信息存储
 */
public class SettingsStore {

    /**
     * Built once with double-checked locking; volatile makes the finished object visible to other
     * threads.
     */
    public static volatile SettingsStore instance;
    public SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by the setters that use it; an apply on it writes
     * every change queued on it so far.
     */
    public SharedPreferences.Editor editor;
    /**
     * The file name is the storage location; if it changes, every stored value is left behind and
     * the getters return their defaults.
     */
    private static final String PREFS_NAME = "setting_info";


    public SettingsStore(Context context) {
        KoinJavaComponent.get(Gson.class);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    // Only the application context is passed in, so the singleton does not hold on
                    // to whichever Activity or Service asked for it first.
                    instance = new SettingsStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }



    /***************************************************************************************************************
     ************************************** 应用启动第一次安装标志 **************************************
     ***************************************************************************************************************/

    private static final String APP_FIRST_START_KEY = "app_first_start_key";

    /**
     * A null Boolean throws NullPointerException when it is unboxed for putBoolean; the same
     * applies to every setter here that takes Boolean or Long.
     */
    public void setAppFirstStart(Boolean firstStart) {
        preferences.edit().putBoolean(APP_FIRST_START_KEY, firstStart).apply();
    }

    public Boolean getAppFirstStart() {
        // The default is true, so an install that never called setAppFirstStart counts as a first
        // start.
        return preferences.getBoolean(APP_FIRST_START_KEY, true);
    }


    /***************************************************************************************************************
     ************************************** 垃圾提醒开关 **************************************
     ***************************************************************************************************************/

    private static final String GARBAGE_REMIND_KEY = "garbage_remind_key";

    public void setGarbageRemind(Boolean garbageRemind) {
        // Uses the shared editor instead of preferences.edit(); both paths end in apply, which
        // updates the in-memory values at once and writes to disk in the background.
        editor.putBoolean(GARBAGE_REMIND_KEY, garbageRemind);
        editor.apply();
    }

    public Boolean getGarbageRemind() {
        // Like the electricity, speed and CPU switches below, this defaults to on until a setter
        // stores false.
        return preferences.getBoolean(GARBAGE_REMIND_KEY, true);
    }


    /***************************************************************************************************************
     ************************************** 电量提醒开关 **************************************
     ***************************************************************************************************************/

    private static final String ELECTRICITY_REMIND_KEY = "electricity_remind_key";

    public void setElectricityRemind(Boolean electricityRemind) {
        editor.putBoolean(ELECTRICITY_REMIND_KEY, electricityRemind);
        editor.apply();
    }

    public Boolean getElectricityRemind() {
        return preferences.getBoolean(ELECTRICITY_REMIND_KEY, true);
    }


    /***************************************************************************************************************
     ************************************** 速度提醒开关 **************************************
     ***************************************************************************************************************/

    private static final String SPEED_REMIND_KEY = "speed_remind_key";

    public void setSpeedRemind(Boolean speedRemind) {
        editor.putBoolean(SPEED_REMIND_KEY, speedRemind);
        editor.apply();
    }

    public Boolean getSpeedRemind() {
        return preferences.getBoolean(SPEED_REMIND_KEY, true);
    }


    /***************************************************************************************************************
     ************************************** CPU提醒开关 **************************************
     ***************************************************************************************************************/

    private static final String CPU_REMIND_KEY = "cpu_remind_key";

    public void setCpuRemind(Boolean cpuRemind) {
        editor.putBoolean(CPU_REMIND_KEY, cpuRemind);
        editor.apply();
    }

    public Boolean getCpuRemind() {
        return preferences.getBoolean(CPU_REMIND_KEY, true);
    }


    /***************************************************************************************************************
     ************************************** 垃圾清理完成的时间 **************************************
     ***************************************************************************************************************/

    private static final String GARBAGE_FINISHED_KEY = "garbage_finished_key";

    public void setGarbageFinishedTime(Long garbageFinishedTime) {
        // NotificationHelper passes the stored value to TimeUtils together with
        // System.currentTimeMillis().
        editor.putLong(GARBAGE_FINISHED_KEY, garbageFinishedTime);
        editor.apply();
    }

    public Long getGarbageFinishedTime() {
        // Returns 0 when no clean was recorded, so a caller that subtracts it from the current
        // time gets the current time itself as the elapsed time, for example now = 5000 gives 5000
        // - 0 = 5000.
        return preferences.getLong(GARBAGE_FINISHED_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 加速完成的时间 **************************************
     ***************************************************************************************************************/

    private static final String BOOST_FINISHED_KEY = "boost_finished_key";

    public void setBoostFinishedTime(Long boostFinishedTime) {
        editor.putLong(BOOST_FINISHED_KEY, boostFinishedTime);
        editor.apply();
    }

    public Long getBoostFinishedTime() {
        // Like the other finished-time getters, returns 0 when never set; callers cannot tell that
        // apart from a stored 0.
        return preferences.getLong(BOOST_FINISHED_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** CPU完成的时间 **************************************
     ***************************************************************************************************************/

    private static final String CPU_FINISHED_KEY = "cpu_finished_key";

    public void setCpuFinishedTime(Long cpuFinishedTime) {
        editor.putLong(CPU_FINISHED_KEY, cpuFinishedTime);
        editor.apply();
    }

    public Long getCpuFinishedTime() {
        // The key string is the stored identity; if it changes, the earlier timestamp is no longer
        // read and this getter returns 0.
        return preferences.getLong(CPU_FINISHED_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 电池完成的时间 **************************************
     ***************************************************************************************************************/

    private static final String BATTERY_FINISHED_KEY = "battery_finished_key";

    public void setBatteryFinishedTime(Long batteryFinishedTime) {
        editor.putLong(BATTERY_FINISHED_KEY, batteryFinishedTime);
        editor.apply();
    }

    public Long getBatteryFinishedTime() {
        return preferences.getLong(BATTERY_FINISHED_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** VPN完成的时间 **************************************
     ***************************************************************************************************************/

    private static final String VPN_FINISHED_KEY = "vpn_finished_key";

    public void setVpnFinishedTime(Long vpnFinishedTime) {
        editor.putLong(VPN_FINISHED_KEY, vpnFinishedTime);
        editor.apply();
    }

    public Long getVpnFinishedTime() {
        return preferences.getLong(VPN_FINISHED_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 存储VPN凭证数据 **************************************
     ***************************************************************************************************************/

    private static final String VPN_CREDENTIALS_DATA_KEY = "vpn_credentials_data_key";

    public Boolean setVpnCredentials(String credentials) {
        // commit writes synchronously, blocks the calling thread until the write ends, and returns
        // true only if the write succeeded; the primitive result is boxed into Boolean.
        return preferences.edit().putString(VPN_CREDENTIALS_DATA_KEY, credentials).commit();
    }

    public String getVpnCredentials() {
        // Returns the empty string when nothing was stored, the same value it returns after an
        // empty string was saved.
        return preferences.getString(VPN_CREDENTIALS_DATA_KEY, "");
    }


    /***************************************************************************************************************
     ************************************** 更多垃圾对话框的时间 **************************************
     ***************************************************************************************************************/

    private static final String MORE_GARBAGE_DIALOG_KEY = "more_garbage_dialog_key";

    public void setMoreGarbageDialogTime(Long moreGarbageDialogTime) {
        // Stored as a Long through the shared editor; the getter returns 0 until this is first
        // called.
        editor.putLong(MORE_GARBAGE_DIALOG_KEY, moreGarbageDialogTime);
        editor.apply();
    }

    public Long getMoreGarbageDialogTime() {
        return preferences.getLong(MORE_GARBAGE_DIALOG_KEY, 0);
    }


    /***************************************************************************************************************
     *************************************** VPN对话框是否显示 **************************************
     ***************************************************************************************************************/

    private static final String VPN_DIALOG_SHOW_KEY = "vpn_dialog_show_key";

    public void setVpnDialogShow(Boolean vpnDialogShow) {
        // Uses a new editor per call, which applies only this one change; it still persists
        // asynchronously, like the setters that use the editor field.
        preferences.edit().putBoolean(VPN_DIALOG_SHOW_KEY, vpnDialogShow).apply();
    }

    public Boolean getVpnDialogShow() {
        // Defaults to false, unlike the reminder switches, so the flag is off until set.
        return preferences.getBoolean(VPN_DIALOG_SHOW_KEY, false);
    }


    /***************************************************************************************************************
     ************************************* 电池对话框的间隔 *************************************
     ***************************************************************************************************************/

    private static final String BATTERY_DIALOG_INTERVAL_KEY = "battery_dialog_interval_key";

    public void setBatteryDialogInterval(Long batteryDialogInterval) {
        // Stores the value exactly as given, with no unit conversion; the getter returns 0 when
        // unset.
        preferences.edit().putLong(BATTERY_DIALOG_INTERVAL_KEY, batteryDialogInterval).apply();
    }

    public Long getBatteryDialogInterval() {
        return preferences.getLong(BATTERY_DIALOG_INTERVAL_KEY, 0);
    }


    /*************************************************************************************************************
     ************************************ 不安全网络对话框是否显示 ************************************
     *************************************************************************************************************/

    private static final String NET_UNSAFE_DIALOG_KEY = "net_unsafe_dialog_key";

    public void setNetUnsafeDialogShow(Boolean netUnsafeDialogShow) {
        // Goes through the shared editor; any change another setter queued on that editor but had
        // not yet applied is written by this apply as well.
        editor.putBoolean(NET_UNSAFE_DIALOG_KEY, netUnsafeDialogShow);
        editor.apply();
    }

    public Boolean getNetUnsafeDialogShow() {
        // Defaults to false until setNetUnsafeDialogShow stores true.
        return preferences.getBoolean(NET_UNSAFE_DIALOG_KEY, false);
    }


    /*************************************************************************************************************
     *************************************** 评分对话框是否可以显示 ***************************************
     *************************************************************************************************************/

    private static final String SCORE_DIALOG_CAN_SHOW_KEY = "score_dialog_can_show_key";

    public void setScoreDialogCanShow(Boolean scoreDialogCanShow) {
        preferences.edit().putBoolean(SCORE_DIALOG_CAN_SHOW_KEY, scoreDialogCanShow).apply();
    }

    public Boolean getScoreDialogCanShow() {
        // Defaults to true, so the score dialog is allowed until something stores false.
        return preferences.getBoolean(SCORE_DIALOG_CAN_SHOW_KEY, true);
    }


    /*********************************************************************************
     *************************************** 强制升级对话框显示的时间 *************************************
     *********************************************************************************/

    private static final String FORCE_UPDATE_DIALOG_SHOW_KEY = "force_update_dialog_show_key";

    public void setForceUpdateDialogShowTime(Long forceUpdateDialogShowTime) {
        preferences.edit().putLong(FORCE_UPDATE_DIALOG_SHOW_KEY, forceUpdateDialogShowTime).apply();
    }

    public Long getForceUpdateDialogShowTime() {
        // Returns 0 when the force-update dialog time was never stored.
        return preferences.getLong(FORCE_UPDATE_DIALOG_SHOW_KEY, 0);
    }


    /*****************************************************************************************************
     ************************************ VPN 是否需要请求权限 ************************************
     *****************************************************************************************************/

    private static final String VPN_REQUEST_PERMISSION_KEY = "vpn_request_permission_key";

    public void setVpnRequestPermission(Boolean vpnRequestPermission) {
        preferences.edit().putBoolean(VPN_REQUEST_PERMISSION_KEY, vpnRequestPermission).apply();
    }

    public Boolean getVpnRequestPermission() {
        // Defaults to false until setVpnRequestPermission stores true.
        return preferences.getBoolean(VPN_REQUEST_PERMISSION_KEY, false);
    }


    /***************************************************************************************************************
     *************************************** 使用权限对话框是否显示 **************************************
     ***************************************************************************************************************/

    private static final String USAGE_DIALOG_SHOW_KEY = "usage_dialog_show_key";

    public void setUsageDialogShow(Boolean usageDialogShow) {
        editor.putBoolean(USAGE_DIALOG_SHOW_KEY, usageDialogShow);
        editor.apply();
    }

    public Boolean getUsageDialogShow() {
        return preferences.getBoolean(USAGE_DIALOG_SHOW_KEY, false);
    }


    /***************************************************************************************************************
     *************************************** 熄屏次数 **************************************
     ***************************************************************************************************************/

    private static final String SCREEN_OFF_TIMES_DIALOG_KEY = "screen_off_times_dialog_key";

    public void setScreenOffTimesDialog(int screenOffTimesDialog) {
        // Stored as an int; reading this key with getLong or getBoolean instead would throw
        // ClassCastException, and so would a type mismatch on any other key.
        editor.putInt(SCREEN_OFF_TIMES_DIALOG_KEY, screenOffTimesDialog);
        editor.apply();
    }

    public int getScreenOffTimesDialog() {
        // Returns 0 when nothing was stored; any counting has to read this value, change it, and
        // write it back through the setter.
        return preferences.getInt(SCREEN_OFF_TIMES_DIALOG_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 跳过的大文件列表 **************************************
     ***************************************************************************************************************/

    private static final String SKIP_BIG_FILE_LIST = "skip_big_file_list";

    public Set<String> getSkipBigFileList() {
        // Returns the stored set, or a new empty HashSet when the key is absent; adding to the
        // returned set saves nothing, because the set never goes through an editor.
        return preferences.getStringSet(SKIP_BIG_FILE_LIST, new HashSet<String>());
    }


    /***************************************************************************************************************
     ************************************** 使用功能的次数 **************************************
     ***************************************************************************************************************/

    private static final String FUNCTION_USAGE_TIMES_KEY = "times_of_using_functions_key";

    public void setFunctionUsageTimes(int usageTimes) {
        // The stored key is the string "times_of_using_functions_key", not the constant's name;
        // renaming the constant changes nothing, but editing the string loses the saved count.
        preferences.edit().putInt(FUNCTION_USAGE_TIMES_KEY, usageTimes).apply();
    }

    public int getFunctionUsageTimes() {
        return preferences.getInt(FUNCTION_USAGE_TIMES_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 记录上次清理的时间 **************************************
     ***************************************************************************************************************/

    private static final String LAST_CLEAN_TIME = "last_clean_time";

    public void setLastCleanTime(long nowTimeMillis) {
        // Takes a primitive long, so unlike the boxed setters there is no null case.
        preferences.edit().putLong(LAST_CLEAN_TIME, nowTimeMillis).apply();

    }

    public long getLastCleanTime() {
        // Returns a primitive long; the value is 0 when no clean time was ever recorded.
        return preferences.getLong(LAST_CLEAN_TIME, 0);

    }


    /***************************************************************************************************************
     ************************************** Launcher开始播放动画循环次数 **************************************
     ***************************************************************************************************************/

    private static final String LAUNCHER_ANIM_START_TIME = "launcher_anim_start_time";

    public void setLauncherAnimStartTime(int startTime) {
        preferences.edit().putInt(LAUNCHER_ANIM_START_TIME, startTime).apply();

    }

    public int getLauncherAnimStartTime() {
        // Defaults to 3 when unset, unlike the other int getters here, which default to 0.
        return preferences.getInt(LAUNCHER_ANIM_START_TIME, 3);

    }


    /***************************************************************************************************************
     ************************************** ScoreDialog上次展示的时间 **************************************
     ***************************************************************************************************************/

    private static final String SCORE_DIALOG_SHOWING_TIME_KEY = "score_dialog_showing_time_key";

    public void setScoreDialogShowingTime(Long scoreDialogShowingTime) {
        // Written through a new editor and applied asynchronously; the getter returns 0 until the
        // first call.
        preferences.edit().putLong(SCORE_DIALOG_SHOWING_TIME_KEY, scoreDialogShowingTime).apply();
    }

    public Long getScoreDialogShowingTime() {
        return preferences.getLong(SCORE_DIALOG_SHOWING_TIME_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 点击广告的次数 **************************************
     ***************************************************************************************************************/

    private static final String AD_CLICK_TIMES_KEY = "ad_click_times_key";

    public void setAdClickTimes(int adClickTimes) {
        // Stores the count as given; the getter returns 0 when nothing was saved.
        preferences.edit().putInt(AD_CLICK_TIMES_KEY, adClickTimes).apply();
    }

    public int getAdClickTimes() {
        return preferences.getInt(AD_CLICK_TIMES_KEY, 0);
    }


    /***************************************************************************************************************
     ************************************** 最后一次点击广告的时间 **************************************
     ***************************************************************************************************************/

    private static final String AD_LAST_CLICK_TIME_KEY = "ad_last_click_time_key";

    public void setAdLastClickTime(Long adLastClickTime) {
        preferences.edit().putLong(AD_LAST_CLICK_TIME_KEY, adLastClickTime).apply();
    }

    public Long getAdLastClickTime() {
        // Returns 0 when no ad click time was recorded.
        return preferences.getLong(AD_LAST_CLICK_TIME_KEY, 0);
    }


}
