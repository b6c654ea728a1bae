/*
 * Builds a reusable form row that shows a required marker, a title, a tip and an action view above
 * a vertical list, with chained setters that each return the holder. createView inflates the row,
 * appends it to the given container and wraps it. A caller then plugs in a CommonAdapter with
 * setAdapter before feeding rows through setData, which appends to the adapter's own list. Most
 * other setters touch only the four text views or the row margins, and skip any view the layout
 * lacks.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewholder;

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
     * textView1 is toggled by setRequired, textView2 takes the title and its minimum width,
     * textView3 the tip, and textView4 the clickable action; findViewById leaves a field null when
     * the layout has no view with that id.
     */
    private TextView textView1,textView2,textView3,textView4;
    /**
     * Null until setAdapter runs; setData dereferences it, so setAdapter must come first.
     */
    CommonAdapter<T> adapter;
    private RecyclerView recyclerView;
    public TextRecyclerViewHolder(View itemView) {
        super(itemView);
        textView1 = itemView.findViewById(R.id.textView01);
        textView2 = itemView.findViewById(R.id.textView02);
        textView3 = itemView.findViewById(R.id.textView03);
        textView4 = itemView.findViewById(R.id.textView04);
        recyclerView= itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public static TextRecyclerViewHolder createView(ViewGroup other) {
        // attachToRoot is false so the parent's layout params are applied without attaching; the
        // next line attaches the row explicitly, so each call appends one more row to the
        // container.
        View itemView = LayoutInflater.from(other.getContext()).inflate(R.layout.item_text_recylerview_layout, other, false);
        other.addView(itemView);
        TextRecyclerViewHolder viewHolder = new TextRecyclerViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Appends rather than replaces: with 3 rows already in the adapter, passing 2 items leaves 5,
     * and passing the same list twice shows its rows twice. An empty list only triggers a full
     * redraw.
     */
    public TextRecyclerViewHolder setData(List<T> data) {
        adapter.getData().addAll(data);
        adapter.notifyDataSetChanged();
        return this;
    }

    public TextRecyclerViewHolder setAdapter(CommonAdapter adapters) {
        adapter=adapters;
        recyclerView.setAdapter(adapter);
        return this;
    }

    public TextRecyclerViewHolder setTitle(String title) {
        if (textView2 != null) {
            this.textView2.setText(title);
        }
        return this;
    }

    /**
     * TextView.setText(int) treats the int as a string resource id, not as a number to print.
     */
    public TextRecyclerViewHolder setTitle(int title) {
        if (textView2 != null) {
            this.textView2.setText(title);
        }
        return this;
    }

    public TextRecyclerViewHolder setTip(String tip) {
        if (textView3 != null) {
            this.textView3.setText(tip);
        }
        return this;
    }

    public TextRecyclerViewHolder setTipVisible(boolean visible) {
        if (textView3 != null) {
            this.textView3.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }


    /**
     * width is in dp, and setMinWidth expects pixels, hence the Utils.dip2px conversion.
     */
    public TextRecyclerViewHolder setTextTitleMinWidth(int width) {
        if (textView2 != null) {
            this.textView2.setMinWidth(Utils.dip2px(width));
        }
        return this;
    }

    public TextRecyclerViewHolder setRequired(boolean mRequired) {
        if (textView1 != null) {
            textView1.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Despite the parameter name, this controls textView4's visibility.
     */
    public TextRecyclerViewHolder setTextViewVisible(boolean mRequired) {
        if (textView4 != null) {
            textView4.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TextRecyclerViewHolder setTextViewClickable(boolean isClicked) {
        if (textView4 != null) {
            textView4.setClickable(isClicked);
        }
        return this;
    }

    /**
     * The callback receives this holder, not the clicked view. Unlike the other textView4 setters
     * there is no null check here, so the layout must contain textView04.
     */
    public TextRecyclerViewHolder setTextViewClick(Action1<TextRecyclerViewHolder> callback) {
        RxUtil.click(textView4).subscribe((view) -> {
            callback.call(this);
        });
        return this;
    }

    public TextRecyclerViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * 底部弹出时间选择器，修改显示时间
     */
    private void showTimePickerView(TextView textView) {
        //设置控件
        TimePickerBuilder builder = new TimePickerBuilder(itemView.getContext(), (date, v) -> {//选中事件回调
            // The picked date is written back as yyyy-MM-dd into whichever TextView was passed in,
            // so one picker method can serve any date field.
            textView.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
        });
        TimePickerView mTimePickerView = builder.setTitleText(itemView.getContext().getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        mTimePickerView.setDate(Calendar.getInstance());//默认打开控件默认选中当前时间
        mTimePickerView.show();
    }
}
