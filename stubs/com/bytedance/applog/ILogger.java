// Stand-in for ByteDance AppLog's (com.bytedance.applog, ad attribution service) logger, outside code.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
