/*
 * Static factories that inflate the shared empty-list layout against viewGroup without attaching
 * it, so the caller must add the returned view itself. Each overload fills in a different set of
 * title, icon and content.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;

public class EmptyViewHolder {

    /**
     * The empty-string prefix means a null title is shown as the word null.
     */
    public static View createEmptyView(Activity activity, ViewGroup viewGroup, String title,int resId){
        View view = activity.getLayoutInflater().inflate(
                R.layout.empty_list_layout, viewGroup, false);
        TextView textView0 = view.findViewById(R.id.text);
        AppCompatImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageDrawable(activity.getResources().getDrawable(resId));
        textView0.setText(""+title);
        return view;
    }

    public static View createEmptyView(Activity activity, ViewGroup viewGroup, String title){
        View view = activity.getLayoutInflater().inflate(
                R.layout.empty_list_layout, viewGroup, false);
        TextView textView0 = view.findViewById(R.id.text);
        textView0.setText(""+title);
        return view;
    }

    /**
     * Returns the layout as inflated, with whatever default text and icon it declares.
     */
    public static View createEmptyView(Activity activity, ViewGroup viewGroup){
        View view = activity.getLayoutInflater().inflate(
                R.layout.empty_list_layout, viewGroup, false);
        return view;
    }

    /**
     * Only overload that styles the title, at size 20 in setTextSize's default sp unit and
     * color_333333, and makes the content view visible. Title and content are set directly, so a
     * null value leaves that view empty.
     */
    public static View createEmptyView(Activity activity, ViewGroup viewGroup, String title,String content,int resId){
        View view = activity.getLayoutInflater().inflate(
                R.layout.empty_list_layout, viewGroup, false);
        TextView textView0 = view.findViewById(R.id.text);
        TextView textView1 = view.findViewById(R.id.content);
        AppCompatImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageDrawable(activity.getResources().getDrawable(resId));
        textView0.setText(title);
        textView0.setTextSize(20);
        textView0.setTextColor(viewGroup.getContext().getResources().getColor(R.color.color_333333));
        textView1.setVisibility(View.VISIBLE);
        textView1.setText(content);
        return view;
    }
}
