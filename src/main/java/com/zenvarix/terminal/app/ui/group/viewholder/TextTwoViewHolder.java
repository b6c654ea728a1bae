/*
 * Builds a two-column text row from item_two_text_layout, appended to a parent: a plain label on
 * the left and an HTML-rendered value on the right. Both createView overloads inflate, attach and
 * fill the row, taking the label from a string resource or a String. The other setters chain; some
 * style the right text directly, others look up any child by id through the inherited getView to
 * set width, gravity, colour, size, lines, ellipsis or a right drawable. setListenerRight makes
 * the right text a click target whose action receives this holder.
 */
package com.zenvarix.terminal.app.ui.group.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class TextTwoViewHolder extends BaseViewHolder {

    TextView textView1;
    TextView textView2;

    public TextTwoViewHolder(View itemView) {
        super(itemView);
        textView1 = itemView.findViewById(R.id.textView1);
        textView2 = itemView.findViewById(R.id.textView2);
    }

    public TextTwoViewHolder setBottomLineVisible(boolean visible) {
        return this;
    }

    public TextTwoViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }


    public static TextTwoViewHolder createView(ViewGroup parent, int leftResId, String rightString) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_text_layout, parent, false);
        parent.addView(view);
        TextTwoViewHolder holder = new TextTwoViewHolder(view);
        holder.textView1.setText(leftResId);
        // The right value is parsed as HTML, so tags in rightString become styling and characters
        // such as < or & must be escaped to show literally.
        holder.textView2.setText(Html.fromHtml(rightString));
        return holder;
    }

    public static TextTwoViewHolder createView(ViewGroup parent, String leftS, String rightString) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_text_layout, parent, false);
        parent.addView(view);
        TextTwoViewHolder holder = new TextTwoViewHolder(view);
        holder.textView1.setText(leftS);
        // Same as the resource overload, except the label is taken as a ready String.
        holder.textView2.setText(Html.fromHtml(rightString));
        return holder;
    }

    public TextTwoViewHolder setTextRedColor(int res) {
        // res is a colour resource id, not a colour value; getColor resolves it against the view's
        // resources before it is applied to the right text.
        textView2.setTextColor(textView2.getResources().getColor(res));
        return this;
    }

    /**
     * 设置宽度（dp）
     */
    public TextTwoViewHolder setWidth(int viewId, int width) {
        TextView view = getView(viewId);
        // width is in dp and Utils.dip2px turns it into the pixel width that TextView.setWidth
        // expects.
        view.setWidth(Utils.dip2px(width));
        return this;
    }

    /**
     * 设置对齐方式
     */
    public TextTwoViewHolder setGravity(int viewId, int gravity) {
        TextView view = getView(viewId);
        view.setGravity(gravity);
        return this;
    }

    /**
     * Overrides the base setter with a covariant return of TextTwoViewHolder so chains keep this
     * class's methods; color here is an ARGB value, not a resource id as in setTextRedColor.
     */
    @Override
    public TextTwoViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * 设置字体大小
     */
    public TextTwoViewHolder setTextSize(int viewId, float textSize) {
        TextView view = getView(viewId);
        // textSize is read in scaled pixels, the unit TextView.setTextSize(float) uses.
        view.setTextSize(textSize);
        return this;
    }


    public TextTwoViewHolder setMaxLines(int viewId, int maxLines) {
        TextView view = getView(viewId);
        view.setMaxLines(maxLines);
        return this;
    }

    public TextTwoViewHolder setEllipsize(int viewId, TextUtils.TruncateAt at) {
        TextView view = getView(viewId);
        view.setEllipsize(at);
        return this;
    }

    public TextTwoViewHolder setCompoundDrawables(int viewId, int res) {
        TextView view = getView(viewId);
        setViewDrawableRight(view, res);
        return this;
    }


    public TextTwoViewHolder setListenerRight(Action1<TextTwoViewHolder> action) {
        // The action receives this holder instead of the click event, so one handler can tell
        // which row's right text was tapped.
        RxUtil.click(textView2).subscribe(aVoid -> {
            action.call(this);
        });
        return this;
    }
}
