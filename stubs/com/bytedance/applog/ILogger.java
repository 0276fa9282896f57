// Stand-in for the ByteDance AppLog SDK (not the vendor code).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
