/*
 * Shows one feedback record as read-only rows. It takes the id from the KEY_ID intent extra, which
 * FeedbackListFragment sets on a row click, loads the record, and adds rows for title, date,
 * content and photos once the reply arrives.
 */
package com.zenvarix.terminal.app.ui.mine.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseConfigFragment;
import com.zenvarix.terminal.app.ui.holder.AddPhotoViewHolder;
import com.zenvarix.terminal.app.ui.holder.InputViewHolder;
import com.zenvarix.terminal.app.ui.holder.TextViewHolder;

public class FeedbackDetailFragment extends BaseConfigFragment {
    FeedbackViewModel mViewModel;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new FeedbackViewModel(getBaseActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setProgressVisible(true);
        // Rows are built only inside the callback, so the page stays empty behind the progress
        // view until the record loads; if the request fails, the view model reports the error and
        // no rows are added.
        mViewModel.findFeedBackVoInfo(getIntent().getStringExtra("KEY_ID"),entity -> {
            setProgressVisible(false);

            TextViewHolder.createView(mLinearLayout,R.string.text_title,entity.feedbackTitle);
            TextViewHolder.createView(mLinearLayout,R.string.text_date,entity.createDate);
            InputViewHolder.createView(mLinearLayout,R.string.text_feedback_content,entity.feedbackContent,false);
            AddPhotoViewHolder.createPhotoView(getBaseActivity(),mLinearLayout,false,entity.urls,9);

        });

    }
}
