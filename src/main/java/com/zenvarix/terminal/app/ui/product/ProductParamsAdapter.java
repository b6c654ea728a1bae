/*
 * Lists product properties as title and value rows. onCreateViewHolder inflates
 * item_product_params_layout into a ProductParamsViewHolder, and onBindViewHolder copies the
 * PropertiesInfo title and value at each position into its two text views.
 */
package com.zenvarix.terminal.app.ui.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.PropertiesInfo;

public class ProductParamsAdapter extends BaseRecyclerViewAdapter<PropertiesInfo> {
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater(R.layout.item_product_params_layout, parent);
        return new ProductParamsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PropertiesInfo info = getItem(position);
        // The cast holds because onCreateViewHolder creates this holder type for every viewType.
        ProductParamsViewHolder paramsViewHolder = (ProductParamsViewHolder) holder;
        paramsViewHolder.tvParamsTitle.setText(info.title);
        paramsViewHolder.tvParamsDescribe.setText(info.value);
    }

    /**
     * Looks up both text views once per holder, so binding does not search the view tree again.
     */
    class ProductParamsViewHolder extends BaseViewHolder {
        TextView tvParamsTitle, tvParamsDescribe;

        public ProductParamsViewHolder(View itemView) {
            super(itemView);
            tvParamsTitle = getView(R.id.tv_params_title);
            tvParamsDescribe = getView(R.id.tv_params_describe);

        }
    }
}
