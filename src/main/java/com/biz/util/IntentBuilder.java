package com.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.biz.base.FragmentParentActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fluent Intent builder. Screens are fragments hosted by {@link FragmentParentActivity}:
 * {@code IntentBuilder.Builder().putExtra(k, v).startParentActivity(activity, SomeFragment.class)}.
 * Plain activities: {@code IntentBuilder.Builder(context, SomeActivity.class).startActivity()}.
 */
public class IntentBuilder {

    private final Intent intent = new Intent();
    private Context context;
    private int enterAnim;
    private int exitAnim;
    private boolean hasTransition;

    private IntentBuilder() {
    }

    public static IntentBuilder Builder() {
        return new IntentBuilder();
    }

    public static IntentBuilder Builder(Context context, Class<?> cls) {
        return new IntentBuilder().setClass(context, cls);
    }

    public IntentBuilder setClass(Context context, Class<?> cls) {
        this.context = context;
        intent.setClass(context, cls);
        return this;
    }

    public IntentBuilder addFlag(int flags) {
        intent.addFlags(flags);
        return this;
    }

    public IntentBuilder putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, long value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, float value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, double value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, CharSequence value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putParcelableArrayListExtra(String key, ArrayList<? extends Parcelable> value) {
        intent.putParcelableArrayListExtra(key, value);
        return this;
    }

    public IntentBuilder putStringArrayListExtra(String key, ArrayList<String> value) {
        intent.putStringArrayListExtra(key, value);
        return this;
    }

    /**
     * Remembers the transition; the next {@link #startActivity()} applies it when the context is
     * an activity.
     */
    public IntentBuilder overridePendingTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.hasTransition = true;
        return this;
    }

    /**
     * Starts the activity set by the constructor or {@link #setClass}. A context that is not an
     * activity gets FLAG_ACTIVITY_NEW_TASK.
     */
    public IntentBuilder startActivity() {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (hasTransition && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
        return this;
    }

    public void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Opens the fragment in {@link FragmentParentActivity} with a toolbar. Returns this builder,
     * so a caller can chain {@link #finish(Activity)}.
     */
    public IntentBuilder startParentActivity(Activity activity, Class<? extends Fragment> fragment) {
        return startParentActivity(activity, fragment, true);
    }

    /**
     * Opens the fragment in {@link FragmentParentActivity}; toolbar false hides the host's toolbar.
     */
    public IntentBuilder startParentActivity(Activity activity, Class<? extends Fragment> fragment, boolean toolbar) {
        activity.startActivity(parentIntent(activity, fragment, toolbar));
        return this;
    }

    /**
     * As above, for a result delivered to the activity's onActivityResult with the request code.
     */
    public IntentBuilder startParentActivity(Activity activity, Class<? extends Fragment> fragment, int requestCode) {
        return startParentActivity(activity, fragment, true, requestCode);
    }

    public IntentBuilder startParentActivity(Activity activity, Class<? extends Fragment> fragment, boolean toolbar, int requestCode) {
        activity.startActivityForResult(parentIntent(activity, fragment, toolbar), requestCode);
        return this;
    }

    private Intent parentIntent(Activity activity, Class<? extends Fragment> fragment, boolean toolbar) {
        intent.setClass(activity, FragmentParentActivity.class);
        intent.putExtra(FragmentParentActivity.KEY_FRAGMENT, fragment);
        intent.putExtra(FragmentParentActivity.KEY_TOOLBAR, toolbar);
        return intent;
    }
}
