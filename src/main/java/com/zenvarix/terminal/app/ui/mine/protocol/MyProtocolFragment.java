/*
 * Two-tab "my agreements" screen: the "pending signature" tab lists protocols of type 1, and the
 * "signed" tab lists type 0.
 */
package com.zenvarix.terminal.app.ui.mine.protocol;

import com.zenvarix.terminal.app.base.BaseTabFragment;

public class MyProtocolFragment extends BaseTabFragment {
    @Override
    public void initData() {

        fragments.add(ProtocolListFragment.newInstance(1));
        fragments.add(ProtocolListFragment.newInstance(0));
        titles.add("待签署");
        titles.add("已签署");

        setTitle("我的协议");
    }
}
