/*
 * Runs a WaitableThread's body at most once, on its own thread, after its delay. mRunning lets
 * stopRunning cancel the body during the wait, and isRunning is true only from startRunning until
 * run ends.
 */
package com.iflytek.util.thread;

/**
 * 运行 WaitableThread 的线程：先等待 mWaitTime 毫秒（interrupt 可提前结束等待），
 * 未被 stopRunning 停止时执行一次线程体。
 */
class WaitableThreadRunner extends Thread {
    private final WaitableThread mTarget;
    /**
     * volatile because the caller's thread writes it and the runner thread reads it.
     */
    private volatile boolean mRunning = false;

    WaitableThreadRunner(WaitableThread target) {
        mTarget = target;
    }

    void startRunning() {
        // The flag is set before start so run sees it true; Thread.start works once, so a second
        // call throws IllegalThreadStateException.
        mRunning = true;
        start();
    }

    void stopRunning() {
        mRunning = false;
        interrupt();
    }

    boolean isRunning() {
        return mRunning && isAlive();
    }

    @Override
    public void run() {
        try {
            if (mTarget.mWaitTime > 0) {
                try {
                    Thread.sleep(mTarget.mWaitTime);
                } catch (InterruptedException e) {
                    // 被 start() 唤醒时立即执行；被 stopRunning() 停止时不再执行
                }
            }
            if (mRunning) {
                mTarget.run();
            }
        } finally {
            // Cleared even when the body throws.
            mRunning = false;
        }
    }
}
