/*
 * Builds editable form rows entirely in code and attaches each one to the given container as soon
 * as it is created. Every factory goes through create, which makes a white rounded card holding a
 * title row (a hidden required marker, the title and a hidden tip) and an EditText. The card is
 * horizontal for single-line inputs and vertical for the multi-line reason input. The verify and
 * image variants append a send TextView or an ImageView after the input in the same card, so those
 * optional fields stay null on other rows, and the setters that use them check for that. Every
 * setter returns the holder so calls can be chained.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.VerifyChar;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Editable form row on a rounded white card: a required marker, the title and the input, plus a
 * send-code button (createVerifyView) or an image button (createViewWithImage). createReasonView
 * is a multi-line "申请原因" input under its title. The rows are built in code and added to the
 * given container.
 */
public class CornerInputViewHolder extends BaseViewHolder {
    private final TextView mRequired;
    private final TextView mTitle;
    private final TextView mTip;
    private final EditText mEditText;
    /**
     * Set only by createVerifyView (mSendView, mDownTimer) or createViewWithImage (mImageView); on
     * any other row they stay null, and getDownTimer then returns null.
     */
    private TextView mSendView;
    private ImageView mImageView;
    private CustomCountDownTimer mDownTimer;

    /**
     * Private: rows come only from the factories, which pass in the views that create built.
     */
    private CornerInputViewHolder(View itemView, TextView required, TextView title, TextView tip, EditText editText) {
        super(itemView);
        mRequired = required;
        mTitle = title;
        mTip = tip;
        mEditText = editText;
    }

    public static CornerInputViewHolder createView(ViewGroup parent) {
        return create(parent, false);
    }

    /**
     * A row with a send-code button after the input; its timer is getDownTimer.
     */
    public static CornerInputViewHolder createVerifyView(ViewGroup parent) {
        // A horizontal row, so the send button lands to the right of the input, which already
        // fills the remaining width through its weight of 1.
        CornerInputViewHolder holder = create(parent, false);
        Context context = parent.getContext();
        TextView send = new TextView(context);
        send.setText(R.string.text_send_code);
        send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        send.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        send.setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 8);
        send.setPadding(padding, padding, padding, padding);
        ((LinearLayout) holder.itemView).addView(send);
        holder.mSendView = send;
        // A 60 s countdown ticking every second: while running the button shows btn_resend_count
        // with the seconds left, and text_send_code again when done. Nothing here starts it;
        // callers get it through getDownTimer.
        holder.mDownTimer = new CustomCountDownTimer(holder.getActivity(), send, R.string.text_send_code,
                R.string.btn_resend_count, 60 * 1000L, 1000L);
        return holder;
    }

    /**
     * A row with an image button after the input.
     */
    public static CornerInputViewHolder createViewWithImage(ViewGroup parent) {
        CornerInputViewHolder holder = create(parent, false);
        Context context = parent.getContext();
        ImageView imageView = new ImageView(context);
        // A 30dp square with 5dp padding on every side leaves 20dp for the drawable.
        int size = Utils.dip2px(context, 30);
        int padding = Utils.dip2px(context, 5);
        imageView.setPadding(padding, padding, padding, padding);
        ((LinearLayout) holder.itemView).addView(imageView, new LinearLayout.LayoutParams(size, size));
        holder.mImageView = imageView;
        return holder;
    }

    /**
     * A multi-line input for the reason of the application, under its title.
     */
    public static CornerInputViewHolder createReasonView(ViewGroup parent) {
        // multiLine true makes the card vertical, so the title row sits above a full-width input
        // of at least three lines.
        CornerInputViewHolder holder = create(parent, true);
        holder.setTitle("申请原因");
        holder.mEditText.setHint("请输入申请原因");
        return holder;
    }

    private static CornerInputViewHolder create(ViewGroup parent, boolean multiLine) {
        Context context = parent.getContext();
        // The card gets 12dp padding at the sides and half of it at top and bottom; for example
        // 24px at 2x density gives 24px left and right and 12px above and below.
        int padding = Utils.dip2px(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(multiLine ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        root.setGravity(multiLine ? Gravity.START : Gravity.CENTER_VERTICAL);
        root.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        root.setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView required = new TextView(context);
        required.setText("*");
        required.setTextColor(ContextCompat.getColor(context, R.color.color_red));
        // Hidden until setRequired(true).
        required.setVisibility(View.GONE);
        titleRow.addView(required);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        // A minimum title width of 90dp makes the inputs of stacked rows start at the same x
        // whenever their titles are shorter than that.
        title.setMinWidth(Utils.dip2px(context, 90));
        titleRow.addView(title);
        TextView tip = new TextView(context);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tip.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        // Hidden until setTipVisible(true); its text comes from setTip.
        tip.setVisibility(View.GONE);
        titleRow.addView(tip);
        root.addView(titleRow);

        EditText editText = new EditText(context);
        // A null background drops the EditText's default underline, so only the card's rounded
        // background shows.
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.color_999999));
        if (multiLine) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(Gravity.TOP | Gravity.START);
            editText.setMinLines(3);
            root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            editText.setSingleLine(true);
            // Single-line text is right-aligned next to the title; the width of 0 with a weight of
            // 1 lets the input take whatever room the title row leaves.
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            root.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The row is attached here, so a caller must not add itemView to a parent again, because a
        // view that already has a parent cannot be added a second time.
        parent.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CornerInputViewHolder(root, required, title, tip, editText);
    }

    public CustomCountDownTimer getDownTimer() {
        return mDownTimer;
    }

    /**
     * Each click on the send button runs the phone check on the input; the action gets this
     * holder and the number only when it passes.
     */
    public CornerInputViewHolder addSendAction(Action2<CornerInputViewHolder, String> action) {
        // A row not made by createVerifyView has no send button, so the call does nothing and
        // still returns the holder for chaining.
        if (mSendView == null) {
            return this;
        }
        RxUtil.click(mSendView).subscribe(o -> {
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                    .with(getInputText())
                    .phoneNumberValid("");
            if (verifyChar.isValidNoShowoast()) {
                action.call(this, getInputText());
            }
        });
        return this;
    }

    /**
     * The title shows text and the input hints "请输入" + text.
     */
    public CornerInputViewHolder setHint(String text) {
        // For example setHint("手机号") gives the title "手机号" and the hint "请输入手机号".
        mEditText.setHint("请输入" + text);
        setTitle(text);
        return this;
    }

    /**
     * The resource overload uses one string for both the hint and the title, without the "请输入"
     * prefix.
     */
    public CornerInputViewHolder setHint(int text) {
        mEditText.setHint(text);
        mTitle.setText(text);
        return this;
    }

    public CornerInputViewHolder setTitle(String text) {
        mTitle.setText(text);
        return this;
    }

    public CornerInputViewHolder setTitle(int text) {
        mTitle.setText(text);
        return this;
    }

    /**
     * A note shown after the title once setTipVisible(true).
     */
    public CornerInputViewHolder setTip(String tip) {
        mTip.setText(tip);
        return this;
    }

    public CornerInputViewHolder setTipVisible(boolean visible) {
        mTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CornerInputViewHolder setText(String text) {
        mEditText.setText(text);
        return this;
    }

    /**
     * The text is trimmed, so "  abc " gives "abc" and input made only of spaces gives "".
     */
    public String getInputText() {
        return mEditText.getText().toString().trim();
    }

    public CornerInputViewHolder setRequired(boolean required) {
        mRequired.setVisibility(required ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A row that is not editable still takes clicks (see setEditClick).
     */
    public CornerInputViewHolder setEditAble(boolean editAble) {
        // The cursor and long click are turned off as well, so a read-only row offers no selection
        // or paste menu.
        mEditText.setFocusable(editAble);
        mEditText.setFocusableInTouchMode(editAble);
        mEditText.setCursorVisible(editAble);
        mEditText.setLongClickable(editAble);
        return this;
    }

    public CornerInputViewHolder setMaxLength(int maxLength) {
        // Replaces all earlier filters on the input, including any length filter set before.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public CornerInputViewHolder setInputType(int inputType) {
        mEditText.setInputType(inputType);
        return this;
    }

    /**
     * Lets only digits and Latin letters be typed (credit codes, id numbers).
     */
    public CornerInputViewHolder setNumberKeyListener() {
        // Saved before setKeyListener, which replaces the EditText's input type with the
        // listener's getInputType; returning this saved value keeps the keyboard that was set.
        // Call setInputType before this method, not after.
        final int inputType = mEditText.getInputType();
        mEditText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // Only ASCII digits and letters get through; Chinese characters, spaces and
                // punctuation are dropped as they are typed.
                return "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
            }

            @Override
            public int getInputType() {
                return inputType;
            }
        });
        return this;
    }

    public CornerInputViewHolder setEditDrawables(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // Drawables are drawn at their intrinsic size; passing null for a side clears that side.
        mEditText.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        return this;
    }

    public CornerInputViewHolder setEditClick(Action1<CornerInputViewHolder> action) {
        // Combined with setEditAble(false), a tap does not focus the input and only runs the
        // action, for example to open a picker that fills the row.
        RxUtil.click(mEditText).subscribe(o -> action.call(this));
        return this;
    }

    public CornerInputViewHolder setImageViewDrawable(Drawable drawable) {
        // No effect on rows without an image button.
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
        return this;
    }

    public CornerInputViewHolder setImageViewClickable(boolean clickable) {
        if (mImageView != null) {
            mImageView.setClickable(clickable);
            mImageView.setFocusable(clickable);
        }
        return this;
    }

    public CornerInputViewHolder setImageViewClick(Action1<CornerInputViewHolder> action) {
        if (mImageView != null) {
            RxUtil.click(mImageView).subscribe(o -> action.call(this));
        }
        return this;
    }

    public CornerInputViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        // The margins are given in dp and applied to the whole card.
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
}
