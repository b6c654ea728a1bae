package com.biz.widget.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities, as read from the area file (simple-geo.json).
 */
public class Province {
    private int id;
    private String name;
    private List<City> cities;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities == null ? new ArrayList<>() : cities;
    }
}
