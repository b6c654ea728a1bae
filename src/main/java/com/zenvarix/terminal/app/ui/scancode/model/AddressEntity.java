/*
 * Plain address record with an id, an address, a code and coordinates, all held as text.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

public class AddressEntity {
    public String id;
    public String deliveryaddress;
    public String smpCode;
    public String longitude;
    public String latitude;
}
