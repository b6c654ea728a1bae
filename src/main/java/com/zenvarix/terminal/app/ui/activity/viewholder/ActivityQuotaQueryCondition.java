package com.zenvarix.terminal.app.ui.activity.viewholder;

import lombok.Data;

/**
 * A filter tag of the quota statement: key is the scan type sent to the server, value the label.
 */
@Data
public class ActivityQuotaQueryCondition {

    private int key;
    private String value;
}
