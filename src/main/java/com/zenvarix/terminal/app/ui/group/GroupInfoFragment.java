/*
 * Shows the group-buying home screen as a four-column grid of menu entries built from a
 * server-supplied module list, and runs the scan entry flow through a modal dialog. On view
 * creation it asks the view model for the module list and for the SFA permission flag, and three
 * observers turn the answers into the menu, the `isHasSFA` gate and the unit and outbound-method
 * choices. Tapping the scan entry loads the units for the user's `smpCode`, then opens a dialog.
 * In that dialog the user must pick both a unit and an outbound method, through bottom sheets,
 * before `InputScanCodeFragment` opens with the role, unit and method.
 */
package com.zenvarix.terminal.app.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.SharedPreferencesUtil;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.group.entity.MenuInfo;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.scancode.ScanCodeRecordFragment;

import java.util.List;

/*
 * 团购业务主页
 */

public class GroupInfoFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private GroupViewModel mViewModel;
    private List<MenuInfo> mMenus = Lists.newArrayList();
    private CommonAdapter<MenuInfo> mAdapter;
    private String roleId;
    /**
     * Replaced along with `outs` each time the unit lookup answers, and used as the rows of the
     * two bottom sheets.
     */
    private List<GroupUnitEntity.VosBean> units = Lists.newArrayList();
    private List<GroupUnitEntity.OutBean> outs = Lists.newArrayList();
    /**
     * The user's current dialog picks; both stay null until chosen, and both are reset after
     * cancel or after a successful confirm.
     */
    private GroupUnitEntity.VosBean vosBean;
    private GroupUnitEntity.OutBean outBean;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Stays false until the permission answer arrives, so taps on the unit-info or apply-record
     * entries before then show "coming soon".
     */
    private boolean isHasSFA = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in `onAttach` so it already exists when `onViewCreated` sends requests and
        // attaches observers to it.
        initViewModel(mViewModel = new GroupViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("团购业务");
        mRecyclerView = findViewById(android.R.id.list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        setProgressVisible(true);
        mViewModel.sfaGroupModel();
        mViewModel.hasSfaGroupAuth();
        mAdapter = new CommonAdapter<>(R.layout.item_grid_work_layout, (helper, item) -> {
            helper.setText(R.id.title, item.title)
                    .setImageResource(R.id.icon, item.icon);
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            MenuInfo menuInfo = (MenuInfo) adapter.getItem(position);
            if (TextUtils.equals("团购扫码", menuInfo.title)) {
                setProgressVisible(true);
                // The answer arrives in the `getGroupUnit` observer below, which hides the
                // progress and opens the dialog.
                mViewModel.findGroupUnitVoList(UserModel.getInstance().getUserInfo().smpCode);
            } else if (TextUtils.equals("团购单位信息", menuInfo.title)) {
                if (isHasSFA) IntentBuilder.Builder().startParentActivity(getActivity(), GroupListFragment.class);
                else error("敬请期待");
            } else if (TextUtils.equals("申请记录", menuInfo.title)) {
                if (isHasSFA) IntentBuilder.Builder().startParentActivity(getActivity(), GroupApplyRecordListFragment.class);
                else error("敬请期待");
            } else if (TextUtils.equals("扫码记录", menuInfo.title)) {
                IntentBuilder.Builder().startParentActivity(getActivity(), ScanCodeRecordFragment.class);
            }
        });
        mViewModel.getGroupUnit.observe(this, next -> {
            setProgressVisible(false);
            // Kept so it can be passed as `KEY_ID` when the scan input screen opens.
            roleId = next.role;
            units = next.vos;
            outs = next.out;
            showDialoge();
        });

        mViewModel.getSfaGroupAuth.observe(this, next -> {
            setProgressVisible(false);
            isHasSFA = next;
        });

        mViewModel.getSfaGroupModel.observe(this, next -> {
            setProgressVisible(false);
            // A null model or null list leaves the menu empty and also skips saving the role code.
            if (null == next || null == next.sfaGroupModels) return;
            // `GroupListFragment.onAttach` reads this value back from the same preference file and
            // key.
            SharedPreferencesUtil.set(BaseApplication.getAppContext(), "Config_file", "ROLE_CODE", next.roleCode);
            for (InfoEntity infoEntity : next.sfaGroupModels) {
                String codeStr = infoEntity.code;
                String name = infoEntity.name;
                // Only the `apply_record` code adds an entry, using the server's name and a fixed
                // icon; the other three listed codes fall into empty branches, and unlisted codes
                // are ignored.
                if (TextUtils.equals(codeStr, "group_scan")) {
                    // 团购扫码
                } else if (TextUtils.equals(codeStr, "group_unit")) {
                    // 团购单位信息
                } else if (TextUtils.equals(codeStr, "apply_record")) {
                    mMenus.add(new MenuInfo(name, R.drawable.ic_apply_record));
                } else if (TextUtils.equals(codeStr, "scan_record")) {
                    // 扫码记录
                }
            }
            mAdapter.setNewData(mMenus);
        });
    }

    /**
     * 显示选择团购单位及出库方式弹框
     */
    private void showDialoge() {
        // The dialog cannot be closed by an outside touch or by back
        // (`setCancelableOutside(false)`, `setCancelable(false)`), so it only closes through
        // `btn_1` or a valid `btn_2`.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3)
                .setOnBindViewListener((BindViewHolder viewHolder) -> {
                    viewHolder.setGone(R.id.linearLayout1, false);
                    viewHolder.setGone(R.id.linearLayout, false);
                    ((TextView) viewHolder.getView(R.id.textView1)).setCompoundDrawables(null, null, null, null);

                })
                .setOnViewClickListener((BindViewHolder viewHolder, View view, TDialog tDialog) -> {
                    switch (view.getId()) {
                        case R.id.btn_1:
                            // Cancelling clears both picks so the next dialog does not start with
                            // stale choices.
                            vosBean = null;
                            outBean = null;
                            tDialog.dismiss();
                            break;
                        case R.id.btn_2:
                            // The unit is checked before the outbound method; the early returns
                            // leave the dialog open with an error. For example, with a unit chosen
                            // but no method, the user sees "请选择出库方式".
                            if (null == vosBean) {
                                error("请选择团购单位");
                                return;
                            } else if (null == outBean) {
                                error("请选择出库方式");
                                return;
                            }
                            tDialog.dismiss();
                            // Picks are cleared only after they have been put into the intent, so
                            // the next dialog starts empty.
                            IntentBuilder.Builder()
                                    .putExtra("KEY_ID", roleId)
                                    .putExtra("KEY1", vosBean)
                                    .putExtra("KEY2", outBean)
                                    .startParentActivity(getActivity(), InputScanCodeFragment.class);
                            vosBean = null;
                            outBean = null;
                            break;
                        case R.id.textView2:
                            // Each open replaces the `bottomSheetDialog` field, and a row tap
                            // dismisses whichever sheet the field holds at that time. The tap
                            // stores the unit and writes its name into the dialog's `textView2`.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择团购单位", new CommonAdapter<>(R.layout.item_single_text_layout, units, (helper, item) -> {
                                helper.setText(R.id.text, item.purchaseUnit);
                                RxUtil.click(helper.itemView).subscribe(o -> {
                                    bottomSheetDialog.dismiss();
                                    vosBean = item;
                                    viewHolder.setText(R.id.textView2, item.purchaseUnit);
                                });
                            }));
                            break;
                        case R.id.textView3:
                            // Works the same way as the unit sheet, listing each `OutBean` by
                            // `value` and writing the pick into `textView3`.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择出库方式", new CommonAdapter<>(R.layout.item_single_text_layout, outs, (helper, item) -> {
                                helper.setText(R.id.text, item.value);
                                RxUtil.click(helper.itemView).subscribe(o -> {
                                    bottomSheetDialog.dismiss();
                                    outBean = item;
                                    viewHolder.setText(R.id.textView3, item.value);
                                });
                            }));
                            break;
                    }
                }).create().show().setCancelable(false);
    }

}
