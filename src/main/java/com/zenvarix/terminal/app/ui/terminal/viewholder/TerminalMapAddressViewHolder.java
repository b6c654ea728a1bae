/*
 * Backs one address row: an editable address text, a delete icon, a location text, and latitude
 * and longitude strings. The coordinates are set only through setters, never read from the UI. The
 * holder stores itself as the view tag, which is how TerminalAddressViewHolder finds it from the
 * child view. Both click callbacks receive this holder.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;

public class TerminalMapAddressViewHolder extends BaseViewHolder {
    public AppCompatImageView mDel1;
    public EditText mEditText2;
    public TextView mTextView1;
    /**
     * Both coordinates stay null until their setters run, and the getters return them unchanged,
     * including null.
     */
    public String latitude;
    public String longitude;

    public TerminalMapAddressViewHolder(View itemView) {
        super(itemView);
        mDel1 = itemView.findViewById(R.id.del1);
        mEditText2 = itemView.findViewById(R.id.editText2);
        mTextView1 = itemView.findViewById(R.id.textView1);
        itemView.setTag(this);
    }

    public TerminalMapAddressViewHolder setAddress(String str) {
        mEditText2.setText(str);
        return this;
    }

    public String getAddress() {
        return mEditText2.getText().toString();
    }

    public String getLatitude() {
        return latitude;
    }

    public TerminalMapAddressViewHolder setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getLongitude() {
        return longitude;
    }

    public TerminalMapAddressViewHolder setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    /**
     * With a null root, the layout root's own layout_ attributes are not turned into params.
     * addView then gives the view the parent's default layout params. Here the holder, and so the
     * view tag, exists before the view is attached.
     */
    public static TerminalMapAddressViewHolder createView(ViewGroup adpter) {
        View view = LayoutInflater.from(adpter.getContext()).inflate(R.layout.item_address_editview_layout, null, false);
        TerminalMapAddressViewHolder holder = new TerminalMapAddressViewHolder(view);
        adpter.addView(view);
        return holder;
    }

    /**
     * GONE frees the icon's space, unlike the INVISIBLE used for the step lines.
     */
    public TerminalMapAddressViewHolder setDelVisible(boolean isVisible) {
        mDel1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The subscription ignores the emitted value and calls action1 with this holder.
     * addLocationAction does the same for the location text.
     */
    public TerminalMapAddressViewHolder addDelAction(final Action1<TerminalMapAddressViewHolder> action1) {
        RxUtil.click(mDel1).subscribe(mO -> {
            action1.call(TerminalMapAddressViewHolder.this);
        });
        return this;
    }

    public TerminalMapAddressViewHolder addLocationAction(final Action1<TerminalMapAddressViewHolder> action1) {
        RxUtil.click(mTextView1).subscribe(mO -> {
            action1.call(TerminalMapAddressViewHolder.this);
        });
        return this;
    }

    public TerminalMapAddressViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
}
