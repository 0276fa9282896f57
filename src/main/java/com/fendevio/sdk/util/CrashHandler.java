/*
 * Installs one shared handler as the default for uncaught exceptions. init must run first so the
 * log folder is known. The handler it replaced still receives each crash after the log is written.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Records an uncaught exception in files/&lt;dir&gt;/crash-&lt;time&gt;.log, then hands it on to the handler that
 * was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private File dir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, String dir) {
        this.dir = new File(context.getFilesDir(), dir);
        // A second init skips re-chaining, so previous never points back at this handler and a
        // crash is not passed to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            dir.mkdirs();
            PrintWriter w = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            try {
                w.println("thread: " + t.getName());
                e.printStackTrace(w);
            } finally {
                w.close();
            }
        } catch (Exception ex) {
            // A failure to write is only logged; the crash is still passed on below.
            Log.e("CrashHandler", "cannot record crash", ex);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
