/*
 * Abstract MultiItemEntity base adding no members; subclasses supply getItemType.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class MultiItem implements MultiItemEntity {
}
