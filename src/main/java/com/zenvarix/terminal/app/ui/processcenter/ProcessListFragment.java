/*
 * Shows a paged list of process messages and lets the user agree to or refuse each one. Rows come
 * from the view model's processMsgList LiveData, which updateData observes. The shared page field
 * decides whether a result replaces the list or is appended to it. Agree and refuse taps open a
 * confirmation dialog, then call the view model. A successful call reloads page one and routes to
 * a screen, toast or success dialog chosen by message type. The fragment registers with EventBus
 * in onAttach and unregisters in onDestroy. It posts a ProcessEvent when the first page comes back
 * empty.
 */
package com.zenvarix.terminal.app.ui.processcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityCenterFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ProtocolDetailFragment;
import com.zenvarix.terminal.app.ui.processcenter.entity.MessageType;
import com.zenvarix.terminal.app.ui.processcenter.entity.ProcessEntity;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.processcenter.model.ProcessViewModel;
import com.zenvarix.terminal.app.ui.redpack.RedPackageDetailesFragment;
import com.zenvarix.terminal.app.ui.terminal.show.ShowTerminalTabFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProcessListFragment extends BaseLiveDataFragment<ProcessViewModel> {

    protected SuperRefreshManager mSuperRefreshManager;
    protected CommonAdapter mAdapter;
    /**
     * One-based page index. It is reset to 1 by pull-to-refresh, onResume, onHiddenChanged and a
     * successful handle, and is incremented by load-more; the observer reads it to choose between
     * replacing and appending rows.
     */
    protected int page = 1;


    /**
     * Sent as the type argument of handleProcessMessage and compared there to pick the refuse or
     * agree success text.
     */
    private final String REFUSED = "0";
    private final String AGREE = "1";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ProcessViewModel.class, getClass().getName());
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_title_msg_center);
        // The manager must be initialised on the inflated view before initView gives it the
        // adapter and reads its RecyclerView.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.addDefaultItemDecoration();
        initView();
        setListener();
    }


    private void initView() {

        // Row binding depends on the message type: the visibility of the form-number row, detail
        // link and refuse button, and the agree label all follow it. For auto-sign messages ("9")
        // the agree button reads "确认"; for every other type it reads "同意".
        mAdapter = new CommonAdapter<ProcessEntity>(R.layout.item_process_list_layout, (holder, item) -> {

            holder.setText(R.id.tv_process_title, item.getTitle())
                    .setGone(R.id.ll_apply_no, !item.getMessageType().equalsIgnoreCase(MessageType.PROTOCOL_BECOME_DUE.getMessageType()))
                    .setText(R.id.tv_apply_no, item.getFormNo())
                    .setGone(R.id.tv_check_detail, (item.getMessageType().equalsIgnoreCase(MessageType.SMALL_SEA_RED_PACKET.getMessageType())))
                    .setGone(R.id.tv_refused, !item.getMessageType().equalsIgnoreCase(MessageType.PROTOCOL_AUTO_SIGN.getMessageType()))
                    .setText(R.id.tv_agree, item.getMessageType().equalsIgnoreCase(MessageType.PROTOCOL_AUTO_SIGN.getMessageType()) ? "确认" : "同意");

            // Red-packet rows reuse the form-number row to show the arrival time from createDate
            // and make the detail link visible.
            if (item.getMessageType().equalsIgnoreCase(MessageType.SMALL_SEA_RED_PACKET.getMessageType())) {
                holder.setText(R.id.tv_title, "标题")
                        .setText(R.id.tv_apply_no_title, "到账时间")
                        .setText(R.id.tv_apply_no, item.getCreateDate())
                        .setVisible(R.id.tv_check_detail, true);
            } else if (item.getMessageType().equalsIgnoreCase(MessageType.NOTICE_MESSAGE.getMessageType())) {
                holder.setText(R.id.tv_title, "标题")
                        .setGone(R.id.ll_apply_no, false);
            }

            // These three types are rendered through Html.fromHtml, because getContent can wrap a
            // span of member-apply and due-reminder text in a font tag.
            if (item.getMessageType().equalsIgnoreCase(MessageType.MEMBER_IN_APPLY.getMessageType()) || item.getMessageType().equalsIgnoreCase(MessageType.PRODUCT_PROTOCOL_APPLY.getMessageType())
                    || item.getMessageType().equalsIgnoreCase(MessageType.PROTOCOL_BECOME_DUE.getMessageType())) {
                holder.setText(R.id.tv_msg_content, Html.fromHtml(item.getContent()));
            } else {
                holder.setText(R.id.tv_msg_content, item.getContent());
            }

            // Status "0" is the pending value given in ProcessEntity; only pending rows have the
            // bottom action bar's visibility set here, based on whether the type is red packet or
            // notice.
            if (item.getStatus().equalsIgnoreCase(MessageType.NEW_ADD_SHOP.getMessageType())) {
                holder.setGone(R.id.ll_bottom, !(item.getMessageType().equalsIgnoreCase(MessageType.SMALL_SEA_RED_PACKET.getMessageType()) || item.getMessageType().equalsIgnoreCase(MessageType.NOTICE_MESSAGE.getMessageType())));
            }
            // Refuse and agree both go through the tip dialog and differ only in the tip array and
            // the type value they pass.
            bindUi(RxUtil.click(holder.getView(R.id.tv_refused)), v -> showProcessTipDialog(R.array.text_handle_refuse_tips, item, REFUSED));
            bindUi(RxUtil.click(holder.getView(R.id.tv_agree)), v -> showProcessTipDialog(R.array.text_handle_agree_tips, item, AGREE));
            // A tap on the row opens a screen only for member-in applications and product protocol
            // applications; other types do nothing.
            RxUtil.click(holder.itemView).subscribe(v -> {
                if (item.getMessageType().equalsIgnoreCase(MessageType.MEMBER_IN_APPLY.getMessageType())) {
                    IntentBuilder.Builder()
                            .putExtra("KEY_KEY", item.getFormNo())
                            .putExtra("KEY_TYPE", 2)
                            .startParentActivity(getActivity(), ShowTerminalTabFragment.class);
                } else if (item.getMessageType().equalsIgnoreCase(MessageType.PRODUCT_PROTOCOL_APPLY.getMessageType())) {
                    // The protocol detail screen gets a message object that carries only the form
                    // number and the protocol id.
                    ProtocolActivityMsg mProtocol = new ProtocolActivityMsg();
                    mProtocol.setFormNo(item.getFormNo());
                    mProtocol.setProtocolId(item.getProtocolId());

                    IntentBuilder.Builder()
                            .putExtra("KEY", mProtocol)
                            .putExtra("KEY_TAG", item.getStatus())
                            .putExtra("KEY_INFO", "ApplyRecordFragment")
                            .startParentActivity(getActivity(), ProtocolDetailFragment.class);
                }
            });
            // The detail link sends "1", the same value as AGREE, straight to the handler with no
            // confirmation dialog.
            RxUtil.click(holder.getView(R.id.tv_check_detail)).subscribe(v -> {
                handleProcessMessage("1", item);
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);

        // Removes the decoration that onViewCreated added, so the list is drawn without dividers.
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        // Registers the observer once per view creation; loading itself starts in onResume and the
        // refresh listeners.
        updateData();
    }

    /**
     * Uses the message type as an index into the string array, so "3" selects array[3]; the type
     * must parse as an int, and the index must fall within the array.
     */
    private String getMessage(String type, String[] array) {
        String message = "";
        int msg = Integer.parseInt(type);
        message = array[msg];
        return message;
    }

    private void showProcessTipDialog(int message, ProcessEntity entity, String type) {
        // Auto-sign messages ("9") skip the confirmation and are handled at once.
        if (entity.getMessageType().equals("9")) {
            handleProcessMessage(type, entity);
            return;
        }
        // The message argument is an array resource id, not text; the entry is chosen by the
        // item's message type.
        String[] arrays = getResources().getStringArray(message);
        String content = getMessage(entity.getMessageType(), arrays);
        // Cancel has no listener; confirm runs the handler first and then dismisses the dialog.
        DialogUtil.createDialogView(getBaseActivity(), content, null, R.string.btn_cancel, (dialog, which) -> {
            handleProcessMessage(type, entity);
            dialog.dismiss();
        }, R.string.btn_confirm);
    }


    private void setListener() {
        //下拉刷新
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // The refresh spinner finishes at once, without waiting for data; the observer also
            // calls finishRefresh when the data arrives.
            page = 1;
            initData();
            refreshlayout.finishRefresh();
        });
        //上拉加载
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The page is advanced before the request, so the observer appends the result.
            page++;
            initData();
            refreshlayout.finishLoadmore();

        });
    }

    public void initData() {
        setProgressVisible(true);
        // The result does not come back here; it arrives later through the processMsgList
        // observer.
        mViewModel.findProcessMsgList(page);
    }

    private void updateData() {
        // The observer is tied to the fragment's lifecycle, so it stops delivering once the
        // fragment is destroyed.
        mViewModel.processMsgList.observe(this, datas -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // The empty-list event is posted before the adapter is updated.
            postEvent(datas);
            if (page == 1) {
                mAdapter.setNewData(datas);
            } else {
                mAdapter.addData(datas);
            }
            // Load-more stays on only after a full page: exactly Config.PAGE_SIZE items keep it
            // enabled, while a shorter, empty or null list turns it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(datas) && datas.size() == Config.PAGE_SIZE);
        });
    }

    /**
     * 推送处理操作
     */
    private void handleProcessMessage(String type, ProcessEntity entity) {
        setProgressVisible(true);
        // Sends the message id, the action value ("0" or "1"), the message type and the form
        // number; the callback runs with the server response.
        mViewModel.handleProcessMessage(entity.getId(), type, entity.getMessageType(), entity.getFormNo(),
                response -> {
                    setProgressVisible(false);
                    if (response.isOk()) {
                        // On success the first page is reloaded before any navigation or feedback.
                        page = 1;
                        initData();

                        // Routing by type: new-shop and auto-sign show the response text as a
                        // toast, red packet opens its detail screen, and an agreed due reminder
                        // opens the activity center. All other cases show a success dialog chosen
                        // by the action.
                        if (entity.getMessageType().equalsIgnoreCase(MessageType.NEW_ADD_SHOP.getMessageType())) {
                            ToastUtils.showLong(getBaseActivity(), response.msg);
                        } else {
                            if (entity.getMessageType().equalsIgnoreCase(MessageType.SMALL_SEA_RED_PACKET.getMessageType())) {
                                IntentBuilder.Builder().startParentActivity(getActivity(), RedPackageDetailesFragment.class);
                            } else if (entity.getMessageType().equalsIgnoreCase(MessageType.PROTOCOL_BECOME_DUE.getMessageType()) && type.equalsIgnoreCase(AGREE)) {
                                // Opens the activity center with index 1 and then closes the
                                // current host with finish().
                                IntentBuilder.Builder()
                                        .putExtra("index", 1)
                                        .startParentActivity(getActivity(), ActivityCenterFragment.class);
                                finish();
                            } else if (entity.getMessageType().equalsIgnoreCase(MessageType.PROTOCOL_AUTO_SIGN.getMessageType())) {
                                ToastUtils.showLong(getBaseActivity(), response.msg);
                            } else {
                                if (type.equalsIgnoreCase(REFUSED)) {//拒绝
                                    showHandleProcessDialog(R.array.text_handled_success_refuse_tips, entity.getMessageType());
                                } else {//同意
                                    showHandleProcessDialog(R.array.text_handled_success_agree_tips, entity.getMessageType());
                                }
                            }
                        }
                    } else {
                        // On failure the response message is passed to error(), and the list is
                        // not reloaded.
                        error(response.msg);
                    }
                });

    }

    private void showHandleProcessDialog(int message, String messageType) {
        // Type "9" never gets a success dialog.
        if (messageType.equals("9")) {
            return;
        }
        String[] arrays = getResources().getStringArray(message);
        String content = getMessage(messageType, arrays);
        // The dialog has a single confirm button, which only dismisses it.
        DialogUtil.createDialogView(getActivity(), content,
                (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.btn_confirm);
    }

    /**
     * 没有数据进行EventBus撤销
     */
    private void postEvent(List<ProcessEntity> datas) {
        // A null list posts nothing, and so does an empty list on a later page; only an empty
        // first page sends a ProcessEvent with fromProcess set to true.
        if (datas != null) {
            if (datas.size() == 0 && page == 1) {
                ProcessEvent processEvent = new ProcessEvent();
                processEvent.setFromProcess(true);
                EventBus.getDefault().post(processEvent);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the first page on every visibility change, hiding as well as showing, and does
        // so before calling super.
        page = 1;
        initData();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, which also returns the list to its start after
        // returning from a detail screen.
        page = 1;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
