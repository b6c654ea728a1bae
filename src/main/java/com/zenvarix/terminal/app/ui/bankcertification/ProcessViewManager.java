/*
 * Draws a horizontal row of step indicators for the certification flow and prepares step lists for
 * the next screen. createProcessView adds one HorizontalStepViewHolder per entity, each sized to
 * share the screen width. handleProcessData copies a list and marks the named step as current,
 * producing the list that a later screen passes back into createProcessView.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.Lists;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.HorizontalStepViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProcessViewManager<T extends BankProcessEntity> {
    private Context mContext;

    public ProcessViewManager(Context context) {
        mContext = context;
    }

    public void createProcessView(ViewGroup parentLl, List<T> mData) {
        LinearLayout linearLayout = (LinearLayout) parentLl;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linearLayoutItem = ContainerViewHolder.createView(linearLayout)
                .setMarginsWithDP(10f, 5f, 10f, 10f)
                .getLinearLayout();

        int widthPixels = Utils.getDisplayMetrics(mContext).widthPixels;
        // mData must not be empty. Example: on a 1080px screen where 20dp is 60px, 4 steps give
        // (1080 - 60) / 4 = 255px each.
        int widthPx = (widthPixels - Utils.dip2px(20)) / mData.size();
        linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
        for (T entity : mData) {
            HorizontalStepViewHolder holder = HorizontalStepViewHolder.createView(linearLayoutItem)
                    .setParentWidth(widthPx)
                    .setStep(1)
                    .setDsc(entity.getName());

            // Every step starts at 1; only an entity whose step is 2 is shown as step 2.
            if (entity.getStep() == 2) {
                holder.setStep(entity.getStep());
            }

            if (mData.indexOf(entity) == 0) {
                holder.hiddenLeft();
            }
            if (entity.isLastStep()) {
                holder.setRightLineChecked(false);
            }
            if (mData.indexOf(entity) == mData.size() - 1) {
                holder.hiddenRight();
            }
        }
    }

    public ArrayList handleProcessData(String nextStepName, ArrayList<T> processEntities) {
        ArrayList<BankProcessEntity> mArrayList = Lists.newArrayList();
        for (T t : processEntities) {
            BankProcessEntity entity = new BankProcessEntity(Parcel.obtain());
            entity.setName(t.getName());
            entity.setLastStep(t.isLastStep());
            entity.setStep(t.getStep());
            // Names must be non-null. A matching copy becomes step 2 with lastStep set, so
            // createProcessView draws its right line unchecked; every other copy has lastStep
            // cleared.
            if (entity.getName().equalsIgnoreCase(nextStepName)) {
                entity.setStep(2);
                entity.setLastStep(true);
            } else {
                entity.setLastStep(false);
            }
            mArrayList.add(entity);
        }
        return mArrayList;
    }
}
