/*
 * Lists the products passed in KEY_DATA, showing the name and code on each row. Tapping a row
 * stamps the item with the KEY_TYPE value, posts it on EventBus and closes the screen. The type
 * decides which screen acts on it: 1 for the scan screen and 2 for the detail screen.
 */
package com.zenvarix.terminal.app.ui.capture;

import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectProductFragment extends BaseListFragment{

    @Override
    protected void initView() {
        setTitle("选择产品");
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProductInfo>(R.layout.item_line2, (helper, item) -> {
            helper.setText(R.id.text_line_1_left, "产品名称")
                    .setText(R.id.text_line_2_left, "产品编码")
                    .setText(R.id.text_line_1_right, item.productName)
                    .setText(R.id.text_line_2_right, item.productCode);
            RxUtil.click(helper.itemView).subscribe(mO -> {
                // Defaults to 1 when KEY_TYPE is absent.
                item.type = getIntent().getIntExtra("KEY_TYPE",1);
                EventBus.getDefault().post(item);
                finish();
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        // Pull to refresh is off, since the list comes only from the intent.
        mSuperRefreshManager.setEnableRefresh(false);
        ArrayList<ProductInfo> list = getIntent().getParcelableArrayListExtra("KEY_DATA");
        mAdapter.setNewData(list);
    }
}
