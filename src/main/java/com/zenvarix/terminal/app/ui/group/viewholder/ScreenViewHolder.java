/*
 * Builds a filter or search row from item_screen_layout, appended to a parent, with a title, an
 * input field and optional down-arrow, search and scan markers. Setters chain from createView:
 * setHint fills both the field hint and the title, the visibility setters take booleans, and the
 * field can be locked, limited in length, type or lines, or made a click target. Click actions on
 * the field or the scan text receive a fresh placeholder object, and getInputText reads the typed
 * value back.
 */
package com.zenvarix.terminal.app.ui.group.viewholder;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class ScreenViewHolder extends BaseViewHolder {

    private TextView tvTitle;
    private ImageView ivSearch;
    private ImageView ivDown;
    private EditText mEditText;
    private TextView tvScan;

    public ScreenViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(R.id.textView);
        mEditText = view.findViewById(R.id.editText);
        ivDown = view.findViewById(R.id.iv_down);
        ivSearch = view.findViewById(R.id.ivSearch);
        tvScan = view.findViewById(R.id.tv_scan);
    }


    public static ScreenViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_layout, parent, false);
        parent.addView(view);
        ScreenViewHolder holder = new ScreenViewHolder(view);
        return holder;
    }

    public ScreenViewHolder setHint(String hint) {
        // A fixed Chinese prompt prefix goes before hint in the field, and the bare hint also
        // becomes the title, so one call labels the whole row.
        mEditText.setHint("请输入" + hint);
        setTitle(hint);
        return this;
    }

    public ScreenViewHolder setTitle(String title) {
        // The null check lets this setter run on a layout that has no R.id.textView without
        // failing.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        return this;
    }

    public ScreenViewHolder setDownVisb(boolean visibility) {
        // false maps to GONE rather than INVISIBLE, so a hidden marker also gives up its space in
        // the row.
        ivDown.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScreenViewHolder setSearchVisb(boolean visibility) {
        ivSearch.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }
    public ScreenViewHolder setScanVisb(boolean visibility) {
        tvScan.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public ScreenViewHolder setEditAble(boolean edable) {
        Utils.editTextable(mEditText, edable);
        return this;
    }

    public ScreenViewHolder setContent(String content) {
        if (mEditText != null) {
            mEditText.setText(content);
        }
        return this;
    }

    public ScreenViewHolder setInputType(int inputType) {
        mEditText.setInputType(inputType);
        return this;
    }

    public ScreenViewHolder setMaxLength(int maxLength) {
        // setFilters replaces every filter already on the field, so any earlier filter is dropped
        // and only this length limit remains; for example, setMaxLength(11) caps typed or pasted
        // input at 11 characters.
        InputFilter[] filterArray = {new InputFilter.LengthFilter(maxLength)};
        mEditText.setFilters(filterArray);
        return this;
    }

    public ScreenViewHolder setMaxLines(int maxLines) {
        mEditText.setMaxLines(maxLines);
        return this;
    }

    public ScreenViewHolder setEditText(String editText) {
        mEditText.setText(editText);
        return this;
    }

    public ScreenViewHolder setEditClick(Action1 action) {
        RxUtil.click(mEditText).subscribe(o -> {
            // The click payload is ignored and the action gets a new Object, so the action must
            // not rely on its argument.
            action.call(new Object());
        });
        return this;
    }

    public ScreenViewHolder setScanClick(Action1 action){
        RxUtil.click(tvScan).subscribe(o -> {
            // Same pattern as setEditClick, bound to the scan text instead of the field.
            action.call(new Object());
        });
        return this;
    }

    public String getInputText() {
        return mEditText.getText().toString();
    }

    public ScreenViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }
}
