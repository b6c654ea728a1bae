/*
 * Manages the current user's store tags, the main shop plus its branches. The list is loaded
 * through LableViewModel and shown in a pull-to-refresh list whose first row is treated as the
 * main shop. Rows can be deleted through a confirm dialog or edited in a dialog with name and
 * address fields and a map picker, and the add button opens a shop chooser. The view model holds
 * the fields of the tag being changed, so each path sets those fields before calling saveTag or
 * deleteTag. Each successful change posts a RefreshEvent and reloads the list.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.assistant.model.StoreTagEntity;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopEntity;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import org.greenrobot.eventbus.EventBus;

public class LableManageFragment extends BaseFragment {

  private TextView tvAddTag;
  private int CHOOSE_TERMINAL_SHOP = 12000;
  private LableViewModel mViewModel;
  private SuperRefreshManager mSuperRefreshManager;
  private CommonAdapter<StoreTagEntity> mAdapter;
  /**
   * Holds the address field of the most recently opened edit dialog. onActivityResult writes the
   * map-picked address into it, so a dialog must have been opened before a 1988 result arrives.
   */
  private EditText etAddress;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Created at attach time so it exists before initView calls request.
    initViewModel(mViewModel = new LableViewModel(getActivity()));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_lable_manage, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle("分店管理");
    initView(view);
  }

  private void initView(View view) {
    tvAddTag = view.findViewById(R.id.tv_add_tag);
    mSuperRefreshManager = new SuperRefreshManager(true);
    mSuperRefreshManager.init(view);
    // Position 0 is labelled as the main shop: it shows tv_default and hides the address and
    // delete button. Every other row shows its address and a delete button. The second argument of
    // setGone means visible.
    mAdapter = new CommonAdapter<>(R.layout.item_lable_list, (helper, item) -> {
      int pos = helper.getAdapterPosition();
      helper.setText(R.id.tvTitle, pos == 0 ? "主店名称" : "分店名称")
              .setText(R.id.tv_stores_name, item.getStoreTagName())
              .setText(R.id.tv_stores_address, item.getStoreTagAddr())
              .addOnClickListener(R.id.tv_delete)//设置删除按钮
              .setGone(R.id.tv_address_title, pos == 0 ? false : true)
              .setGone(R.id.tv_stores_address, pos == 0 ? false : true)
              .setGone(R.id.tv_default, pos == 0 ? true : false)
              .setGone(R.id.tv_delete, pos == 0 ? false : true);
    });
    // The empty view shows whenever the loaded list is empty.
    mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    // The request starts before the adapter is attached, but the adapter already exists, so
    // setNewData works whenever the callback arrives.
    request();
    mSuperRefreshManager.setAdapter(mAdapter);
    mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
    setListener();
  }

  /**
   * 获取列表
   */
  private void request() {
    setProgressVisible(true);
    mViewModel.getTagsList(list -> {
      setProgressVisible(false);
      mAdapter.setNewData(list);
    });
  }

  private void setListener() {
    // Opens the shop chooser without a request code, so that screen's result does not come back
    // through onActivityResult here.
    bindUi(RxUtil.click(tvAddTag), o -> {
      IntentBuilder.Builder()
        .startParentActivity(getActivity(), TerminalShopChooseFragment.class);
    });
    //点击列表删除按钮
    mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
      // The id and name are placed on the view model before the confirm dialog opens, because
      // deleteTag takes only a callback.
      StoreTagEntity entity = (StoreTagEntity) adapter.getItem(position);
      if (view1.getId() == R.id.tv_delete){
        showDeleteDialog(entity.getId(), entity.getStoreTagName());
      }
    });
    // 点击列表编辑分店
    mAdapter.setOnItemClickListener((adapter, view1, position) -> {
      // Passes empty province, city and district values, which overwrite whatever the view model
      // held before.
      StoreTagEntity entity = mAdapter.getItem(position);
      showAddDialog("编辑分店", entity.getId(), entity.getStoreTagName(), entity.getStoreTagAddr(),
          entity.getLatitude(), entity.getLongitude(), "", "", "");
    });
    // finishRefresh runs at once, not when the request finishes; the list updates later through
    // the request callback.
    mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
      request();
      refreshlayout.finishRefresh();
    });
  }

  private void showAddDialog(String title, String StoreTagId, String StoreTagName, String StoreTagAddress,
                             String latitude, String longitude, String provinceName, String cityName, String districtName) {
    // Each call inflates a new dialog view and binds its text fields to the view model setters, so
    // typing updates the pending name and address as the user types.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_tag_layout, null);
    TextView tv_title = view.findViewById(R.id.tv_title);
    EditText et_tag = view.findViewById(R.id.et_tag);
    TextView tv_refresh = view.findViewById(R.id.tv_refresh);
    etAddress = view.findViewById(R.id.et_address);
    tv_title.setText(title);
    et_tag.setText(StoreTagName);
    etAddress.setText(StoreTagAddress);
    mViewModel.setStoreTagId(StoreTagId);
    mViewModel.setLatitude(latitude);
    mViewModel.setLongitude(longitude);
    mViewModel.setProvinceName(provinceName);
    mViewModel.setCityName(cityName);
    mViewModel.setDistrictName(districtName);
    bindUi(RxUtil.textChanges(etAddress), mViewModel.setStoreTagAddr());
    bindUi(RxUtil.textChanges(et_tag), mViewModel.setStoreTagName());
    //点击刷新，选择地址
    bindUi(RxUtil.click(tv_refresh), o -> {
      // Request code 1988 is the one matched in onActivityResult.
      IntentBuilder.Builder()
          .startParentActivity(getActivity(), SelectAddressMapFragment.class, 1988);
    });
    // Cancel does nothing in code. Submit saves the tag; on success it closes the dialog, posts a
    // RefreshEvent and reloads, and on failure it shows a toast and leaves the dialog open.
    DialogUtil.createDialogView(getActivity(), view, (dialog, which) -> {
    }, R.string.text_cancel, (dialog, which) -> {
      mViewModel.saveTag(b -> {
        if (b){
          dialog.dismiss();
          EventBus.getDefault().post(new RefreshEvent());
          request();
        } else {
          ToastUtils.showLong(getContext(), "操作失败！");
        }
      });
    }, R.string.text_submit);
  }

  /**
   * 保存标签
   */
  private void saveTag(TerminalShopEntity terminalShopEntity) {
    // Fills the view model from a chosen shop, with the tag id set to "0" instead of an existing
    // tag id as on the edit path.
    mViewModel.setShopCode(terminalShopEntity.getShopCode());
    mViewModel.setStoreTagId("0");
    mViewModel.setLatitude(terminalShopEntity.getLatitude());
    mViewModel.setLongitude(terminalShopEntity.getLongitude());
    mViewModel.setStoreTagAddr(terminalShopEntity.getShopAddress());
    mViewModel.setStoreTagName(terminalShopEntity.getShopName());
    // The progress indicator is hidden in the callback whatever the outcome.
    setProgressVisible(true);
    mViewModel.saveTag(b -> {
      setProgressVisible(false);
      if (b){
        EventBus.getDefault().post(new RefreshEvent());
        request();
      } else {
        ToastUtils.showLong(getContext(), "操作失败！");
      }
    });

  }

  private void showDeleteDialog(String id, String storeName) {
    mViewModel.setStoreTagId(id);
    mViewModel.setStoreTagName(storeName);
    // Only cancel dismisses the dialog explicitly. Confirm starts the delete and, on success,
    // posts a RefreshEvent and reloads the list.
    DialogUtil.createDialogView(getActivity(), "确认删除此分店吗？", (dialog, which) -> {
      dialog.dismiss();
    }, R.string.text_cancel,
        (dialog, which) -> {
          mViewModel.deleteTag(b -> {
            if (b){
              EventBus.getDefault().post(new RefreshEvent());
              request();
            } else {
              ToastUtils.showLong(getContext(), "操作失败！");
            }
          });
        }, R.string.text_confirm);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //地图选择地址返回
    if (resultCode == Activity.RESULT_OK){
      if (requestCode == 1988){
        PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
        String address = data.getStringExtra("KEY_ADDRESS");
        // Setting the text also fires the textChanges binding, so the view model's address follows
        // the picked one.
        etAddress.setText(address);
        // The coordinates are formatted with %s, so a latitude of 31.2 becomes "31.2". The region
        // names are cleared because this result supplies only an address and a location.
        mViewModel.setLatitude(String.format("%s", resultsBean.location.latitude));
        mViewModel.setLongitude(String.format("%s", resultsBean.location.longitude));
        mViewModel.setProvinceName("");
        mViewModel.setCityName("");
        mViewModel.setDistrictName("");
        LogUtil.print(resultsBean.toString());
      }
    }
  }
}
