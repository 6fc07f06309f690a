// Part of a small working replacement of ksoap2-android (not served here), with only the members
// the app uses: POSTs an envelope to the service over HTTP and reads the answer back into it.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    /** When set, a call keeps its request and response text in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    private final Proxy proxy;
    private final String url;
    private final int timeout;
    private String xmlVersionTag = "";
    private final ServiceConnection connection = new ServiceConnection();

    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /** The connection of the last call, with that call's response headers. */
    public ServiceConnection getServiceConnection() {
        return connection;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        String request = xmlVersionTag + envelope.write();
        requestDump = debug ? request : null;
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection(proxy);
        try {
            http.setConnectTimeout(timeout);
            http.setReadTimeout(timeout);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("SOAPAction", soapAction);
            http.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + http.getResponseCode());
            }
            byte[] response;
            try {
                response = in.readAllBytes();
            } finally {
                in.close();
            }
            connection.responseProperties.clear();
            for (Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet()) {
                for (String value : header.getValue()) {
                    connection.responseProperties.add(new HeaderProperty(header.getKey(), value));
                }
            }
            responseDump = debug ? new String(response, StandardCharsets.UTF_8) : null;
            envelope.parse(new ByteArrayInputStream(response));
        } finally {
            http.disconnect();
        }
    }
}
