/*
 * Describes one photo slot in a multi-type list, where type doubles as the view type and url holds
 * the image location.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhotoEntity implements MultiItemEntity {
    public String url;   //本地或网络图片路径
    public int type;
    public final static int ADD = 1;
    public final static int PIC_FROM_CAMERA = 2;
    public final static int PIC_FROM_ALBUM = 3;
    public final static int PIC_FROM_NET = 4;

    public PhotoEntity(int type, String url) {
        this.url = url;
        this.type = type;
    }

    /**
     * Leaves type at 0, which matches none of the four constants, so such items get view type 0.
     */
    public PhotoEntity(String uri) {
        this.url = uri;
    }

    @Override
    public int getItemType() {
        return type;
    }

    protected PhotoEntity(Parcel in) {
        type = in.readInt();
        url = in.readString();
    }
}
