/*
 * Wraps one inflated form row behind chainable setters that each return the holder. The row holds
 * a required marker, a title, a tip line and an EditText. createView inflates the row and adds it
 * to the given parent right away. Most setters silently skip a view that was not found in the
 * layout. setHint, setHintOnly, setInputType, setEditAble, getInputText, setEditTextClick and
 * setEditDrawables use editText1 without that check. Two showPopupWindow overloads show a dropdown
 * list under a view, and only the public one keeps its window so that dismissPopupWindow can close
 * it.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import rx.functions.Action1;

public class TextInputViewHolder extends BaseViewHolder {
    /**
     * Title view, written by setTitle and by both setHint overloads.
     */
    TextView textView02;
    /**
     * Required marker, switched between VISIBLE and GONE by setRequired.
     */
    TextView textView01;
    /**
     * Tip line. GONE is used to hide it, so hiding it also frees its space in the row.
     */
    TextView textView03;
    TextView textView1;
    EditText editText1;
    private boolean mEditable = true;

    /**
     * Adapter for the string dropdown built by the protected showPopupWindow. It is replaced on
     * each call.
     */
    private CommonAdapter<String> mAdapter;

    public TextInputViewHolder(View itemView) {
        super(itemView);
        editText1 = itemView.findViewById(R.id.editText1);
        textView1 = itemView.findViewById(R.id.textView1);
        textView01 = itemView.findViewById(R.id.textView01);
        textView02 = itemView.findViewById(R.id.textView02);
        textView03 = itemView.findViewById(R.id.textView03);
    }

    public static TextInputViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_input_layout, viewGroup, false);
        // The view is attached to viewGroup here, so callers must not add it again. Inflating with
        // the parent but attachToRoot false gives it the parent's layout params while still
        // returning the row view itself.
        viewGroup.addView(view);
        TextInputViewHolder viewHolder = new TextInputViewHolder(view);
        return viewHolder;
    }

    public TextInputViewHolder setTitle(String msg) {
        if (textView02 != null)
            textView02.setText(msg);
        return this;
    }

    public TextInputViewHolder setTitle(int text) {
        if (textView02 != null)
            textView02.setText(text);
        return this;
    }

    public TextInputViewHolder setHint(String msg) {
        // msg is used twice: with the 请输入 prefix as the hint, and plain as the title. For example,
        // 电话 gives the hint 请输入电话 and the title 电话.
        editText1.setHint("请输入" + msg);
        setTitle(msg);
        return this;
    }

    public TextInputViewHolder setHintOnly(String msg) {
        editText1.setHint("请输入" + msg);
        return this;
    }

    public TextInputViewHolder setHint(int hint) {
        // The int overload passes the same resource id to both the hint and the title, and adds no
        // prefix.
        editText1.setHint(hint);
        setTitle(hint);
        return this;
    }

    public TextInputViewHolder setTip(String msg) {
        if (textView03 != null)
            textView03.setText(msg);
        return this;
    }

    public TextInputViewHolder setTipVisible(boolean show) {
        if (textView03 != null)
            textView03.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextInputViewHolder setTextTitleMinWidth(int minWidth) {
        if (textView02 != null)
            textView02.setMinWidth(Utils.dip2px(minWidth));
        return this;
    }

    public TextInputViewHolder setRequired(boolean mRequired) {
        if (textView01 != null)
            textView01.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextInputViewHolder setInputType(int inputType) {
        editText1.setInputType(inputType);
        return this;
    }

    public TextInputViewHolder setEditAble(boolean isEditable) {
        Utils.editTextable(editText1, isEditable);
        // Only the non-editable case restyles the field, with a white background and no compound
        // drawables. Passing true later does not bring them back.
        if (!isEditable) {
            editText1.setBackground(getDrawable(android.R.color.white));
            editText1.setCompoundDrawables(null, null, null, null);
        }
        return this;
    }

    public String getInputText() {
        // Returns the current text. An empty field yields an empty string, not null.
        return editText1.getText().toString();
    }


    public TextInputViewHolder setEditEnable(boolean isEnable) {
        if (editText1 != null)
            editText1.setEnabled(isEnable);
        return this;
    }

    public TextInputViewHolder setEditClickable(boolean isClickable) {
        if (editText1 != null) {
            editText1.setClickable(isClickable);
        }
        return this;
    }

    public TextInputViewHolder setFocusable(boolean isFocus) {
        if (editText1 != null)
            editText1.setFocusable(isFocus);
        return this;
    }

    public EditText getEditText() {
        if (editText1 != null)
            return editText1;
        return null;
    }

    public TextInputViewHolder setEditText(String inputValue) {
        if (editText1 != null)
            editText1.setText(inputValue);
        return this;
    }

    public TextInputViewHolder setEditTextClick(rx.functions.Action1<TextInputViewHolder> action){
        // The action receives this holder rather than the clicked view, so it can call the row's
        // setters directly.
        RxUtil.click(editText1).subscribe(aVoid -> action.call(this));
        return this;
    }

    public TextInputViewHolder setTextChange(rx.functions.Action1<String> action) {
        if (editText1 != null)
            if (editText1.isClickable())  // 可点击状态下才设定
                RxUtil.textChanges(editText1).subscribe(s -> action.call(s));
        return this;
    }

    public TextInputViewHolder setEditDrawables(Drawable left,Drawable top,Drawable right,Drawable bottom){
        // Drawables are applied only while the field is clickable. They are drawn at their
        // intrinsic size, so callers need not set bounds.
        if (editText1.isClickable()){
            editText1.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
        return this;
    }

    public TextInputViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * Shows a list of plain strings under view, as wide as view and 200 dp tall. Picking an item
     * copies its text into editText1. The window is held only in a local variable, so
     * dismissPopupWindow cannot close it.
     */
    protected void showPopupWindow(View view, List<String> data) {
        XRecyclerView listView = (XRecyclerView) getActivity().getLayoutInflater().inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false).findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PopupWindow popupWindow = new PopupWindow(listView, view.getWidth(), Utils.dip2px(200), true);
        // A background drawable combined with setOutsideTouchable(true) lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        mAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item);
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_divider).size(1).build());
        listView.setAdapter(mAdapter);
        mAdapter.setNewData(data);
        // Selecting an item writes its text into the field but does not close the popup.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> editText1.setText(adapter.getItem(position).toString()));
    }

    PopupWindow mPopupWindow;

    /**
     * Same dropdown as the protected overload, but the caller supplies the adapter and its item
     * handling.
     */
    public void showPopupWindow(View view, List data, CommonAdapter adapter) {
        XRecyclerView listView = (XRecyclerView) getActivity().getLayoutInflater().inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false).findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Overwrites any earlier window reference, so only the most recent popup can be closed
        // through dismissPopupWindow.
        mPopupWindow = new PopupWindow(listView, view.getWidth(), Utils.dip2px(200), true);
        mPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_divider).size(1).build());
        listView.setAdapter(adapter);
        adapter.setNewData(data);
    }

    public void dismissPopupWindow() {
        // Does nothing until the public showPopupWindow has run at least once.
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

}
