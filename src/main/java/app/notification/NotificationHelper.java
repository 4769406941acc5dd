/*
 * Builds and posts one custom-layout notification for five prompt kinds, each of which opens a
 * different screen. showNotification asks buildNotification for the notification, and
 * buildNotification creates the channel on Android O and later and fills the layout through
 * buildRemoteViews. The notification is then posted under id 1002 and a pop-show event is logged
 * for its kind. Every kind shares that id, so a new prompt replaces the one already showing. The
 * helper registers itself on the default EventBus when it is built, and it removes the
 * notification when the string event "cancel" arrives.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.free.phone.cleaner.cooler.optimizer.R;
import com.evbevel.BoostActivity;
import com.evbevel.component_clean.ui.CleanActivity;
import com.evbevel.ui.VpnActivity;

import java.util.Random;

import app.analytics.AnalyticsLogger;
import app.settings.SettingsStore;
import app.stats.TimeUtils;
import com.evbevel.BatteryActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationHelper {

    /**
     * Created once by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile NotificationHelper instance;
    /**
     * Holds the context passed by the first getInstance caller for the helper's whole life;
     * contexts passed by later callers are ignored.
     */
    public Context context;
    public NotificationManager notificationManager;
    /**
     * The same channel id is used on every build; if it changes, the system creates a new channel
     * and keeps the old one in its settings.
     */
    public static String channelId = "notification_dialog_id";
    public static String channelName = "Notification";
    /**
     * Holds the most recent notification built; each buildNotification call overwrites it.
     */
    public Notification notification;

    /**
     * These strings match the case labels in buildRemoteViews and showNotification; if a value
     * changes here but not there, that kind is no longer handled.
     */
    public static String moreGarbageAction = "more_garbage";
    public static String selfStartingAction = "self_starting";
    public static String netUnsafeAction = "net_unsafe";
    public static String lowPowerAction = "low_power";
    public static String uninstallAction = "uninstall";

    /**
     * The EventBus registration happens only here, so onEvent receives nothing until the first
     * getInstance call has built the helper.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().register(this); //注册事件，接收取消通知栏的事件
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The content comes entirely from buildRemoteViews, so an action that matches no case gives a
     * notification whose layout has nothing filled in.
     */
    public Notification buildNotification(String action) {

        //Android O以上的版本需要渠道
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知渠道的id
            //用户可以看到的通知渠道的名字
            //重要等级：高
            //创建通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            // This runs on every build; creating a channel whose id already exists reuses that
            // channel instead of adding a second one.
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.sleep_app_icon)
                    .setWhen(System.currentTimeMillis())
                    .setCustomContentView(buildRemoteViews(action))
                    .setChannelId(notificationChannel.getId())
                    .build();
        } else {
            // Below O there is no channel to create, so only the time, the icon and the custom
            // view are set.
            notification = new NotificationCompat.Builder(context, channelId)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.sleep_app_icon)
                    .setCustomContentView(buildRemoteViews(action))
                    .build();
        }

        return notification;
    }

    @SuppressLint("StringFormatMatches")
    public final RemoteViews buildRemoteViews(String action) {
        // A new view tree is built on each call; the switch sets the icon, message, button label
        // and click target for the action.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.top_notification);
        // A null action throws NullPointerException here, because a switch on a String
        // dereferences it.
        switch (action) {
            case "more_garbage":
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.fast_ic_recom_clean);
                // The message argument is text that TimeUtils derives from the current time and
                // the stored clean-finished time; that stored time is 0 if no clean was ever
                // recorded.
                remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.garbage_notice_dialog, TimeUtils.getJunkSizeText(System.currentTimeMillis(), SettingsStore.getInstance(context).getGarbageFinishedTime())));
                remoteViews.setTextViewText(R.id.tv_continue, context.getString(R.string.result_clean_title));
                // The five kinds use request codes 1000 to 1004, so their PendingIntents stay
                // separate; FLAG_UPDATE_CURRENT replaces the NotificationData extra on an intent
                // that already exists.
                PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, 1000, new Intent(context, CleanActivity.class).putExtra("NotificationData", "more_garbage_dialog"), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.root_view, cleanPendingIntent);
                break;
            case "self_starting":
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.dish_ic_recom_boost);
                // nextInt(30) returns 0 to 29, so the count shown is between 5 and 34.
                remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.self_starting_notice_dialog, new Random().nextInt(30) + 5));
                remoteViews.setTextViewText(R.id.tv_continue, context.getString(R.string.result_boost_title));
                PendingIntent boostPendingIntent = PendingIntent.getActivity(context, 1001, new Intent(context, BoostActivity.class).putExtra("NotificationData", "self_starting_dialog"), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.root_view, boostPendingIntent);
                break;
            case "net_unsafe":
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.leave_ic_recom_vpn);
                remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.vpn_notice_dialog));
                remoteViews.setTextViewText(R.id.tv_continue, context.getString(R.string.result_cpn_title));
                PendingIntent vpnPendingIntent = PendingIntent.getActivity(context, 1002, new Intent(context, VpnActivity.class).putExtra("NotificationData", "net_unsafe_dialog"), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.root_view, vpnPendingIntent);
                break;
            case "low_power":
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.music_ic_recom_battery);
                remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.battery_notice_dialog));
                remoteViews.setTextViewText(R.id.tv_continue, context.getString(R.string.result_boost_title));
                // The battery saver, as from the pop-up; request code 1003 keeps its extra apart.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1003, new Intent(context, BatteryActivity.class).putExtra("NotificationData", "low_power_dialog"), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.root_view, pendingIntent);
                break;
            case "uninstall":
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.fast_ic_recom_clean);
                // nextInt(90) plus 10 gives a count between 10 and 99.
                remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.uninstall_notice_dialog, new Random().nextInt(90) + 10));
                remoteViews.setTextViewText(R.id.tv_continue, context.getString(R.string.result_clean_title));
                // Opens the same screen as more_garbage, but its own extra and request code keep
                // the two intents from overwriting each other.
                PendingIntent uninstallPendingIntent = PendingIntent.getActivity(context, 1004, new Intent(context, CleanActivity.class).putExtra("NotificationData", "uninstall_dialog"), PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.root_view, uninstallPendingIntent);
                break;
        }

        return remoteViews;
    }

    //展示通知栏
    public void showNotification(String action) {
        // Uses the id that onEvent cancels; posting again under this id replaces the notification
        // currently shown.
        notificationManager.notify(1002, buildNotification(action));

        // The analytics label is not the action string (more_garbage logs "rubbish"); an unknown
        // action still posts a notification but logs nothing.
        switch (action) {
            case "more_garbage":
                AnalyticsLogger.getInstance().logPopShow("rubbish");
                break;
            case "self_starting":
                AnalyticsLogger.getInstance().logPopShow("selfstart");
                break;
            case "net_unsafe":
                AnalyticsLogger.getInstance().logPopShow("unsafeweb");
                break;
            case "low_power":
                AnalyticsLogger.getInstance().logPopShow("lowbattery");
                break;
            case "uninstall":
                AnalyticsLogger.getInstance().logPopShow("uninstall");
                break;
        }

    }

    //收到取消事件时取消通知栏
    @Subscribe
    public void onEvent(String event){
        // Any string other than "cancel" is ignored, and the notification stays.
        if (event.equals("cancel")) {
            notificationManager.cancel(1002);
        }
    }

}
