/*
 * Shared singleton for background and main-thread work. A scheduled thread pool runs execute and
 * schedule tasks, each wrapped so that any Throwable is logged instead of ending the worker or
 * vanishing into a Future. A MainHandlerPoster handles the postMain calls, which are not wrapped.
 * After shutdown() the pool drops new background tasks, because CallerRunsPolicy discards work
 * once its executor is shut down.
 */
package com.jaltalor.runtime;

import android.os.Looper;
import android.util.Log;

import com.StringDecoder;
import com.jaltalor.common.MainHandlerPoster;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private final ScheduledExecutorService executor;
    private final MainHandlerPoster mainHandler;

    //Holder

    private static class ExecutorHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    //实例化

    public static TaskExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }

    //构造函数

    private TaskExecutor() {
        mainHandler = new MainHandlerPoster(Looper.getMainLooper());
        int processorCount = Runtime.getRuntime().availableProcessors();
        // One core thread per processor plus one; for example, 9 on an 8-core device.
        executor = createExecutor(processorCount + 1);
    }

    //创建线程池

    private static ScheduledThreadPoolExecutor createExecutor(int corePoolSize) {
        AtomicInteger counter = new AtomicInteger();
        ThreadFactory factory = r -> createThread(counter, r);
        ThreadPoolExecutor.CallerRunsPolicy handler = new ThreadPoolExecutor.CallerRunsPolicy();
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(corePoolSize, factory, handler);
        // Idle threads, core ones included, exit after 60 s and are created again on demand.
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        executor.setMaximumPoolSize(corePoolSize * 2);
        return executor;
    }

    //创建线程

    private static Thread createThread(AtomicInteger counter, Runnable r) {
        // Threads are numbered 1, 2, 3 and so on from the shared counter, in creation order.
        Thread t = new Thread(r, StringDecoder.decode(new byte[]{}, "") + counter.incrementAndGet());
        // Daemon threads do not keep the JVM from exiting.
        t.setDaemon(true);
        t.setUncaughtExceptionHandler(
                TaskExecutor::handleUncaughtException
        );
        return t;
    }

    //异常捕获处理器

    private static void handleUncaughtException(Thread thread, Throwable e) {
        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
    }

    //任务异常交给异常捕获处理器

    private static Runnable withHandler(Runnable task) {
        return () -> {
            try {
                // Catching here keeps the worker thread alive for the next task and, for scheduled
                // tasks, makes a failure visible instead of leaving it inside the unread Future.
                task.run();
            } catch (Throwable e) {
                handleUncaughtException(Thread.currentThread(), e);
            }
        };
    }

    //异步执行任务

    public static void execute(Runnable task) {
        getInstance().executor.execute(withHandler(task));
    }

    //延迟执行任务

    public static void scheduleSeconds(Runnable task, int delay) {
        getInstance().executor.schedule(withHandler(task), delay, TimeUnit.SECONDS);
    }

    //延迟执行任务

    public static void scheduleMillis(Runnable task, long delay) {
        getInstance().executor.schedule(withHandler(task), delay, TimeUnit.MILLISECONDS);
    }

    //执行主线程任务

    public static void postMain(Runnable task) {
        getInstance().mainHandler.post(task);
    }

    //延迟执行主线程任务

    public static void postMainSeconds(Runnable task, int delay) {
        // 1000L forces long arithmetic, so a delay of 3 becomes 3000 ms and large delays do not
        // overflow an int.
        getInstance().mainHandler.postDelayed(task, delay * 1000L);
    }

    //延迟执行主线程任务

    public static void postMainDelayed(Runnable task, long delay) {
        getInstance().mainHandler.postDelayed(task, delay);
    }

    //关闭线程池

    public static void shutdown() {
        // Only the pool stops: main-thread posts keep working, and by default delayed tasks
        // already scheduled still run, but no new background task is accepted.
        getInstance().executor.shutdown();
    }
}
