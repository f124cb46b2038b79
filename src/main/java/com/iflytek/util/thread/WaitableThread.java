/*
 * Wraps a subclass's run body so it executes inside a WaitableThreadRunner created by start. Id
 * and liveness queries are passed on to the current runner. Before the first start they return 0
 * and false. A second start while the runner is still running interrupts it instead of creating
 * another.
 */
package com.iflytek.util.thread;

/**
 * 可等待的线程。 <br>
 * 此类在{@link WaitableThreadRunner}的基础上封装线程的运行控制。
 */

public abstract class WaitableThread implements Runnable {
    private WaitableThreadRunner mRunningThread = null;
    /**
     * Only set by the constructors. Nothing in this class reads it.
     */
    long                         mWaitTime      = 0;

    /**
     * 构造函数
     */
    public WaitableThread() {
        mWaitTime = 0;
    }

    /**
     * 构造函数
     */
    public WaitableThread(long setTime) {
        mWaitTime = setTime;
    }

    /**
     * 设置当前线程休眠时间
     * 
     * @param millis
     *            时间
     */
    public static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    /**
     * 获取绑定线程的id
     * 
     * @return 线程id
     */
    public long getId() {
        // Returns 0 until start has created a runner.
        if (null != mRunningThread) {
            return mRunningThread.getId();
        }
        return 0;
    }

    /**
     * 判断当前线程是否运行
     * 
     * @return true 在运行
     */
    public boolean isAlive() {
        if (null != mRunningThread) {
            return mRunningThread.isRunning();
        } else
            return false;
    }
    /**
     * 需要重载改接口
     * 线程体
     */
    @Override
    public abstract void run();
    
    /**
     * 结束当前线程
     */
    public void shutdown() {
        if (null != mRunningThread) {
            // Does nothing if start was never called.
            mRunningThread.stopRunning();
        }
    }

    /**
     * 开始线程,如果线程不在运行中，则创建线程并开始运行 否则调用interrupt方法
     */
    public void start() {
        // A new runner is created only when none exists or the current one has stopped. Otherwise
        // the live runner is interrupted rather than doubled.
        if (!isAlive()) {
            mRunningThread = new WaitableThreadRunner(this);
            mRunningThread.startRunning();
        } else {
            mRunningThread.interrupt();
        }
    }
}
