/*
 * Wraps an existing support Toolbar in a chainable builder. Each setter forwards one call to the
 * wrapped toolbar and returns the same builder, so calls can be chained after the static Builder
 * factory.
 */
package com.biz.builder;

import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarBuilder {
    private Toolbar mToolbar;

    /**
     * This is the only way to get an instance because the constructor is private. The toolbar is
     * not checked, so passing null fails with a NullPointerException on the first setter call.
     */
    public static ToolbarBuilder Builder( Toolbar toolbar ) {
        return new ToolbarBuilder( toolbar );
    }

    private ToolbarBuilder( Toolbar toolbar ) {
        mToolbar = toolbar;
    }

    public ToolbarBuilder setTitle( String title ) {
        mToolbar.setTitle( title );
        return this;
    }

    public ToolbarBuilder setTitle( @StringRes int resId ) {
        mToolbar.setTitle( resId );
        return this;
    }

    /**
     * Changes only the title's text appearance, and resolves the style through the toolbar's own
     * context.
     */
    public ToolbarBuilder setStyle( @StyleRes int resId ) {
        mToolbar.setTitleTextAppearance( mToolbar.getContext(), resId );
        return this;
    }

    /**
     * Inflates the menu into the toolbar's current menu, so calling this twice adds the items of
     * both menu resources.
     */
    public ToolbarBuilder setMenu( @MenuRes int resId ) {
        mToolbar.inflateMenu( resId );
        return this;
    }

    public ToolbarBuilder setMenuListener( Toolbar.OnMenuItemClickListener listener ) {
        mToolbar.setOnMenuItemClickListener( listener );
        return this;
    }

    /**
     * Sets only the click handler for the navigation button; no navigation icon is set here.
     */
    public ToolbarBuilder setBack(View.OnClickListener listener){
        mToolbar.setNavigationOnClickListener(listener);
        return this;
    }

    /**
     * The body is empty, so calling this changes nothing on the toolbar.
     */
    @Deprecated
    public void setExitMenu(){
    }
}
