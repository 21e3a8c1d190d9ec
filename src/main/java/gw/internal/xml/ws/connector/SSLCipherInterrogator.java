/*
 * Command-line probe that finds which cipher suites an HTTPS server accepts. main lists the suites
 * that the JVM's default HTTPS socket factory supports. For each suite it opens the given URL
 * through a new instance of this factory, which wraps the default factory and limits every socket
 * it creates to that one suite. A connection whose body is read to the end counts the suite as
 * accepted, and any exception counts it as rejected. Response bodies go to standard error, and the
 * two lists go to standard output.
 */
package gw.internal.xml.ws.connector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@SuppressWarnings("unused")
public class SSLCipherInterrogator extends SSLSocketFactory {
  /**
   * Holds exactly one suite, which is reported as both the default and the supported list and is
   * enabled on every socket.
   */
  private final String[] _supportedCiphers = new String[1];
  private final SSLSocketFactory _sslSF;

  private SSLCipherInterrogator(String supportedCipher) {
    _supportedCiphers[0] = supportedCipher;
    _sslSF = HttpsURLConnection.getDefaultSSLSocketFactory();
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return _supportedCiphers;
  }

  public String[] getSupportedCipherSuites() {
    return _supportedCiphers;
  }

  /**
   * With only this suite enabled, the handshake fails unless the server also accepts it.
   */
  private void override(Socket sck) {
    ((SSLSocket) sck).setEnabledCipherSuites(_supportedCiphers);
  }

  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    SSLSocket ss = (SSLSocket) _sslSF.createSocket(socket, host, port, autoClose);
    override(ss);
    return ss;
  }

  public Socket createSocket(String host, int port) throws IOException {
    SSLSocket ss = (SSLSocket) _sslSF.createSocket(host, port);
    override(ss);
    return ss;
  }

  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
    SSLSocket ss = (SSLSocket) _sslSF.createSocket(host, port, localAddress, localPort);
    override(ss);
    return ss;
  }

  public Socket createSocket(InetAddress address, int port) throws IOException {
    SSLSocket ss = (SSLSocket) _sslSF.createSocket(address, port);
    override(ss);
    return ss;
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    SSLSocket ss = (SSLSocket) _sslSF.createSocket(address, port, localAddress, localPort);
    override(ss);
    return ss;
  }

  private static void connect(URL url, String cipher) throws IOException {
    URLConnection c = url.openConnection();
    HttpsURLConnection conn = (HttpsURLConnection) c;
    SSLCipherInterrogator interrogator = new SSLCipherInterrogator(cipher); // override the default SSLSocketFactory
    conn.setSSLSocketFactory(interrogator);
    conn.connect();
    // Reading the whole body forces the handshake and the request to finish, so reaching the end
    // of this method means the suite worked.
    copy(conn.getInputStream(), System.err);
  }

  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[1024];
    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream, then
    // flushes the output.
    for (; ; ) {
      int count = in.read(buf);
      if (count < 0) {
        break;
      }
      out.write(buf, 0, count);
    }
    out.flush();
  }

  public static void main(String[] args) throws Exception {
    if (args == null || args.length < 1) {
      System.err.println("Usage: SSLCipherInterrogator <url>");
      return;
    }
    // Asks JSSE to log handshake details, so each attempt's negotiation appears in the debug
    // output.
    System.setProperty("javax.net.debug", "ssl:handshake");
    String[] supported = HttpsURLConnection.getDefaultSSLSocketFactory().getSupportedCipherSuites();
    URL url = new URL(args[0]);
    List<String> accepted = new ArrayList<>();
    List<String> rejected = new ArrayList<>();
    for (String cipher : supported) {
      try {
        connect(url, cipher);
        accepted.add(cipher);
      }
      catch (Exception e) {
        // Any exception, whether from the handshake or from the HTTP exchange after it, files the
        // suite as rejected.
        rejected.add(cipher);
      }
    }
    System.out.println("SSL ciphers accepted: " + accepted);
    System.out.println("SSL ciphers rejected: " + rejected);
  }
}
