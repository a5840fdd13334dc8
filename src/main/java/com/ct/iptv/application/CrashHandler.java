/*
 * Process-wide singleton that replaces the thread default uncaught-exception handler once a
 * Callback is set. On a crash it prints the exception and every chained cause into one string and
 * passes that string to onCrashLog. It then asks the callback to restart the app.
 */
package com.ct.iptv.application;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * The default handler that was in place before this one, saved in setCallback.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Callback callback;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 自定义错误处理 收集错误信息 发送错误信息
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        StringBuffer crashLog = new StringBuffer();

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        ex.printStackTrace(writer);

        Throwable cause = ex.getCause();
        // Each cause is printed again as its own full trace, on top of the Caused by section that
        // printStackTrace has already written.
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        crashLog.append(stringWriter.toString());

        if (callback != null) {
            callback.onCrashLog(crashLog.toString());
        }

        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // The previous default is saved before this handler replaces it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null Throwable goes to the saved previous handler if there is one. Every other case,
        // including a null with no saved handler, calls onRestartRequested when a callback is set.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else if (callback != null) {
            callback.onRestartRequested();
        }
    }

    public interface Callback {

        void onRestartRequested();

        void onCrashLog(String crashLog);
    }
}
