/*
 * Binds MessageBean rows for the message screens. It picks the avatar icon by the message type
 * given at construction and renders the date, the title and the HTML content.
 */
package com.zenvarix.terminal.app.ui.info;

import android.text.Html;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.MessageBean;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    private String msgType;

    MessageAdapter(String msgType) {
        super(R.layout.item_message_layout);
        this.msgType = msgType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        CustomDraweeView cv = helper.getView(R.id.avatar);
        // Announcement rows get the bugle icon and personal rows get the setting icon. Any other
        // type leaves whatever drawable the recycled view already held.
        switch (msgType) {
            case AnnouncementInfoViewModel.TYPE_ANNOUNCEMENT:
                cv.setImageDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.ic_yellow_bugle_30dp));
                break;

            case AnnouncementInfoViewModel.TYPE_MESSAGE:
                cv.setImageDrawable(helper.itemView.getContext().getResources().getDrawable(R.drawable.ic_blue_setting_30dp));
                break;
        }

        // The creation time is rendered with the pattern year-month-day hour:minute.
        helper.setText(R.id.tv_date, TimeUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tv = helper.getView(R.id.tv_content);
        // Content is parsed as HTML, so tags in a message show as formatting rather than as raw
        // text.
        tv.setText(Html.fromHtml(item.getContent()));
    }
}
