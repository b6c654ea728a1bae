package com.zenvarix.terminal.app.ui.groupscan;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.ui.scancode.InputScanDetaileAdapter;

import java.util.List;

/**
 * The group-scan list of scanned boxes: the same product rows (type 0) and box-code rows
 * (type 1) as the terminal scan list.
 */
public class GInputScanDetaileAdapter extends InputScanDetaileAdapter {

    public GInputScanDetaileAdapter(List<MultiItemEntity> data, OnItemConvertable convertable) {
        super(data, convertable);
    }
}
