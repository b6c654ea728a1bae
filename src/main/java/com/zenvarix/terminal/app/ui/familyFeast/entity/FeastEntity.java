/*
 * Plain holder for one feast session of an order: date, time, type, table count, hotel name,
 * address and phone, plus an id and the owning order number. Every value is stored and returned
 * unchanged, and dates and times stay strings that are never parsed here.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

public class FeastEntity {
    /**
     * Kept separate from feastTime, and nothing here combines or checks the two.
     */
    private String feastDate;
    /**
     * An int that stays 0 when it is never set.
     */
    private int id;
    private String orderNo;
    /**
     * A String rather than a number, so any arithmetic on the table count has to parse it first.
     */
    private String tableNum;
    private String feastHotelAddress;
    private String feastHotelPhone;
    private String feastTime;
    private String feastType;
    private String feastHotel;

    public String getFeastDate() {
        return feastDate;
    }

    public void setFeastDate(String feastDate) {
        this.feastDate = feastDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTableNum() {
        return tableNum;
    }

    public void setTableNum(String tableNum) {
        this.tableNum = tableNum;
    }

    public String getFeastHotelAddress() {
        return feastHotelAddress;
    }

    public void setFeastHotelAddress(String feastHotelAddress) {
        this.feastHotelAddress = feastHotelAddress;
    }

    public String getFeastHotelPhone() {
        return feastHotelPhone;
    }

    public void setFeastHotelPhone(String feastHotelPhone) {
        this.feastHotelPhone = feastHotelPhone;
    }

    public String getFeastTime() {
        return feastTime;
    }

    public void setFeastTime(String feastTime) {
        this.feastTime = feastTime;
    }

    public String getFeastType() {
        return feastType;
    }

    public void setFeastType(String feastType) {
        this.feastType = feastType;
    }

    public String getFeastHotel() {
        return feastHotel;
    }

    public void setFeastHotel(String feastHotel) {
        this.feastHotel = feastHotel;
    }
}
