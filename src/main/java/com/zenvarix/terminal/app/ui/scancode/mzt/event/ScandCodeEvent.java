/*
 * Event object that carries a list of CodeInfo; the constructor stores the list it is given, not a
 * copy.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt.event;

import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;

import java.util.List;

public class ScandCodeEvent {
    private List<CodeInfo> codeInfoList;

    public List<CodeInfo> getCodeInfoList() {
        return codeInfoList;
    }

    public ScandCodeEvent(List<CodeInfo> boxCodes) {
        this.codeInfoList = boxCodes;
    }
}
