/*
 * Builds a form row for picking one date or a date range: a required marker, a title, a tip, two
 * date texts and a separator between them. createView inflates and appends the row, and chained
 * setters configure it. setListener must be called before the date texts respond to taps. A tap on
 * either date opens a wheel picker preset to the current date, and confirming writes the chosen
 * day into that same text. getTextDate1 and getTextDate2 later read those values back as strings.
 * Hiding the second date also hides the separator, so the row reads as a single date.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;

import java.util.Calendar;

public class TextChooseDateViewHolder extends BaseViewHolder {


    TextView textView01;
    TextView textView02;
    TextView textView03;
    TextView textViewDate1;
    TextView textViewDate2;
    TextView textViewS;


    public TextChooseDateViewHolder(View itemView) {
        super(itemView);
        textView01 = itemView.findViewById(R.id.textView01);
        textView02 = itemView.findViewById(R.id.textView02);
        textView03 = itemView.findViewById(R.id.textView03);
        textViewDate1 = itemView.findViewById(R.id.tv_date1);
        textViewDate2 = itemView.findViewById(R.id.tv_date2);
        textViewS=itemView.findViewById(R.id.tv_s);
    }

    public static TextChooseDateViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_choose_date_layout, viewGroup, false);
        viewGroup.addView(view);
        return new TextChooseDateViewHolder(view);
    }

    public TextChooseDateViewHolder setTitle(String title) {
        if (textView02 != null) {
            textView02.setText(title);
        }
        return this;
    }

    public TextChooseDateViewHolder setTitle(int res) {
        if (textView02 != null) {
            textView02.setText(res);
        }
        return this;
    }

    public TextChooseDateViewHolder setTextTitleMinWidth(int minWidthDP) {
        if (textView02!=null){
            textView02.setMinWidth(Utils.dip2px(minWidthDP));
        }
        return this;
    }

    /**
     * Unlike setTextTitleMinWidth, the value is truncated to an int and applied as pixels with no
     * dp conversion, so 120.9 gives a 120 px minimum.
     */
    public TextChooseDateViewHolder setTitleMinWidth(float minWidthDP) {
        if (textView02!=null){
            textView02.setMinWidth((int)minWidthDP);
        }
        return this;
    }

    /**
     * A hint shows only while the date text is empty, that is, before a date has been chosen.
     */
    public TextChooseDateViewHolder setHint1(String hint) {
        if (textViewDate1 != null) {
            textViewDate1.setHint(hint);
        }
        return this;
    }

    public TextChooseDateViewHolder setHint2(String hint) {
        if (textViewDate2 != null) {
            textViewDate2.setHint(hint);
        }
        return this;
    }

    public TextChooseDateViewHolder setTip(String tip) {
        if (textView03 != null) {
            textView03.setText(tip);
        }
        return this;
    }

    public TextChooseDateViewHolder setTipVisible(boolean visible) {
        if (textView03 != null) {
            textView03.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TextChooseDateViewHolder setRequired(boolean isRequired) {
        if (textView01 != null) {
            textView01.setVisibility(isRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TextChooseDateViewHolder setTextDate1(String date1) {
        if (textViewDate1 != null)
            textViewDate1.setText(date1);
        return this;
    }

    public TextChooseDateViewHolder setTextDate2(String date2) {
        if (textViewDate2 != null)
            textViewDate2.setText(date2);
        return this;
    }

    /**
     * The separator textViewS is toggled together with the second date, so a lone first date shows
     * no trailing separator; textViewS must exist whenever textViewDate2 does.
     */
    public TextChooseDateViewHolder setTextDate2Visible(boolean visible){
        if (textViewDate2 != null) {
            textViewDate2.setVisibility(visible ? View.VISIBLE : View.GONE);
            textViewS.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Returns the shown text: an empty string while only the hint shows, or null when the layout
     * lacks the view.
     */
    public String getTextDate2(){
        if (textViewDate2 != null) {
            return textViewDate2.getText().toString();
        }
        return null;
    }

    public String getTextDate1() {
        if (textViewDate1 != null) {
            return textViewDate1.getText().toString();
        }
        return null;
    }

    /**
     * Both dates share showTimePickerView, and each passes its own TextView, so the result lands
     * in the text that was tapped.
     */
    public TextChooseDateViewHolder setListener() {
        RxUtil.click(textViewDate1).subscribe(aVoid -> showTimePickerView(textViewDate1));
        RxUtil.click(textViewDate2).subscribe(aVoid -> showTimePickerView(textViewDate2));
        return this;
    }

    public TextChooseDateViewHolder setMarginsWithDP(float leftDP, float topDP, float rightDP, float bottomDP) {
        Utils.setMarginsWithDP(itemView, leftDP, topDP, rightDP, bottomDP);
        return this;
    }

    /**
     * A new picker is built on every tap; its callback keeps a reference to the tapped view and
     * writes the chosen date as year, month and day joined by hyphens.
     */
    private void showTimePickerView(TextView textView) {
        TimePickerView timePickerView = new TimePickerBuilder(itemView.getContext(), (date, v) -> {
            textView.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
        })
                .setTitleText(itemView.getContext().getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        // Presetting the current moment makes every open start at today rather than at the date
        // chosen before.
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }
}
