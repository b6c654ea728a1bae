/*
 * Builds the app's pop-up dialogs in two styles. The first style uses TDialog fragments on the
 * activity's FragmentManager. They are centred, usually 85% of the screen width, and tapping
 * outside does not close them. In most of them textView1 only cancels and textView2 confirms. The
 * second style inflates a layout into a plain Dialog and sizes and places it by editing its window
 * LayoutParams. Input dialogs read editText1 on confirm, usually trimmed, and check it. If the
 * check fails they show a toast and stay open; otherwise they pass the text to the right callback
 * and dismiss. Several plain Dialog builders return without showing, so the caller must call
 * show().
 */
package com.zenvarix.terminal.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.util.DialogUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DialogUtils {

    /**
     * Shows a title and an input hinted with msg. Cancel only dismisses and never invokes either
     * callback. Confirm passes the raw, untrimmed text to right, even when it is empty, and then
     * dismisses.
     */
    public static TDialog showReasonDialog(BaseActivity mActivity, final String title, final String msg, final Action1<String> left, final Action1<String> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_edit_reason_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.title, title);
                    EditText editText = viewHolder.getView(R.id.editText1);
                    editText.setHint(msg);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText = viewHolder.getView(R.id.editText1);
                            String text = editText.getText().toString();
                            right.call(text);
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for a code in dialog_input_scancode. Cancel dismisses and then calls left with "" so
     * the caller can react to the abort. Confirm trims the input and rejects blank text with a
     * toast.
     */
    public static TDialog showInputDialog(BaseActivity mActivity, String title,  Action1<String> left, final Action1<String> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_scancode)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            left.call("");
                            break;
                        case R.id.textView2:
                            TextView editText = viewHolder.getView(R.id.editText1);
                            String text = editText.getText().toString().trim();
                            // Whitespace-only input trims to "" and is caught here. The return
                            // leaves the dialog open so the user can correct the entry.
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showLong(mActivity.getApplicationContext(), "请输入箱码");
                                return;
                            }
                            // right runs before dismiss, so the callback still sees the dialog on
                            // screen.
                            right.call(text);
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Same flow and validation as showInputDialog, but inflates dialog_input_num_scancode.
     */
    public static TDialog showInputNumDialog(BaseActivity mActivity, String title,  Action1<String> left, final Action1<String> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_num_scancode)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            left.call("");
                            break;
                        case R.id.textView2:
                            TextView editText = viewHolder.getView(R.id.editText1);
                            String text = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showLong(mActivity.getApplicationContext(), "请输入箱码");
                                return;
                            }
                            right.call(text);
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Price entry. At bind time an InputFilter is installed on editText1. Confirm only checks for
     * blank text, so the filter is what limits the format.
     */
    public static TDialog showPriceEditDialog(BaseActivity mActivity, Action1<String> left, final Action1<String> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_price)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnBindViewListener(viewHolder -> {
                    EditText editText = viewHolder.getView(R.id.editText1);
                    // Turns a leading "." into "0." and allows at most two decimal places
                    editText.setFilters(new InputFilter[]{new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            if (dest.length() == 0 && source.equals(".")) {
                                return "0.";
                            }
                            // split drops trailing empty parts, so "12." yields ["12"] and the
                            // next digit is accepted. "12.3" yields ["12","3"], so one more
                            // decimal is allowed.
                            String[] split = dest.toString().split("\\.");
                            if (split.length > 1) {
                                String dotValue = split[1];
                                // Example: dest "12.34" with the cursor at the end has dstart 5,
                                // and 5-5=0 < 3, so the input is blocked. With the cursor after
                                // "1", dstart 1 gives 5-1=4, so digits may still be added to the
                                // integer part.
                                if (dotValue.length() == 2 && dest.length() - dstart < 3) {
                                    return "";
                                }
                            }
                            return null;
                        }
                    }});
                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText = viewHolder.getView(R.id.editText1);
                            String text = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showLong(mActivity.getApplicationContext(), "请输入价格");
                                return;
                            }
                            right.call(text);
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Cash-out amount entry. It is prefilled with amount formatted by StringUtils.format2, with
     * the cursor placed after it. Input is limited by StringUtils.editTextInputFilter.
     */
    public static TDialog showReimburseInputDialog(BaseActivity mActivity, String title, String msg, double amount, Action1<String> left, final Action1<String> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_reimburse)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tvTitle, title);
                    viewHolder.setText(R.id.editText1, StringUtils.format2(amount));
                    EditText editText = viewHolder.getView(R.id.editText1);
                    // Places the caret after the prefilled text, so typing appends and backspace
                    // deletes from the end.
                    editText.setSelection(StringUtils.format2(amount).length());
                    editText.setHint(msg);
                    StringUtils.editTextInputFilter(editText);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText = viewHolder.getView(R.id.editText1);
                            String text = editText.getText().toString().trim();
                            // Checks run in order: blank, then above the available amount, then
                            // zero. Example: with amount 50, "60" gets the limit toast, "0" gets
                            // the invalid-amount toast and "20" reaches right.call("20").
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.showLong(mActivity.getApplicationContext(), "请输入兑现金额！");
                                return;
                            }
                            if (Double.parseDouble(text) > amount) {
                                ToastUtils.showLong(mActivity.getApplicationContext(), "兑现额度不够，请输入可兑现金额！");
                                return;
                            }
                            if(Double.parseDouble(text)==0){
                                ToastUtils.showLong(mActivity.getApplicationContext(), "请输入有效兑现金额！");
                                return;
                            }
                            right.call(text);
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the given adapter in a vertical list under a name header. Confirm hands right a fresh
     * placeholder Object that only signals the press. Any chosen item must be read from the
     * adapter by the caller.
     */
    public static TDialog showListDialog(BaseActivity mActivity, String name, BaseQuickAdapter adapter, Action1<Object> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_list_loyout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tvTitle, name);
                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    // A RecyclerView shows nothing without a layout manager, so one is set before
                    // the adapter.
                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                    recyclerView.setAdapter(adapter);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                             right.call(new Object());
                             tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Success notice with an optional message and image. An empty msg or a resId of 0 leaves the
     * layout's own text and image in place. tv_ok closes it.
     */
    public static Dialog showActivityDialog(Context context, String msg, int resId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_joined_activity_success, null);
        ImageView imageView = view.findViewById(R.id.img_success);
        TextView tvMsg = view.findViewById(R.id.tv_title);
        if (msg != null && !TextUtils.isEmpty(msg))
            tvMsg.setText(msg);
        if (resId != 0)
            imageView.setImageResource(resId);
        Dialog dialog = DialogUtil.createDialog(context, view);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The window width is changed after show(). Example: a 1080-pixel-wide display gives
        // 1080*2/3 = 720 pixels.
        dialog.show();

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = Utils.getDisplayMetrics(context).widthPixels * 2 / 3;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Bottom sheet with two action rows and a cancel row. The sheet is fixed at 190dp tall and
     * spans the full width, and is returned without being shown.
     */
    public static Dialog showBottomShareDialog(Context context, int resId, View.OnClickListener shareClick, View.OnClickListener posterClick) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        LinearLayout ll_share = view.findViewById(R.id.ll_share);
        LinearLayout ll_friendship = view.findViewById(R.id.ll_friendship);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        // The tags "share" and "friend" let one listener passed for both rows use view.getTag() to
        // tell which row was tapped.
        ll_share.setTag("share");
        ll_friendship.setTag("friend");
        ll_share.setOnClickListener(shareClick);
        ll_friendship.setOnClickListener(posterClick);
        if (ll_share.hasOnClickListeners() || ll_friendship.hasOnClickListeners()) {
            dialog.dismiss();
        }
        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        Window dialogWindow = dialog.getWindow();
        // The content view is set before the window's gravity, animation and size are configured.
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = Utils.dip2px(context, 190);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Single-action variant holding only the ll_friendship row. Its height wraps the content
     * rather than being fixed, and it is also returned unshown.
     */
    public static Dialog showBottomShareDialog(Context context, int resId, View.OnClickListener posterClick) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        LinearLayout ll_friendship = view.findViewById(R.id.ll_friendship);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        ll_friendship.setTag("friend");
        ll_friendship.setOnClickListener(posterClick);
        if (ll_friendship.hasOnClickListeners()) {
            dialog.dismiss();
        }
        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * Shows a remote image centred on a transparent window and displays it immediately. Tapping
     * the image passes url to onclick and closes the dialog; iv_dismiss only closes it.
     */
    public static void showNetImageDialog(Context context, String url, Action1<String> onclick) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);
        ImageView iv_dismiss = view.findViewById(R.id.iv_dismiss);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        // The image is requested before the dialog is built, so loading can start while the window
        // is being set up.
        GlideUtils.getInstance().displayImage(context, url, iv_image);
        final Dialog dialog = DialogUtil.createDialog(context, view);
        iv_dismiss.setOnClickListener(view1 -> dialog.dismiss());
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.call(url);
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.CENTER);
        // The transparent background removes the default dialog frame, so only the inflated layout
        // is visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.Dialog_Fullscreen);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    /**
     * Bottom sheet half the screen tall, with a title, an optional search box and an
     * adapter-backed list. It is returned unshown. An empty searchHint hides the search box, and
     * then onQueryTextListener never fires.
     */
    public static Dialog showBottomDialog(Context context, int resId, String title, String searchHint, BaseQuickAdapter adapter, Action1<String> onQueryTextListener) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        SearchView searchView = view.findViewById(R.id.searchView);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView textView1 = view.findViewById(R.id.textView1);
        textView1.setText(title);
        if (!TextUtils.isEmpty(searchHint)) {
            searchView.setQueryHint(searchHint);
        } else {
            searchView.setVisibility(View.GONE);
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(adapter);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        adapter.setEmptyView(EmptyViewHolder.createEmptyView((Activity) context, recyclerView));
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setTitle(title);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The right shift halves the display height. Example: 1920 pixels >> 1 = 960 pixels.
        p.height = Utils.getDisplayMetrics(context).heightPixels >> 1;
        dialog.getWindow().setAttributes(p);
        // Emits search text changes, debounced, skipping empty queries
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> t) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Returning false leaves submit handling to SearchView's default
                        // behaviour. Queries reach the caller only through the change events.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        t.onNext(s);
                        return false;
                    }
                });
            }
        }).debounce(1000, TimeUnit.MILLISECONDS)
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        if (TextUtils.isEmpty(charSequence))
                            return false;

                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onQueryTextListener);
        return dialog;
    }

    /**
     * Two-button message dialog. An empty title hides the title view, and empty button labels keep
     * the layout's defaults. left and right may be null; each button still dismisses.
     */
    public static TDialog showCustomDialog(BaseActivity mActivity, final String title, final Spanned msg, final String leftBtn,
                                           final String rightBtn, final Action1 left, final Action1 right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_custom_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    // Passing false to setGone removes the title view from the layout, so no blank
                    // row is left above the message.
                    if (TextUtils.isEmpty(title)) viewHolder.setGone(R.id.title, false);
                    else viewHolder.setText(R.id.title, title);
                    viewHolder.setText(R.id.tv_msg, msg);
                    if (!TextUtils.isEmpty(leftBtn))
                        viewHolder.setText(R.id.textView1, leftBtn);
                    if (!TextUtils.isEmpty(rightBtn))
                        viewHolder.setText(R.id.textView2, rightBtn);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            if (left != null)
                                left.call(new Object());
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            if (right != null)
                                right.call(new Object());
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Amount input whose bind step is supplied by the caller, for example to prefill or filter
     * editText1. Confirm passes the trimmed text to right without an emptiness check, so "" can
     * reach the callback.
     */
    public static TDialog showCustomInputDialog(BaseActivity mActivity, OnBindViewListener onBindViewListener, Action1<String> left, final Action1<String> right) {
        return new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_input_amount_money)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.textView1, R.id.textView2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            TextView editText = viewHolder.getView(R.id.editText1);
                            String text = editText.getText().toString().trim();
                            right.call(text);
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Same layout handling as the two-row share sheet, but the row captions come from upText and
     * downText. Empty captions keep the layout's text. The sheet is returned unshown.
     */
    public static Dialog showBottomChooseDialog(Context context, int resId, String upText, String downText, View.OnClickListener upClick, View.OnClickListener downClick) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        LinearLayout ll_share = view.findViewById(R.id.ll_share);
        LinearLayout ll_friendship = view.findViewById(R.id.ll_friendship);
        TextView tv_up = view.findViewById(R.id.tv_up);
        TextView tv_down = view.findViewById(R.id.tv_down);
        if (!TextUtils.isEmpty(upText))
            tv_up.setText(upText);
        if (!TextUtils.isEmpty(downText))
            tv_down.setText(downText);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        ll_share.setTag("share");
        ll_friendship.setTag("friend");
        ll_share.setOnClickListener(upClick);
        ll_friendship.setOnClickListener(downClick);
        if (ll_share.hasOnClickListeners() || ll_friendship.hasOnClickListeners()) {
            dialog.dismiss();
        }
        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = Utils.dip2px(context, 190);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    /**
     * List dialog with a caller-chosen width fraction and optional height fraction. Tapping
     * outside closes it, and iv_delete is its only close button. heightAspect of zero or less
     * leaves the height unset, so the dialog uses the layout's own height.
     */
    public static TDialog showListCustomDialog(BaseActivity mActivity, String title, View view, BaseQuickAdapter adapter, float widthAspect, float heightAspect, Action1<Object> right) {
        TDialog.Builder builder = new TDialog.Builder(mActivity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_custom_list_loyout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(mActivity, widthAspect);
        if (heightAspect > 0)
            builder.setScreenHeightAspect(mActivity, heightAspect);
        builder.setCancelableOutside(true)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tvTitle, title);
                    // A null header view hides the whole ll_head area. Otherwise the view is added
                    // full-width into ll_head_content.
                    if (view == null) {
                        viewHolder.getView(R.id.ll_head).setVisibility(View.GONE);
                    } else {
                        LinearLayout ll_content = viewHolder.getView(R.id.ll_head_content);
                        ll_content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                    // Adds a 1-pixel divider between rows, using the same colour as the list in
                    // showBottomDialog.
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                            .colorResId(R.color.color_divider)
                            .size(1)
                            .build());
                    recyclerView.setAdapter(adapter);
                })
                .addOnClickListener(R.id.iv_delete)
                .setOnViewClickListener((viewHolder, view1, tDialog) -> tDialog.dismiss());
        TDialog dialog = builder.create().show();
        return dialog;
    }
}
