package com.zenvarix.terminal.app.ui.mine.visit;

/**
 * A person offered in the visit screen's salesman picker: an id and a display name.
 */
public class CustomerBean {
    private int id;
    private String name;

    public CustomerBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
