/*
 * Describes one home-screen block as plain public fields: its type, a numeric interval, a load
 * mode and the SlideBannerInfo items it shows.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

public class HomeViewTypeInfo {
    /**
     * type : slide
     * interval : 5000
     * elementsLoadType : lazy
     */
    public String type;
    public int interval;
    public String elementsLoadType;
    /**
     * items : [{"type":"image","dataProvider":{"type":"callback","dataGetter":"getBanners"},"elementsLoadType":"instant"}]
     */
    public List<SlideBannerInfo> items;
}
