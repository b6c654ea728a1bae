package com.zenvarix.terminal.app.ui.groupscan;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.scancode.InputScanDetaileAdapter;

import java.util.List;

/**
 * The group-scan list of scanned boxes: the same product rows (type 0) and box-code rows
 * (type 1) as the terminal scan list; a box-code row also shows its dealer (textView3), contact
 * (textView4) and contact mobile (textView5) before its delete button.
 */
public class GInputScanDetaileAdapter extends InputScanDetaileAdapter {

    public GInputScanDetaileAdapter(List<MultiItemEntity> data, OnItemConvertable convertable) {
        super(data, convertable);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == TYPE_CODE) {
            LinearLayout row = (LinearLayout) holder.itemView;
            for (int id : new int[]{R.id.textView3, R.id.textView4, R.id.textView5}) {
                TextView text = new TextView(parent.getContext());
                text.setId(id);
                text.setTextSize(14);
                row.addView(text, row.getChildCount() - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return holder;
    }
}
