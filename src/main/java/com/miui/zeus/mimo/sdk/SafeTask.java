package com.miui.zeus.mimo.sdk;

import mimo_1011.strings.codec.StringDecoder;

public abstract class SafeTask implements Runnable {
    private String description;
    private String taskName;
    private boolean verbose;

    public abstract void doWork() throws Exception;

    public SafeTask(String str, String str2) {
        this(str, str2, false);
    }

    public SafeTask(String str, String str2, boolean z) {
        this.taskName = ParseUtils.nullToEmpty(str);
        this.description = ParseUtils.nullToEmpty(str2);
        this.verbose = z;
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
