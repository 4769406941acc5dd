/*
 * Groups a position string, an integer switch and a list of AdSource entries for one ad placement.
 */
package com.evbevel.master.model.Globalmodel;

import java.util.List;

public class AdCfgsJson {
    /**
     * 表示广告的位置信息。
     */
    public String position;
    /**
     * 表示广告开关。
     */
    public int adSwitch;
    /**
     * 表示广告来源列表。
     */
    public List<AdSource> adSource;

    public String getPosition() {
        return position;
    }

    public int getAdSwitch() {
        return adSwitch;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object.
     */
    public List<AdSource> getAdSource() {
        return adSource;
    }
}
