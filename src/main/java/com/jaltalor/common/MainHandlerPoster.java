/*
 * Posts Runnables to a Handler, using either the calling thread's Looper or a given one. Each
 * runnable is wrapped in a WeakTask that holds the runnable and its TaskNode only weakly. The node
 * is linked into a doubly linked list headed by taskList, and that list is what keeps the node and
 * the runnable strongly reachable while the task waits in the queue. When the task runs, it
 * unlinks its own node. All nodes share the poster's single lock, so list edits from different
 * threads do not interleave.
 */
package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainHandlerPoster {
   private final WeakHandler handler;
   private Lock lock = new ReentrantLock();
   final TaskNode taskList = new TaskNode(lock, null);
   private final Handler.Callback callback = null;

    public MainHandlerPoster() {
        handler = new WeakHandler();
    }

    public MainHandlerPoster(Looper looper) {
        handler = new WeakHandler(looper);
    }

   public final boolean post(Runnable r) {
       return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    private WeakTask wrap(Runnable r) {
        // A null runnable throws before any node is created or linked. Every other runnable is
        // inserted directly after the head, so the list runs newest-first.
        WeakTask task;
        if (r == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
        } else {
            TaskNode node = new TaskNode(lock, r);
            taskList.insertAfter(node);
            task = node.task;
        }
        return task;
    }

    static class TaskNode {
        /**
         * The node holds the runnable strongly, and the WeakTask only weakly. Removing a node
         * therefore releases the runnable unless something else still refers to it.
         */
        final WeakTask task;
        final Runnable runnable;
        TaskNode prev;
        Lock lock;
        TaskNode next;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.task = new WeakTask(new WeakReference<>(this.runnable), new WeakReference<>(this));
        }

        public WeakTask remove() {
           // The node's neighbours are joined to each other, and then both of its links are
           // cleared. A second call finds prev and next null, changes nothing, and still returns
           // the task.
           lock.lock();
           try {
                if(prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
                return task;
            } finally {
                lock.unlock();
           }
       }

        public void insertAfter(TaskNode node) {
            lock.lock();
            try {
               // With head -> A, inserting B sets A.prev to B, then B.next to A, head.next to B
               // and B.prev to head, giving head -> B -> A.
               if (next != null) {
                   next.prev = node;
               }
                node.next = next;
                next = node;
               node.prev = this;
           } finally {
                lock.unlock();
            }
        }
    }
   // 运行时先把自己的节点从链表中移除，再执行任务
    static class WeakTask implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

       WeakTask(WeakReference<Runnable> runnable, WeakReference<TaskNode> taskRef) {
            this.runnableRef = runnable;
            this.nodeRef = taskRef;
        }

        @Override
        public void run() {
            // Both references are read and checked separately, so if the node was collected the
            // runnable still runs. If the runnable was collected, the task only unlinks the node.
            Runnable runnable = this.runnableRef.get();
            TaskNode node = this.nodeRef.get();
            if (node != null) {
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static class WeakHandler extends Handler {
        /**
         * This reference is always null, so handleMessage returns at once and messages sent to
         * this handler are dropped. Posted Runnables are unaffected, because Handler runs a
         * message's callback without calling handleMessage.
         */
        private final WeakReference<Handler.Callback> callbackRef = null;
        WeakHandler() {
        }

        WeakHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Handler.Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
     }
}
