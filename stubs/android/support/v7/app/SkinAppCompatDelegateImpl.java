// Stand-in for skin-support-appcompat's SkinAppCompatDelegateImpl (not served here): written from this project's callers.
package android.support.v7.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives each activity one AppCompat delegate, made by {@link AppCompatDelegate#create}, and hands
 * the same one back on every call, as an activity overriding getDelegate() needs. The entry is
 * dropped after the activity is destroyed.
 */
public class SkinAppCompatDelegateImpl {
    private static final Map<Context, AppCompatDelegate> sDelegates = new WeakHashMap<>();
    private static boolean sCallbacksRegistered;

    public static AppCompatDelegate get(Context context, AppCompatCallback callback) {
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("SkinAppCompatDelegateImpl needs an Activity, got " + context);
        Activity activity = (Activity) context;
        AppCompatDelegate delegate = sDelegates.get(activity);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, callback);
            sDelegates.put(activity, delegate);
            registerCallbacks(activity.getApplication());
        }
        return delegate;
    }

    private static void registerCallbacks(Application application) {
        if (sCallbacksRegistered || application == null)
            return;
        sCallbacksRegistered = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // AppCompatActivity still asks for its delegate after this callback, so the entry
                // goes afterwards.
                handler.post(() -> sDelegates.remove(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
