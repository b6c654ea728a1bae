package com.biz.widget.picker;

/**
 * A district of a {@link City}, as read from the area file.
 */
public class County {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
