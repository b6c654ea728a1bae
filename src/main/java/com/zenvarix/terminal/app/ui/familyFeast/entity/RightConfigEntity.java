/*
 * A plain holder for a rights configuration: codes, names, type, three condition and average-value
 * pairs, units, node, object and gift product. The class itself declares no constructor and no
 * accessors.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

public class RightConfigEntity {

    private String controlNumber;
    private int id;
    private String createDime;
    private String rightsCode;
    private String rightsName;
    private String rightsType;
    private String condition1;
    private String condition1AvrageValue;
    private String condition2;
    private String condition2AvrageValue;
    private String condition3;
    private String condition3AvrageValue;
    private String giveWineProduct;
    private String rightsUnit;
    private String measurementUnit;
    private String rightsNode;
    private String rightsObject;
    private String otherRights;
}
