/*
 * Holds the product rows shown under one terminal-stock card; the list starts empty and callers
 * fill it through the returned reference.
 */
package com.zenvarix.terminal.app.ui.terminalstock.entity;

import com.biz.util.Lists;
import com.zenvarix.terminal.app.ui.statistics.entity.ProductEntity;

import java.util.List;

public class TerminalStockEntity {

    List<ProductEntity> bottomMenus = Lists.newArrayList();

    public List<ProductEntity> getBottomMenus() {
        return bottomMenus;
    }

}
