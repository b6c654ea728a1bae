package com.zenvarix.terminal.app.ui.widget;

import android.app.Activity;

import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.entity.AreaBean;

import java.util.List;

/**
 * The address picker over the area tree (AreaBean: areas, their cities, their districts), which
 * has the shape of the picker's provinces, cities and districts.
 */
public class AreaPicker extends AddressPicker {

    public AreaPicker(Activity activity, List<AreaBean> areas) {
        super(activity, new Gson().fromJson(new Gson().toJson(areas), new TypeToken<List<Province>>() {
        }.getType()));
    }
}
