package com.zenvarix.terminal.app.ui.terminal;

import com.biz.base.BaseFragment;

/**
 * 定位组件
 */
public class LocationFragment extends BaseFragment {
}
