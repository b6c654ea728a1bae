package com.zenvarix.terminal.app.ui.discount.entity;

import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;

/**
 * A product type (code, name) offered as a filter tag.
 */
public class ProductEntity extends TagMultiViewHolder.QueryCondition<String> {
}
