/*
 * Shows a fixed list of open-bottle records handed in through the arguments; nothing is fetched.
 * newInstance packs the list and a type, onAttach unpacks them, and onViewCreated builds the list
 * and fills it once with setNewData. The type picks which extra row each item shows: type 1 shows
 * validity and type 2 shows other-place.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.OpenBottleRecordEntity;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.ArrayList;
import java.util.List;

public class OpenBottleBaseFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<OpenBottleRecordEntity> mAdapter;
    private List<OpenBottleRecordEntity> openBottleRecordEntityList;
    private int type;
    /**
     * The list is cast to ArrayList of Parcelable, so callers must pass an ArrayList whose records
     * are Parcelable, or the cast throws.
     */
    public static OpenBottleBaseFragment newInstance(int type,List<OpenBottleRecordEntity> openBottleRecordEntityList) {
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE",type);
        args.putParcelableArrayList("KEY_DATA", (ArrayList<? extends Parcelable>) openBottleRecordEntityList);
        OpenBottleBaseFragment fragment = new OpenBottleBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        type = getArguments().getInt("KEY_TYPE");
        // The list comes back from the Bundle, so onViewCreated gets the unpacked list and not the
        // caller's.
        openBottleRecordEntityList = getArguments().getParcelableArrayList("KEY_DATA");
        initViewModel(FamilyFeastViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_bottle_base,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.removeAllItemDecoration();

        (mAdapter = new CommonAdapter<OpenBottleRecordEntity>(R.layout.item_open_bottle_record, (help, item) -> {
            // tv_barCode gets the box code and tv_botCode the bar code; an empty case code shows
            // "无". The two setGone calls leave exactly one optional row per type, e.g. type 1
            // shows ll_isValid and hides ll_isOtherPlace, and any other type hides both.
            help.setText(R.id.tv_barCode,item.getBoxCode())
                    .setText(R.id.tv_botCode,item.getBarCode())
                    .setText(R.id.tv_case_code, TextUtils.isEmpty(item.getCaseCode()) ? "无" : item.getCaseCode())
                    .setText(R.id.tv_isOther_place,item.isOtherPlace() ? "是" : "否")
                    .setText(R.id.tv_isValid,!item.getValidOpenBot() ? "否" : "是")
                    .setText(R.id.tv_scan_date,item.getScanDate())
                    .setGone(R.id.ll_isValid,type != 1)
                    .setGone(R.id.ll_isOtherPlace,type != 2);
        }))
                .setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无开瓶数据"));
        // The adapter is attached only after its empty view is set, so an empty list shows the
        // placeholder text.
        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setNewData(openBottleRecordEntityList);
    }
}
