/*
 * Shows a static help screen explaining three stock-in categories for scanned product box codes,
 * each with a coloured heading and a short description. The layout is a single text view:
 * onCreateView inflates it, and onViewCreated then sets the screen title, aligns the text left and
 * fills it with styled HTML.
 */
package com.zenvarix.terminal.app.ui.groupscan;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

public class GHelperFragment extends BaseLiveDataFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.item_one_text_h1_layout, container, false);
    }

    private TextView text;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("入库类型释义");
        text = findViewById(R.id.text);
        // The help text is a left-aligned set of paragraphs, so gravity is forced to LEFT here
        // instead of keeping what the layout sets.
        text.setGravity(Gravity.LEFT);

        // Html.fromHtml turns the markup into spanned text, but only the subset of tags and inline
        // styles the platform supports takes effect, so CSS such as padding, margin or line-height
        // may show no result and the paragraph breaks and coloured headings carry the layout.
        text.setText(Html.fromHtml("<div style=\"\n" +
                "    padding: 22px;\n" +
                "    font-size: 12px;\n" +
                "\">\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"\n" +
                "    color: #009900;\n" +
                "\">\n" +
                "            1、权益入库\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"line-height: 22px;text-indent: 18px;\">\n" +
                "            产生权益的示例产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"color: #0066CC;\">\n" +
                "            2、普通入库\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"\n" +
                "    line-height: 22px;\n" +
                "    text-indent: 18px;\n" +
                "\">\n" +
                "            验证无误且不产生权益的示例产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"\n" +
                "    color: #E3BE55;\n" +
                "\">\n" +
                "            3、异常\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"\n" +
                "    line-height: 22px;\n" +
                "    text-indent: 18px;\n" +
                "\">\n" +
                "            跨区域、跨渠道、跨经销商等疑似异常的示例产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "</div>"));
    }
}
