package com.biz.base;

/**
 * Posted on EventBus to make every open BaseActivity finish.
 */
public class ActivityFinishEvent {
}
