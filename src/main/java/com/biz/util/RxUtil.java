package com.biz.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Widget events as RxJava 1 observables, used on the main thread. Each subscription installs the
 * widget's listener and removes it again on unsubscribe.
 */
public class RxUtil {
    /**
     * Clicks closer together than this are dropped, so a double tap opens a screen only once.
     */
    private static final long CLICK_WINDOW_MS = 500;
    /**
     * Search boxes wait for the typing to pause this long before emitting.
     */
    private static final long SEARCH_DEBOUNCE_MS = 500;

    /**
     * Emits the view on each click, at most once per 500 ms. Like a click listener, the latest
     * subscription to a view takes over its clicks (a recycled list row rebound to another item
     * then only acts for the new item); unsubscribing removes the listener.
     */
    public static Observable<Object> click(View view) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            view.setOnClickListener(v -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(v);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
        }).throttleFirst(CLICK_WINDOW_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Emits the current text on subscribe, then the whole text after every change (list screens
     * rely on the first emission for their first search, dialogs for their prefilled values).
     */
    public static Observable<String> textChanges(TextView textView) {
        return Observable.create(subscriber -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(s.toString());
                    }
                }
            };
            textView.addTextChangedListener(watcher);
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    textView.removeTextChangedListener(watcher);
                }
            });
            subscriber.onNext(textView.getText().toString());
        });
    }

    /**
     * Search-box text: the text once typing has paused for 500 ms, delivered on the main thread.
     */
    public static Observable<String> EditTextChange(EditText editText) {
        return textChanges(editText)
                .debounce(SEARCH_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the new checked state on each change. The current state is not emitted on subscribe.
     */
    public static Observable<Boolean> checkBox(CheckBox checkBox) {
        return Observable.create(subscriber -> {
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(isChecked);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    checkBox.setOnCheckedChangeListener(null);
                }
            });
        });
    }

    /**
     * Emits the current checked state on subscribe, then every change.
     */
    public static Observable<Boolean> checkBoxCheckedChanges(CheckBox checkBox) {
        return checkBox(checkBox).startWith(Observable.defer(() -> Observable.just(checkBox.isChecked())));
    }

    /**
     * Emits the id of the newly checked radio button (-1 when cleared) on each change.
     */
    public static Observable<Integer> radioGroupCheckedChanges(RadioGroup radioGroup) {
        return Observable.create(subscriber -> {
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(checkedId);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    radioGroup.setOnCheckedChangeListener(null);
                }
            });
        });
    }

    /**
     * An action that enables or disables the view.
     */
    public static Action1<Boolean> enabled(View view) {
        return view::setEnabled;
    }
}
