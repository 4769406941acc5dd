/*
 * Keeps one ongoing custom notification up to date with shortcut buttons, clean and boost warning
 * badges, a torch switch and a shown temperature. Public fields hold that state, and each change
 * goes through updateNotification, which rebuilds the whole layout via buildNotification and
 * reposts it under one fixed id. Changes come from the setters, from String messages on the
 * default EventBus, from toggleFlash, and from requestTemperature, which must be called to start
 * the temperature stream. getInstance shares one instance built with the first context it
 * receives.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.free.phone.cleaner.cooler.optimizer.R;
import com.evbevel.BoostActivity;
import com.evbevel.CpuActivity;
import com.evbevel.component_clean.ui.CleanActivity;
import com.evbevel.cooleroptimizer.notice.CommonReceiver;
import com.evbevel.ui.VpnActivity;

import app.settings.TemperatureEvent;
import app.settings.TemperatureMonitor;

import java.math.BigDecimal;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class NotificationBar {
    /**
     * Shown in degrees Celsius; it starts at 40, the value at which the text turns red.
     */
    public float temperature = 40;
    public Context context;
    public NotificationManager notificationManager;
    public Notification notification;

    public static String channelId = "notification_bar_id";
    public static String channelName = "Notification";
    /**
     * true while the torch is off; toggleFlash uses it as the target state, so true means the next
     * call turns the torch on.
     */
    public boolean flashOff = true;
    // Below M: the camera held while the torch is on.
    private Camera torchCamera;

    public NotificationBar(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering here lets onEvent receive Strings posted to the default EventBus.
        EventBus.getDefault().register(this);
    }


    public static volatile NotificationBar instance;

    public static NotificationBar getInstance(Context context) {
        // Double-checked locking on the volatile field: only the first call's context is kept, and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (NotificationBar.class) {
                if (instance == null) {
                    instance = new NotificationBar(context);
                }
            }
        }
        return instance;
    }

    //给txtView绑定点击意图
    public final void bindClickIntents(RemoteViews remoteViews) {
        //提速绑定
        Intent intentBoost = new Intent();
        intentBoost.setClass(context, BoostActivity.class);
        intentBoost.putExtra("NotificationData", "boost_bar");
        // Each shortcut uses its own request code, 1 to 5; with FLAG_UPDATE_CURRENT a rebuild
        // replaces the extras of a matching PendingIntent instead of making a new one.
        PendingIntent pendBoost = PendingIntent.getActivity(context, 1, intentBoost, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_notice_boost, pendBoost);

        //cpu绑定
        Intent intentCpu = new Intent();
        intentCpu.setClass(context, CpuActivity.class);
        intentCpu.putExtra("NotificationData", "cpu_bar");
        PendingIntent pendCpu = PendingIntent.getActivity(context, 2, intentCpu, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_notice_cpu, pendCpu);

        //清理绑定
        Intent intentClear = new Intent();
        intentClear.setClass(context, CleanActivity.class);
        intentClear.putExtra("NotificationData", "clean_bar");
        PendingIntent pendClear = PendingIntent.getActivity(context, 3, intentClear, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_notice_clean, pendClear);

        //VPN绑定
        Intent intentVpn = new Intent();
        intentVpn.setClass(context, VpnActivity.class);
        intentVpn.putExtra("NotificationData", "vpn_bar");
        PendingIntent pendVpn = PendingIntent.getActivity(context, 4, intentVpn, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_notice_vpn, pendVpn);

        //开关灯绑定
        Intent intentflash = new Intent(context, CommonReceiver.class);
        // The torch button sends a broadcast with action flash to CommonReceiver rather than
        // opening an activity.
        intentflash.setAction("flash");
        PendingIntent pendFlash = PendingIntent.getBroadcast(context, 5, intentflash, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_notice_flash, pendFlash);

    }

    //给txtView绑定值   温度, 开关灯显示
    public final void bindStatusViews(RemoteViews remoteViews) {
        //清理警告
        if (cleanWarning) {
            remoteViews.setViewVisibility(R.id.iv_clean_warning, View.VISIBLE);
        } else {
            // INVISIBLE hides the badge but keeps its space, so the layout does not shift when a
            // warning appears.
            remoteViews.setViewVisibility(R.id.iv_clean_warning, View.INVISIBLE);
        }
        if (boostWarning) {
            remoteViews.setViewVisibility(R.id.iv_boost_warning, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.iv_boost_warning, View.INVISIBLE);
        }

        //开关灯
        if (flashOff) {
            remoteViews.setImageViewResource(R.id.iv_flash, R.drawable.excited_ic_notice_torch0);
        } else {
            remoteViews.setImageViewResource(R.id.iv_flash, R.drawable.welcome_ic_notice_torch1);
        }

        //温度颜色
        if (temperature >= 40) {
            remoteViews.setTextColor(R.id.tv_temp, Color.parseColor("#FF493C"));
        } else {
            remoteViews.setTextColor(R.id.tv_temp, Color.parseColor("#1A1A1A"));
        }
        //温度显示
        remoteViews.setTextViewText(R.id.tv_temp, temperature + "℃");

    }


    public Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Android O and later require a channel; creating it again on every rebuild keeps the
            // existing one, since a repeat with the same id only updates its name.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.sleep_app_icon)
                    .setCustomContentView(buildRemoteViews())
                    .setOngoing(true)
                    .setChannelId(channel.getId());
            // The built notification is also kept in the notification field.
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.sleep_app_icon)
                    .setCustomContentView(buildRemoteViews())
                    .setOngoing(true);
            notification = builder.build();
        }

        return notification;
    }

    //构建remoteViews
    public final RemoteViews buildRemoteViews() {
        // A fresh RemoteViews is made on every build, so each post carries the full current state
        // rather than only what changed.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notificationbar_view);

        //绑定值
        bindStatusViews(remoteViews);
        //绑定点击意图
        bindClickIntents(remoteViews);

        return remoteViews;
    }


    public void setBoostWarning(Boolean warning) {
        // Each setter reposts at once, so setting both warnings posts twice.
        boostWarning = warning;
        updateNotification();
    }

    public void setCleanWarning(Boolean warning) {
        cleanWarning = warning;
        updateNotification();
    }

    public final void updateNotification() {
        // The fixed id 1001 makes each call replace the same notification instead of adding
        // another.
        notificationManager.notify(1001, buildNotification());
    }

    public boolean boostWarning = false;
    public boolean cleanWarning = false;

    @Subscribe
    public void onEvent(String message) {
        // Only the two success strings clear a badge, and any other String is ignored; nothing
        // here sets a warning back to true.
        if (message.equals(context.getString(R.string.result_clean_success))) {
            setCleanWarning(Boolean.FALSE);
        } else if (message.equals(context.getString(R.string.result_boost_success))) {
            setBoostWarning(Boolean.FALSE);
        }
    }

    //温度更新
    public float computeTemperature(float previous, float reading) {
        // Gives the next shown value from the previous shown value and a new reading, rounded
        // half-up to one decimal. At 45 or above it jumps to between 38 and 43 and ignores the
        // reading; below 40 it is the reading plus up to 2; from 40 to under 45 it is between 35
        // and 45. For example, previous 39, reading 36 and a random 0.26 give 36 + 0.52 = 36.52,
        // shown as 36.5.
        float t;
        if (previous >= 45) {       //如果>=45*  重置为 38-43
            float tempPre = new Random().nextFloat() * 5 + 38;
            t = BigDecimal.valueOf(tempPre).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } else if (previous < 40) {    //如果<40*  浮动 0-2
            float tempPre = reading + new Random().nextFloat() * 2;
            t = BigDecimal.valueOf(tempPre).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {    //40-45*  重置为 35-45
            float tempPre = new Random().nextFloat() * 10 + 35;
            t = BigDecimal.valueOf(tempPre).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return t;
    }

    //开关灯
    public void toggleFlash() {
        // From M onward the torch is set on every back-facing camera that reports a flash. An error
        // leaves the state and the notification as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //通过CameraManager管理类开关
            try {
                // setTorchMode is given flashOff, so while the torch is off each qualifying camera
                // is switched on, and while it is on each is switched off.
                CameraManager mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);    //获取CameraManager
                String[] mCameraIdList = mCameraManager.getCameraIdList(); //获取当前手机所有摄像头设备ID
                for (String id : mCameraIdList) {    //遍历所有摄像头
                    CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);     //获取当前遍历的摄像头特征
                    Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);     //判断摄像头是否有闪光灯
                    Integer LENS_FACING = characteristics.get(CameraCharacteristics.LENS_FACING);     //获取当前遍历摄像头的拍照方向
                    if (available != null && available && LENS_FACING != null && LENS_FACING == CameraCharacteristics.LENS_FACING_BACK) {   //是否有闪光灯 并且 是否是后置摄像头
                        mCameraManager.setTorchMode(id, flashOff);
                    }
                }

            } catch (Exception e) {
                return;
            }

        } else {
            //直接调用Camera开启手电筒
            // The camera that turned the torch on stays open, since releasing it turns the torch
            // off; it is released when the torch is turned off or a call fails.
            Camera camera = torchCamera;
            try {
                // A camera still held from turning the torch on is reused, since opening the
                // camera again while it is held fails.
                if (camera == null) camera = Camera.open();
                if (flashOff) {
                    Camera.Parameters parameter = camera.getParameters(); //打开手电筒
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameter);
                    torchCamera = camera;
                } else {
                    Camera.Parameters parameter = camera.getParameters();    //关闭手电筒
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameter);
                    // The field is cleared before the release so that the next call opens a fresh
                    // camera.
                    torchCamera = null;
                    camera.release();     //释放摄像头资源
                }
            } catch (Exception e) {
                e.printStackTrace();
                torchCamera = null;
                if (camera != null) camera.release();
                return;
            }
        }
        // The state flips and the notification reposts only when the torch call succeeded.
        flashOff = !flashOff;
        updateNotification();
    }

    public Float getTemperatureValue() {
        return temperature;
    }

    /**
     * The share of memory in use, in whole percent.
     */
    public int getUsagePercent() {
        // Uses the system's total and available memory; for example, 4000 MB total with 1000 MB
        // available gives 3000 × 100 / 4000 = 75. Multiplying before dividing, in long arithmetic,
        // keeps the result from truncating to 0.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // A total of zero or less returns 0 instead of dividing by zero.
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    @SuppressLint("CheckResult")
    public void requestTemperature() {
        // The readings are taken on the io scheduler and each result is handled on the main
        // thread, where updateNotification reposts.
        TemperatureMonitor.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TemperatureEvent>() {
                    @Override
                    public void accept(TemperatureEvent temperatureEvent) throws Exception {
                        int temp = temperatureEvent.getTemperature();
                        // The first reading is raised by 8.5, so 32 becomes 40.5 and shows red;
                        // later readings go through computeTemperature with the shown value as
                        // previous.
                        if (firstReading) {
                            temperature = temp + 8.5f;
                            firstReading = false;
                            Timber.d("第一次获取温度+%s", temperature);
                        } else {
                            temperature = computeTemperature(temperature, temp);
                        }
                        updateNotification();
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped, and in RxJava an error ends the stream, so no
                    // temperatures arrive after one.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * true until the first temperature event arrives, after which requestTemperature switches to
     * computeTemperature.
     */
    public boolean firstReading = true;
}
