package com.bytedance.sdk.openadsdk.plugin.kws;

import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the voice-keyword plug-in that the ad network loads at run time as bridge 10001. It hears no
 * speech: it makes listening sessions (1003), starts one on a model folder and keyword (1001), which ends with
 * its timeout reported as a failure through the session's listener, and cancels one (1002).
 */
public class KwsPlugin implements Bridge {
    private static final int CALL_START = 1001;
    private static final int CALL_CANCEL = 1002;
    private static final int CALL_CREATE = 1003;
    private static final int KEY_KEYWORD = 3;
    private static final int KEY_TIMEOUT = 4;
    private static final int KEY_SESSION = 5;
    private static final int KEY_MODEL_DIR = 6;
    private static final int KEY_LISTENER = 7;
    private static final int EVENT_END = 2;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    @Override
    public <T> T call(int id, ValueSet values, Class<T> type) {
        switch (id) {
            case CALL_CREATE:
                return type.cast(new Session());
            case CALL_START:
                return type.cast(start(values));
            case CALL_CANCEL:
                Session session = (Session) values.get(KEY_SESSION);
                if (session != null) {
                    session.cancel();
                }
                return null;
            default:
                return null;
        }
    }

    private Boolean start(ValueSet values) {
        Session session = (Session) values.get(KEY_SESSION);
        String modelDir = (String) values.get(KEY_MODEL_DIR);
        String keyword = (String) values.get(KEY_KEYWORD);
        Long timeout = (Long) values.get(KEY_TIMEOUT);
        final EventListener listener = (EventListener) values.get(KEY_LISTENER);
        if (session == null || listener == null || timeout == null || TextUtils.isEmpty(keyword)
                || modelDir == null || !new File(modelDir).isDirectory()) {
            return false;
        }
        session.cancel();
        session.pending = timer.schedule(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(EVENT_END, new Result() {
                    @Override
                    public boolean isSuccess() {
                        return false;
                    }

                    @Override
                    public int code() {
                        return -1;
                    }

                    @Override
                    public String message() {
                        return "timeout";
                    }
                });
            }
        }, timeout, TimeUnit.MILLISECONDS);
        return true;
    }

    private static final class Session {
        private ScheduledFuture<?> pending;

        private void cancel() {
            if (pending != null) {
                pending.cancel(false);
                pending = null;
            }
        }
    }
}
