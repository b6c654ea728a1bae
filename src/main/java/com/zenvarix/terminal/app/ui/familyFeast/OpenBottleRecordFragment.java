/*
 * Builds a step-style timeline of open-bottle records taken from the host activity's intent under
 * "KEY_VALUE". initView clears the root layout and adds one white rounded card.
 * createOpenBottleRecordView then adds one step view per record: the first gets step 2 with its
 * top connector hidden, and the last has its bottom connector hidden.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.Lists;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.OpenBottleRecord;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OpenBottleStepViewHolder;

import java.util.List;

public class OpenBottleRecordFragment extends BaseLiveDataFragment<FamilyFeastViewModel> {

    private LinearLayout mLinearLayout;
    private LinearLayout mLlRecordLayout;
    private List<OpenBottleRecord> openBottleRecordList;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(FamilyFeastViewModel.class);
        // Reads the activity's intent extras, not fragment arguments, so the screen must be
        // started with that extra.
        openBottleRecordList = getIntent().getParcelableArrayListExtra("KEY_VALUE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linear_layout,container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("开瓶记录");

        mLinearLayout = findViewById(R.id.linear_layout);
        initView();

        createOpenBottleRecordView(openBottleRecordList);
    }

    private void initView() {
        // The root is cleared so that it holds only the card added below.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);

        // Margins are left 10, top 15, right 15-dp pattern 10/15/10/15 in dp around the card that
        // holds every step.
        mLlRecordLayout = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(10,15,10,15).getLinearLayout();
        mLlRecordLayout.setBackgroundResource(R.drawable.shape_corner_8_white_background);

    }

    private void createOpenBottleRecordView(List<OpenBottleRecord> records) {
        // A null or empty list leaves the card empty.
        if (Lists.isEmpty(records)) return;

        for (OpenBottleRecord record : records){

            // Each step starts at step 0; type 1 gets the box-code label and every other type the
            // other label.
            OpenBottleStepViewHolder viewHolder = OpenBottleStepViewHolder.createView(mLlRecordLayout)
                    .setStep(0)
                    .setTextView1(record.getType() == 1 ? "箱码：" : "盒码：")
                    .setTextView2(record.getBoxCode())
                    .setTextView4(record.getBarCode())
                    .setTextView6(record.getScanDate())
                    .setTextView8(record.getOtherPlace() ? "是" : "否");

            // indexOf finds the first equal element. Example: three records give the first step 2
            // with no top line, the middle step 0, and the last no bottom line; a single record
            // loses both.
            if (records.indexOf(record) == 0){
                viewHolder.setStep(2);
                viewHolder.hiddenTop();
            }
            if (records.indexOf(record) == records.size()-1) viewHolder.hiddenBottom();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
