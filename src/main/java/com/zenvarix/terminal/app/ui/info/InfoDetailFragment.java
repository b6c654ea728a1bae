package com.zenvarix.terminal.app.ui.info;

import com.zenvarix.terminal.app.model.entity.MessageBean;

/**
 * One personal message, passed as a MessageBean in KEY_DATA; shown like an announcement.
 */
public class InfoDetailFragment extends AnnouncementDetailFragment {

    @Override
    protected void showFromIntent() {
        setTitle("消息详情");
        MessageBean bean = getIntent().getParcelableExtra("KEY_DATA");
        if (bean != null) {
            show(bean.getTitle(), bean.getContent(), bean.getCreateTime());
        }
    }
}
