/*
 * Builds a terminal address form: one free-text address field plus a list of map-address rows held
 * in linearLayout2. The add button stops adding rows at three. Each row is a
 * TerminalMapAddressViewHolder, found again through its view tag by getAddresssList and
 * delIsVisible. A location tap opens the map picker and hands that row to the onAddressAction
 * callback. A delete tap removes the row and refreshes the add button and the delete icons.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;

import java.util.List;

import rx.functions.Action1;

/**
 * 终端客户地址填写多项的view
 */
public class TerminalAddressViewHolder extends BaseViewHolder {

    /**
     * linearLayout2 holds only the address rows. Its child count drives the three-row limit and
     * which delete icons show.
     */
    LinearLayout linearLayout1, linearLayout2;
    TextView button;
    EditText editText1;
    /**
     * Null until onAddressAction is called. The row lambdas read this field at tap time, so
     * registering it after the constructor still reaches the initial row.
     */
    Action1<TerminalMapAddressViewHolder> mAction0;

    public TerminalAddressViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.textView01);
        editText1 = itemView.findViewById(R.id.editText1);
        linearLayout1 = itemView.findViewById(R.id.linearLayout1);
        linearLayout2 = itemView.findViewById(R.id.linearLayout2);
        addAddressHolder();

        // Example: with two rows, a tap adds a third, the count becomes 3 and the button is set
        // GONE. A later delete sets it back to VISIBLE.
        RxUtil.click(button).subscribe(mO -> {
            if (linearLayout2.getChildCount() < 3) {
                addAddressHolder();
            }
            button.setVisibility(linearLayout2.getChildCount() < 3 ? View.VISIBLE : View.GONE);
        });
    }

    public String getAddress() {
        return editText1.getText().toString();
    }

    /**
     * All-or-nothing: if any row's address text is empty, the result is a new empty list. For
     * example, rows "A" and "" give an empty list, not [A]. Coordinates come from the row holder's
     * fields, not from its text.
     */
    public List<MarktingAccessAddressEntity> getAddresssList() {
        List<MarktingAccessAddressEntity> list = Lists.newArrayList();
        int count = getLinearLayout2().getChildCount();
        if (count >= 1) {
            for (int i = 0; i < count; i++) {
                Object tag = getLinearLayout2().getChildAt(i).getTag();
                if (tag instanceof TerminalMapAddressViewHolder) {
                    TerminalMapAddressViewHolder holder = (TerminalMapAddressViewHolder) tag;
                    if (TextUtils.isEmpty(holder.getAddress())) {
                        return Lists.newArrayList();
                    } else {
                        list.add(new MarktingAccessAddressEntity(holder.getAddress(), holder.getLatitude(), holder.getLongitude()));
                    }
                }
            }
        }
        return list;
    }

    public LinearLayout getLinearLayout1() {
        return linearLayout1;
    }

    public LinearLayout getLinearLayout2() {
        return linearLayout2;
    }

    public static TerminalAddressViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_address_layout, parent, false);
        parent.addView(view);
        TerminalAddressViewHolder holder = new TerminalAddressViewHolder(view);
        return holder;
    }

    public TerminalAddressViewHolder setAddress(String text) {
        editText1.setText(text);
        return this;
    }

    /**
     * If Lists.isEmpty reports the list empty, the existing rows stay. Otherwise every row is
     * removed, going from the last index so removals don't shift the indexes still to visit. Then
     * one row is built per entity, in list order.
     */
    public TerminalAddressViewHolder setAddressList(List<MarktingAccessAddressEntity> list) {
        if (Lists.isEmpty(list)) {
            return this;
        }

        int count = linearLayout2.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            linearLayout2.removeViewAt(i);
        }

        for (MarktingAccessAddressEntity entity : list) {
            addAddressHolder(entity);
        }
        return this;
    }

    public TerminalAddressViewHolder onAddressAction(Action1<TerminalMapAddressViewHolder> action0) {
        mAction0 = action0;
        return this;
    }

    private void addAddressHolder() {
        addAddressHolder(new MarktingAccessAddressEntity());
    }

    /**
     * Wires both callbacks before filling in the address and coordinates. delIsVisible runs last
     * so that adding a second row shows the first row's delete icon again.
     */
    private void addAddressHolder(MarktingAccessAddressEntity entity) {
        TerminalMapAddressViewHolder.createView(linearLayout2)
                .addLocationAction(holder -> {
                    // The map picker starts with request code 1988 before the callback runs. The
                    // callback receives the tapped row.
                    IntentBuilder.Builder().startParentActivity(getActivity(), SelectAddressMapFragment.class, 1988);
                    if (mAction0 != null) {
                        mAction0.call(holder);
                    }
                })
                .addDelAction(holder -> {
                    linearLayout2.removeView(holder.itemView);
                    button.setVisibility(linearLayout2.getChildCount() < 3 ? View.VISIBLE : View.GONE);
                    delIsVisible();
                })
                .setAddress(entity.deliveryaddress)
                .setLatitude(entity.latitude)
                .setLongitude(entity.longitude)
                .setMarginsWithDP(0, 10, 0, 0);
        delIsVisible();
    }

    /**
     * With exactly one row, its delete icon is hidden, so the last row can't be deleted from the
     * UI. With several rows, every row's icon is shown. With zero rows the loop does nothing.
     */
    private void delIsVisible(){
        if (linearLayout2.getChildCount() == 1) {
            View view = linearLayout2.getChildAt(0);
            Object tag = view.getTag();
            if (tag instanceof TerminalMapAddressViewHolder) {
                TerminalMapAddressViewHolder holder = (TerminalMapAddressViewHolder) tag;
                holder.setDelVisible(false);
            }
        }else{
            for (int i = 0; i < linearLayout2.getChildCount(); i++) {
                View view = linearLayout2.getChildAt(i);
                Object tag = view.getTag();
                if (tag instanceof TerminalMapAddressViewHolder) {
                    TerminalMapAddressViewHolder holder = (TerminalMapAddressViewHolder) tag;
                    holder.setDelVisible(true);
                }
            }
        }
    }

    public TerminalAddressViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }
}
