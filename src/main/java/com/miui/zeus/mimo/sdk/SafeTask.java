/*
 * Base Runnable for background work. Subclasses put their logic in doWork(). The final run()
 * catches any Throwable and logs it, with the task name as tag and the description in the message.
 */
package com.miui.zeus.mimo.sdk;

import mimo_1011.strings.codec.StringDecoder;

public abstract class SafeTask implements Runnable {
    private String description;
    private String taskName;
    private boolean verbose;

    public abstract void doWork() throws Exception;

    public SafeTask(String taskName, String description) {
        this(taskName, description, false);
    }

    public SafeTask(String taskName, String description, boolean verbose) {
        // Name and description pass through ParseUtils.nullToEmpty before storage.
        this.taskName = ParseUtils.nullToEmpty(taskName);
        this.description = ParseUtils.nullToEmpty(description);
        this.verbose = verbose;
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            Logger.error(this.taskName, String.format(StringDecoder.decode(new byte[]{}, ""), this.description), e);
        }
    }
}
