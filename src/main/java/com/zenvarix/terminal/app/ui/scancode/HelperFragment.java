/*
 * Shows a static help page explaining stock-in types by rendering a fixed HTML snippet into the
 * single text view of a one-line layout.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

/**
 * No view model is initialised; the page makes no requests and only fills one text view.
 */
public class HelperFragment extends BaseLiveDataFragment {

    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_one_text_h1_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title reads as an explanation of stock-in types and matches the four entries set
        // below.
        setTitle("入库类型释义");
        text = findViewById(R.id.text);
        // Left alignment is set in code so the multi-paragraph text starts at the left edge,
        // whatever gravity the layout gives the view.
        text.setGravity(Gravity.LEFT);
        // The HTML holds four entries, each a colored title paragraph followed by an indented
        // description: benefit stock-in, ordinary stock-in, abnormal, and activity stock-in. Each
        // is defined as a count of case-code scans of the company's products. Html.fromHtml
        // handles only a subset of HTML and CSS, so the padding, margins, line height and indent
        // in the inline styles may not show as written.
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
                "            产生权益的甲公司产品扫码（箱码）数量；\n" +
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
                "            验证无误且不产生权益的甲公司产品扫码（箱码）数量；\n" +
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
                "            跨区域、跨渠道、跨经销商等疑似异常的甲公司产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "    <div style=\"\n" +
                "    margin-top: 22px;\n" +
                "\">\n" +
                "        <p style=\"\n" +
                "    color: #216821;\n" +
                "\">\n" +
                "            4、活动入库\n" +
                "        </p>\n" +
                "\n" +
                "        <p style=\"\n" +
                "    line-height: 22px;\n" +
                "    text-indent: 18px;\n" +
                "\">\n" +
                "            参与活动且符合活动规则要求的甲公司产品扫码（箱码）数量；\n" +
                "        </p>\n" +
                "    </div>\n" +
                "</div>"));
    }
}
