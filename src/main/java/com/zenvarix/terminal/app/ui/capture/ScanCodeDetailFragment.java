/*
 * Shows the scanned products handed in from the scan screen, lets the user add more by typing a
 * code, delete rows and submit the whole list. The view model owns the list, and the adapter is
 * given that same list. Each add or removal in the view model is therefore followed here by
 * notifyDataSetChanged and setTextCount to redraw the rows and the count. When the server returns
 * several products for one code, SelectProductFragment opens with KEY_TYPE 2, and the picked
 * product comes back through onMessageEvent. A successful submit sets RESULT_OK and closes, and
 * the scan screen then passes that result on.
 */
package com.zenvarix.terminal.app.ui.capture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action2;

/**
 收货详情
 */
public class ScanCodeDetailFragment extends BaseFragment {

    private TextView tvOrderCode;
    private TextView tvScancodeNum;
    private XRecyclerView mXRecyclerView;
    private Button btnSubmit;
    private EditText edInputCode;
    private TextView tvCheck;
    private ThreeTextAdapter  mAdapter;
    private ScanCodeDetailViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach, before onViewCreated reads its list, and its
        // constructor reads the activity's intent extras.
        initViewModel(mViewModel = new ScanCodeDetailViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_scan_code_detail);
        initView();
        // Registered here and unregistered in onDestroyView, so product picks are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ThreeTextAdapter();
        // The adapter holds the view model's own list reference, so changes made in the view model
        // show after notifyDataSetChanged.
        mAdapter.setNewData(mViewModel.getProductInfoList());
        mXRecyclerView.setAdapter(mAdapter);
        Utils.addRecyclerViewItemDecoration(mXRecyclerView.getRecyclerView(),R.color.bg_color);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mXRecyclerView, "暂无扫码数据"));
        mAdapter.setOnDeleteIconClickListener(v -> {
            // The adapter tags the icon with the row's layout position. With rows A, B and C,
            // tapping B gives tag 1, removes B, and the count then shows 2.
            if (v.getTag() instanceof Integer) {
                int pos = (int) v.getTag();
                mViewModel.getProductInfoList().remove(pos);
                mAdapter.notifyDataSetChanged();
                setTextCount();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tvOrderCode = findViewById(R.id.tv_delivery_order);
        tvScancodeNum = findViewById(R.id.tv_scan_count);
        mXRecyclerView = findViewById(R.id.list);
        btnSubmit = findViewById(R.id.btn_submit);
        edInputCode = findViewById(R.id.ed_input_code);
        tvCheck = findViewById(R.id.tv_check);

        setTextCount();
        // The view model refuses an empty list with an error, and RESULT_OK is set and the screen
        // closed only on a successful submit.
        bindUi(RxUtil.click(btnSubmit), o ->{
            mViewModel.saveCodeDetail(()->{
                ToastUtils.showLong(getContext(), "提交扫码结果成功");
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            });
        });


        // Each text change stores the typed code in the view model.
        bindUi(RxUtil.textChanges(edInputCode),mViewModel.setBottleCode());

        bindUi(RxUtil.click(tvCheck), o -> {
            dismissKeyboard();
            setProgressVisible(true);
            // The empty second argument means a typed code is checked without a product code.
            mViewModel.warehouseCheck(edInputCode.getText().toString(), "", new Action2<List<ProductInfo>, String>() {
                @Override
                public void call(List<ProductInfo> list, String mS) {
                    setProgressVisible(false);
                    if (Lists.isNotEmpty(list)) {
                        // The view model appends the product itself when the server returns
                        // exactly one, so here only the views are refreshed.
                        if (list.size() == 1){
                            setTextCount();
                            mAdapter.notifyDataSetChanged();
                        }else{
                            // Copied into an ArrayList, the type SelectProductFragment reads back
                            // with getParcelableArrayListExtra; KEY_TYPE 2 marks the pick as meant
                            // for this screen.
                            ArrayList<ProductInfo> list1 = Lists.newArrayList();
                            for (ProductInfo productInfo : list){
                                list1.add(productInfo);
                            }
                            IntentBuilder.Builder()
                                    .putExtra("KEY_DATA",list1)
                                    .putExtra("KEY_TYPE",2)
                                    .startParentActivity(getActivity(), SelectProductFragment.class);
                        }
                    }
                    // The toast runs on every callback. After a successful check the message is
                    // the empty string; after a code 1 failure it is the server's message.
                    ToastUtils.showLong(getContext(), mS);
                }
            });
        });
    }

    private void setTextCount(){
        // The count is the size of the view model list, joined with "" to make a String.
        tvScancodeNum.setText(mViewModel.getProductInfoList().size()+"");
    }

    @Subscribe
    public void onMessageEvent(ProductInfo mInfo){
        // Type 2 is the value this screen passes to SelectProductFragment; type 1 picks belong to
        // the scan screen, which also listens for ProductInfo events.
        if (null != mInfo && mInfo.type == 2) {
            setProgressVisible(true);
            // The picked item's product code goes in the second argument, so the check is narrowed
            // to that one product.
            mViewModel.warehouseCheck(mInfo.barcode, mInfo.productCode, new Action2<List<ProductInfo>, String>() {
                @Override
                public void call(List<ProductInfo> list, String mS) {
                    setProgressVisible(false);
                    setTextCount();
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.showLong(getContext(), mS);
                }
            });
        }
    }
}
