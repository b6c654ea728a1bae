/*
 * Shows the box codes gathered during one scan session, grouped by product, and lets the user add
 * codes by hand, delete them, pick a receiving address and submit the lot. The list in scanInfos
 * is the single source of truth: every add or delete changes it and then initData rebuilds the
 * adapter from it through generateData. Location results feed the current address and trigger a
 * lookup of nearby receiving addresses. Submission needs scan data, a receiving address and a
 * located current address, and the view model's results are handled by the LiveData observers set
 * up in onViewCreated.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.InputScanDetaileAdapter;
import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.ui.scancode.model.AddressEntity;
import com.zenvarix.terminal.app.ui.scancode.model.CodeItem;
import com.zenvarix.terminal.app.ui.scancode.model.ProductItem;
import com.zenvarix.terminal.app.ui.scancode.mzt.event.ScandCodeEvent;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 手扫输入详情
 */
public class InputScanDetaileFragment extends BaseLiveDataFragment<InputScanCodeViewModel> implements FragmentBackHelper {
  /**
   * Coordinates of the current location, written by the location callback and sent with the save
   * request.
   */
  private double latitude, longitude;
  private EditText etAddress, etPreAddress;
  private TextView tvRefresh;
  /**
   * address is the located current address; receivingAddress is the delivery address chosen from
   * the lookup results, and submission is refused while either is empty.
   */
  private String address = "", receivingAddress = "";
  private SuperRefreshManager mSuperRefreshManager;
  private InputScanDetaileAdapter mAdapter;
  /**
   * Scanned boxes handed in through the intent, then grown by manual input and shrunk by deletes;
   * every displayed row is derived from it.
   */
  private ArrayList<CodeInfo> scanInfos;
  /**
   * Product groups shown in the submit confirmation dialog, rebuilt by each generateData call so
   * it matches the list on screen.
   */
  private List<ProductItem> dialogList;
  private LinearLayout llAddress;
  private LocationHelper mLocationHelper;
  private List<AddressEntity> addressEntities = Lists.newArrayList();
  private BottomSheetDialog bottomSheetDialog;
  /**
   * Coordinates of the chosen receiving address, kept as strings as delivered by the address
   * entities.
   */
  private String addressLat, addressLong, submitId;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Read here, before the views exist, so the list is ready when onViewCreated builds the
    // adapter.
    scanInfos = getIntent().getParcelableArrayListExtra("KEY_DATA");
    initViewModel(InputScanCodeViewModel.class, getClass().getName());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_inpt_scan_detaile_layout, container, false);
  }

  @Override
  protected void onToolbarRightClicked() {
    showInputDialog();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setTitle("本次扫码详情");
    setToolbarRightText("手动输入");

    etAddress = findViewById(R.id.et_address);
    etPreAddress = findViewById(R.id.et_present_address);
    tvRefresh = findViewById(R.id.tv_refresh);
    llAddress = findViewById(R.id.ll_address);
    initLocation();
    // The refresh manager must exist before initData, which asks it for the RecyclerView for the
    // empty view.
    mSuperRefreshManager = new SuperRefreshManager(false);
    mSuperRefreshManager.init(view);
    initData();
    setClick();

    // After a successful save, other screens are told to refresh, the submit detail screen opens
    // with the returned id, and this screen closes.
    mViewModel.getsaveCode.observe(this, sub -> {
      setProgressVisible(false);
      EventBus.getDefault().post(new RefreshEvent());

      submitId = sub;
      IntentBuilder.Builder().putExtra("KEY", submitId).startParentActivity(getActivity(), SubmitScanDetaileFragment.class);
      finish();
    });

    mViewModel.getValidateCode.observe(this, codeInfo -> {
      setProgressVisible(false);

      if (codeInfo.isOk()) {

        // A valid code whose boxCode is already in the list is rejected, so each box appears once.
        if (isContains(codeInfo.data.codeInfo)) {
          error(getString(R.string.text_no_repeat));
          return;
        }

        ToastUtils.showLong(getContext(), "已成功录入一箱" + codeInfo.data.codeInfo.get("productName"));
        CodeInfo entity = new CodeInfo();
        entity.codeInfo = codeInfo.data.codeInfo;
        scanInfos.add(entity);

        // Rebuilds the grouped list so the new box shows under its product with an updated count.
        initData();

      } else if (codeInfo.data != null && codeInfo.data.rightsInfo != null) {
        showRightsInfoDialog(codeInfo.data.rightsInfo);
      } else {
        error(codeInfo.msg);
      }
    });

    mViewModel.getScanAddr.observe(this, scanAddrInfoEntities -> {
      setProgressVisible(false);
      // The full list is kept for the address picker even when empty; only a non-empty result
      // replaces the default address with its first entry.
      addressEntities = scanAddrInfoEntities;
      if (Lists.isEmpty(scanAddrInfoEntities))
        return;
      receivingAddress = scanAddrInfoEntities.get(0).deliveryaddress;
      addressLat = scanAddrInfoEntities.get(0).latitude;
      addressLong = scanAddrInfoEntities.get(0).longitude;
      etAddress.setText(scanAddrInfoEntities.get(0).deliveryaddress);
    });

  }

  private void setClick() {
    //继续扫码
    bindUi(RxUtil.click(findViewById(R.id.btn_1)), o -> {
      // Hands the current list, including edits made here, back to the scanning screen before
      // closing.
      EventBus.getDefault().post(new ScandCodeEvent(scanInfos));
      finish();
    });
    //提交入库
    bindUi(RxUtil.click(findViewById(R.id.btn_2)), o -> {
      // The checks run in this order, so the first missing item is the one reported.
      if (Lists.isEmpty(scanInfos)) {
        error("暂无扫码数据，请前去扫码");
        return;
      }
      if (TextUtils.isEmpty(receivingAddress)) {
        error("请选择收货地址");
        return;
      }
      if (TextUtils.isEmpty(address)) {
        error("请定位当前地址");
        return;
      }

      DialogUtils.showListDialog(getBaseActivity(), "确认入库以下产品？", new CommonAdapter<>(R.layout.dialog_two_text_layout, dialogList, (helper, item) -> {
        helper.setText(R.id.textView1, item.getProductName()).setText(R.id.textView2, item.getCodeNum() + " 箱");
      }), right -> {
        setProgressVisible(true);
        // Only the raw code maps are sent; the grouping built for display is not part of the
        // request.
        List<Map> scanLists = Lists.newArrayList();
        for (CodeInfo infoEntity : scanInfos) {
          scanLists.add(infoEntity.codeInfo);
        }
        mViewModel.saveCode(address, receivingAddress, latitude, longitude, addressLat, addressLong, scanLists);
      });//展示dialog
    });
    // 刷新当前地址
    bindUi(RxUtil.click(tvRefresh), o -> {
      setProgressVisible(true);
      // The progress indicator shown here is hidden by the location callback set up in
      // initLocation.
      mLocationHelper.start(0);
    });

    bindUi(RxUtil.click(etAddress), o -> {
      // The picker lists whatever the last address lookup returned; the dialog is kept in a field
      // so a row's click handler can dismiss it.
      bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择地址", new CommonAdapter<AddressEntity>(R.layout.item_single_text_layout, addressEntities, (helper, item) -> {
        helper.setText(R.id.title, item.deliveryaddress);
        RxUtil.click(helper.itemView).subscribe(v -> {
          bottomSheetDialog.dismiss();
          receivingAddress = item.deliveryaddress;
          addressLat = item.latitude;
          addressLong = item.longitude;
          etAddress.setText(item.deliveryaddress);
        });
      }));
    });
  }

  private void showInputDialog() {
    // The cancel callback does nothing; the entered text is sent for validation with the first
    // argument 1 and the remaining arguments null.
    DialogUtils.showInputDialog(getBaseActivity(), "", left -> {

    }, right -> {
      setProgressVisible(true);
      mViewModel.validateCode(1, right, null, null, null, null);
    });
  }

  /**
   * Scans the whole list comparing boxCode values as strings; a missing boxCode counts as an empty
   * string on either side.
   */
  private Boolean isContains(Map code) {
    boolean isContains = false;
    for (CodeInfo entity : scanInfos) {
      if (TextUtils.equals(Objects.toString(entity.codeInfo.get("boxCode"),""), Objects.toString(code.get("boxCode"),""))) {
        isContains = true;
      }
    }
    return isContains;
  }

  /**
   * Builds a fresh adapter from scanInfos on every call, which is how adds and deletes reach the
   * screen.
   */
  private void initData() {
    mAdapter = new InputScanDetaileAdapter(generateData(), (holder, item) -> {
      switch (holder.getItemViewType()) {
        // View type 0 is a product group row holding its count and a delete-all action.
        case 0:
          ProductItem level0 = (ProductItem) item;
          holder.setText(R.id.textView1, level0.getProductName())
              .setText(R.id.textView2, level0.getCodeNum() + "箱");
          holder.setVisible(R.id.tv_product_type_, true);

          holder.getView(R.id.textView3).setOnClickListener(v -> {
            DialogUtil.createDialogView(getActivity(), "确认删除全部箱码吗？",
                (DialogInterface.OnClickListener) (dialog, which) -> {
                  dialog.dismiss();
                }, R.string.text_cancel,
                (DialogInterface.OnClickListener) (dialog, which) -> {
                  // The position is read when the user confirms, not when the row was bound, so it
                  // reflects the list at that moment.
                  int pos = holder.getAdapterPosition();
                  int positionAtAll = mAdapter.getParentPositionInAll(pos);
                  IExpandable multiItemEntity = (IExpandable) mAdapter.getData().get(pos);
                  List<CodeItem> levels1 = multiItemEntity.getSubItems();
                  LogUtil.print("全删除前，" + scanInfos.size() + ",0=" + levels1.size());
                  List<CodeInfo> delList = Lists.newArrayList();
                  for (CodeItem item1 : levels1) {
                    for (CodeInfo entity : scanInfos) {
                      // An entry is removed only when both its boxCode and its productName match,
                      // so equal box codes under another product survive.
                      if (TextUtils.equals(Objects.toString(entity.codeInfo.get("boxCode"),""), item1.getBoxCode()) && TextUtils.equals(Objects.toString(entity.codeInfo.get("productName"),""), level0.getProductName())) {
                        delList.add(entity);
                      }
                    }
                  }
                  scanInfos.removeAll(delList);
                  LogUtil.print("全删除后，" + scanInfos.size());

                  mAdapter.remove(pos);
                  if (positionAtAll != -1) {
                    IExpandable employeeEntity = (IExpandable) mAdapter.getData().get(positionAtAll);
                    if (!mAdapter.hasSubItems(employeeEntity)) {
                      mAdapter.remove(positionAtAll);
                    }
                  }

                  // Rebuilding from scanInfos makes the list match the data whatever the adapter
                  // removals above left behind.
                  initData();
                }, R.string.text_confirm);
          });
          break;
        // View type 1 is a single box code row under a product.
        case 1:
          CodeItem codeItem = (CodeItem) item;
          holder.setText(R.id.textView1, codeItem.getBoxCode());
          holder.setText(R.id.tv_product_Type, codeItem.getProductTypeDesc());
          holder.getView(R.id.textView2).setOnClickListener(v -> {
            DialogUtil.createDialogView(getContext(), "确认删除箱码" + codeItem.getBoxCode() + "吗？",
                (DialogInterface.OnClickListener) (dialog, which) -> {
                  dialog.dismiss();
                }, R.string.text_cancel,
                (DialogInterface.OnClickListener) (dialog, which) -> {
                  int pos = holder.getAdapterPosition();
                  int positionAtAll = mAdapter.getParentPositionInAll(pos);
                  List<CodeInfo> delList = Lists.newArrayList();
                  for (CodeInfo entity : scanInfos) {
                    // Matching is by boxCode alone, so every entry with this code is removed
                    // whatever its product.
                    if (TextUtils.equals(Objects.toString(entity.codeInfo.get("boxCode"),""), codeItem.getBoxCode())) {
                      delList.add(entity);
                    }
                  }
                  scanInfos.removeAll(delList);
                  LogUtil.print("单个删除，" + scanInfos.size());

                  mAdapter.remove(pos);
                  //判断父列表中是否需要移除
                  if (positionAtAll != -1) {
                    IExpandable employeeEntity = (IExpandable) mAdapter.getData().get(positionAtAll);
                    if (!mAdapter.hasSubItems(employeeEntity)) {
                      mAdapter.remove(positionAtAll);
                    }
                  }

                  initData();//删除后需要重新刷新数据
                }, R.string.text_confirm);
          });
          break;
      }
    });
    // The empty view appears once all boxes are deleted or none were passed in.
    mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "请继续扫码"));

    mSuperRefreshManager.setAdapter(mAdapter);
    mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));

    // Groups are shown expanded so every box code row is visible without tapping.
    mAdapter.expandAll();
  }

  private ArrayList<MultiItemEntity> generateData() {
    // Groups entries by productName, with a missing name grouped as an empty string; a HashMap is
    // used, so group order is not fixed.
    Map<String, List<CodeInfo>> map = Maps.newHashMap();
    for (CodeInfo codeEntity : scanInfos) {
      List<CodeInfo> tmpList = map.get(Objects.toString(codeEntity.codeInfo.get("productName"),""));
      if (tmpList == null) {
        tmpList = new ArrayList<>();
        tmpList.add(codeEntity);
        map.put(Objects.toString(codeEntity.codeInfo.get("productName"),""), tmpList);
      } else {
        tmpList.add(codeEntity);
      }
    }
    ArrayList<MultiItemEntity> res = new ArrayList<>();
    dialogList = Lists.newArrayList();
    // For example, entries A, A, B give a group A with count "2" and two box rows and a group B
    // with count "1".
    for (Map.Entry<String, List<CodeInfo>> entry : map.entrySet()) {
      ProductItem lv0 = new ProductItem();
      lv0.setProductName(entry.getKey());
      lv0.setCodeNum(entry.getValue().size() + "");
      for (CodeInfo entity : entry.getValue()) {
        CodeItem lv1 = new CodeItem();
        lv1.setBoxCode(Objects.toString(entity.codeInfo.get("boxCode"),""));
        //判断是否为活动产品，从而进行文本显示
        ArrayList activityList = (ArrayList) entity.codeInfo.get("activity");
        // An entry with an empty activity list is labelled an ordinary product, otherwise an
        // activity product.
        lv1.setProductTypeDesc(Lists.isEmpty(activityList) ? "普通产品" : "活动产品");
        lv0.addSubItem(lv1);
      }
      res.add(lv0);
      dialogList.add(lv0);
    }
    return res;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops location updates when the screen is destroyed; the helper exists only after
    // onViewCreated has run.
    if (mLocationHelper != null)
      mLocationHelper.stop();
  }

  private void initLocation() {
    // The progress indicator stays until the first location result arrives.
    setProgressVisible(true);
    mLocationHelper = new LocationHelper(this.getActivity(), 0, location -> {
      address = location.getAddrStr();
      latitude = location.getLatitude();
      longitude = location.getLongitude();
      etPreAddress.setText(address);
      // Each new location triggers a lookup of nearby receiving addresses, answered through the
      // getScanAddr observer.
      mViewModel.queryScanAddr(latitude, longitude);
      mViewModel.setLongitude(longitude);
      mViewModel.setLatitude(latitude);
      setProgressVisible(false);
    });
  }

  @Override
  public boolean onBackPressed() {
    // Posts the current list so the scanning screen keeps edits made here, the same as the
    // continue-scan button; the method then returns false.
    EventBus.getDefault().post(new ScandCodeEvent(scanInfos));
    return false;
  }

  private TDialog rightsDialog;

  private void showRightsInfoDialog(RightsInfoEntity rightsInfoEntity) {
    // A new dialog is built for each call, replacing any earlier one, so the binding lambda
    // captures the entity passed now.
    if (rightsDialog != null) {
      rightsDialog.dismissAllowingStateLoss();
    }
    rightsDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
        .setLayoutRes(R.layout.dialog_rights_info_layout)
        .setGravity(Gravity.CENTER)
        .setScreenWidthAspect(getBaseActivity(), 0.85f)
        .setScreenHeightAspect(getBaseActivity(), 0.5f)
        .setCancelableOutside(true)
        .setOnBindViewListener(viewHolder -> {
          // Both the terminal name label and its value take their visibility from whether a
          // terminal name is present; empty open rights and open date are shown as "无".
          viewHolder
              .setGone(R.id.tv_terminal_name_, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
              .setGone(R.id.tv_terminal_name, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
              .setText(R.id.tv_dealer_name, rightsInfoEntity.getDealerName())
              .setText(R.id.tv_product_name, rightsInfoEntity.getProductName())
              .setText(R.id.tv_terminal_name, rightsInfoEntity.getTerminalName())
              .setText(R.id.tv_box_code, rightsInfoEntity.getBoxCode())
              .setText(R.id.tv_rights_info, rightsInfoEntity.getScanRights())
              .setText(R.id.tv_rights_time, rightsInfoEntity.getScanDate())
              .setText(R.id.tv_reverse_rights_info, TextUtils.isEmpty(rightsInfoEntity.getOpenRights()) ? "无" : rightsInfoEntity.getOpenRights())
              .setText(R.id.tv_reverse_rights_time, !TextUtils.isEmpty(rightsInfoEntity.getOpenDate()) ? rightsInfoEntity.getOpenDate() : "无");
        })
        .create()
        .show();
  }
}
