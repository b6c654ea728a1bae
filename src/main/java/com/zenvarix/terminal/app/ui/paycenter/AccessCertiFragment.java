/*
 * Manages access certifications on a screen whose branch is chosen by the "KEY_TYPE" extra of the
 * host activity's intent: "1" uses the UnionpayAccessCertiAdapter and CertificationFragment, any
 * other non-empty value uses the ICBCAccessCertiAdapter and ICBCCertificationFragment. On view
 * creation it reads that extra, shows one confirm dialog per failed sign-up, and loads the
 * matching certification list into an adapter. The list is only shown inside a TDialog, which
 * "see" opens, onResume reopens and a saved-bank-info event refreshes. mDialog and
 * mDialogShowState are shared by the lifecycle callbacks, the click handlers and the EventBus
 * subscribers so that the dialog is closed, restored or rebuilt consistently.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.CertificationFragment;
import com.zenvarix.terminal.app.ui.bankcertification.ICBCCertificationFragment;
import com.zenvarix.terminal.app.ui.bankcertification.entity.ICBCCertificationInfoEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankInfoSavedEvent;
import com.zenvarix.terminal.app.ui.bankcertification.event.UnionOrICBCCertSaveCloseEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.adapter.ICBCAccessCertiAdapter;
import com.zenvarix.terminal.app.ui.paycenter.adapter.UnionpayAccessCertiAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.UnionpayAccessCertiEntity;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.AccessCertiViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessCertiFragment extends BaseLiveDataFragment<AccessCertiViewModel> {
    private ICBCAccessCertiAdapter mICBCAccessCertiAdapter;
    private UnionpayAccessCertiAdapter mUnionpayAccessCertiAdapter;
    /**
     * Current list dialog, or null once an item click, the close event or onDestroy has dropped
     * it; onResume uses null here to decide whether to rebuild it.
     */
    private TDialog mDialog;
    /**
     * Raw "KEY_TYPE" extra: "1" picks the union branch, any other non-empty value picks the ICBC
     * branch, and null or empty disables both the add button and the list.
     */
    private String mAccessCertiStatus;
    /**
     * Set true whenever the list dialog is shown and cleared only by its close button, so it stays
     * true after an item click leaves for a detail screen.
     */
    private boolean mDialogShowState = false;
    private RelativeLayout mAddCertiRl;
    private RelativeLayout mSeeCertiRl;
    private ICBCCertificationInfoEntity mICBCCertEntity;
    private String mSerialNum;
    private TextView mHintTv1;
    private TextView mHintTv2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AccessCertiViewModel.class,getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_certi,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("准入认证");
        initView(view);
        setListener();
        // Must run before initData, which branches on mAccessCertiStatus.
        getIntentData();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an item click the dialog was dismissed and nulled while mDialogShowState stayed
        // true, so returning to this screen brings the list back; a dialog that is still open is
        // not shown twice.
        if (mDialogShowState && mDialog == null)
        {
            showAceessDialog();
        }
    }

    private void initView(View view) {
        mAddCertiRl = view.findViewById(R.id.rl_add_certi);
        mSeeCertiRl = view.findViewById(R.id.rl_see_certi);
        mHintTv1 = view.findViewById(R.id.tv_hint_1);
        mHintTv2 = view.findViewById(R.id.tv_hint_2);
    }

    private void setListener() {
        mAddCertiRl.setOnClickListener(v -> {
            // With no certification type the add button is inert.
            if (TextUtils.isEmpty(mAccessCertiStatus))
            {
                return;
            }
            if (TextUtils.equals(mAccessCertiStatus,"1"))
            {
                // An empty "KEY_ID" with the "payCenterAdd" tag opens the certification screen for
                // a new entry rather than an existing one.
                IntentBuilder.Builder().putExtra("KEY_ID", "")
                        .putExtra("KEY_TAG", "payCenterAdd").startParentActivity(getBaseActivity(), CertificationFragment.class);
            }else {
                // The ICBC screen is opened with "KEY_TYPE" "2" for a new entry, whereas viewing
                // an existing one below passes "1".
                IntentBuilder.Builder().putExtra("KEY_TYPE", "2").putExtra("KEY_TAG", "payCenterAdd")
                        .startParentActivity(getBaseActivity(), ICBCCertificationFragment.class);
            }
        });
        mSeeCertiRl.setOnClickListener(v -> showAceessDialog());

    }

    private void getIntentData() {
        mAccessCertiStatus = getActivity().getIntent().getStringExtra("KEY_TYPE");
    }

    private void initData() {
        //判断是否有审核失败
        failHint();
        if (TextUtils.isEmpty(mAccessCertiStatus))
        {
            return;
        }
        if (TextUtils.equals(mAccessCertiStatus,"1"))//银联
        {
            mHintTv1.setText("您已选择银联认证，点击”新增认证“可以申请新的准入认证；\n点击”查看认证“可以选择查看已申请的准入认证");
            // Only the adapter for the chosen branch is created; the other one stays null.
            mUnionpayAccessCertiAdapter = new UnionpayAccessCertiAdapter();
            mUnionpayAccessCertiAdapter.setContext(getContext());
            mUnionpayAccessCertiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog is dropped before navigating, but mDialogShowState is left true
                    // so onResume reopens the list on return.
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // The union detail screen is identified by the item's serialNum only.
                    IntentBuilder.Builder().putExtra("KEY_ID", mUnionpayAccessCertiAdapter.getItem(position).serialNum)
                            .putExtra("KEY_TAG", "payCenterView").startParentActivity(getBaseActivity(), CertificationFragment.class);
                }
            });
            mViewModel.getUnionpaySignList(unionCertificationList -> mUnionpayAccessCertiAdapter.setNewData(unionCertificationList));
        }else {//工行
            mHintTv1.setText("您已选择工行认证，点击”新增认证“可以申请新的准入认证；\n点击”查看认证“可以选择查看已申请的准入认证");
            mICBCAccessCertiAdapter = new ICBCAccessCertiAdapter();
            mICBCAccessCertiAdapter.setContext(getContext());
            mICBCAccessCertiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // The ICBC detail screen receives the whole item as a Parcelable under
                    // "KEY_INFO", so the item type must implement Parcelable or the cast throws.
                    IntentBuilder.Builder().putExtra("KEY_TYPE", "1").putExtra("KEY_TAG", "payCenterView")
                            .putExtra("KEY_INFO", (Parcelable) mICBCAccessCertiAdapter.getItem(position)).startParentActivity(getActivity(), ICBCCertificationFragment.class);
                }
            });
            // The list is loaded once here; showAceessDialog reuses whatever the adapter holds at
            // that time.
            mViewModel.getIcbcpaySignList(icbcCertificationList -> mICBCAccessCertiAdapter.setNewData(icbcCertificationList));

        }
    }

    private void failHint() {
        mViewModel.getSignFailList(signFailList -> {
            // A null or empty result shows nothing.
            if (signFailList ==null || signFailList.isEmpty())
            {
                return;
            }
            // Each failed entry gets its own dialog, so three failures stack three dialogs, each
            // naming its shop and failure reason.
            for (int i =0;i<signFailList.size();i++)
            {
                String content = signFailList.get(i).shopName+"入网审核失败,请重新申请认证"+"\n"+"失败原因："+signFailList.get(i).failReason;
                // Concatenation with "" turns the id into the String that signFailRemove expects.
                String id = ""+signFailList.get(i).id;
                String type = signFailList.get(i).type;
                DialogUtil.createDialogView(getActivity(),content,(dialog, which) -> closeFail(id,type,dialog), R.string.text_confirm_ok);
            }
        });
    }

    private void closeFail(String id,String type, DialogInterface dialog) {
        // The dialog is dismissed only in the removal callback, so it stays open until the view
        // model answers.
        mViewModel.signFailRemove(id, type, result -> {
            if (dialog != null)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds and shows a centered, non-cancelable dialog sized to 85% of the screen width and 60%
     * of its height that hosts the current branch's adapter, then records it in mDialog and
     * mDialogShowState.
     */
    private void showAceessDialog() {
        (mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_access_certi_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(),0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(bindViewHolder -> {
                    RecyclerView recyclerView = bindViewHolder.getView(R.id.rcv_access_certi);
                    // A new RecyclerView is bound each time the dialog is built, so the layout
                    // manager and adapter are attached here every time.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    if (TextUtils.isEmpty(mAccessCertiStatus))
                    {
                        // With no type the RecyclerView gets no adapter and the dialog stays
                        // empty.
                        return;
                    }
                    if (TextUtils.equals(mAccessCertiStatus,"1"))//银联
                    {
                        recyclerView.setAdapter(mUnionpayAccessCertiAdapter);
                        mUnionpayAccessCertiAdapter.notifyDataSetChanged();
                    }else {
                        recyclerView.setAdapter(mICBCAccessCertiAdapter);
                        mICBCAccessCertiAdapter.notifyDataSetChanged();
                    }
                }).setOnViewClickListener((bindViewHolder, view, tDialog) -> {
                    if (view.getId() == R.id.tv_close)
                    {
                        // The close button is the only place that clears the reopen flag, so
                        // closing it keeps onResume from showing it again.
                        mDialogShowState = false;
                        tDialog.dismiss();
                    }
                }).create().show()).setCancelable(false);
        // Set after show(), so it is true whether the dialog was opened by a click, onResume or
        // refreshUnionpay.
        mDialogShowState = true;
    }

    private void refreshUnionpay()
    {
        if (mDialog != null)
        {
            // The old dialog is dismissed but not nulled, because showAceessDialog replaces
            // mDialog once the fresh list arrives.
            mDialog.dismiss();
        }
        mViewModel.getUnionpaySignList(unionCertificationList -> {
            mUnionpayAccessCertiAdapter.setNewData(unionCertificationList);
            // The dialog is reopened only after the new data is in the adapter, so it opens with
            // the updated list.
            showAceessDialog();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankInfoSavedEvent event)
    {
        // A saved bank record reloads the union list and shows the dialog again.
        refreshUnionpay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnionOrICBCCertSaveCloseEvent event)
    {
        // The dialog is released before finish() so it does not outlive this screen.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any open dialog before the fragment goes away.
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        // Pairs with the registration at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
