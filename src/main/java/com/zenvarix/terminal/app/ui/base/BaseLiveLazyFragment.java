package com.zenvarix.terminal.app.ui.base;

/**
 * A BaseLiveDataFragment that loads its data through lazyLoad() the first time it is shown.
 */
public class BaseLiveLazyFragment<T extends BaseLiveViewModel> extends BaseLiveDataFragment<T> {

    @Override
    public void lazyLoad() {
    }
}
