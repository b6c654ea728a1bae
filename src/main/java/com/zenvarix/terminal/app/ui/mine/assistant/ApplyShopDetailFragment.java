/*
 * Shows the details of one branch-shop application, identified by a form number read from the host
 * activity's intent. onAttach creates the view model and reads that number. onViewCreated then
 * clears the root LinearLayout, adds a white rounded card and asks the view model for the details.
 * When the callback delivers non-null data, the card is filled with master-shop and branch-shop
 * fields. If the record list is non-null, a second card with one step row per processing record is
 * appended below it.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.ui.holder.OneTextViewHolder;
import com.zenvarix.terminal.app.ui.mine.assistant.model.TerminalShopDetailEntity;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;
import com.zenvarix.terminal.app.ui.widget.OneItemViewHolder;

import java.util.List;

public class ApplyShopDetailFragment extends BaseFragment {
  private LinearLayout mLinearLayout;
  //主店详情
  private LinearLayout mLlShopContainer;
  private LableViewModel mViewModel;
  private String formNo;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mViewModel = new LableViewModel(getActivity());
    // Read in onAttach so formNo is already set when onViewCreated calls initData. If the extra is
    // missing, formNo is null and is passed on to findTerminalShopDetails as is.
    formNo = getIntent().getStringExtra("KEY_KEY");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_linear_layout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle("申请分店详情");
    mLinearLayout = findViewById(R.id.linear_layout);
    initView();
    initData();
  }

  private void initView() {
    // Clearing first leaves the cards added here as the only children. Dropping the divider makes
    // the card margins the only spacing between them.
    mLinearLayout.removeAllViews();
    mLinearLayout.setDividerDrawable(null);
    // The detail card is created before initData runs, because createShopDetailView appends into
    // mLlShopContainer. Creating it here also places it above the process card added later.
    mLlShopContainer = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(10F, 15F, 10F, 15F).getLinearLayout();
    mLlShopContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);
  }

  private void initData() {
    // A null result draws nothing, so the screen keeps only the empty detail card.
    mViewModel.findTerminalShopDetails(formNo, (data) -> {
              if (data != null)
                initViewHolder(data);
            }
    );
  }

  private void initViewHolder(TerminalShopDetailEntity data) {
    createShopDetailView(data);
    // The process card is appended after the detail rows, so it sits below the detail card in
    // mLinearLayout.
    createProcessView(data.getProcessOptRecodeVos());
  }

  /**
   * 申请店详情
   */
  private void createShopDetailView(TerminalShopDetailEntity data) {
    OneTextViewHolder.createViewH1(mLlShopContainer, R.string.text_title_new_shop).setMarginsWithDP(10F, 15F, 10F, 5F);
    OneTextTipViewHolder.createTitleView(mLlShopContainer).setText("主店详情").setMarginsWithDP(16F, 12F, 0F, 0F);
    OneItemViewHolder.createView(mLlShopContainer, R.string.text_master_shop_code).setContent(data.getMasterShopCode());
    OneItemViewHolder.createView(mLlShopContainer, R.string.text_master_shop_name).setContent(data.getMasterShopName());
    OneTextTipViewHolder.createTitleView(mLlShopContainer).setText("分店详情").setMarginsWithDP(16F, 12F, 0F, 0F);
    OneItemViewHolder.createView(mLlShopContainer, R.string.text_shop_code).setContent(data.getShopCode());
    OneItemViewHolder.createView(mLlShopContainer, R.string.text_shop_name_).setContent(data.getShopName());
    OneItemViewHolder.createView(mLlShopContainer, R.string.text_shop_address).setContent(data.getShopAddress());
  }

  /**
   * 申请处理步骤
   */
  private void createProcessView(List<TerminalProcessOptRecodeEntity> data) {
    // A null list adds no process card at all. An empty list still adds the card with its title
    // but no step rows.
    if (data == null)
      return;
    LinearLayout processdetailsLl = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(10F, 15F, 10F, 15F).getLinearLayout();
    processdetailsLl.setBackgroundResource(R.drawable.shape_corner_8_white_background);
    OneTextTipViewHolder.createTitleView(processdetailsLl).setText("申请记录详情").setMarginsWithDP(16F, 12F, 0F, 0F);
    for (TerminalProcessOptRecodeEntity shopProcessEntity : data) {
      // Every row starts at step 0. Its content joins fullName and operationStr, and adds a new
      // line with the approval remark only when content is non-empty.
      TerminalStepViewHolder step = TerminalStepViewHolder.createView(processdetailsLl)
          .setStep(0)
          .setUser(shopProcessEntity.positionName)
          .setTime(shopProcessEntity.createTimeStr)
          .setContent(shopProcessEntity.fullName + shopProcessEntity.operationStr + (TextUtils.isEmpty(shopProcessEntity.content) ? "" : ("\n审批意见：" + shopProcessEntity.content)));
      // Position is looked up with indexOf on each pass. With 3 records, the first gets step 2 and
      // no top connector, the middle keeps step 0, and the last loses its bottom connector. A
      // single record gets all three changes.
      if (data.indexOf(shopProcessEntity) == 0) {
        step.setStep(2);
        step.hiddenTop();
      }
      if (data.indexOf(shopProcessEntity) == data.size() - 1)
        step.hiddenBottom();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
