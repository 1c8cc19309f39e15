/*
 * Keeps one process-wide stack of live activities. The base activities push themselves in onCreate
 * and pop themselves in onDestroy, and callers use the stack to finish groups of them. The stack
 * is a static field shared by every caller and is created lazily on the first push.
 */
package com.dream.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {

    private ActivityStack() {

    }

    public static Stack<Activity> activityStack;
    private static ActivityStack instance;

    /**
     * Creates the single instance on first use. No synchronization is done, so only one thread
     * should call this.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    // 添加
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    // 移除
    public void pop(Activity activity) {
        // remove drops the first entry that equals the argument. If the activity is not present,
        // the stack is left unchanged. The size check runs before lastElement, so an empty stack
        // never reaches it.
        if (activityStack != null && activityStack.size() > 0
                && activityStack.lastElement() != null) {
            activityStack.remove(activity);
        }
    }

    // 关闭给定Activity之上的所有Activity
    public void finishAbove(Activity currActivity) {
        // indexOf returns -1 when currActivity is absent, and then every non-null entry is
        // finished. Entries are only finished here, not removed, because each one pops itself in
        // onDestroy. Example: with [A, B, C] and B at index 1, only C is finished.
        int position = activityStack.indexOf(currActivity);
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null) {
                if (i > position)
                    activityStack.get(i).finish();
            }
        }
    }

    // 关闭除给定Activity之外的所有Activity
    public void finishAllExcept(Activity keep) {
        // keep may be null, then every entry is finished. Entries leave the stack only when
        // onDestroy pops them, so the loop runs over a copy.
        if (activityStack == null) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null && activity != keep) {
                activity.finish();
            }
        }
    }
}
