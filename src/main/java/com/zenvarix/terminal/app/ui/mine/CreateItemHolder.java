/*
 * Builds one user-center menu row in code: createUserCenterListItem inflates
 * item_usercenter_list_layout, sets its title and click listener, puts the given icon left of the
 * title and the shared right-arrow selector on its right, then adds the row to parent itself and
 * returns it.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;

public class CreateItemHolder {

    public static View createUserCenterListItem(Context context, ViewGroup parent, String name, int iconResid, View.OnClickListener listener) {
        // Inflating with attachToRoot false takes layout params from parent without attaching; the
        // addView below attaches it, so callers must not add the returned view again, since a view
        // that already has a parent cannot be added twice.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_usercenter_list_layout, parent, false);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(name);
        view.setOnClickListener(listener);

        final Drawable leftDrawable = context.getResources().getDrawable(iconResid);
        final Drawable rightDrawable = context.getResources().getDrawable(R.drawable.selector_right_arrow);

        tvTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        parent.addView(view);
        return view;
    }

}
