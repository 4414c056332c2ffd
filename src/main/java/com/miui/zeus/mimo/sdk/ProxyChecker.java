/*
 * Checks whether a proxy server at the given host and port is answering. pingServer requests a
 * ping path through ProxySocket and compares the first bytes read with an expected reply.
 * checkAvailable repeats this ping on a single-thread executor, doubling the timeout after each
 * attempt. On the server side, isPingPath recognizes the request and writePingRequest writes a
 * fixed string followed by those same expected bytes.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;
import mimo_1011.strings.codec.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ProxyChecker {

    private static final String pingPath = StringDecoder.decode(new byte[]{}, "");
    private static final String expectedReply = StringDecoder.decode(new byte[]{}, "");


    /**
     * A single worker thread, so pings run one at a time; a ping that timed out can still be
     * running while the next one waits in the queue.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String host;
    private final int port;


    public ProxyChecker(String host, int port) {
        this.host = ProxyUtils.checkNotNull(host);
        this.port = port;
    }

    private String buildUrl() {
        return String.format(Locale.US, StringDecoder.decode(new byte[]{}, ""), host, port, pingPath);
    }

    /**
     * Reads exactly as many bytes as the expected reply holds and requires a byte-for-byte match.
     * Any exception counts as failure, and the socket is closed in every case.
     */
    private boolean pingServer() throws ProxyCacheException {
        String pingUrl = buildUrl();
        ProxySocket proxySocket = new ProxySocket(pingUrl);
        try {
            byte[] expectedResponse = expectedReply.getBytes();
            proxySocket.seek(0L);
            byte[] response = new byte[expectedResponse.length];
            proxySocket.read(response);
            boolean pingOk = Arrays.equals(expectedResponse, response);
            return pingOk;
        } catch (Exception e) {
            return false;
        } finally {
            proxySocket.close();
        }
    }

    /**
     * A malformed URL is rethrown as an IllegalStateException.
     */
    private List<Proxy> selectProxies() {
        try {
            ProxySelector proxySelector = ProxySelector.getDefault();
            List<Proxy> proxies = proxySelector.select(new URI(buildUrl()));
            return proxies;
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isPingPath(String path) {
        return pingPath.equals(path);
    }

    /**
     * Requires maxAttempts of at least 1 and startDelay above 0. Each attempt waits up to delay
     * milliseconds, and the delay then doubles: maxAttempts 3 with startDelay 70 waits 70, 140 and
     * 280 ms, about 490 ms in total. A false result, a timeout or an exception all move on to the
     * next attempt.
     */
    public boolean checkAvailable(int maxAttempts, int startDelay) {
        ProxyUtils.checkArgument(maxAttempts >= 1);
        ProxyUtils.checkArgument(startDelay > 0);

        int delay = startDelay;
        int atempts = 0;
        while (atempts++ < maxAttempts) {
            try {
                Future<Boolean> pingFuture = executor.submit(new PingTask());
                if (pingFuture.get(delay, TimeUnit.MILLISECONDS)) {
                    return true;
                }
            } catch (Exception e) {
            }
            delay *= 2;
        }
        return false;
    }

    /**
     * The reply ends with the bytes pingServer compares against. Both sides use the default
     * charset for getBytes, so they match only when the client and server run with the same
     * default.
     */
    public void writePingRequest(Socket socket) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        String pingRequest = StringDecoder.decode(new byte[]{}, "");
        outputStream.write(pingRequest.getBytes());
        outputStream.write(expectedReply.getBytes());
    }

    public class PingTask implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            return pingServer();
        }
    }
}
