/*
 * Holds app-wide settings as public fields: integer flags and limits, subscription IDs and costs,
 * trigger values, a few strings and the list of AdCfgsJson placement configs. Only some fields
 * have getters; status, sub, adStyle and the subscription and cost fields are reachable only as
 * public fields. Every getter returns its field unchanged, with no default or check, unlike
 * AdSource.getSize.
 */
package com.evbevel.master.model.Globalmodel;

import java.util.List;

public class GlobalConfig {
    /**
     * pullSpacing: 表示拉取间隔。status: 表示状态值。
     */
    public int pullSpacing, status;
    /**
     * mouthSubId: 表示月订阅ID。quarterSubId: 表示季度订阅ID。yearSubId: 表示年度订阅ID。
     */
    public String mouthSubId, quarterSubId, yearSubId;

    /**
     * These three strings stay null unless assigned; only jumpPkgName and text have getters.
     */
    public String nativeLimit, jumpPkgName, text;
    /**
     * adLimit: 表示广告限制信息。appVerLimit: 表示应用程序版本限制信息。
     * sub: 表示订阅标志值。vpnLoadAd: 表示VPN加载广告标志值。
     * mandatoryUpdate: 表示强制更新标志值。resultNavController: 表示结果导航控制标志值。
     * vpGuidance: 表示VP引导标志值。lauchVpGet: 表示启动时VP获取标志值。
     */
    public int adLimit, appVerLimit, sub, vpnLoadAd, mandatoryUpdate, resultNavController, vpGuidance, lauchVpGet;
    /**
     * adStyle: 表示广告样式标志值。startPageTime: 表示启动页面时间。
     */
    public int adStyle, startPageTime;
    /**
     * mouthlyCost: 表示月费用。quarterlyCost: 表示季度费用。yearlyCost: 表示年度费用。
     */
    public int mouthlyCost, quarterlyCost, yearlyCost;
    /**
     * garbageTrigger1 garbageTrigger2 垃圾触发条件 cpuTrigger 是cpu触发 powerSaveTrigger 是省电触发 speedUpTrigger 是加速触发
     */
    public int garbageTrigger1, garbageTrigger2, cpuTrigger, powerSaveTrigger, speedUpTrigger;

    /**
     * 广告配置列表，每项为一个AdCfgsJson对象。
     */
    public List<AdCfgsJson> adCfgsJson;

    /**
     * Returns the raw interval value; no unit conversion happens here.
     */
    public int getPullSpacing() {
        return pullSpacing;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the list reference as stored, which is null if it was never assigned.
     */
    public List<AdCfgsJson> getAdCfgsJson() {
        return adCfgsJson;
    }

    public int getAdLimit() {
        return adLimit;
    }

    public int getAppVerLimit() {
        return appVerLimit;
    }

    public int getVpnLoadAd() {
        return vpnLoadAd;
    }

    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public int getResultNavController() {
        return resultNavController;
    }

    public int getVpGuidance() {
        return vpGuidance;
    }

    public int getLauchVpGet() {
        return lauchVpGet;
    }

    public String getJumpPkgName() {
        return jumpPkgName;
    }

    /**
     * Returned as stored; it is zero when never set, since int fields default to zero.
     */
    public int getStartPageTime() {
        return startPageTime;
    }

    public int getGarbageTrigger1() {
        return garbageTrigger1;
    }

    public int getGarbageTrigger2() {
        return garbageTrigger2;
    }

    public int getCpuTrigger() {
        return cpuTrigger;
    }

    public int getPowerSaveTrigger() {
        return powerSaveTrigger;
    }

    public int getSpeedUpTrigger() {
        return speedUpTrigger;
    }
}
