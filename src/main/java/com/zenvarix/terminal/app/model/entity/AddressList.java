/*
 * Wraps the address-book reply, whose rows arrive in detailedAddressVos.
 */
package com.zenvarix.terminal.app.model.entity;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressList {

    public List<AddressInfo> detailedAddressVos;
}
