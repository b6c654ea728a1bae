package com.biz.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import rx.functions.Action1;

/**
 * Builds and shows AlertDialogs with the given texts and button listeners. Every createDialogView
 * shows its dialog before returning it. Messages that contain HTML tags (the callers pass
 * "&lt;font&gt;" and "&lt;br/&gt;") are rendered as HTML, others as plain text.
 */
public class DialogUtil {

    /**
     * A message with one button; any button click closes the dialog.
     */
    public static AlertDialog createDialogView(Context context, String msg,
                                               DialogInterface.OnClickListener positive, int positiveText) {
        return new AlertDialog.Builder(context)
                .setMessage(message(msg))
                .setPositiveButton(positiveText, positive)
                .show();
    }

    /**
     * A message with a negative (left) and a positive (right) button; a null listener just closes.
     */
    public static AlertDialog createDialogView(Context context, String msg,
                                               DialogInterface.OnClickListener negative, int negativeText,
                                               DialogInterface.OnClickListener positive, int positiveText) {
        return createDialogView(context, (String) null, msg, negative, negativeText, positive, positiveText);
    }

    public static AlertDialog createDialogView(Context context, int msg,
                                               DialogInterface.OnClickListener negative, int negativeText,
                                               DialogInterface.OnClickListener positive, int positiveText) {
        return createDialogView(context, (String) null, context.getString(msg), negative, negativeText, positive, positiveText);
    }

    /**
     * A title (omitted when empty), a message and two buttons.
     */
    public static AlertDialog createDialogView(Context context, String title, String msg,
                                               DialogInterface.OnClickListener negative, int negativeText,
                                               DialogInterface.OnClickListener positive, int positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message(msg))
                .setNegativeButton(negativeText, negative)
                .setPositiveButton(positiveText, positive);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog createDialogView(Context context, int title, String msg,
                                               DialogInterface.OnClickListener negative, int negativeText,
                                               DialogInterface.OnClickListener positive, int positiveText) {
        return createDialogView(context, context.getString(title), msg, negative, negativeText, positive, positiveText);
    }

    /**
     * A custom content view with two buttons. The negative button closes the dialog after its
     * listener; the positive button does NOT close it: its listener decides (it validates the
     * form and calls dismiss() when done).
     */
    public static AlertDialog createDialogView(Context context, View view,
                                               DialogInterface.OnClickListener negative, int negativeText,
                                               DialogInterface.OnClickListener positive, int positiveText) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(detach(view))
                .setNegativeButton(negativeText, negative)
                .setPositiveButton(positiveText, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positive != null) {
                positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return dialog;
    }

    /**
     * A title, a custom content view and two buttons. As above, the positive action gets the
     * dialog and closes it itself when the input is accepted.
     */
    public static AlertDialog createDialogView(Context context, String title, View view,
                                               DialogInterface.OnClickListener negative, int negativeText,
                                               Action1<DialogInterface> positive, int positiveText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(detach(view))
                .setNegativeButton(negativeText, negative)
                .setPositiveButton(positiveText, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positive != null) {
                positive.call(dialog);
            }
        });
        return dialog;
    }

    /**
     * A plain dialog without a title showing the view. It is not shown; the caller sizes and
     * shows it.
     */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(detach(view));
        return dialog;
    }

    private static CharSequence message(String msg) {
        if (msg == null) {
            return "";
        }
        if (msg.contains("<") && msg.contains(">")) {
            return Html.fromHtml(msg);
        }
        return msg;
    }

    /**
     * A view reused for a new dialog must first leave its old parent.
     */
    private static View detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
