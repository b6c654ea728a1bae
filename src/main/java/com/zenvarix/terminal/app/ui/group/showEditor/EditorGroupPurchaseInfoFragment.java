/*
 * Edits the contact persons of a purchasing unit that arrives in the fragment arguments, showing
 * them as rows in a list whose adapter holds the entities being edited. Each row's inputs write
 * their text and radio choice straight back into the adapter item at that row's current position,
 * so the list itself carries the edits, and a host reads it back through getKeymanList. For unit
 * type "1" the existing contacts are shown with name and mobile not focusable. Otherwise at least
 * one row is guaranteed and rows can be added or deleted. An EventBus subscription keeps the
 * unit's product list in step when a protocol is removed elsewhere, which changes which contacts
 * may be deleted.
 */
package com.zenvarix.terminal.app.ui.group.showEditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.event.RemoveProtocolEvent;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditorGroupPurchaseInfoFragment extends BaseFragment {
    private SuperRefreshManager mSuperRefreshManager;
    private boolean isLocationAddress = false;
    private TextView btn1;
    private Button mButton;
    private String address;
    private GroupUnitInfo mGroupUnitInfo;
    /**
     * Built in initAdapter; its data list is the working copy of the contacts.
     */
    private CommonAdapter<GroupKeymanEntity> mAdapter;
    /**
     * Passed, together with purchaseUnitAddr, into every new placeholder contact row.
     */
    String purchaseUnit;
    String purchaseUnitAddr;
    /**
     * Index of the last contact present when data was loaded; rows beyond it are the ones added in
     * this screen and get the other visibility for textView62.
     */
    private int oldLastIndex = 0;

    /**
     * Stores the unit under "KEY_INFO", which onCreate reads back, so the fragment must be created
     * here for getArguments to be non-null.
     */
    public static EditorGroupPurchaseInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle args = new Bundle();
        final EditorGroupPurchaseInfoFragment fragment = new EditorGroupPurchaseInfoFragment();
        args.putParcelable("KEY_INFO", groupUnitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);
        // The manager must be initialised before initView, which hands it the adapter; initView
        // must run before initData, which fills that adapter.
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        btn1.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        initView();
        initData();
    }

    private void initView() {
        initAdapter();
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
    }

    /**
     * With three existing contacts oldLastIndex becomes 2; with none, a null list is replaced by a
     * new one, one placeholder row is appended and oldLastIndex is 0.
     */
    private void initData() {
        if (TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType())) {
            // Type "1" shows the list as given, with no placeholder added.
            mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        } else {
            // Make sure there is at least one contact row to edit
            if (Lists.isEmpty(mGroupUnitInfo.getKeyManVos())) {
                if (mGroupUnitInfo.getKeyManVos() == null) {
                    mGroupUnitInfo.setKeyManVos(Lists.newArrayList());
                }
                final GroupKeymanEntity groupKeymanEntity = new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, "请选择");
                mGroupUnitInfo.getKeyManVos().add(groupKeymanEntity);
                oldLastIndex = 0;
            }else {
                oldLastIndex = mGroupUnitInfo.getKeyManVos().size() - 1;
            }
            mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        }

    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<>(R.layout.item_editor_group_purchase_contact_layout, (helper, item) -> {
            // textView61 visibility follows whether this row is the last one, textView62 whether
            // it lies beyond oldLastIndex; both depend on position, which is why add and delete
            // refresh the whole list.
            helper.setGone(R.id.textView61, (helper.getLayoutPosition() == mAdapter.getItemCount() - 1))
                    .setGone(R.id.textView62, (helper.getLayoutPosition() > oldLastIndex))
                    .setGone(R.id.constraintLayout3, false)
                    .setGone(R.id.constraintLayout2, false);
            EditText editText21 = helper.getView(R.id.editText21);
            EditText editText31 = helper.getView(R.id.editText31);
            EditText editText41 = helper.getView(R.id.editText41);
            EditText editText51 = helper.getView(R.id.editText51);
            // For type "1" name and mobile cannot take focus, so they cannot be typed into.
            editText51.setFocusable(!TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()));
            editText41.setFocusable(!TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()));

            RadioGroup radioGroup = helper.getView(R.id.radioGroup);
            RadioButton view = helper.getView(R.id.radioButton1);
            RadioButton view1 = helper.getView(R.id.radioButton2);
            // "无" is shown for empty department/station and stored back as an empty string
            editText21.setText(TextUtils.isEmpty(item.department) ? "无" : item.department);
            editText31.setText(TextUtils.isEmpty(item.station) ? "无" : item.station);
            editText41.setText(item.keyManFullName);
            editText51.setText(item.keyManMobile);
            // Listeners look the item up by the row's current layout position rather than the
            // bound item, so they write into whatever entity now sits at that row.
            RxUtil.textChanges(editText21).subscribe(text -> {
                if (TextUtils.equals(text,"无")) {
                    mAdapter.getItem(helper.getLayoutPosition()).department = "";
                }else {
                    mAdapter.getItem(helper.getLayoutPosition()).department = text;
                }
            });
            RxUtil.textChanges(editText31).subscribe(text -> {
                if (TextUtils.equals(text,"无")) {
                    mAdapter.getItem(helper.getLayoutPosition()).station = "";
                }else {
                    mAdapter.getItem(helper.getLayoutPosition()).station = text;
                }
            });
            RxUtil.textChanges(editText41).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).keyManFullName = text;
            });
            RxUtil.textChanges(editText51).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).keyManMobile = text;
            });
            // Only the two known button ids change isSale, to 1 or 0; any other id leaves it
            // untouched.
            RxUtil.radioGroupCheckedChanges(radioGroup).subscribe(integer -> {
                if (integer == R.id.radioButton1) {
                    mAdapter.getItem(helper.getLayoutPosition()).isSale = 1;
                } else if (integer == R.id.radioButton2) {
                    mAdapter.getItem(helper.getLayoutPosition()).isSale = 0;
                }
            });
            // A new row is allowed only when every existing row has both a name and a mobile; the
            // whole list is refreshed so the old last row updates its last-row control, then the
            // list scrolls to the new row.
            RxUtil.click(helper.getView(R.id.textView61)).subscribe(o -> {
                if (!isCouldAddKeyMan()) {
                    ToastUtils.showShort(getBaseActivity(),"请填写完整新增联系人信息(名称和手机号)！");
                    return;
                }

                mAdapter.addData(new GroupKeymanEntity(purchaseUnitAddr,purchaseUnit, "请选择"));
                mAdapter.notifyDataSetChanged();
                mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
            });
            RxUtil.click(helper.getView(R.id.textView62)).subscribe(o -> {
                boolean isReturn = false;
                // Deletion is refused if any product of the unit names this contact by full name;
                // the first match shows the error and stops the loop.
                for (GroupProductEntity product : mGroupUnitInfo.getProductVos()) {
                    if (TextUtils.equals(item.keyManFullName,product.keyManFullName)) {
                        error("该联系人已关联产品协议，无法删除");
                        isReturn = true;
                        break;
                    }
                }
                if (isReturn) return;

                mAdapter.remove(helper.getLayoutPosition());
                mAdapter.notifyDataSetChanged();

            });

        });
    }

    /**
     * Returns false as soon as one row lacks a name or mobile, and also for an empty list because
     * the loop never sets the flag; for rows with (name, mobile) and (name, empty) the result is
     * false.
     */
    private boolean isCouldAddKeyMan() {
        boolean isAdd = false;
        for (GroupKeymanEntity groupKeymanEntity : mAdapter.getData()) {
            if (TextUtils.isEmpty(groupKeymanEntity.keyManFullName) || TextUtils.isEmpty(groupKeymanEntity.keyManMobile)) {
                isAdd = false;
                break;
            }
            isAdd = true;
        }
        return isAdd;
    }

    /**
     * Drops the removed product only when it is present, then rebinds the contact rows so later
     * delete checks see the shorter product list.
     */
    @Subscribe
    public void onProtocol(RemoveProtocolEvent mEvent) {
        if (mEvent == null) return;
        if (mGroupUnitInfo.getProductVos().contains(mEvent.getRemoveEntity())) {
            mGroupUnitInfo.getProductVos().remove(mEvent.getRemoveEntity());
        }
        mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the adapter's data, which holds the edits the row listeners wrote into it.
     */
    public List<GroupKeymanEntity> getKeymanList() {
        return mAdapter.getData();
    }
}
