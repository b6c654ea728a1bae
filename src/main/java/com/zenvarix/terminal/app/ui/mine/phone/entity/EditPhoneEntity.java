package com.zenvarix.terminal.app.ui.mine.phone.entity;

import lombok.Data;

/**
 * 手机号修改申请: the latest change-phone application of the terminal. status 15 = 审批通过
 * (the change is done); any other status means the application is still in process (formNo).
 */
@Data
public class EditPhoneEntity {

    private String formNo;
    private String oldPhone;
    private String newPhone;
    private int status;
}
