package com.miui.zeus.mimo.sdk.server.cache;

import android.content.Context;
import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

import com.miui.zeus.mimo.sdk.PackageUtils;
import com.miui.zeus.mimo.sdk.ServiceBinderFuture;
import com.miui.zeus.mimo.sdk.TimeUtils;

/**
 * Loads and removes cached files by key through the system's shared cache service. Without that service each
 * call answers {@link #CODE_FAILURE}.
 */
public class MsaDiskLruCacheProxyService {
    public static final int CODE_FAILURE = -1;
    private static final long TIMEOUT_MS = 3 * TimeUtils.ONE_SECOND_MS;

    private final Context context;

    public MsaDiskLruCacheProxyService(Context context) {
        this.context = context;
    }

    public int load(final String key) {
        return call(new Call() {
            @Override
            public int run(DiskLruCacheService service) throws RemoteException {
                return service.load(key);
            }
        });
    }

    public int remove(final String key) {
        return call(new Call() {
            @Override
            public int run(DiskLruCacheService service) throws RemoteException {
                return service.remove(key);
            }
        });
    }

    private int call(final Call call) {
        Intent intent = new Intent(DiskLruCacheService.class.getName())
                .setPackage(PackageUtils.getInstalledPackage(context));
        Integer code = new ServiceBinderFuture<Integer, DiskLruCacheService>(context, DiskLruCacheService.class) {
            @Override
            public Integer createResult(DiskLruCacheService service) throws RemoteException {
                return call.run(service);
            }
        }.bind(intent, TIMEOUT_MS);
        return code != null ? code : CODE_FAILURE;
    }

    private interface Call {
        int run(DiskLruCacheService service) throws RemoteException;
    }

    /**
     * The shared cache service's interface.
     */
    public interface DiskLruCacheService extends IInterface {
        int load(String key) throws RemoteException;

        int remove(String key) throws RemoteException;
    }
}
