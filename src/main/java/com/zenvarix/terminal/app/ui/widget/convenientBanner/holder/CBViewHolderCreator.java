/*
 * A factory with one method that takes no arguments and returns an object of the generic holder
 * type.
 */
package com.zenvarix.terminal.app.ui.widget.convenientBanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
