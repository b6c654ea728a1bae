/*
 * Builds its layout in code in onCreate, then either picks up the fragment the fragment manager
 * restored or creates and adds it once. The hosted fragment is kept in mFragment, which the back,
 * activity-result and permission-result handlers read. mFragment stays null when onCreate finishes
 * early, so those handlers check it before use.
 */
package com.biz.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.biz.http.R;

import java.io.Serializable;

/**
 * Hosts one fragment: the class given in the extra {@link #KEY_FRAGMENT}, under a toolbar unless
 * the extra {@link #KEY_TOOLBAR} is false. The fragment reads its extras from this activity's
 * intent (they are also its arguments). Back presses, activity results and permission results are
 * passed on to the fragment.
 */
public class FragmentParentActivity extends BaseActivity {
    public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
    public static final String KEY_TOOLBAR = "KEY_TOOLBAR";

    /**
     * Set only in onCreate. It stays null when the extra does not name a Fragment class, which is
     * why the result handlers test it.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A missing KEY_TOOLBAR extra counts as true, so a toolbar is shown unless a caller turns
        // it off.
        if (getIntent().getBooleanExtra(KEY_TOOLBAR, true)) {
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(R.id.toolbar);
            toolbar.setBackgroundColor(getColorPrimary());
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.getNavigationIcon().setTint(Color.WHITE);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)));
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.frame_holder);
        // A height of 0 with weight 1 makes the container take all the height the toolbar leaves,
        // or the whole screen without one.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // After recreation the fragment manager has already put the old fragment back into
        // frame_holder, so adding a new one would stack a second copy.
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.frame_holder);
            return;
        }
        Serializable fragmentClass = getIntent().getSerializableExtra(KEY_FRAGMENT);
        // Anything that is not a Class of some Fragment subclass, null included, closes the
        // activity without showing anything.
        if (!(fragmentClass instanceof Class) || !Fragment.class.isAssignableFrom((Class<?>) fragmentClass)) {
            finish();
            return;
        }
        try {
            // newInstance needs a public no-argument constructor; when it is missing or not
            // reachable, the activity fails with IllegalStateException.
            mFragment = (Fragment) ((Class<?>) fragmentClass).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + fragmentClass, e);
        }
        if (getIntent().getExtras() != null) {
            // The arguments are a copy of all extras, KEY_FRAGMENT and KEY_TOOLBAR among them.
            mFragment.setArguments(new Bundle(getIntent().getExtras()));
        }
        // The class name becomes the fragment's tag.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_holder, mFragment, ((Class<?>) fragmentClass).getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment is asked first only when it implements FragmentBackHelper and is not
        // already in fragmentBackHelperList; if it returns false, the normal back handling runs.
        if (mFragment instanceof FragmentBackHelper && !fragmentBackHelperList.contains(mFragment)
                && ((FragmentBackHelper) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the fragment made itself were already delivered by super.
        if ((requestCode >> 16) == 0 && mFragment != null && mFragment.isAdded()) {
            // Only requests whose upper 16 bits are zero reach this point, which are the ones
            // started through the activity itself, so the fragment sees those results too.
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same rule as for activity results: requests marked in the upper 16 bits were already
        // routed by super.
        if ((requestCode >> 16) == 0 && mFragment != null && mFragment.isAdded()) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
