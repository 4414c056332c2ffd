/*
 * Turns an asynchronous bound-service connection into a blocking call that returns the value
 * computed by the subclass's createResult. bind runs on a worker thread and reuses a service from
 * the shared static map when caching is on; otherwise it calls bindService and waits on this
 * FutureTask. onServiceConnected hands the binder to a pool thread, which converts it to the
 * service interface through its Stub class, runs createResult, completes the future with set and
 * unbinds. Failures go to the optional BindCallback and yield null. Set the callback, caching and
 * unbind delay before calling bind, because bind and the connection callbacks read those fields.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 进程间通信（IPC）辅助类
 *
 * @param <T> 最终返回的结果，例如 {@link String}
 * @param <S> 服务接口的类型，例如 {@link android.os.IInterface}
 */
public abstract class ServiceBinderFuture<T, S extends IInterface> extends FutureTask<T> implements ServiceConnection {

    private static final String tag = mimo_1011.s.s.s.d(new byte[]{}, "");

    /**
     * This map is shared by every instance and keyed by service interface class. An entry is
     * written only when caching is on and a stub conversion succeeds, and it is removed when that
     * binder dies.
     */
    private static final Map<Class, IInterface> instances = new ConcurrentHashMap<>();
    /**
     * <code>true</code> 表示会将成功调用后的连接保存下来，等 Binder 死亡时由 {@link IBinder.DeathRecipient#binderDied()}
     * 里会将其清除。
     */
    private boolean cacheEnabled;
    /**
     * Delay in milliseconds before unbinding; zero or a negative value unbinds at once on the
     * current thread.
     */
    private int unbindDelay;
    /**
     * Wall-clock milliseconds taken at the start of bind, used only to log how long the
     * transaction took.
     */
    private long startTime;
    private BindCallback callback;
    /**
     * Written on the pool thread and passed to set; if the stub conversion fails, it keeps its
     * prior value, which is null on a fresh instance.
     */
    private T result;
    private S service;
    private Class<S> serviceClass;
    private Context context;

    public ServiceBinderFuture(Context context, Class<S> serviceClass) {
        super(() -> (T) throwNotCalled());

        this.context = context;
        this.serviceClass = serviceClass;

        Logger.debug(mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass.getPackage().toString() + serviceClass);
    }

    // 结果只通过 set() 给出，此 Callable 不应被执行
    static Object throwNotCalled() throws Exception {
        throw new IllegalStateException(mimo_1011.s.s.s.d(new byte[]{}, ""));
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder binder) {
        // Connection callbacks arrive on the main thread, so the stub conversion and the remote
        // call run on the shared cached pool instead, while the bind thread stays blocked in get.
        ThreadUtils.CACHED_POOL.execute(new SafeTask(tag, mimo_1011.s.s.s.d(new byte[]{}, "")) {
            @Override
            public void doWork() {
                // 绑定成功
                if (bindStub(binder)) {
                    // 通信并返回
                    result = runTransaction(service);
                }
                set(result);

                // 主动解绑服务
                unbind();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // 不处理
    }

    private S cachedService() {
        // Cached entries are ignored unless this instance enabled caching, even if another
        // instance stored one for the same class.
        if (cacheEnabled) {
            S service = (S) instances.get(serviceClass);
            if (service != null) {
                Logger.debug(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, "") + service + mimo_1011.s.s.s.d(new byte[]{}, ""));
                return service;
            }
        }

        return null;
    }

    /**
     * Any exception from createResult becomes a null result plus onResultException, so callers of
     * bind cannot tell a failure from a genuine null; the elapsed time since startTime is logged
     * either way.
     */
    private T runTransaction(S service) {
        T res;
        try {
            res = createResult(service);
        } catch (Exception e) {
            res = null;
            Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass, e);
            if (callback != null) {
                callback.onResultException(e);
            }
        }
        Logger.debug(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + mimo_1011.s.s.s.d(new byte[]{}, ""));

        return res;
    }

    /**
     * @param service 获取到的服务接口
     * @return 用于 IPC 调用的结果
     * @throws RemoteException 如果远程调用失败
     */
    public abstract T createResult(S service) throws RemoteException;

    /**
     * 通过 {@link ServiceConnection#onServiceConnected(ComponentName, IBinder)} 传入的 {@link IBinder} 以反射获取服务接口
     *
     * @return 是否成功
     */
    private boolean bindStub(IBinder binder) {
        try {
            Logger.debug(tag, serviceClass.getCanonicalName());
            // The Stub class name is the interface's canonical name plus a suffix, and that
            // class's static method taking an IBinder produces the interface proxy.
            Class<?> stubClass = Class.forName(serviceClass.getCanonicalName() + mimo_1011.s.s.s.d(new byte[]{}, ""));
            service = (S) stubClass.getDeclaredMethod(mimo_1011.s.s.s.d(new byte[]{}, ""), IBinder.class).invoke(null, binder);
            Logger.debug(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, "") + binder + mimo_1011.s.s.s.d(new byte[]{}, ""));

            // 缓存服务
            cacheBinder(binder);
            // 实例化成功
            return true;
        } catch (Exception e) {
            // Reflection failures and a failed linkToDeath from cacheBinder both end here, report
            // onBindException and skip createResult.
            Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass, e);
            if (callback != null) {
                callback.onBindException(e);
            }
        }
        return false;
    }

    private void cacheBinder(IBinder binder) throws RemoteException {
        if (cacheEnabled) {
            // The death recipient, registered with no flags, drops this class's entry so that the
            // next bind reconnects instead of reusing a dead proxy.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger.warn(mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, "") + service + mimo_1011.s.s.s.d(new byte[]{}, ""));
                    instances.remove(serviceClass);
                }
            }, 0);
            Logger.debug(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, "") + service + mimo_1011.s.s.s.d(new byte[]{}, ""));
            // 记录服务以供再用
            instances.put(serviceClass, service);
        }
    }

    /**
     * @param intentDrawable 用于初始化连接 *Service 的 <code>bindService</code> 方法。
     * @return 请求的判断结果
     */
    public T bind(Intent intentDrawable) {
        return bind(intentDrawable, 0);
    }

    /**
     * @param intent  用于初始化连接 *Service 的 <code>bindService</code> 方法。
     * @param timeout 设置为 0 表示永不超时
     * @return 请求的判断结果
     */
    public T bind(Intent intent, long timeout) {
        // Blocking in get on the main thread would stall the thread that delivers
        // onServiceConnected, so this case is rejected with a RuntimeException.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException(mimo_1011.s.s.s.d(new byte[]{}, ""));
        }

        startTime = System.currentTimeMillis();

        // 检测服务是否被缓存
        service = cachedService();
        if (service == null) {
            // A false return means no binding was started; that path reports onBindFailed and
            // falls through to return null.
            if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                try {
                    // 等待远程调用结果
                    if (timeout <= 0) {
                        return get();
                    }
                    // Example: with timeout 3000, bind waits at most 3000 ms; if no result is set
                    // by then, onTimeout fires, the connection is unbound and bind returns null.
                    return get(timeout, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, ""), e);
                    if (callback != null) {
                        callback.onTimeout();
                    }
                    unbind();
                } catch (Exception e) {
                    Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass, e);
                    if (callback != null) {
                        callback.onResultException(e);
                    }
                }
            } else {
                Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass);
                if (callback != null) {
                    callback.onBindFailed();
                }
            }
        } else {
            // 直接调用
            return runTransaction(service);
        }
        return null;
    }

    /**
     * @param serviceClass 服务类
     * @return 该类是否已缓存
     */
    public static boolean isCached(Class serviceClass) {
        return instances.containsKey(serviceClass);
    }

    /**
     * The setters return this for chaining and only affect a bind started after they are called.
     */
    public ServiceBinderFuture setCallback(BindCallback callback) {
        this.callback = callback;
        return this;
    }

    public ServiceBinderFuture setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public ServiceBinderFuture setUnbindDelay(int unbindDelay) {
        this.unbindDelay = unbindDelay;
        return this;
    }

    private void unbind() {
        Runnable runnable = new SafeTask(tag, mimo_1011.s.s.s.d(new byte[]{}, "")) {
            @Override
            public void doWork() {
                context.unbindService(ServiceBinderFuture.this);
                Logger.debug(mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, "") + serviceClass + mimo_1011.s.s.s.d(new byte[]{}, "") + service + mimo_1011.s.s.s.d(new byte[]{}, ""));
            }
        };
        // Example: an unbindDelay of 500 posts the unbind through MainHandler.getHandler() 500 ms
        // later; 0 unbinds right away on the calling thread, which is the pool thread after a
        // result or the bind thread after a timeout.
        if (unbindDelay > 0) {
            MainHandler.getHandler().postDelayed(runnable, unbindDelay);
        } else {
            runnable.run();
        }
    }

    /**
     * 辅助通信类（{@link #bind(Intent, long)} 生效后回调）
     */
    public interface BindCallback {

        /**
         * 通信抛异常时回调
         */
        void onBindException(Throwable e);

        /**
         * 绑定超时操作
         */
        void onTimeout();

        /**
         * 通信结果抛异常时回调
         */
        void onResultException(Throwable e);

        /**
         * 绑定服务失败
         */
        void onBindFailed();
    }

}
