/*
 * Plain holder of a unit's id, name, isTyc and isSupervision flags, regLocation and coordinates.
 */
package com.zenvarix.terminal.app.ui.group.entity;

public class UnitInfo {

    public int id;

    public String unitTycId;

    public String unitName;

    public String isTyc;

    public String isSupervision;

    public String regLocation;

    public String longitude;

    public String latitude;

    public long createDate;
}
