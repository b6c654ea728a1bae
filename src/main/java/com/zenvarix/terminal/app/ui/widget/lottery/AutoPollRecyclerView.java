/*
 * A RecyclerView that scrolls itself downward on a timer. start subscribes an RxJava interval
 * whose ticks arrive on the main thread, and stop unsubscribes from it. Touch events pause
 * scrolling on press and resume it on release. canRun is set by start and never cleared, so once
 * start has run, any later release restarts scrolling, even after an explicit stop.
 */
package com.zenvarix.terminal.app.ui.widget.lottery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean running ;
    private boolean canRun ;
    private Subscription mAutoTask;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        running = false;
    }

    /**
     * 开启滚动
     */
    public void start() {
        // Cancelling the old subscription first keeps two timers from scrolling at once.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        // The first tick comes after 1000 ms and then one every 60 ms, and each tick scrolls 10
        // px, which is about 167 px per second.
        mAutoTask = Observable.interval(1000, 60, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                smoothScrollBy(0, 10);
            }
        });
    }



    /**
     * 停止滚动
     */
    public void stop() {
        running = false;
        if (null!= mAutoTask && !mAutoTask.isUnsubscribed()) {
            mAutoTask.unsubscribe();
            // Clearing the reference makes a second stop call skip the unsubscribe.
            mAutoTask =null;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if(canRun){
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
