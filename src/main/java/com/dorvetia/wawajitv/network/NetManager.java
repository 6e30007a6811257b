package com.dorvetia.wawajitv.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a screen's server requests one at a time. request() remembers the code, the callback builds
 * the Message off the main thread (the request blocks there), and the answer goes back on the main
 * thread: onSuccess when msg.what is 151585172, onFailure otherwise, including a null message
 * (nothing was sent). A request made while another runs, such as the next step of a chain made
 * from a callback, waits its turn, so getRequestCode() always names the request being answered.
 */
public class NetManager {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NetManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Queue<Runnable> pending = new ArrayDeque<>();
    private boolean busy = false;
    private int requestCode;

    public void request(final int code, final RequestCallback callback) {
        pending.add(new Runnable() {
            @Override
            public void run() {
                requestCode = code;
                WORKERS.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Message msg = callback.buildRequest();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (msg != null && msg.what == 151585172) {
                                    callback.onSuccess(msg);
                                } else {
                                    callback.onFailure(msg);
                                }
                                runNext();
                            }
                        });
                    }
                });
            }
        });
        if (!busy) {
            runNext();
        }
    }

    private void runNext() {
        Runnable next = pending.poll();
        busy = next != null;
        if (next != null) {
            next.run();
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    public interface RequestCallback {
        Message buildRequest();

        void onSuccess(Message msg);

        void onFailure(Message msg);
    }
}
