/*
 * Keeps a cart row's index, dialog holder, count and value from when it was created, and on each
 * click passes them, with the clicked view, to the adapter's
 * _lambda$createInputDialog$9$CartFragment$CartAdapter method.
 */
package com.zenvarix.terminal.app.ui.cart;

import android.view.View;

import com.zenvarix.terminal.app.ui.holder.DialogViewHolder;

public final class CartInputDialogClickListener implements View.OnClickListener {
    public final CartFragment.CartAdapter adapter;
    public final int index;
    public final DialogViewHolder holder;
    public final int count;
    public final long value;

    public CartInputDialogClickListener(CartFragment.CartAdapter adapter, int index, DialogViewHolder holder, int count, long value) {
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
        this.count = count;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        adapter._lambda$createInputDialog$9$CartFragment$CartAdapter(this.index, this.holder, this.count, this.value, view);
    }
}
