/*
 * Shows the signed-in user's profile header and an expandable list of store tags, each with its
 * clerks, and lets the user add, edit or delete clerks through dialogs. onAttach creates the
 * AssistantViewModel and registers on EventBus. onViewCreated fills the header and calls
 * request(), which fetches clerks, turns them into StoresItem parents holding AssistantEntity
 * children, and rebuilds the adapter from scratch. Pull-to-refresh, a successful save or delete,
 * and any RefreshEvent all run request() again. Row buttons go through onItemChildClick, which
 * remembers the clicked tag or clerk in fields that the dialogs then read.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.MineAssistantEntity;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAssistantFragment extends BaseFragment{
    /**
     * Replaced with a new instance on every request(), so any state held by the old adapter is
     * dropped.
     */
    private AssistantManageAdapter adapter;
    private SuperRefreshManager mSuperRefreshManager;

    private ArrayList<MultiItemEntity> mItemEntities;

    private TextView mTvShopManager;

    private CustomDraweeView avatar;
    private TextView tvHeaderNmae;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvLabelManage;

    /**
     * Created in onAttach, so it already exists when initView calls setClerkType and request.
     */
    private AssistantViewModel mViewModel;
    /**
     * Tag row from the most recent tag-row click; the add-clerk button reads it.
     */
    private StoresItem storesItem;
    /**
     * Clerk row from the most recent clerk-row click; the edit and delete buttons read it.
     */
    private AssistantEntity assistant;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new AssistantViewModel(getActivity()));
        // Paired with unregister in onDestroy. While registered, every posted RefreshEvent reaches
        // onMoonEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myassistant_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar.setTitle("店铺管理");

        initView(view);
    }
    private void initView(View view) {
        // Clerk type 0 is set before request() runs further down, and the dialogs also send
        // clerkType 0 in their parameter maps.
        mViewModel.setClerkType(0);
        mTvShopManager = findViewById(R.id.tv_shop_manage);
        avatar = findViewById(R.id.avatar);
        tvHeaderNmae = findViewById(R.id.tv_header_name);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvLabelManage = view.findViewById(R.id.tv_label_manage);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loads the store picture cropped to a circle, with a default circular image shown if
        // loading fails.
        Glide.with(this).load(UserModel.getInstance().getUserInfo().showMdmStorePic)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.ic_default_circle))
                .into(avatar);
        tvHeaderNmae.setText(UserModel.getInstance().getUserInfo().smpName);
        tvName.setText(UserModel.getInstance().getUserInfo().fullname);
        tvPhone.setText(UserModel.getInstance().getUserInfo().phone);

        // showRole is compared case-insensitively with two role codes. Either match replaces the
        // title text and hides the label-management entry. Any other role keeps the layout's
        // defaults, so the entry stays visible.
        if(UserModel.getInstance().getUserInfo().showRole.equalsIgnoreCase("1014"))//店员
        {
            mTvShopManager.setText("普通终端店员");
            tvLabelManage.setVisibility(View.GONE);
        }else if(UserModel.getInstance().getUserInfo().showRole.equalsIgnoreCase("1006"))//店长
        {
            mTvShopManager.setText("普通终端店长");
            tvLabelManage.setVisibility(View.GONE);
        }
        request();
        setListener();
    }

    /**
     * Shows progress and hides it in the success callback. The whole list is rebuilt each time:
     * new entities, a new adapter, everything expanded, the empty view set and the child-click
     * listener attached again.
     */
    private void request() {
        setProgressVisible(true);
        mViewModel.getClerksList(list -> {
            setProgressVisible(false);
            mItemEntities = generateData(list);
            adapter = new AssistantManageAdapter(mItemEntities);
            mSuperRefreshManager.setAdapter(adapter);
            // Called after setAdapter so that every tag's clerks appear without the user expanding
            // each header.
            adapter.expandAll();
            adapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
            adapter.setOnItemChildClickListener((adapter1, view, i) -> {
                onItemChildClick(adapter1, view, i);
            });
        });
    }

    private void setListener() {
        bindUi(RxUtil.click(tvLabelManage), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), LableManageFragment.class);
        });
        // finishRefresh runs at once rather than when data arrives. Loading is then shown by the
        // progress indicator that request() turns on.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            request();
            refreshlayout.finishRefresh();
        });
    }

    /**
     * Makes one StoresItem per tag and one AssistantEntity per user inside it. For example, two
     * tags with 3 and 0 clerks give a list of 2 parents, holding 3 children in total, which show
     * as rows only once expanded.
     */
    private ArrayList<MultiItemEntity> generateData(List<MineAssistantEntity> list) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (MineAssistantEntity assistantEntity : list){
            StoresItem storesItem = new StoresItem();
            storesItem.setStoreTagName(assistantEntity.getStoreTagName());
            storesItem.setStoreTagId(assistantEntity.getStoreTagId());
            for (MineAssistantEntity.UserListBean userBean : assistantEntity.getUserList()){
                AssistantEntity assistant = new AssistantEntity();
                assistant.setAppId(userBean.getAppId());
                assistant.setFullname(userBean.getFullname());
                assistant.setId(userBean.getId());
                assistant.setMobile(userBean.getMobile());
                assistant.setRid(userBean.getRid());
                assistant.setStoreTagName(userBean.getStoreTagName());
                assistant.setAppId(userBean.getAppId());
                assistant.setStoreTagId(userBean.getStoreTagId());
                assistant.setModifyId(userBean.getModifyId());
                storesItem.addSubItem(assistant);
            }
            res.add(storesItem);
        }
        return res;

    }

    /**
     * Serves both add and edit. Adding passes uid "0" and empty name and phone, while editing
     * passes the clerk's id, name and mobile to prefill. The fixed parameters go into paramMap
     * when the dialog opens; phone and fullname are added only on submit.
     */
    private void showAddDialog(String title, String vipPhone, int tagId, String uid,
                                String purchaseUnit, String purchaseUnitAddr, String oldName, String oldPhone) {
        Map<String, Object> paramMap = Maps.newHashMap();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_assistant_layout, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        EditText etName = view.findViewById(R.id.et_name);
        EditText etPhone = view.findViewById(R.id.et_phone);
        etName.setText(oldName);
        etPhone.setText(oldPhone);
        paramMap.put("clerkType", 0);
        paramMap.put("vipTerminalPhone", vipPhone);
        paramMap.put("smpCode", UserModel.getInstance().getUserInfo().smpCode);
        paramMap.put("storeTagId", tagId);
        paramMap.put("uid", uid);
        paramMap.put("purchaseUnit", purchaseUnit);
        paramMap.put("purchaseUnitAddr", purchaseUnitAddr);
        tv_title.setText(title);
        // Cancel only dismisses the dialog. Submit validates the input, saves, and then reloads or
        // reports failure.
        DialogUtil.createDialogView(getActivity(), view, (dialog1, which) -> {
            dialog1.dismiss();
        }, R.string.text_cancel, (dialog1, which) -> {
            // Requires a name, an 11-digit phone, and a phone different from vipPhone, which
            // callers pass as the signed-in user's own phone. If any rule fails, submit returns
            // without calling the view-model.
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity()).with(etName.getText().toString())
                    .required("请输入店员姓名").with(etPhone.getText().toString()).phoneNumberValid("请输入11位手机号")
                    .with(etPhone.getText().toString()).condition(!TextUtils.equals(etPhone.getText().toString(), vipPhone),
                            "该店员已为该会员终端店长");
            if (!verifyChar.isValid()) return;
            // Written after validation, so pressing submit again overwrites the previous values in
            // the same map.
            paramMap.put("phone", etPhone.getText().toString());
            paramMap.put("fullname", etName.getText().toString());
            setProgressVisible(true);
            mViewModel.saveClerk(paramMap, b -> {
                if (b) {
                    // On success progress is left on, because request() switches it off when the
                    // fresh list arrives.
                    request();
                } else {
                    ToastUtils.showLong(getContext(), "操作失败！");
                    setProgressVisible(false);
                }
            });
        }, R.string.text_submit);
    }

    /**
     * The clerk is identified only by phone, together with the signed-in user's smpCode and clerk
     * type 0.
     */
    private void showDeleteDialog(String phone) {
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("clerkType", 0);
        paramMap.put("smpCode", UserModel.getInstance().getUserInfo().smpCode);
        paramMap.put("phone", phone);
        DialogUtil.createDialogView(getActivity(), "确认删除此员工信息吗？", (dialog, which) -> {
            dialog.dismiss();
        }, R.string.text_cancel, (dialog, which) -> {
            setProgressVisible(true);
            mViewModel.deleteClerk(paramMap, b -> {
                if (b) {
                    request();
                } else {
                    ToastUtils.showLong(getContext(), "操作失败！");
                    setProgressVisible(false);
                }
            });
        }, R.string.text_confirm);
    }
    /**
     * View type 1 marks a clerk row and 0 a tag header (StoresItem reports 0). Only the field
     * matching the clicked row's type is updated. The switch then reads storesItem for add and
     * assistant for edit or delete, so each button uses the row of its kind clicked most recently.
     */
    private void onItemChildClick(BaseQuickAdapter adapter1,View view,int position){
        if (adapter1.getItemViewType(position) ==  1)
        {
            assistant = (AssistantEntity) adapter1.getItem(position);
        }else
        if (adapter1.getItemViewType(position) ==  0)
        {
            storesItem = (StoresItem) adapter1.getItem(position);
        }
        switch (view.getId()) {
            case R.id.tv_add_assistant:
                showAddDialog("添加店员", UserModel.getInstance().getUserInfo().phone, storesItem.getStoreTagId(), "0", "", "", "", "");
                break;
            case R.id.tv_editor:
                showAddDialog("编辑店员信息", UserModel.getInstance().getUserInfo().phone, assistant.getStoreTagId(), assistant.getId(),
                        "", "", assistant.getFullname(), assistant.getMobile());
                break;
            case R.id.tv_delete:
                showDeleteDialog(assistant.getMobile());
                break;
        }
    }

    /**
     * Delivered on the main thread, so request() can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        request();
    }

    /**
     * Unregisters to match the register in onAttach, so events stop reaching this fragment once it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
