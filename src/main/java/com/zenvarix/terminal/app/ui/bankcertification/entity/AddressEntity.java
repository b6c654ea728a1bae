package com.zenvarix.terminal.app.ui.bankcertification.entity;

import lombok.Data;

/**
 * An area of the ICBC pay area list; its id is the parent id of the next level's query.
 */
@Data
public class AddressEntity {

    private long id;
    private String name;
}
