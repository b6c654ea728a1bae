/*
 * Lists the dealers attached to the logged-in user, each row showing a dealer name and its code.
 * The adapter builds all its rows once, in its constructor, from the comma-separated dealerCode
 * and dealerName strings of UserModel's UserInfo. The list therefore reflects the user info as it
 * was when the fragment's view was created, and nothing here reloads it.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

import java.util.List;
import java.util.Map;

public class DealerListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xrecyclerview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_supply_dealer);
        final XRecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final DealerAdapter adapter = new DealerAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * Each row is a single-entry map from dealer code to dealer name; because every row gets its
     * own map, a code that appears twice still produces two separate rows.
     */
    private class DealerAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

        DealerAdapter() {
            super(R.layout.item_dealer_info_layout);
            List<Map<String, String>> list = Lists.newArrayList();

            String dealercode = UserModel.getInstance().getUserInfo().dealerCode;
            String dealerName = UserModel.getInstance().getUserInfo().dealerName;
            // Codes and names are comma-separated and matched by position, e.g. "A1,B2" with
            // "North,South" gives rows A1/North and B2/South. The loop follows the codes; a code
            // without a matching name gets an empty name.
            String[] dealerCodes = dealercode.split(",");
            String[] dealerNames = dealerName.split(",");
            // String.split drops trailing empty strings, so "A1,B2," gives two rows, while an
            // empty dealerCode still gives one row with an empty code and an empty name.
            for (int i = 0; i < dealerCodes.length; i++) {
                Map<String, String> map = Maps.newHashMap();
                map.put(dealerCodes[i], i < dealerNames.length ? dealerNames[i] : "");
                list.add(map);
            }
            setNewData(list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, String> item) {
            for (String key : item.keySet()) {
                helper.setText(R.id.tv_name, item.get(key));
                helper.setText(R.id.tv_code, key);
            }
        }
    }
}
