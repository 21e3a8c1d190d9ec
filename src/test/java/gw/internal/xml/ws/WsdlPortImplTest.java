/*
 * Runs generated port classes against one local SOAP server that the whole class shares. start
 * generates bytecode classes in package runtime and starts the server before any test, and stop
 * shuts it down after all of them. Tests reach generated members through reflection: port builds a
 * port bound to the shared server, and call invokes a method by name and argument count and
 * rethrows the target's own exception. Together they cover both SOAP versions, config settings,
 * explicit header arguments, basic authentication, typed faults, timeouts, multipart replies and
 * whole-element returns.
 */
package gw.internal.xml.ws;

import com.sun.net.httpserver.HttpServer;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.xml.XmlElement;
import gw.xml.ws.AsyncResponse;
import gw.xml.ws.WsdlConfig;
import gw.xml.ws.WsdlFault;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInSoapService;

import java.nio.file.Path;
import java.util.List;

import javax.xml.namespace.QName;

import static org.junit.jupiter.api.Assertions.*;

class WsdlPortImplTest {
  /**
   * Set once in start and read by every test; tests must not stop or replace it.
   */
  static HttpServer _server;
  /**
   * Holds the classes generated once for all tests; each port call loads its class from here.
   */
  static XmlCodegenModule _module;

  @BeforeAll
  static void start(@TempDir Path directory) throws Exception {
    _server = StandInSoapService.start(0, null, null);
    // false selects bytecode output, unlike the source-mode test.
    _module = StandIn.generate("runtime", false, directory);
  }

  @AfterAll
  static void stop() {
    _server.stop(0);
  }

  /**
   * Writes the override URL into the given config before constructing the port.
   * basicAuthentication and timesOut change the config afterwards and still see their changes take
   * effect, so the port reads it at call time.
   */
  static Object port(String name, WsdlConfig config) throws Exception {
    config.setServerOverrideUrl("http://localhost:" + _server.getAddress().getPort() + "/standin");
    return _module.loadClass("runtime." + name).getConstructor(WsdlConfig.class).newInstance(config);
  }

  static Object call(Object port, String method, Object... args) throws Exception {
    // Takes the first public method with the matching name and argument count, so overloads with
    // equal arity are not told apart.
    for (var m : port.getClass().getMethods()) {
      if (m.getName().equals(method) && m.getParameterCount() == args.length) {
        try {
          return m.invoke(port, args);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
          // Unwraps the reflection wrapper so that assertThrows sees the real fault or IO
          // exception; the cast expects the cause to be an Exception, not an Error.
          throw (Exception) e.getCause();
        }
      }
    }
    // Reached only when no method has this name and argument count.
    throw new NoSuchMethodException(method);
  }

  @Test
  void callsOperationsInBothSoapVersions() throws Exception {
    // Each call builds a fresh port and config; the SOAP 1.2 port is checked against the same
    // server as the 1.1 port.
    assertEquals(42, call(port("StandInSoap11", new WsdlConfig()), "add", 40, 2));
    assertEquals(7, call(port("StandInSoap12", new WsdlConfig()), "add", 3, 4));
    // A repeated result comes back as a Java List and is compared by equals.
    assertEquals(List.of("a", "b"), call(port("StandInSoap11", new WsdlConfig()), "split", "a b"));
    // reset is void, which Method.invoke reports as null.
    assertNull(call(port("StandInSoap11", new WsdlConfig()), "reset"));
  }

  @Test
  void appliesConfigSettings() throws Exception {
    // A header element added to the config's request SOAP headers; the reply text ending in from
    // config shows that the server read it.
    XmlElement caller = new XmlElement(new QName("urn:standin", "caller"));
    caller.setText("config");
    WsdlConfig config = new WsdlConfig();
    config.getRequestSoapHeaders().add(caller);
    // An HTTP request header that the server is expected to echo back, checked below.
    config.getHttp().withRequestHeader("X-Trace", "t1");
    // An attribute on the config's own header element; it must appear in the serialized request
    // envelope.
    config.getGuidewire().setAttributeValue("user", "u1");
    // The request transform rewrites the name in the outgoing bytes before they are sent, and the
    // response transform rewrites Hello to Hi in the reply, so the expected text reflects both
    // changes.
    config.setRequestTransform(in -> new java.io.ByteArrayInputStream(new String(in.readAllBytes()).replace("Ann", "Bob").getBytes()));
    config.setResponseTransform(in -> new java.io.ByteArrayInputStream(new String(in.readAllBytes()).replace("Hello", "Hi").getBytes()));
    Object port = port("StandInSoap11", config);
    // The async variant returns an AsyncResponse; start is called before get, which returns the
    // unwrapped string.
    AsyncResponse<?, ?> response = (AsyncResponse<?, ?>) call(port, "async_greet", "Ann");
    response.start();
    assertEquals("Hi Bob from config", response.get());
    assertEquals("t1", response.getResponseHttpHeaders().getHeader("X-Trace"));
    // The server reports the SOAP action it received in a response header, and it must match the
    // greet operation's action.
    assertEquals("urn:standin:greet", response.getResponseHttpHeaders().getHeader("X-SOAP-Action"));
    // The response keeps the request envelope, so the test can check that the header attribute was
    // serialized.
    assertTrue(new String(response.getRequestEnvelope().bytes()).contains("user=\"u1\""));
    assertNotNull(response.getResponseEnvelope());
  }

  @Test
  void sendsHeadersArgument() throws Exception {
    // The generated per-operation headers class for greet, filled through its setter and passed as
    // the last argument.
    Object headers = _module.loadClass("runtime.soapheaders.StandInSoap11_greet").getConstructor().newInstance();
    XmlElement caller = (XmlElement) _module.loadClass("runtime.elements.Caller").getConstructor().newInstance();
    caller.setText("argument");
    call(headers, "setCaller", caller);
    // The reply names the header text, which shows that the argument's header was sent with no
    // config header present.
    assertEquals("Hello Ann from argument", call(port("StandInSoap11", new WsdlConfig()), "greet", "Ann", headers));
  }

  @Test
  void basicAuthentication() throws Exception {
    // A separate server started with a username and password, leaving the shared server open.
    HttpServer server = StandInSoapService.start(0, "ann", "secret");
    try {
      WsdlConfig config = new WsdlConfig();
      config.getHttp().withAuthentication(new WsdlConfig.Http.Authentication()
              .withBasic(new WsdlConfig.Http.Authentication.Basic().withUsername("ann").withPassword("secret")));
      Object port = port("StandInSoap11", config);
      // Set after the port exists, yet the call reaches this server, because the URL is read per
      // call.
      config.setServerOverrideUrl("http://localhost:" + server.getAddress().getPort() + "/standin");
      assertEquals(3, call(port, "add", 1, 2));
      // Changing the nested password after construction affects the next call, which the server
      // rejects; the port surfaces that as UncheckedIOException.
      config.getHttp().getAuthentication().getBasic().setPassword("wrong");
      assertThrows(java.io.UncheckedIOException.class, () -> call(port, "add", 1, 2));
    }
    finally {
      server.stop(0);
    }
  }

  @Test
  void throwsTypedFault() throws Exception {
    // Both SOAP versions must map the fault to the same generated class, message, code and detail
    // type.
    for (String portName : new String[]{"StandInSoap11", "StandInSoap12"}) {
      WsdlFault fault = assertThrows(WsdlFault.class, () -> call(port(portName, new WsdlConfig()), "divide", 1, 0));
      assertEquals("runtime.faults.DivideFault", fault.getClass().getName());
      assertEquals("division by zero", fault.getMessage());
      assertEquals(WsdlFault.FaultCode.Sender, fault.getCode());
      assertEquals("runtime.elements.DivideFault", fault.getDetail().getClass().getName());
    }
    // An element with an unknown QName leads to a fault that has no generated class, so the plain
    // WsdlFault is thrown.
    WsdlFault fault = assertThrows(WsdlFault.class, () -> call(port("StandInSoap11", new WsdlConfig()), "document_literal",
            new XmlElement(new QName("urn:standin", "unknown"))));
    assertEquals(WsdlFault.class, fault.getClass());
  }

  @Test
  void timesOut() throws Exception {
    // A 200 ms call timeout; the query parameter appended below asks the server to delay 2000 ms.
    WsdlConfig config = new WsdlConfig().withCallTimeout(200L);
    Object port = port("StandInSoap11", config);
    // Appended after the port is built; this works only because the override URL is read when each
    // call is made.
    config.setServerOverrideUrl(config.getServerOverrideUrl() + "?delay=2000");
    Exception e = assertThrows(java.io.UncheckedIOException.class, () -> call(port, "add", 1, 2));
    // The socket timeout arrives as the cause of the UncheckedIOException.
    assertInstanceOf(java.net.SocketTimeoutException.class, e.getCause());
    AsyncResponse<?, ?> response = (AsyncResponse<?, ?>) call(port, "async_reset");
    // start is never called on this response, and get with a 50 ms bound throws TimeoutException
    // instead of blocking.
    assertThrows(java.util.concurrent.TimeoutException.class, () -> response.get(50, java.util.concurrent.TimeUnit.MILLISECONDS));
  }

  @Test
  void readsMultipartResponse() throws Exception {
    // The result of getFile is base64 text taken from the multipart reply; decoding it gives the
    // file contents.
    String content = (String) call(port("StandInSoap11", new WsdlConfig()), "getFile", "a.txt");
    assertEquals("contents of a.txt", new String(java.util.Base64.getDecoder().decode(content)));
  }

  @Test
  void returnsWholeElement() throws Exception {
    XmlElement request = (XmlElement) _module.loadClass("runtime.elements.EchoRequest").getConstructor().newInstance();
    // times is 2, so the result is expected to hold two text children, as checked below.
    request.setAttributeValue("times", "2");
    XmlElement text = new XmlElement(new QName("urn:standin", "text"));
    text.setText("hey");
    request.get$Children().add(text);
    XmlElement result = (XmlElement) call(port("StandInSoap11", new WsdlConfig()), "echo", request);
    // The whole element is returned, typed as the generated EchoResult class rather than
    // unwrapped.
    assertEquals("runtime.elements.EchoResult", result.getClass().getName());
    assertEquals(2, result.getChildren(new QName("urn:standin", "text")).size());
  }
}
