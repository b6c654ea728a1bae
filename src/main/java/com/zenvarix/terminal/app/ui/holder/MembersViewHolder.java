/*
 * Drives a password-style row made of an EditText, a second TextView and an eye icon.
 * createMembersView inflates item_members_layout or a caller-given layout and appends the row to
 * the parent. The holder stores itself as the item view's tag, so code holding only the view can
 * get the holder back. setClose masks the displayed text through PasswordCharSequence and
 * setHidePwd shows it as typed. setEyesclick hands the holder to a callback, where the caller can
 * switch between those modes and swap the icon with setEyesImg.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.util.PasswordCharSequence;

import rx.functions.Action1;

/**
 * 密码
 */
public class MembersViewHolder extends BaseViewHolder {
    private EditText mEditText;
    TextView mTextView2;
    private ImageView ivEyes;
    /**
     * Text from the two-argument setText, kept so getDefauleStr can return it even after the user
     * edits the field.
     */
    private String defauleStr;


    public MembersViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
        mEditText = itemView.findViewById(R.id.editText);
        mTextView2 = itemView.findViewById(R.id.text2);
        ivEyes = itemView.findViewById(R.id.iv_eyes);
    }

    public static MembersViewHolder createMembersView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_members_layout, parent, false);
        MembersViewHolder holder = new MembersViewHolder(view);
        parent.addView(view);
        return holder;
    }

    /**
     * res must contain the ids editText, text2 and iv_eyes, or the matching fields stay null.
     */
    public static MembersViewHolder createMembersView(ViewGroup parent, int res) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(res, parent, false);
        MembersViewHolder holder = new MembersViewHolder(view);
        parent.addView(view);
        return holder;
    }


    /**
     * Only this overload records defauleStr; the one-argument setText leaves it unchanged.
     */
    public MembersViewHolder setText(String text1, String t2) {
        defauleStr = text1;
        this.mEditText.setText(text1);
        this.mTextView2.setText(t2);
        return this;
    }

    public MembersViewHolder setText(String text1) {
        this.mEditText.setText(text1);
        return this;
    }

    public String getDefauleStr() {
        return defauleStr;
    }

    public MembersViewHolder setEyesGone(boolean left) {
        // true hides the icon with GONE, which also frees its layout space; false shows it.
        this.ivEyes.setVisibility(left ? View.GONE : View.VISIBLE);
        return this;
    }

    public MembersViewHolder setEyesImg(@DrawableRes int imgId) {
        this.ivEyes.setImageResource(imgId);
        return this;
    }

    public MembersViewHolder setEyesclick(Action1<MembersViewHolder> closeOpen) {
        // Clicks arrive through RxUtil.click as an observable. The callback gets this holder, not
        // the click event.
        RxUtil.click(this.ivEyes).subscribe(avoid -> closeOpen.call(this));
        return this;
    }

    public MembersViewHolder setClick(Action1<Boolean> listener) {
        // The whole row is the click target and replaces any earlier click listener on it. The
        // listener always receives true.
        itemView.setOnClickListener((v) -> {
            listener.call(true);
        });
        return this;
    }

    public MembersViewHolder setClose() {
        // Each call installs a new transformation that wraps the source in PasswordCharSequence
        // for display. The stored text is unchanged, so getText still returns the real characters.
        mEditText.setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                return new PasswordCharSequence(source);
            }

            @Override
            public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i, Rect rect) {

            }
        });
        return this;

    }

    public MembersViewHolder setHidePwd() {
        // Shows the characters as typed, which undoes the masking from setClose.
        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        return this;
    }

    public MembersViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
}
