package com.miui.zeus.mimo.sdk;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * 若访问某 host 某 port，则不走代理访问。
 */
public class HostBypassProxySelector extends ProxySelector {

    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);
    private final ProxySelector delegate;
    private final String host;
    private final int port;

    /**
     * 构造 ProxySelector
     *
     * @param delegate 原代理实现
     * @param hostName 想要在 host 端口不走代理访问的 hostname
     * @param portNum  不走代理的端口
     */
    public HostBypassProxySelector(ProxySelector delegate, String hostName, int portNum) {
        this.delegate = ProxyUtils.checkNotNull(delegate);
        host = ProxyUtils.checkNotNull(hostName);
        port = portNum;
    }

    /**
     * 将自定义的 ProxySelector 设为默认的 ProxySelector
     *
     * @param hostName 想要在 host 端口不走代理访问的 hostname
     * @param portNum  不走代理的端口
     */
    public static void install(String hostName, int portNum) {
        ProxySelector delegate = ProxySelector.getDefault();
        ProxySelector proxySelector = new HostBypassProxySelector(delegate, hostName, portNum);
        ProxySelector.setDefault(proxySelector);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        delegate.connectFailed(uri, sa, ioe);
    }

    @Override
    public List<Proxy> select(URI uri) {
        boolean targetHost = host.equals(uri.getHost()) && port == uri.getPort();
        return targetHost ? NO_PROXY_LIST : delegate.select(uri);
    }
}
