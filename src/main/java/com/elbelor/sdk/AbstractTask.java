package com.elbelor.sdk;

/**
 * A task run as a Runnable; subclasses override perform, or run itself.
 */
public abstract class AbstractTask implements Runnable {

    @Override
    public void run() {
        perform();
    }

    /**
     * Does nothing, so a subclass that overrides neither method runs nothing.
     */
    protected void perform() {
    }
}
