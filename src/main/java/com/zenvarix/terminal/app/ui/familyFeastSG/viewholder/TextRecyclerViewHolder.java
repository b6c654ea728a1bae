/*
 * Wraps one form row behind chainable setters that return the holder. The row holds a required
 * marker, a title, a tip, an action text view and a vertical RecyclerView. createView inflates the
 * row and adds it to the parent at once. setAdapter must run before setData, because setData
 * appends to that adapter's list and then refreshes the whole list. setTextViewClick wires the
 * action view and hands this holder to the callback.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;

import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;

public class TextRecyclerViewHolder<T> extends BaseViewHolder {
    /**
     * Required marker, shown or hidden by setRequired.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    /**
     * Action view, whose visibility, clickability and click callback are each set by a separate
     * method.
     */
    private TextView textView4;
    private RecyclerView recyclerView;
    /**
     * Stays null until setAdapter is called.
     */
    CommonAdapter<T> adapter;

    public TextRecyclerViewHolder(View itemView) {
        super(itemView);
        textView1 = itemView.findViewById(R.id.textView01);
        textView2 = itemView.findViewById(R.id.textView02);
        textView3 = itemView.findViewById(R.id.textView03);
        textView4 = itemView.findViewById(R.id.textView04);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // The vertical layout manager is set here, so an adapter attached later needs no layout
        // manager of its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public static TextRecyclerViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_recylerview_layout, viewGroup, false);
        // The view is attached to the parent here, so callers must not add it again.
        viewGroup.addView(view);
        TextRecyclerViewHolder viewHolder = new TextRecyclerViewHolder(view);
        return viewHolder;
    }

    public TextRecyclerViewHolder setData(List<T> data){
        // Appends rather than replaces: setData([a, b]) followed by setData([c]) leaves [a, b, c].
        // If setAdapter has not run yet, adapter is null and this throws NullPointerException.
        adapter.getData().addAll(data);
        adapter.notifyDataSetChanged();
        return this;
    }

    public TextRecyclerViewHolder setAdapter(CommonAdapter adapter) {
        // A raw CommonAdapter is stored as CommonAdapter<T> without a type check. The same
        // instance is attached to the list and later filled by setData.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        return this;
    }

    public TextRecyclerViewHolder setTitle(String msg) {
        if (textView2 != null)
            textView2.setText(msg);
        return this;
    }

    public TextRecyclerViewHolder setTitle(int text){
        if (textView2 != null)
            textView2.setText(text);
        return this;
    }


    public TextRecyclerViewHolder setTip(String msg){
        if (textView3 != null)
            textView3.setText(msg);
        return this;
    }

    public TextRecyclerViewHolder setTipVisible(boolean show){
        if (textView3 != null)
            textView3.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextRecyclerViewHolder setTextTitleMinWidth(int minWidth) {
        if (textView2 != null)
            textView2.setMinWidth(Utils.dip2px(minWidth));
        return this;
    }

    public TextRecyclerViewHolder setRequired(boolean mRequired){
        if (textView1 != null)
            textView1.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextRecyclerViewHolder setTextViewVisible(boolean visible){
        if (textView4 != null)
            textView4.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextRecyclerViewHolder setTextViewClickable(boolean isClicked){
        if (textView4 != null)
            textView4.setClickable(isClicked);
        return this;
    }

    public TextRecyclerViewHolder setTextViewClick(rx.functions.Action1<TextRecyclerViewHolder> action){
        // Each click on textView4 passes this holder to the action.
        RxUtil.click(textView4).subscribe(aVoid -> action.call(this));
        return this;
    }

    public TextRecyclerViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    private void showTimePickerView(TextView textView) {
        // Writes the picked date into the given TextView as yyyy-MM-dd; the time part is dropped.
        TimePickerBuilder builder = new TimePickerBuilder(itemView.getContext(), (date, v) -> {
            textView.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
        });
        TimePickerView pickerView = builder.setTitleText(itemView.getContext().getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2F)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP).build();
        // The wheels start at the current date before the picker is shown.
        pickerView.setDate(Calendar.getInstance());
        pickerView.show();
    }
}
