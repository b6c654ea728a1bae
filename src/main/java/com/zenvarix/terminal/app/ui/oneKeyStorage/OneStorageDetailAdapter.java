package com.zenvarix.terminal.app.ui.oneKeyStorage;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.ui.scancode.InputScanDetaileAdapter;

import java.util.List;

/**
 * The one-key storage list of checked boxes (storable or not): product rows (type 0) and
 * box-code rows (type 1), as in the terminal scan list.
 */
public class OneStorageDetailAdapter extends InputScanDetaileAdapter {

    public OneStorageDetailAdapter(List<MultiItemEntity> data, OnItemConvertable convertable) {
        super(data, convertable);
    }
}
