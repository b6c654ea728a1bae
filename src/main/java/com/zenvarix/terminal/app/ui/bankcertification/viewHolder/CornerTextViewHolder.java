/*
 * A labelled text row with an optional required marker, a title, a trailing image and a send
 * button (textView1) tied to a countdown timer. createView inflates the row and attaches it to the
 * parent, and every setter returns the holder for chaining. The input is checked as a phone number
 * through VerifyChar. addSendAction forwards the text only when that check passes, and verifyNum
 * recolours the send button from the same check, once at once and again on each text change. Views
 * the layout may omit (textView1, textView01, textView02, imageView1) are null-checked before most
 * uses.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.VerifyChar;

import rx.functions.Action1;
import rx.functions.Action2;

public class CornerTextViewHolder extends BaseViewHolder {
    TextView tvContent;
    TextView textView1;
    TextView textView01;
    TextView textView02;
    ImageView imageView1;
    /**
     * Only stored by setCode and returned by getCode; nothing in this holder assigns it otherwise.
     */
    String code;
    private CustomCountDownTimer mDownTimer;

    public CornerTextViewHolder(View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.editText1);
        textView1 = itemView.findViewById(R.id.textView1);
        textView01 = itemView.findViewById(R.id.textView01);
        textView02 = itemView.findViewById(R.id.textView02);
        imageView1 = itemView.findViewById(R.id.image1);

        // The timer exists only when the layout has textView1, so getDownTimer returns null for
        // rows without it.
        if (textView1 != null) {
            // Takes two string resources for textView1's label, a total of 60 * 1000 = 60000 ms
            // and a 1000 ms step, which gives 60 one-second steps.
            mDownTimer = new CustomCountDownTimer(getActivity(), textView1, R.string.text_send_code, R.string.btn_resend_count, 60 * 1000L, 1000L);
        }
    }

    public CustomCountDownTimer getDownTimer() {
        return mDownTimer;
    }

    /**
     * Adds the view to parent itself, just as CheckButtonViewHolder.createView does.
     */
    public static CornerTextViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corner_text_layout, parent, false);
        parent.addView(view);
        CornerTextViewHolder holder = new CornerTextViewHolder(view);
        return holder;
    }

    /**
     * On a tap of textView1, the current input is validated as a phone number. The action gets
     * this holder and the text only if isValidNoShowoast returns true. Otherwise the tap does
     * nothing here.
     */
    public CornerTextViewHolder addSendAction(Action2<CornerTextViewHolder, String> mAction0) {
        RxUtil.click(textView1).subscribe(mO -> {
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                    .with(getInputText())
                    .phoneNumberValid("");
            if (verifyChar.isValidNoShowoast()) {
                mAction0.call(this, tvContent.getText().toString());
            }
        });
        return this;
    }

    /**
     * The hint gets a fixed prefix while the title shows the bare text. For example, "X" becomes a
     * prefixed hint, and the title reads "X".
     */
    public CornerTextViewHolder setHint(String text) {
        tvContent.setHint("请输入" + text);
        setTitle(text);
        return this;
    }

    /**
     * Unlike the String overload, the resource is used unprefixed for both the hint and the title.
     */
    public CornerTextViewHolder setHint(int text) {
        tvContent.setHint(text);
        setTitle(text);
        return this;
    }

    public CornerTextViewHolder setTitle(String text) {
        if (textView02 != null) {
            textView02.setText(text);
        }
        return this;
    }

    public CornerTextViewHolder setTitle(int text) {
        if (textView02 != null) {
            textView02.setText(text);
        }
        return this;
    }

    /**
     * GONE hides the required marker and also drops it from layout.
     */
    public CornerTextViewHolder setRequired(boolean mRequired) {
        if (textView01 != null) {
            textView01.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CornerTextViewHolder setMaxLines(int mMaxLines) {
        tvContent.setMaxLines(mMaxLines);
        return this;
    }

    public CornerTextViewHolder setText(String text) {
        tvContent.setText(text);
        return this;
    }

    public CornerTextViewHolder setText(int text) {
        tvContent.setText(text);
        return this;
    }

    /**
     * Read fresh on every call; the send action and verifyNum both validate through it.
     */
    public String getInputText() {
        return tvContent.getText().toString();
    }

    public String getCode() {
        return code;
    }

    public CornerTextViewHolder setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Passes the holder rather than the view, so the callback can call setText or other setters on
     * this row.
     */
    public CornerTextViewHolder setTextClick(Action1<CornerTextViewHolder> action1) {
        RxUtil.click(tvContent).subscribe(o -> {
            action1.call(this);
        });
        return this;
    }

    public CornerTextViewHolder setTextEnable(boolean isEnable) {
        if (tvContent != null) {
            tvContent.setEnabled(isEnable);
        }
        return this;
    }

    public CornerTextViewHolder setTextClickable(boolean isClickable) {
        if (tvContent != null) {
            tvContent.setClickable(isClickable);
        }
        return this;
    }

    public CornerTextViewHolder setImageViewClick(Action1<CornerTextViewHolder> action1) {
        // Layouts without image1 get no listener, and the holder is returned unchanged.
        if (imageView1 == null) return this;
        RxUtil.click(imageView1).subscribe(o -> {
            action1.call(this);
        });
        return this;
    }

    public CornerTextViewHolder setImageViewDrawable(Drawable imageViewDrawable) {
        if (imageView1 != null) {
            imageView1.setImageDrawable(imageViewDrawable);
        }
        return this;
    }

    public CornerTextViewHolder setImageViewClickable(boolean isClickable) {
        if (imageView1 != null) {
            imageView1.setClickable(isClickable);
            imageView1.setFocusable(isClickable);
            imageView1.setFocusable(isClickable);
        }
        return this;
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so start is placed
     * on the left.
     */
    public CornerTextViewHolder setTextDrawables(Drawable start, Drawable top, Drawable right, Drawable bottom) {
        tvContent.setCompoundDrawablesWithIntrinsicBounds(start, top, right, bottom);
        return this;
    }

    public CornerTextViewHolder setMarginsWithDP(float l, float t, float r, float b){
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * Without textView1 there is no button to colour, so nothing is painted or subscribed.
     */
    public void verifyNum() {
        if (textView1 == null) {
            return;
        }
        // Paints the button once for the text already present, so text set before this call shows
        // the right state immediately.
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                .with(getInputText())
                .phoneNumberValid("");
        // A valid number gets colorPrimary text on the blue rounded background, and an invalid one
        // gets gray on gray.
        if(verifyChar.isValidNoShowoast()){
            textView1.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            textView1.setBackgroundResource(R.drawable.shape_corner_15_blue_background);
        }else{
            textView1.setTextColor(getActivity().getResources().getColor(R.color.gray));
            textView1.setBackgroundResource(R.drawable.shape_corner_15_gray_background);
        }
        // Re-runs the same validation on each text change, so the button colour tracks what is
        // typed. The branch mirrors the initial paint above.
        RxUtil.textChanges(tvContent).subscribe(mS -> {
            VerifyChar verifyCharRxJava = VerifyChar.getInstance(getActivity())
                    .with(getInputText())
                    .phoneNumberValid("");
            if(verifyCharRxJava.isValidNoShowoast()){
                textView1.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                textView1.setBackgroundResource(R.drawable.shape_corner_15_blue_background);
            }else{
                textView1.setTextColor(getActivity().getResources().getColor(R.color.gray));
                textView1.setBackgroundResource(R.drawable.shape_corner_15_gray_background);
            }
        });
    }
}
