package com.zenvarix.terminal.app.ui.bankcertification.entity;

import lombok.Data;

/**
 * A bank access channel card of the bank-access screen (built from resource arrays).
 */
@Data
public class BankAccessEntity {

    private String channel;
    private String title;
    private String photoUrl;
    private int textColor;
    private String logoUrl;
    private String costDetailName;
    /**
     * Drawable resource id of the cost-detail label background.
     */
    private int textBgDrawable;
}
