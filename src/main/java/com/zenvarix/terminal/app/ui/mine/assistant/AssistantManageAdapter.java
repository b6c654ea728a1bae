/*
 * Binds a two-level list in which level-0 rows are stores and level-1 rows are assistants.
 * addItemType maps each type to its own layout, and convert casts the item according to the
 * holder's view type. Click listeners on the add, delete and edit child views send those taps to
 * whatever item-child click listener the owner registers.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.R;

import java.util.List;

public class AssistantManageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = AssistantManageAdapter.class.getSimpleName();

    public AssistantManageAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_stores);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_assistant);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The view type comes from the item itself, so type 0 items must be StoresItem and type 1
        // items must be AssistantEntity, or the casts below throw.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case TYPE_LEVEL_0:
                StoresItem storesItem = (StoresItem) item;
                holder.setText(R.id.tv_stores_name, storesItem.getStoreTagName());
                holder.addOnClickListener(R.id.tv_add_assistant);
                break;
            case TYPE_LEVEL_1:
                AssistantEntity assistantEntity = (AssistantEntity) item;
                holder.setText(R.id.tv_name, assistantEntity.getFullname())
                        .setText(R.id.tv_phone, assistantEntity.getMobile())
                        .addOnClickListener(R.id.tv_delete)//设置删除按钮
                        .addOnClickListener(R.id.tv_editor);//设置编辑按钮
                // Only rid 1014 sets tv_shop_member here. For any other rid this view is
                // cleared.
                if (assistantEntity.getRid() == 1014){
                    holder.setText(R.id.tv_shop_member, "普通终端店员");
                } else {
                    holder.setText(R.id.tv_shop_member, "");
                }
                break;
        }
    }
}
