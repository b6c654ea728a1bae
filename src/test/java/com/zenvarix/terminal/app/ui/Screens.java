package com.zenvarix.terminal.app.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;

import org.robolectric.Robolectric;

import static com.zenvarix.terminal.app.AppRule.next;

/** Small helpers for driving screens in tests. */
public final class Screens {

    private Screens() {
    }

    /** Opens a screen as its caller does: the caller's IntentBuilder chain from an activity. */
    public static Activity open(IntentBuilder builder, Class<? extends Fragment> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        builder.startParentActivity(from, screen);
        return next(from);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the toolbar's right button. */
    public static void toolbarRight(Activity host) {
        Menu menu = find(root(host), Toolbar.class).getMenu();
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        AppRule.idle();
    }

    /** Taps the first shown view whose text is {@code text}. */
    public static void tap(Activity host, String text) {
        View view = withText(root(host), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + AppRule.texts(root(host)));
        }
        // a row's text is tapped through the row that listens
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Clicks a view after the click throttle's window has passed on the test clock. */
    public static void click(View view) {
        ((rx.schedulers.TestScheduler) rx.schedulers.Schedulers.computation()).advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(view).performClick();
        AppRule.idle();
    }

    /** The view, after checking that it shows a word or a picture (a text, a hint or a drawable), as what a user taps must. */
    public static <V extends View> V labelled(V view) {
        if (!showsSomething(view)) {
            throw new AssertionError("a blank control: " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId())));
        }
        return view;
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean drawn = view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).getButtonDrawable() != null;
            for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) {
                drawn |= d != null;
            }
            return drawn || text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0;
        }
        if (view.getBackground() != null || view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Presses the positive (or, with false, the negative) button of the dialog shown last. */
    public static void answer(boolean positive) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int which = positive ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE;
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        AppRule.idle();
    }

    /** Runs a return to an activity: pause, then resume. */
    public static void comeBack(Activity activity) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnResume(activity);
        AppRule.idle();
    }

    /** Taps a view of the dialog shown last. */
    public static void tapInDialog(int id) {
        click(inDialog(id));
        AppRule.idle();
    }

    /** The view of the last shown dialog that has it (a progress dialog may have come later). */
    private static View inDialog(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no dialog has the view");
    }

    /** Types into a view of the dialog shown last. */
    public static void typeInDialog(int id, String text) {
        ((TextView) inDialog(id)).setText(text);
    }

    /** The value of a field declared on the object's class or a superclass (the screen's view model). */
    public static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The text of the toast shown last. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Types into an EditText found by id. */
    public static void type(Activity host, int id, String text) {
        ((TextView) host.findViewById(id)).setText(text);
        AppRule.idle();
    }

    /** Taps a view by id. */
    public static void tap(Activity host, int id) {
        click(host.findViewById(id));
        AppRule.idle();
    }

    public static View withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
