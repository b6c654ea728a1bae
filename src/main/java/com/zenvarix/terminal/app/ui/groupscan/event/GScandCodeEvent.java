/*
 * Event that carries a list of scanned code infos. The only constructor sets codeInfos, and
 * nothing assigns boxCodes, so getBoxCodes returns null for every instance.
 */
package com.zenvarix.terminal.app.ui.groupscan.event;

import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;
import com.zenvarix.terminal.app.ui.groupscan.model.GBoxCodeEntity;

import java.util.List;

public class GScandCodeEvent {

    private List<CodeInfo> codeInfos;
    private List<GBoxCodeEntity> boxCodes;

    public List<GBoxCodeEntity> getBoxCodes() {
        return boxCodes;
    }

    public List<CodeInfo> getCodeInfos() {
        return codeInfos;
    }

    public GScandCodeEvent(List<CodeInfo> codeInfos) {
        this.codeInfos = codeInfos;
    }
}
