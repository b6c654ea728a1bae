/*
 * Binds a strip of image URIs as thumbnails and highlights one as selected. A SparseBooleanArray
 * keyed by position holds the selection. setBooleanArray moves it and redraws every row, and
 * convert paints each row blue or gray from that array.
 */
package com.zenvarix.terminal.app.ui.product;

import android.net.Uri;
import android.util.SparseBooleanArray;

import com.biz.base.BaseViewHolder;
import com.biz.util.LoadLocalImageUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Maps position to selected; positions never put read as false.
     */
    private SparseBooleanArray mBooleanArray;

    public ImageAdapter(boolean first) {
        super(R.layout.item_banner_list_image_layout);
        this.mBooleanArray = new SparseBooleanArray();
        if (first) {
            mBooleanArray.put(0,true);
        }
    }


    /**
     * Clears rows 0 to getItemCount()-1 and then marks position. For example, with three items,
     * position 2 gives {0:false, 1:false, 2:true}. Any exception is swallowed and the redraw still
     * happens.
     */
    public void setBooleanArray(int position){
        try {
            for(int i = 0; i < getItemCount(); i++) {
                mBooleanArray.put(i,false);
            }
            mBooleanArray.put(position,true);
        }catch (Exception e){

        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        CustomDraweeView view = helper.getView(R.id.avatar);
        view.setPlaceholderId(R.drawable.ic_place_holder);
        CustomDraweeView icon = helper.getView(R.id.avatar);
        LoadLocalImageUtil.Builder()
                .http().load("")
                .defaultBack().build().displayImage(icon);
        icon.setPlaceholderId(R.drawable.ic_place_holder);
        icon.setImageURI(Uri.parse(item));
        // Uses the layout position, which must match the indices given to setBooleanArray.
        if (mBooleanArray.get(helper.getLayoutPosition())) {
            // 选中状态
            helper.getView(R.id.layout).setBackgroundResource(R.drawable.shape_radius_2dp_blue_background);
        } else {
            // 非选中状态
            helper.getView(R.id.layout).setBackgroundResource(R.drawable.shape_radius_2dp_gray_background);
        }
    }

}
