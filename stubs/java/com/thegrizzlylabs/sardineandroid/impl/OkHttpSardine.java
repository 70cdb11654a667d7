// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine, handing on to lookfirst sardine.
package com.thegrizzlylabs.sardineandroid.impl;

import com.github.sardine.impl.SardineImpl;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * Each call goes to the served WebDAV client (com.github.sardine). URLs are first put in the form
 * OkHttp sends (characters such as spaces percent-encoded); a malformed URL throws
 * IllegalArgumentException, as OkHttp does.
 */
public class OkHttpSardine implements Sardine {
    private final com.github.sardine.Sardine client = new SardineImpl() {
        @Override
        protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
            return new TlsSocketFactory();
        }
    };

    @Override
    public void setCredentials(String username, String password) {
        client.setCredentials(username, password);
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        List<DavResource> resources = new ArrayList<>();
        for (com.github.sardine.DavResource resource : client.list(canonical(url))) {
            resources.add(new DavResource(resource));
        }
        return resources;
    }

    @Override
    public boolean exists(String url) throws IOException {
        return client.exists(canonical(url));
    }

    @Override
    public void createDirectory(String url) throws IOException {
        client.createDirectory(canonical(url));
    }

    @Override
    public void put(String url, byte[] data) throws IOException {
        client.put(canonical(url), data);
    }

    @Override
    public InputStream get(String url) throws IOException {
        return client.get(canonical(url));
    }

    @Override
    public void delete(String url) throws IOException {
        client.delete(canonical(url));
    }

    private static String canonical(String url) {
        return HttpUrl.get(url).toString();
    }

    /**
     * HTTPS sockets for the client. Android's own old org.apache.http.conn.ssl classes hide the
     * ones HttpClient's default TLS factory needs, so the platform's TLS socket is used directly,
     * with its host name checked.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            SSLParameters parameters = tls.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(parameters);
            tls.startHandshake();
            return tls;
        }
    }
}
