package com.biz.widget.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a {@link Province} with its districts, as read from the area file.
 */
public class City {
    private int id;
    private String name;
    private List<County> districts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<County> getDistricts() {
        return districts == null ? new ArrayList<>() : districts;
    }
}
