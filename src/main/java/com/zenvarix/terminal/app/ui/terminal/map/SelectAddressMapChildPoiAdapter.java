/*
 * Shows PoiInfo results as rows. The first row gets a blue icon and blue text, and the rest use
 * grey tones. Tapping a row's container returns the chosen place to the hosting activity with
 * RESULT_OK and closes the screen.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;

public class SelectAddressMapChildPoiAdapter extends BaseRecyclerViewAdapter<PoiInfo> {


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectAddressMapChildItemHolder(inflater(R.layout.item_select_address_map_layout, parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SelectAddressMapChildItemHolder itemHolder = (SelectAddressMapChildItemHolder) holder;

        PoiInfo item = getItem(position);
        itemHolder.title.setText(item.name);
        itemHolder.subTitle.setText(item.address);
        // Both branches set the icon and colours because row holders are recycled and keep the
        // look of their last row.
        if (position == 0) {
            itemHolder.icon.setImageResource(R.drawable.vector_location_place_blue);
            itemHolder.title.setTextColor(getColor(R.color.color_blue_light));
            itemHolder.subTitle.setTextColor(getColor(R.color.color_blue_light));
        } else {
            itemHolder.icon.setImageResource(R.drawable.vector_location_place);
            itemHolder.title.setTextColor(getColor(R.color.color_333333));
            itemHolder.subTitle.setTextColor(getColor(R.color.color_999999));
        }
        // The click is bound to the icon's parent, the row container, and a new subscription is
        // made on every bind.
        RxUtil.click((View) itemHolder.icon.getParent())
                .subscribe(o -> {
                    // The item is looked up by the holder's current position when clicked, not by
                    // the position it was bound at, so it matches the list after changes.
                    PoiInfo resultsBean = getItem(itemHolder.getAdapterPosition());
                    LogUtil.print("latitude=" + resultsBean.location.latitude + "，longitude=" + resultsBean.location.longitude);
                    if (getFragment() == null
                            || getFragment().getActivity() == null)
                        return;
                    Intent intent = new Intent();
                    intent.putExtra("KEY_INFO", resultsBean);
                    // The city is added in front unless the address already contains it; for
                    // example, city "Chengdu" and address "No. 1 Main Rd" give "ChengduNo. 1 Main
                    // Rd".
                    if (resultsBean.address.contains(resultsBean.city))
                        intent.putExtra("KEY_ADDRESS", resultsBean.address);
                    else
                        intent.putExtra("KEY_ADDRESS", resultsBean.city + resultsBean.address);
                    // The result is set on the fragment's activity, and then the adapter's
                    // activity is closed with onBackPressed.
                    getFragment().getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().onBackPressed();
                });
    }


}
