/*
 * Holds three fixed-size thread pools, each with its own bounded queue, behind a lazily created
 * singleton. Tasks go to the general, local or special pool by the add method chosen, and
 * clearTasks drops tasks still waiting in the general and local queues but leaves running ones
 * alone.
 */
package com.kq.core.task;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多任务（线程）执行管理
 */
public class WorkQueues {

    private static WorkQueues instance;

    private BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(
            100);
    public BlockingQueue<Runnable> localQueue = new ArrayBlockingQueue<Runnable>(
            100);
    private BlockingQueue<Runnable> specialQueue = new ArrayBlockingQueue<Runnable>(
            2);

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAXIMUM_POOL_SIZE = 4;

    /**
     * Core and maximum are both 4, so at most 4 tasks run and 100 wait; the 105th concurrent
     * submission is rejected, by default with RejectedExecutionException.
     */
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, 2, TimeUnit.SECONDS, queue);
    public ThreadPoolExecutor localPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 2, TimeUnit.SECONDS, localQueue);
    /**
     * One thread and two queue slots: with one special task running and two waiting, a fourth is
     * rejected.
     */
    private ThreadPoolExecutor specialPool = new ThreadPoolExecutor(1, 1, 2,
            TimeUnit.SECONDS, specialQueue);

    private WorkQueues() {
    }

    public static final WorkQueues getInstance() {
        if (instance == null) {
            instance = new WorkQueues();
        }
        return instance;
    }

    /**
     * 添加特殊任务
     *
     * @param runnable
     */
    public void addSpecialTask(Runnable runnable) {
        specialPool.execute(runnable);
    }

    public void addLocalTask(Runnable runnable) {
        localPool.execute(runnable);
    }

    public void addTask(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * A rejection partway through the list leaves the earlier tasks already submitted.
     */
    public void addTasks(List<Runnable> runnables) {
        for (int i = 0; i < runnables.size(); i++) {
            addTask(runnables.get(i));
        }
    }

    /**
     * 清空任务队列
     */
    public synchronized void clearTasks() {
        if (queue.size() > 0) {
            queue.clear();
        }
        if (localQueue.size() > 0) {
            localQueue.clear();
        }
    }
}
