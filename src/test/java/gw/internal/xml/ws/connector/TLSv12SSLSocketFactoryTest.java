/*
 * Checks that HTTPS connections opened through TLSv12SSLSocketFactory enable only the expected
 * protocol from the system property list, and that an http URL does not produce an HTTPS
 * connection. It also checks that SSLCipherInterrogator prints its usage line when given no
 * argument.
 */
package gw.internal.xml.ws.connector;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import static org.junit.jupiter.api.Assertions.*;

class TLSv12SSLSocketFactoryTest {
  @Test
  void limitsHttpsConnectionsToListedProtocols() throws Exception {
    // Set before the class is loaded in the fresh loader; SSLv3 in this list is expected to be
    // left out of the enabled protocols.
    System.setProperty(TLSv12SSLSocketFactory.TLS_PROTOCOLS_SYS_PROP, "TLSv1.2, SSLv3");
    // a class loader of its own, so that the factory reads the property as this test sets it
    URL classes = TLSv12SSLSocketFactory.class.getProtectionDomain().getCodeSource().getLocation();
    // The loader gets only the factory's and slf4j's code locations, with the platform loader as
    // parent, so the factory class is loaded anew.
    URL slf4j = org.slf4j.Logger.class.getProtectionDomain().getCodeSource().getLocation();
    // Port 0 lets the server socket take any free port; the plain socket connects to it so that an
    // SSL socket can be layered over it.
    try (URLClassLoader loader = new URLClassLoader(new URL[]{classes, slf4j}, ClassLoader.getPlatformClassLoader());
         ServerSocket server = new ServerSocket(0);
         Socket plain = new Socket("localhost", server.getLocalPort())) {
      Method openURL = loader.loadClass(TLSv12SSLSocketFactory.class.getName()).getMethod("openURL", URL.class);
      // openURL is static, so invoke takes null as its target.
      HttpsURLConnection https = (HttpsURLConnection) openURL.invoke(null, new URL("https://localhost:" + server.getLocalPort()));
      SSLSocket socket = (SSLSocket) https.getSSLSocketFactory().createSocket(plain, "localhost", server.getLocalPort(), true);
      assertArrayEquals(new String[]{"TLSv1.2"}, socket.getEnabledProtocols());
      // A plain http URL must yield something other than an HttpsURLConnection.
      assertFalse(openURL.invoke(null, new URL("http://localhost:1")) instanceof HttpsURLConnection);
    }
    finally {
      // Cleared in finally so that the property does not carry over to other tests.
      System.clearProperty(TLSv12SSLSocketFactory.TLS_PROTOCOLS_SYS_PROP);
    }
  }

  @Test
  void cipherInterrogatorPrintsUsageWithoutArgument() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // System.err is swapped for a buffer and restored in finally, even if main throws.
    System.setErr(new PrintStream(out, true));
    try {
      SSLCipherInterrogator.main(new String[0]);
    }
    finally {
      System.setErr(err);
    }
    // trim drops the trailing line break before the usage text is compared.
    assertEquals("Usage: SSLCipherInterrogator <url>", out.toString().trim());
  }
}
