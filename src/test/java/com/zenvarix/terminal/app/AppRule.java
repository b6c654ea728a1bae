package com.zenvarix.terminal.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.http.cache.HttpUrlCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free port for one test and points the app at it. Requests run
 * at once on the calling thread, and timers wait for {@link #clock}. Fresco's native loader has no
 * library folder on this host, so it runs in its test mode.
 */
public class AppRule extends ExternalResource {

    public BackendServer server;
    public final TestScheduler clock = new TestScheduler();

    @Override
    protected void before() throws Throwable {
        server = new BackendServer();
        int port = server.start(0);
        System.setProperty(HttpUrlCache.KEY_SERVER_URL, "http://127.0.0.1:" + port + "/");
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // a new install: no user or message kept in memory, and no screen of an earlier test on EventBus
        UserModel.getInstance().clearUserInfo();
        com.zenvarix.terminal.app.util.SocketMsgUtil.getList().clear();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        RxJavaHooks.reset();
        System.clearProperty(HttpUrlCache.KEY_SERVER_URL);
        server.stop();
    }

    /** Runs what waits on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses and resumes an activity, as a return to it from another screen does. */
    public static void pauseAndResume(Activity activity) {
        android.app.Instrumentation instrumentation = new android.app.Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    /** Builds the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            A activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment a FragmentParentActivity shows. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(Activity host) {
        FragmentParentActivity parent = (FragmentParentActivity) host;
        return (F) parent.getSupportFragmentManager().getFragments().get(0);
    }

    /** The bytes a URL serves. */
    public static byte[] served(String url) throws java.io.IOException {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** The texts a view shows, each followed by '|'. */
    public static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
