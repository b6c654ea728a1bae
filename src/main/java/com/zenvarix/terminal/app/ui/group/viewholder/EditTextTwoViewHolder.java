/*
 * Creates a labelled input row from item_two_edit_text_layout, appended to a parent, with a left
 * label, an editable field, a clickable address text and a divider line. Callers chain setters to
 * show or hide the address text and line, fill or lock the field, and hang a click action on the
 * address text. The holder also keeps a latitude and longitude pair that callers store and read
 * back alongside the typed text.
 */
package com.zenvarix.terminal.app.ui.group.viewholder;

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

public class EditTextTwoViewHolder extends BaseViewHolder {

    private TextView line;
    private TextView textView2;
    private EditText mEditText;

    public EditTextTwoViewHolder(View view) {
        super(view);
        line = view.findViewById(R.id.line);
        textView2 = view.findViewById(R.id.textView2);
        mEditText = view.findViewById(R.id.editText);
    }

    public static EditTextTwoViewHolder createView(ViewGroup parent, String left) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_edit_text_layout, parent, false);
        parent.addView(view);
        EditTextTwoViewHolder holder = new EditTextTwoViewHolder(view);
        // The label is set through the inherited setText by view id, since textView1 is not cached
        // as a field like the other views.
        holder.setText(R.id.textView1, left);

        return holder;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, unlike the boolean
     * visibility setters of the screen row.
     */
    public EditTextTwoViewHolder setAdrsVisibi(int visibility) {
        textView2.setVisibility(visibility);
        return this;
    }

    public EditTextTwoViewHolder setLineVisibi(int visibility) {
        line.setVisibility(visibility);
        return this;
    }

    public EditTextTwoViewHolder seteditlection(String edtext) {
        Utils.editSelection(mEditText, edtext);
        return this;
    }

    public EditTextTwoViewHolder setEnab(boolean edable) {
        mEditText.setEnabled(edable);
        return this;
    }

    /**
     * Reads the field's current content; when nothing is typed this is an empty string.
     */
    public String getEditText() {
        return mEditText.getText().toString();
    }


    public EditTextTwoViewHolder addAddress(Action1<EditTextTwoViewHolder> mAction0) {
        // The action receives this holder rather than the click event, so one handler can work on
        // the row whose address text was tapped.
        RxUtil.click(textView2).subscribe(aVoid -> mAction0.call(this));
        return this;
    }


    public EditTextTwoViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * 纬度
     */
    private String latitude;

    /**
     * @return 纬度
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * @param latitude 纬度
     */
    public EditTextTwoViewHolder setLatitude(String latitude) {
        // Only stored on the holder; no view shows it, and getLatitude is the only member that
        // reads it.
        this.latitude = latitude;
        return this;
    }

    /**
     * 经度
     */
    private String longitude;

    /**
     * @return 经度
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @param longitude 经度
     */
    public EditTextTwoViewHolder setLongitude(String longitude) {
        // Kept beside latitude in the same way; the pair stays unchanged until a caller sets it.
        this.longitude = longitude;
        return this;
    }
}
