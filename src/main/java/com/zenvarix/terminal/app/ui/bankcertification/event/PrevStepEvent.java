/*
 * Carries one BankAccessInfoEntity reference, written and read through a plain accessor pair; it
 * stays null until the setter runs.
 */
package com.zenvarix.terminal.app.ui.bankcertification.event;

import com.zenvarix.terminal.app.ui.bankcertification.entity.BankAccessInfoEntity;

public class PrevStepEvent {

    private BankAccessInfoEntity bankAccessInfoEntity;

    public BankAccessInfoEntity getBankAccessInfoEntity() {
        return bankAccessInfoEntity;
    }

    public void setBankAccessInfoEntity(BankAccessInfoEntity bankAccessInfoEntity) {
        this.bankAccessInfoEntity = bankAccessInfoEntity;
    }
}
