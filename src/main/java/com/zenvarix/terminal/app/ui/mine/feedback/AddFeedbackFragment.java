/*
 * Form for submitting feedback with a title, content and photos. Submit checks that title and
 * content are filled in, then uploads the chosen photos through FeedbackViewModel.batchFileUpload.
 * Only with the URLs that upload returns does it save the feedback record. After a successful save
 * it posts a FeedbackEvent, which FeedbackListFragment listens for to refresh, and closes the
 * screen.
 */
package com.zenvarix.terminal.app.ui.mine.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseConfigFragment;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.event.FeedbackEvent;
import com.zenvarix.terminal.app.ui.holder.AddPhotoViewHolder;
import com.zenvarix.terminal.app.ui.holder.ButtonViewHolder;
import com.zenvarix.terminal.app.ui.holder.InputViewHolder;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddFeedbackFragment extends BaseConfigFragment {
    FeedbackViewModel mViewModel;
    /**
     * Kept as a field so onActivityResult can pass results on to it.
     */
    AddPhotoViewHolder mAddPhotoViewHolder;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new FeedbackViewModel(getBaseActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("意见反馈");

        InputViewHolder titleViewHolder = InputViewHolder.createViewH(mLinearLayout,R.string.text_title, R.string.text_title_hint);
        InputViewHolder contentViewHolder = InputViewHolder.createView(mLinearLayout,R.string.text_feedback_content, R.string.text_feedback_content_hint);

        // The photo area starts with an empty list.
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(),mLinearLayout,true,true, Lists.newArrayList(),9);

        ButtonViewHolder.createView(mLlContent,R.string.text_submit,v -> {
            // Photo paths are read when Submit is pressed, so photos added after the form was
            // built are included.
            List<String> data = mAddPhotoViewHolder.getData();

            // Validation stops at the first empty field: with both fields empty only the title
            // hint shows, and the content hint waits for the next tap.
            if (TextUtils.isEmpty(titleViewHolder.getInputText())){
                ToastUtils.showLong(getContext(),"请填写标题");
                return;
            }
            if (TextUtils.isEmpty(contentViewHolder.getInputText())){
                ToastUtils.showLong(getContext(),"请填写反馈内容");
                return;
            }

            setProgressVisible(true);
            // With no photos the upload step calls back at once with an empty list, so the save
            // still runs with empty urls.
            mViewModel.batchFileUpload(data,(list)->{
                // Terminal code and name come from the logged-in user; urls holds the list
                // returned by the upload.
                Map<String, Object> map = Maps.newHashMap();
                map.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
                map.put("terminalName", UserModel.getInstance().getUserInfo().smpName);
                map.put("feedbackTitle",titleViewHolder.getInputText());
                map.put("feedbackContent",contentViewHolder.getInputText());
                map.put("urls",list);

                // Posting the event before finish lets the list screen reload while this screen
                // closes.
                mViewModel.saveFeedBackVoInfo(map,(succ)->{
                    ToastUtils.showLong(getContext(),"提交成功");
                    setProgressVisible(false);
                    EventBus.getDefault().post(new FeedbackEvent());
                    finish();

                });
            });
        }) .setMarginsWithDP(20, 0, 20, 15);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the photo holder unchanged.
        mAddPhotoViewHolder.onActivityResult(requestCode, resultCode, data);

    }
}
