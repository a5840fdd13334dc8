/*
 * Keeps a single process-wide object that tracks open activities on a stack, so they can all be
 * finished together and the process then killed. Callers push activities with addActivity and drop
 * them with removeActivity. finishAllActivity and exitApp act on whatever is still on the stack at
 * that moment. init must run before NetworkUtils can build image URLs, because it stores the
 * application context and hands it on so the server address is read.
 */
package com.ct.iptv.device;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Shared mutable state with no locking of its own; only getInstance is synchronized.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();
    private Context appContext;

    private AppManager() {
    }

    /** 单一实例 */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 初始化，保存Application的Context */
    public void init(Context context) {
        // The application context is stored rather than the caller's context, so no activity is
        // held for the life of the process.
        appContext = context.getApplicationContext();
        NetworkUtils.init(appContext);
    }

    /** 添加Activity到堆栈 */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 从堆栈移除Activity */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束指定的Activity */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束所有Activity */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // finishActivity removes the entry it was given, so each pass shrinks the stack and
            // the loop ends once the stack is empty.
            finishActivity(activityStack.peek());
        }
    }

    /** 退出应用程序 */
    public void exitApp(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
