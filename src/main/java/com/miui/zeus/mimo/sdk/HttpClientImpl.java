/*
 * Runs HTTP requests over HttpURLConnection and wraps the result in an HttpResponse. Non-200
 * statuses and exceptions are reported to DiagnosisReporter under download or ad-request keys,
 * depending on the request. A static initializer installs a process-wide default SSL socket
 * factory that restricts every SSL socket to a fixed pair of protocols. execute opens a connection
 * through openConnection, which sets headers, method and timeouts and writes a form body for POST.
 * It follows at most one 301/302 hop and, on 200, returns the live stream, decompressed when the
 * encoding matches. It returns null for a null request or any exception.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpClientImpl implements HttpExecutor {

    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * Applied separately as the connect timeout and the read timeout, not as a total.
     */
    public final static int DEFAULT_TIMEOUT = 3 * TimeUtils.ONE_SECOND_MS;

    static {
        // Runs once when the class loads; if building the factory throws, the stack trace is
        // printed and the platform's default factory stays in place.
        try {

            // Socket factory that restricts the enabled protocols of every created SSL socket
            class MySSLSocketFactory extends SSLSocketFactory {
                /**
                 * Delegate taken from an SSLContext initialised with nulls, which makes it use the
                 * installed default key managers, trust managers and random source.
                 */
                private SSLSocketFactory factory;

                public MySSLSocketFactory() throws Exception {
                    SSLContext sslcontext = SSLContext.getInstance(mimo_1011.s.s.s.d(new byte[]{}, ""));
                    sslcontext.init(null, null, null);
                    factory = sslcontext.getSocketFactory();
                }

                /**
                 * Non-SSL sockets pass through unchanged; SSL sockets have their enabled protocols
                 * replaced by the two listed names, overriding whatever the delegate enabled.
                 */
                private Socket applyProtocols(Socket socket) {
                    if (socket instanceof SSLSocket) {
                        ((SSLSocket) socket).setEnabledProtocols(new String[]{mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, "")});
                    }
                    return socket;
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
                    return applyProtocols(factory.createSocket(host, port));
                }

                @Override
                public Socket createSocket(String host,
                                           int port, InetAddress localHost, int localPort)
                        throws IOException, UnknownHostException {
                    return applyProtocols(factory.createSocket(host, port, localHost, localPort));
                }

                @Override
                public Socket createSocket(InetAddress host, int port) throws IOException {
                    return applyProtocols(factory.createSocket(host, port));
                }

                @Override
                public Socket createSocket(InetAddress address, int port,
                                           InetAddress localAddress, int localPort)
                        throws IOException {
                    return applyProtocols(factory.createSocket(address, port, localAddress, localPort));
                }


                @Override
                public Socket createSocket(Socket s, String host, int port,
                                           boolean autoClose) throws IOException {
                    // Layers SSL over the already-connected socket s; autoClose decides whether
                    // closing the SSL socket also closes s.
                    return applyProtocols(factory.createSocket(s, host, port, autoClose));
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return factory.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return factory.getSupportedCipherSuites();
                }
            }


            // As the default, this factory applies to every HttpsURLConnection created later in
            // the process, not just to those opened here.
            HttpsURLConnection.setDefaultSSLSocketFactory(new MySSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public HttpResponse execute(HttpRequest request) {
        return execute(request, DEFAULT_TIMEOUT);
    }


    /**
     * The same timeout is used for both the original connection and the redirected one.
     */
    public HttpResponse execute(HttpRequest request, int timeout) {
        if (request == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = openConnection(request.getUrl(), request, timeout);
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            // Only one hop is followed: the header value is reopened with the same headers, method
            // and body, and a second 301/302 falls through to the non-200 branch. A missing header
            // makes new URL throw, so execute returns null via the catch.
            if (responseCode == 301 || responseCode == 302) {
                String location = conn.getHeaderField(mimo_1011.s.s.s.d(new byte[]{}, ""));
                conn.disconnect();
                Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + responseCode
                        + mimo_1011.s.s.s.d(new byte[]{}, "")
                        + responseMessage + mimo_1011.s.s.s.d(new byte[]{}, "")
                        + location
                        + mimo_1011.s.s.s.d(new byte[]{}, ""));
                conn = openConnection(location, request, timeout);
                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            }
            if (TextUtils.isEmpty(responseMessage)) {
                Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + responseCode);
            } else {
                Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, "")
                        + responseCode + mimo_1011.s.s.s.d(new byte[]{}, "")
                        + responseMessage);
            }
            // Any other status, even another 2xx, is reported and returns an HttpResponse with
            // length 0 and no stream.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (request.isDownloadRequest()) {
                    DiagnosisReporter.report(request.getDiagnosisTag(), DiagnosisRecord.createWithCode(DiagnosisStep.KEY_FAIL_WHEN_DOWNLOAD_HTTP_STATUS_CODE_IS_NOT_200,
                            responseCode, responseMessage));
                } else {
                    DiagnosisReporter.report(request.getDiagnosisTag(), DiagnosisRecord.createWithCode(DiagnosisStep.KEY_FAIL_WHEN_AD_SERVER_HTTP_STATUS_CODE_IS_NOT_200,
                            responseCode, responseMessage));
                }
                conn.disconnect();
                return new HttpResponse(responseCode, responseMessage, 0, null);
            }
            // The connection is not disconnected on success; the caller reads the returned stream
            // and closes it.
            InputStream inputStream = conn.getInputStream();
            if (!TextUtils.isEmpty(conn.getContentEncoding())) {
                // Lower-cased with the default locale and matched by substring, so a header
                // listing several encodings still matches.
                String contentEncoding = conn.getContentEncoding().toLowerCase(Locale.getDefault());
                if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.indexOf(mimo_1011.s.s.s.d(new byte[]{}, "")) >= 0) {
                    inputStream = new GZIPInputStream(conn.getInputStream());
                }
            }
            // getContentLength gives -1 when the server sends no length.
            return new HttpResponse(responseCode, responseMessage, conn.getContentLength(), inputStream);

        } catch (Exception e) {
            // Covers timeouts, I/O errors and bad redirect URLs; after reporting, the connection
            // is disconnected if one was opened, and null is returned.
            if (request.isDownloadRequest()) {
                DiagnosisReporter.report(request.getDiagnosisTag(),
                        DiagnosisRecord.createFromThrowable(DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_DOWNLOAD_REQUEST, e));
            } else {
                DiagnosisReporter.report(request.getDiagnosisTag(),
                        DiagnosisRecord.createFromThrowable(DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_AD_REQUEST, e));
            }
            Logger.error(TAG,
                    mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * Headers, method, timeouts and the body must all be set before connect, because
     * HttpURLConnection rejects these changes once connected.
     */
    private HttpURLConnection openConnection(String url, HttpRequest request, int timeout) throws Exception {
        URL mURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
        List<StringPair> headers = request.getHeaders();
        if (headers != null) {
            for (StringPair header : headers) {
                // setRequestProperty replaces earlier values, so when a header name repeats, the
                // last pair wins.
                conn.setRequestProperty(header.getFirst(), header.getSecond());
            }
        }
        conn.setRequestMethod(request.getMethod() == HttpRequest.Method.GET ? mimo_1011.s.s.s.d(new byte[]{}, "") : mimo_1011.s.s.s.d(new byte[]{}, ""));
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (request.getMethod() == HttpRequest.Method.POST) {
            writeBody(conn, request);
        }
        conn.connect();
        return conn;
    }

    /**
     * Builds a form body by URL-encoding each key and value and joining them with separator
     * strings. Null pairs and pairs with an empty key or value are skipped, so for (a,1), (b,
     * empty), (c,2) only a and c are written.
     */
    private void writeBody(HttpURLConnection connection, HttpRequest request) throws IOException {
        OutputStreamWriter writer = null;
        try {
            // Output is enabled even when there are no params, though nothing is then written.
            connection.setDoOutput(true);
            List<StringPair> params = request.getParams();
            if (params != null && params.size() > 0) {
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    StringPair pair = params.get(i);
                    if (pair != null && !TextUtils.isEmpty(pair.getFirst())
                            && !TextUtils.isEmpty(pair.getSecond())) {
                        buffer.append(URLEncoder.encode(pair.getFirst(), mimo_1011.s.s.s.d(new byte[]{}, ""))).append(mimo_1011.s.s.s.d(new byte[]{}, "")).append(URLEncoder.encode(pair.getSecond(), mimo_1011.s.s.s.d(new byte[]{}, ""))).append(mimo_1011.s.s.s.d(new byte[]{}, ""));
                    }
                }
                // Drops the last character appended after the final pair; the check covers the
                // case where every pair was skipped.
                if (buffer.length() > 0) {
                    buffer = buffer.deleteCharAt(buffer.length() - 1);
                }
                // No charset is given, so the platform default is used; URL-encoded text is ASCII
                // either way.
                writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(buffer.toString());
                writer.flush();
            }
        } finally {
            // Runs even when getOutputStream or write throws, and that exception still propagates
            // out of openConnection.
            StreamUtils.closeQuietly(writer);
        }
    }

}
