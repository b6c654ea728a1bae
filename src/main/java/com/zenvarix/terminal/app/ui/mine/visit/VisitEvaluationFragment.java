/*
 * Lets the user rate a visit with a star bar and pick a salesperson from a bottom sheet. Each
 * rating change maps the whole-number level to a string array resource and a fixed title, then
 * rebuilds the tag list in the flow layout from that array. The add label opens a bottom sheet
 * listing ten entries, and tapping one shows its name and dismisses the sheet through the stored
 * dialog field.
 */
package com.zenvarix.terminal.app.ui.mine.visit;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.widget.autolayout.AutoFlowLayout;
import com.zenvarix.terminal.app.ui.widget.autolayout.FlowAdapter;

import java.util.Arrays;
import java.util.List;

public class VisitEvaluationFragment extends BaseLiveDataFragment {
    private AppCompatRatingBar mRatingBar;
    private AutoFlowLayout mFlowLayout;
    private TextView mTitle, tvAdd;

    /**
     * Kept as a field so the row click handlers, which run later, can dismiss the sheet that
     * contains them.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_evaluation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_terminal_visit_estimate));
        mRatingBar = findViewById(R.id.ratingBar);
        mFlowLayout = findViewById(R.id.tab_flow);
        mTitle = findViewById(R.id.tv_title);
        tvAdd = findViewById(R.id.tv_add);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Toast.makeText(getActivity(), "rating:" + String.valueOf(rating), Toast.LENGTH_LONG).show();
                // Starts empty, so a rating that matches no branch, such as 2.5, leaves the flow
                // layout cleared with no tags.
                String[] mData = {};
                // The float rating is compared against whole numbers; zero is raised to one star
                // and gets the same tags and title as level one.
                if (rating == 0 || rating == 1) {
                    mRatingBar.setRating((float) 1.0);
                    mData = getResources().getStringArray(R.array.rating1);
                    mTitle.setText("非常不满意");
                } else if (rating == 2) {
                    mData = getResources().getStringArray(R.array.rating2);
                    mTitle.setText("不太满意");
                } else if (rating == 3) {
                    mData = getResources().getStringArray(R.array.rating3);
                    mTitle.setText("比较满意");
                } else if (rating == 4) {
                    mData = getResources().getStringArray(R.array.rating4);
                    mTitle.setText("很满意");
                } else if (rating == 5) {
                    mData = getResources().getStringArray(R.array.rating5);
                    mTitle.setText("非常满意无可挑剔");
                }
                // Old tag views are removed before the new adapter is set so tags from the
                // previous level do not remain.
                mFlowLayout.clearViews();
                // mData is reassigned above, so the anonymous adapter cannot capture it; this
                // effectively final copy can.
                String[] finalMData = mData;
                mFlowLayout.setAdapter(new FlowAdapter(Arrays.asList(mData)) {

                    @Override
                    public View getView(int position) {
                        // Each tag inflates a fresh item view with no parent and shows the array
                        // entry at the same position as in the list given to the adapter.
                        View view = LayoutInflater.from(VisitEvaluationFragment.this.getContext()).inflate(R.layout.item_rating_text_layout, null);
                        TextView tvAttrTag = view.findViewById(R.id.text);
                        tvAttrTag.setText(finalMData[position]);
                        return view;
                    }
                });
            }
        });

        bindUi(RxUtil.click(tvAdd), o -> {
            // Builds ten entries with ids 0 to 9, each name formed by appending the index to a
            // fixed prefix.
            List<CustomerBean> beanList = Lists.newArrayList();
            for (int i = 0; i < 10; i++) {
                beanList.add(new CustomerBean(i, "姓名" + i));
            }

            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),"选择业务员" , new CommonAdapter<>(R.layout.item_single_text_layout,
                    beanList, (helper, item) -> {
                helper.setText(R.id.title, item.getName());
                // Bound once per row, so each click handler captures its own item.
                bindUi(RxUtil.click(helper.itemView), view1 -> {
                    ToastUtils.showLong(getContext(), item.getName());
                    bottomSheetDialog.dismiss();
                });
            }));
        });
    }
}
