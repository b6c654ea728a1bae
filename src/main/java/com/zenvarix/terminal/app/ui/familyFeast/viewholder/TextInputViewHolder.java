/*
 * Builds a text-input form row with a required marker, a title, a tip and an EditText. It can also
 * drop a list below a given view, where a tap on an entry fills the field. createView inflates and
 * appends the row, and chained setters configure it. Several setters check whether the field is
 * clickable at call time, so setEditClickable must come before setTextChange and setEditDrawables
 * to affect them. showPopupWindow relies on the base holder for the activity, drawables and
 * colors, and it stores its adapter in mAdapter, replacing the previous one on each call.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewholder;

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

    EditText editText1;
    TextView textView1;
    TextView textView01;
    TextView textView02;
    TextView textView03;
    private boolean mEditable = true;

    /**
     * Holds the adapter of the most recent popup list; it stays null until showPopupWindow runs.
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
        viewGroup.addView(view);
        return new TextInputViewHolder(view);
    }

    public TextInputViewHolder setTitle(String title) {
        if (textView02 != null)
            textView02.setText(title);
        return this;
    }

    public TextInputViewHolder setTitle(int res) {
        if (textView02 != null)
            textView02.setText(res);
        return this;
    }

    /**
     * The field gets the fixed prompt plus the label, and the title gets the bare label;
     * setHintOnly sets the same prompt on the field but leaves the title alone.
     */
    public TextInputViewHolder setHint(String hint) {
        editText1.setHint("请输入" + hint);
        setTitle(hint);
        return this;
    }

    public TextInputViewHolder setHintOnly(String hint) {
        editText1.setHint("请输入" + hint);
        return this;
    }

    public TextInputViewHolder setHint(int hint) {
        editText1.setHint(hint);
        setTitle(hint);
        return this;
    }

    public TextInputViewHolder setTip(String tip) {
        if (textView03 != null) {
            textView03.setText(tip);
        }
        return this;
    }

    public TextInputViewHolder setTipVisible(boolean visible) {
        if (textView03 != null) {
            textView03.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TextInputViewHolder setTextTitleMinWidth(int minWidthDP) {
        if (textView02 != null) {
            textView02.setMinWidth(Utils.dip2px(minWidthDP));
        }
        return this;
    }

    public TextInputViewHolder setRequired(boolean isRequired) {
        if (textView01 != null) {
            textView01.setVisibility(isRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TextInputViewHolder setInputType(int inputType) {
        editText1.setInputType(inputType);
        return this;
    }

    /**
     * When editing is turned off, the field loses its background and any compound icons, so it
     * looks like plain text on white; turning editing back on does not restore them.
     */
    public TextInputViewHolder setEditAble(boolean editable) {
        Utils.editTextable(editText1, editable);
        if (!editable) {
            editText1.setBackground(getDrawable(android.R.color.white));
            editText1.setCompoundDrawables(null, null, null, null);
        }
        return this;
    }


    public String getInputText() {
        return editText1.getText().toString();
    }

    public TextInputViewHolder setEditEnable(boolean isEnable) {
        if (editText1 != null) {
            editText1.setEnabled(isEnable);
        }
        return this;
    }

    public TextInputViewHolder setEditClickable(boolean isClickable) {
        if (editText1 != null) {
            editText1.setClickable(isClickable);
        }
        return this;
    }

    /**
     * Returns the field itself, so callers can change it beyond these setters; returns null if the
     * layout lacks the id.
     */
    public EditText getEditText() {
        if (editText1 != null) {
            return editText1;
        }
        return null;
    }

    public TextInputViewHolder setEditText(String text){
        if (editText1 != null) {
            editText1.setText(text);
        }
        return this;
    }

    public TextInputViewHolder setEditTextClick(Action1<TextInputViewHolder> call) {
        RxUtil.click(editText1).subscribe(aVoid -> call.call(this));
        return this;
    }

    /**
     * Subscribes only if the field is clickable at call time; a field made unclickable earlier
     * gets no listener, and making it clickable later does not add one.
     */
    public TextInputViewHolder setTextChange(Action1<String> textChange) {
        if (editText1 != null) {
            if (editText1.isClickable()) {
                RxUtil.textChanges(editText1).subscribe(s -> textChange.call(s));
            }
        }
        return this;
    }

    /**
     * Uses the same clickable check as setTextChange, and sizes the icons to their intrinsic
     * bounds.
     */
    public TextInputViewHolder setEditDrawables(Drawable start, Drawable top, Drawable right, Drawable bottom) {
        if (editText1.isClickable()) {
            editText1.setCompoundDrawablesWithIntrinsicBounds(start, top, right, bottom);
        }
        return this;
    }

    public TextInputViewHolder setMarginsWithDP(float leftDP, float topDP, float rightDP, float bottomDP) {
        Utils.setMarginsWithDP(itemView, leftDP, topDP, rightDP, bottomDP);
        return this;
    }

    protected void showPopupWindow(View view, List<String> data) {
        // The decor view serves only as the parent for layout params; with attachToRoot false,
        // nothing is added to the window.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.xrecyclerview_layout,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);

        XRecyclerView xRecyclerView = contentView.findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list matches the anchor's width and is 200 dp tall; the final true makes the popup
        // focusable, so it takes input focus while shown.
        PopupWindow popupWindow = new PopupWindow(xRecyclerView,
                view.getWidth(),
                Utils.dip2px(200.0F),
                true);

        //设置背景图片
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));

        //点击外部popueWindow消失
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(view);//显示在参照视图的下方

        // Each entry shows its string in the title view over a half-transparent white background.
        mAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item);
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        xRecyclerView.setAdapter(mAdapter);
        // The data is set after the popup is shown, so the list fills in once the adapter is
        // attached.
        mAdapter.setNewData(data);
        // A pick copies the entry's text into the field; this handler does not dismiss the popup.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            editText1.setText(adapter.getItem(position).toString());
        });
    }
}
