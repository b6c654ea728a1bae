/*
 * Lists the user's delivery addresses and opens the add form, or the edit form through the
 * adapter. The list loads when the view is created and again on every resume, so changes made in
 * the form show after returning. When the screen is started with the boolean extra "KEY_BOOLEAN"
 * set to true, tapping a row makes that address the default and hands it back to the caller as the
 * activity result.
 */
package com.zenvarix.terminal.app.ui.mine.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

public class AddressManagerFragment extends BaseFragment {
    private AddressManagerViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private AddressAdapter mAdapter;
    private TextView tvAddNew;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new AddressManagerViewModel(this);
        initViewModel(mViewModel);
        // This flag is read in onAttach from the host activity's intent. A missing extra means
        // false, and row taps then do nothing.
        isFormOrder = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
    }

    private boolean isFormOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_address_manager);

        mXRecyclerView = view.findViewById(R.id.list);
        tvAddNew = view.findViewById(R.id.tv_add_new);
        tvAddNew.setText(getString(R.string.text_address_add));

        mAdapter = new AddressAdapter(mViewModel, getActivity());
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        mViewModel.initAddress(addressInfos -> {
            mAdapter.setNewData(addressInfos.detailedAddressVos);
        });
        //添加收货地址
        tvAddNew.setOnClickListener(v -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), AddNewAddressFragment.class);
        });
        //返回并传值给订单
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The default is changed first, and the result is set only in its completion callback.
            // The address therefore returns as RESULT_OK under "KEY_VALUE" only after the request
            // finishes.
            if (isFormOrder) {
                AddressInfo addInfo = mAdapter.getItem(position);
                setProgressVisible(true);
                mViewModel.changeDefaultAddress(addInfo.id, () -> {
                    setProgressVisible(false);
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_VALUE", addInfo));
                    finish();
                });

            }
        });
        // The adapter shows this view in place of rows when the list is empty.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mXRecyclerView, getString(R.string.text_add_new_address)));
    }

    @Override
    public void onResume() {
        super.onResume();
        setProgressVisible(true);
        // Progress stays on until the list arrives, and then the whole adapter data is replaced.
        mViewModel.initAddress(r -> {
            setProgressVisible(false);
            mAdapter.setNewData(r.detailedAddressVos);
        });
    }
}
