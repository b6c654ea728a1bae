package com.zenvarix.terminal.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import server.BackendServer;

import static com.zenvarix.terminal.app.AppRule.idle;
import static org.robolectric.Shadows.shadowOf;

/** Steps the home and account tests share: log in, find a tab's fragment, tap what shows a text. */
public final class MainScreenSteps {

    private MainScreenSteps() {
    }

    /** Logs in as a seeded user and opens the main screen, as LoginActivity does on success. */
    public static MainActivity main(String user, String password) {
        UserModel.login(user, password, "", "").toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Whether the stand-in lets this user log in with this password. */
    public static boolean logsIn(String user, String password) {
        return UserModel.login(user, password, "", "").map(r -> r.isOk()).onErrorReturn(e -> false).toBlocking().first();
    }

    /** Selects the tab of the given class, as a tap on it does, and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F tab(MainActivity main, Class<F> type) {
        int index = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ((CommonTabLayout) main.findViewById(R.id.tab_navigation)).setCurrentTab(index);
                idle();
                return (F) f;
            }
            if (f.getId() == R.id.fl_main) {
                index++;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The last dialog of this class that is showing (progress aside), or null. */
    @SuppressWarnings("unchecked")
    public static <D extends Dialog> D dialog(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return (D) dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible view showing exactly this text. */
    public static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row (or the view itself) that shows this text, then runs the main looper. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in " + AppRule.texts(root));
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof RecyclerView || v.hasOnClickListeners()) {
                view = v;
                break;
            }
        }
        com.zenvarix.terminal.app.ui.Screens.labelled(view).performClick();
        idle();
    }

    /** Replaces what the backend stand-in holds under a name, for a case its seed does not show. */
    public static void serve(AppRule app, String collection, JsonElement value) {
        try {
            Field state = BackendServer.class.getDeclaredField("state");
            state.setAccessible(true);
            ((JsonObject) state.get(app.server)).add(collection, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds n copies of a list's first row. */
    public static JsonArray fill(JsonArray rows, int n) {
        for (int i = 0; i < n; i++) {
            rows.add(rows.get(0).deepCopy());
        }
        return rows;
    }

    /** The rows a screen's list holds, then "+" the rows that a scroll to its end loads more. */
    public static String pages(View screen) {
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> list = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                com.zenvarix.terminal.app.ui.Screens.find(refresh, RecyclerView.class).getAdapter();
        int first = list.getData().size();
        refresh.autoLoadmore();
        idle();
        return first + "+" + (list.getData().size() - first);
    }

    /** The fragment class of the screen an activity started last (null when none). */
    public static Object started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getSerializableExtra("KEY_FRAGMENT");
    }
}
