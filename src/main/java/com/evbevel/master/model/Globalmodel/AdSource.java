/*
 * Describes one ad source by its type, placement ID, weight and size, all kept as strings.
 */
package com.evbevel.master.model.Globalmodel;

public class AdSource {
    /**
     * 表示广告的类型。
     */
    public String type;
    /**
     * 表示广告位ID。
     */
    public String adPlaceID;
    /**
     * 表示广告来源的权重。
     */
    public String weight;
    /**
     * 表示广告尺寸，为空时默认为"30"。
     */
    public String size;

    public String getAdPlaceID() {
        return adPlaceID;
    }

    /**
     * A null or empty size falls back to "30": size "" gives "30" and size "50" gives "50". The
     * field itself is left unchanged.
     */
    public String getSize() {
        return size == null || size.isEmpty() ? "30" : size;
    }

    public String getType() {
        return type;
    }

    public String getWeight() {
        return weight;
    }
}
