/*
 * Builds a form row for an address: a required marker, a title, an editable field and a tappable
 * text, with latitude and longitude strings stored beside them. createView inflates and appends
 * the row, and chained setters configure it. The coordinates are plain fields set only through the
 * setters or by direct access. Nothing in the row fills them from the typed text, so the caller
 * must store them, for example from the tap callback on mTextView2, and read them back when
 * collecting the form.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class TextAddressViewHolder extends BaseViewHolder {

    public TextView mTextView0;
    public TextView mTextView1;
    public TextView mTextView2;
    public EditText mEditText1;

    /**
     * Null until setLatitude is called or the field is assigned; the holder never derives it from
     * the typed address.
     */
    public String latitude;//纬度
    public String longitude;//经度

    public TextAddressViewHolder(View itemView) {
        super(itemView);
        mTextView0=itemView.findViewById(R.id.textView0);
        mTextView1 = itemView.findViewById(R.id.textView1);
        mTextView2 = itemView.findViewById(R.id.textView2);
        mEditText1 = itemView.findViewById(R.id.editText1);
    }

    public static TextAddressViewHolder createView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_address_layout, viewGroup, false);
        viewGroup.addView(view);
        return new TextAddressViewHolder(view);
    }

    public TextAddressViewHolder setTitle(String title) {
        if (mTextView1 != null) {
            mTextView1.setText(title);
        }
        return this;
    }

    public TextAddressViewHolder setTitle(int res) {
        if (mTextView1 != null) {
            mTextView1.setText(res);
        }
        return this;
    }

    /**
     * The field gets a fixed prompt ("please enter") plus the label, while the title gets the bare
     * label; for a label X the field shows 请输入X and the title shows X.
     */
    public TextAddressViewHolder setHint(String hint) {
        mEditText1.setHint("请输入"+hint);
        setTitle(hint);
        return this;
    }

    /**
     * The resource version uses the same resource for both hint and title, with no prompt prefix.
     */
    public TextAddressViewHolder setHint(int hint) {
        mEditText1.setHint(hint);
        setTitle(hint);
        return this;
    }

    /**
     * The width is given in dp and converted to pixels, so 80 dp becomes 160 px on a screen with
     * density 2.
     */
    public TextAddressViewHolder setTextTitleMinWidth(int minWidthDP) {
        if (mTextView1!=null){
            mTextView1.setMinWidth(Utils.dip2px(minWidthDP));
        }
        return this;
    }

    public TextAddressViewHolder setRequired(boolean isRequired){
        if(mTextView0!=null){
            mTextView0.setVisibility(isRequired?View.VISIBLE:View.GONE);
        }
        return this;
    }

    public TextAddressViewHolder setTextClick(Action1<TextAddressViewHolder> call){
        // Requires mTextView2 to be present in the layout; the callback gets this holder, so it
        // can call setLatitude and setLongitude on it.
        RxUtil.click(mTextView2).subscribe(aVoid -> call.call(this));
        return this;
    }

    /**
     * Returns the typed text as it is, untrimmed and possibly empty.
     */
    public String getInputText(){
       return   mEditText1.getText().toString();
    }

    public TextAddressViewHolder setInputType(int inputType){
        if(mEditText1!=null) {
            mEditText1.setInputType(inputType);
        }
        return this;
    }

    public TextAddressViewHolder setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public TextAddressViewHolder setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public TextAddressViewHolder setMarginsWithDP(float leftDP, float topDP, float rightDP, float bottomDP) {
        Utils.setMarginsWithDP(itemView, leftDP, topDP, rightDP, bottomDP);
        return this;
    }
}
