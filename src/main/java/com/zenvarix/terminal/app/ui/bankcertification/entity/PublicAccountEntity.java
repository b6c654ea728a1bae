package com.zenvarix.terminal.app.ui.bankcertification.entity;

import lombok.Data;

/**
 * 对公账户验证: the H5 page the user continues on.
 */
@Data
public class PublicAccountEntity {

    private String h5Url;
}
