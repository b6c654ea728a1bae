/*
 * Lets the user pick a terminal shop from a paged, searchable list and apply to add it as a
 * branch, through LableViewModel. Rows whose isExist is "1" only show a toast. Other rows open a
 * confirm dialog, after which position info is fetched to get salespeople, and the chosen one
 * (picked from a bottom sheet when there are several) is sent with the shop by applyTerminalShop.
 * The fields page and mSearchVal are shared by search(), the refresh and load-more listeners and
 * the search button, so each caller sets them before calling search(). A successful application
 * reloads page 1.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopEntity;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

public class TerminalShopChooseFragment extends BaseFragment {
    private LableViewModel mViewModel;
    private CommonAdapter<TerminalShopEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;

    private EditText etSearch;
    /**
     * Page index sent to findTerminalShops, starting at 1; page 1 replaces the adapter data and
     * later pages append to it.
     */
    private int page = 1;

    /**
     * Keyword sent with every page request; only the search button changes it, so refresh and
     * load-more keep the last searched keyword.
     */
    private String mSearchVal = "";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it exists before onViewCreated starts the first search.
        mViewModel = new LableViewModel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_shop_choose_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("终端门店");

        etSearch = findViewById(R.id.et_search);
        tvSerach = findViewById(R.id.tv_search);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        // Each row shows name, state text and address; the colour of the state text depends on
        // whether isExist equals "1", ignoring case.
        mAdapter = new CommonAdapter<>(R.layout.item_choose_shop_dialog_layout,(helper, item) -> {
            helper.setText(R.id.tv_terminal_name,item.getShopName())
                    .setText(R.id.tv_terminal_state,item.getStateStr())
                    .setTextColor(R.id.tv_terminal_state,getColor(item.getIsExist().equalsIgnoreCase("1")?R.color.color_E75F0C:R.color.color_216821))
                    .setText(R.id.tv_terminal_addr,item.getShopAddress());

            // A click on a shop marked "1" is refused with a toast; any other value leads to the
            // confirm dialog.
            RxUtil.click(helper.itemView).subscribe(action -> {
                if (item.getIsExist().equalsIgnoreCase("1")){
                    ToastUtils.showLong(getActivity(),"该终端门店已经被使用，不能添加成为新的终端分店！");
                }else{
                    showChooseDialog(item);
                }
            });
        });
        mSuperRefreshManager.removeAllItemDecoration();
        // The first load runs with page 1 and an empty keyword; it only needs mAdapter to exist,
        // which it does by this point.
        search();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Stops touches from being split across several rows, so two rows can't be tapped at the
        // same moment.
        mSuperRefreshManager.getRecyclerView().setMotionEventSplittingEnabled(false);
        setListener();
    }

    private void search() {
        setProgressVisible(true);

        // The shop list is requested for the logged-in user's smpCode.
        mViewModel.findTerminalShops(UserModel.getInstance().getUserInfo().smpCode,mSearchVal,page,terminalShopEntities -> {
            setProgressVisible(false);
            if (page == 1){
                mAdapter.setNewData(terminalShopEntities);
            }else{
                mAdapter.addData(terminalShopEntities);
            }
            // More pages are assumed only while a reply is full: 10 items keeps load-more on,
            // while 7 items or a null reply turns it off.
            mSuperRefreshManager.setEnableLoadMore(terminalShopEntities!=null&&terminalShopEntities.size()==10);

        });
    }

    private void setListener() {
        // Pull to refresh restarts at page 1 with the current keyword; the refresh indicator
        // closes right away while the progress view stays until the reply.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Load-more advances page before the request, so page always names the last page
            // requested.
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.click(tvSerach), action -> {
            String searchVal = etSearch.getText().toString();

            // The button searches when text is entered, or when the list is empty even if the text
            // is blank, which reloads everything. Blank text over a non-empty list only shows a
            // hint toast; for example, blank text with 10 rows shown gives the toast.
            if (!TextUtils.isEmpty(searchVal) || !(mAdapter.getData().size()>0)){
                mSearchVal = searchVal;
                page = 1;
                search();
            }else{
                ToastUtils.showLong(getContext(),"请输入需要搜索的终端门店关键字");
            }

        });
    }


    private void showChooseDialog(TerminalShopEntity item) {
        // Html.fromHtml collapses raw line breaks, so each \r\n is turned into <br/>; the two give
        // a blank line before the address, which is drawn in the font colour.
        String dialogMsg = "\r\n\r\n" + "终端地址是：" + item.getShopAddress();
        Spanned msg = Html.fromHtml(
                "您确定选择该终端门店作为分店? " + "<font color=\"#3F9FEF\">" + dialogMsg.replace("\r\n", "<br/>") + "</font>");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);

        builder.setNegativeButton(R.string.text_cancel,
            (dialog, which) -> {
                dialog.dismiss();
            });

        builder.setPositiveButton(R.string.text_confirm,
                (dialog, which) -> {
                    // The fragment may have been detached while the dialog was open; in that case
                    // nothing is requested.
                    if (getActivity() == null) {
                        return;
                    }
                    findPositionInfo(item);
                });
        builder.show();
    }

    private void findPositionInfo(TerminalShopEntity item) {
        setProgressVisible(true);
        // Salespeople are looked up by the user's smpCode, and their list goes straight to
        // chooseSaleManDialog.
        mViewModel.findPositionInfo(null,UserModel.getInstance().getUserInfo().smpCode,entities -> {
            setProgressVisible(false);
            chooseSaleManDialog(entities,item);
        });
    }

    private void chooseSaleManDialog(List<TerminalSalesmanRespEntity> salesmanRespVos,TerminalShopEntity entity) {
        // With one salesperson the application is sent at once, and with several a bottom sheet
        // lets the user pick one. With none only a toast appears and nothing is applied.
        if (Lists.isNotEmpty(salesmanRespVos)){
            if (salesmanRespVos.size()>1) {
                // The sheet is kept in a field so a row click can dismiss it after starting the
                // application.
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择人员", new CommonAdapter<>(R.layout.item_single_text_layout, salesmanRespVos, (helper, item) -> {
                    helper.setText(R.id.title, item.fullName);
                    RxUtil.click(helper.itemView).subscribe(click -> {
                        applyTerminalShop(entity,item.userName,item.relPositionCode);
                        bottomSheetDialog.dismiss();
                    });
                }));

            }else{
                TerminalSalesmanRespEntity respEntity = salesmanRespVos.get(0);
                applyTerminalShop(entity,respEntity.userName,respEntity.relPositionCode);
            }
        }else{
            ToastUtils.showLong(getBaseActivity().getApplicationContext(),"暂无可选业务员，请联系业务员重新认领该终端");
        }
    }

    private void applyTerminalShop(TerminalShopEntity entity, String salesmanCode,String salesmanPosition) {
        setProgressVisible(true);

        // Sends the shop's code, name, address and coordinates with the chosen salesperson's
        // userName and relPositionCode.
        mViewModel.applyTerminalShop(entity.getShopCode(),entity.getShopName(),entity.getShopAddress(),entity.getLatitude(),entity.getLongitude()
        ,salesmanCode,salesmanPosition,r -> {
            setProgressVisible(false);

            // On success the server's message is shown and the list reloads from page 1; otherwise
            // error shows the message.
            if (r.isOk()){
                ToastUtils.showLong(getBaseActivity(),r.msg);
                page = 1;
                search();
            }else{
                error(r.msg);
            }
        });
    }

    private TextView tvSerach;
    BottomSheetDialog bottomSheetDialog;
}
