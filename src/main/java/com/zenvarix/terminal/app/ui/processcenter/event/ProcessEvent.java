/*
 * Carries one flag, false by default, telling whether an event came from a process.
 */
package com.zenvarix.terminal.app.ui.processcenter.event;

public class ProcessEvent {
    private boolean isFromProcess = false;

    public boolean isFromProcess() {
        return isFromProcess;
    }

    public void setFromProcess(boolean fromProcess) {
        isFromProcess = fromProcess;
    }
}
