/*
 * SSL socket factory that wraps the JVM's default HTTPS factory and, when a system property names
 * TLS protocols, limits every socket it creates to those protocols. The property is read once,
 * when the class is initialized. openURL installs this factory on HTTPS connections only while the
 * override is active, and otherwise opens URLs unchanged. Cipher suite queries pass straight
 * through to the default factory.
 */
package gw.internal.xml.ws.connector;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TLSv12SSLSocketFactory extends SSLSocketFactory {
  public static final String TLS_LOG_NAME = "gw.tls";
  public static final String TLS_PROTOCOLS_SYS_PROP = "gw.webservices.tls.protocols";
  private static final Logger log = LoggerFactory.getLogger(TLS_LOG_NAME);

  /**
   * Computed during class initialization from the system property; it stays an empty array when
   * the property is unset or empty.
   */
  private static final String[] _protocols = initprotocols();
  // set by initprotocols(); no initializer so the value is not reset afterwards
  private static boolean _isOverridden;
  /**
   * The default HTTPS factory is captured per instance, and every socket and cipher suite query
   * goes through it.
   */
  private final SSLSocketFactory _sslSF = HttpsURLConnection.getDefaultSSLSocketFactory();

  public static SSLSocketFactory createSSLSocketFactory() {
    return new TLSv12SSLSocketFactory();
  }

  private static String[] initprotocols() {
    String protocolsStr = System.getProperty(TLS_PROTOCOLS_SYS_PROP);
    String[] result = new String[0]; // empty unless protocols are given by the system property
    if (!isEmpty(protocolsStr)) {
      // Tokens are split on spaces and commas, and only those containing "tls" in any case are
      // kept; for example, "TLSv1.2, SSLv3 TLSv1.3" yields [TLSv1.2, TLSv1.3] and turns the
      // override on.
      StringTokenizer tokenizer = new StringTokenizer(protocolsStr, " ,");
      List<String> protocols = new ArrayList<String>();
      while (tokenizer.hasMoreElements()) {
        String protocol = tokenizer.nextToken().trim();
        if (protocol.toLowerCase().contains("tls")) {
          protocols.add(protocol);
          // The flag is set only when at least one token qualifies, so a property with no TLS
          // entry logs an empty array but leaves sockets untouched.
          _isOverridden = true;
        }
      }
      result = protocols.toArray(new String[protocols.size()]);
      log.info("HTTPS protocols now active for WSI Web Service client calls: " + Arrays.toString(result));
    }
    return result;
  }

  public static boolean isEmpty(CharSequence cs) {
    return cs == null || cs.length() == 0;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return _sslSF.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return _sslSF.getSupportedCipherSuites();
  }

  private void override(SSLSocket sck) {
    // Without a qualifying protocol, the socket keeps the protocols the default factory enabled.
    if (_isOverridden) {
      sck.setEnabledProtocols(_protocols);
    }
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    SSLSocket sck = (SSLSocket) _sslSF.createSocket(socket, host, port, autoClose);
    override(sck);
    return sck;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    SSLSocket sck = (SSLSocket) _sslSF.createSocket(host, port);
    override(sck);
    return sck;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
    SSLSocket sck = (SSLSocket) _sslSF.createSocket(host, port, localAddress, localPort);
    override(sck);
    return sck;
  }

  @Override
  public Socket createSocket(InetAddress address, int port) throws IOException {
    SSLSocket sck = (SSLSocket) _sslSF.createSocket(address, port);
    override(sck);
    return sck;
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    SSLSocket sck = (SSLSocket) _sslSF.createSocket(address, port, localAddress, localPort);
    override(sck);
    return sck;
  }

  public static URLConnection openURL(URL url) throws IOException {
    // The factory is swapped in only when the override flag is set and the URL scheme is https.
    if (_isOverridden && "https".equalsIgnoreCase(url.getProtocol())) {
      URLConnection c = url.openConnection();
      if (c instanceof HttpsURLConnection) {
        HttpsURLConnection conn = (HttpsURLConnection) c;
        conn.setSSLSocketFactory(createSSLSocketFactory());
        return conn;
      }
      else {
        // Because the flag is static, clearing it turns the override off for all later connections
        // and sockets in this JVM.
        _isOverridden = false; // can't do this for this class of URLConnection
        log.error("Alternative HTTPS connection class in use, unable to replace factory: {}", c.getClass().getName());
        return c;
      }
    }
    else {
      return url.openConnection();
    }
  }
}
