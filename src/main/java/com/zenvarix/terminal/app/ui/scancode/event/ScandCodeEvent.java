/*
 * Event object that carries a list of scanned box code entities; the constructor keeps the exact
 * list reference it is given.
 */
package com.zenvarix.terminal.app.ui.scancode.event;

import com.zenvarix.terminal.app.ui.scancode.model.BoxCodeEntity;

import java.util.List;

public class ScandCodeEvent {
    private List<BoxCodeEntity> boxCodes;

    public List<BoxCodeEntity> getBoxCodes() {
        return boxCodes;
    }

    public ScandCodeEvent(List<BoxCodeEntity> boxCodes) {
        this.boxCodes = boxCodes;
    }
}
