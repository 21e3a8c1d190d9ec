// Stand-in SOAP service for tests and the example: not a real service; answers are computed from
// the request (see standin.wsdl). Run: java stubs/standin/StandInSoapService.java PORT [user password]
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs an HTTP server on the loopback address at /standin that answers SOAP 1.1 and 1.2 requests
 * with replies computed from the request body. handle parses the envelope, takes the operation
 * from the first element in the Body, and builds the response element; any exception, including a
 * Fault from arg or divide, becomes a 500 with a SOAP fault that carries the Fault's detail. The
 * response envelope's version follows the request envelope's namespace, and getFile answers as
 * MTOM multipart. Request headers whose names start with x- in any case are copied to the
 * response, and the SOAP action comes back in X-SOAP-Action. When a user is given, a request
 * without the exact matching Basic Authorization value gets a 401.
 */
public class StandInSoapService {
  static final String NS = "urn:standin", SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/",
      SOAP12 = "http://www.w3.org/2003/05/soap-envelope", BOUNDARY = "standin-part-boundary";
  static final Pattern ACTION = Pattern.compile(";\\s*action\\s*=\\s*\"?([^\";]*)", Pattern.CASE_INSENSITIVE);

  public static void main(String[] args) throws IOException {
    HttpServer s = start(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
    System.out.println("stand-in SOAP service on http://localhost:" + s.getAddress().getPort() + "/standin");
  }

  public static HttpServer start(int port, String user, String password) throws IOException {
    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    String auth = user == null ? null
        : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
    s.createContext("/standin", x -> handle(x, auth));
    s.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r);
      t.setDaemon(true);
      return t;
    }));
    s.start();
    return s;
  }

  static void handle(HttpExchange x, String auth) throws IOException {
    byte[] in = x.getRequestBody().readAllBytes();
    var h = x.getRequestHeaders();
    var out = x.getResponseHeaders();
    h.forEach((k, v) -> {
      if (k.toLowerCase().startsWith("x-")) out.put(k, v);
    });
    if (auth != null && !auth.equals(h.getFirst("Authorization"))) {
      out.set("WWW-Authenticate", "Basic realm=\"standin\"");
      x.sendResponseHeaders(401, -1);
      x.close();
      return;
    }
    String type = String.valueOf(h.getFirst("Content-Type"));
    boolean v12 = type.contains("soap+xml");
    String body, file = null;
    int code = 200;
    try {
      String q = x.getRequestURI().getQuery();
      if (q != null) for (String p : q.split("&")) if (p.startsWith("delay=")) Thread.sleep(Long.parseLong(p.substring(6)));
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      var b = f.newDocumentBuilder();
      b.setErrorHandler(new DefaultHandler()); // throw, don't print
      Element env = b.parse(new ByteArrayInputStream(in)).getDocumentElement();
      v12 = SOAP12.equals(env.getNamespaceURI());
      Element op = first(first(env, v12 ? SOAP12 : SOAP11, "Body"), null, null);
      if (op == null) throw new Fault("no SOAP Body content", null);
      body = switch (op.getLocalName()) {
        case "add" -> resp("addResponse", "<sum>" + (num(op, "a") + num(op, "b")) + "</sum>");
        case "split" -> {
          String t = esc(arg(op, "text").trim());
          yield resp("splitResponse", t.isEmpty() ? "" : "<word>" + t.replaceAll("\\s+", "</word><word>") + "</word>");
        }
        case "greet" -> {
          Element caller = first(first(env, env.getNamespaceURI(), "Header"), NS, "caller");
          yield resp("greetResponse", "<greeting>" + esc("Hello " + arg(op, "name")
              + (caller == null ? "" : " from " + caller.getTextContent())) + "</greeting>");
        }
        case "divide" -> {
          long a = num(op, "dividend"), d = num(op, "divisor");
          if (d == 0) throw new Fault("division by zero",
              "<divideFault xmlns=\"urn:standin\"><reason>cannot divide " + a + " by zero</reason></divideFault>");
          yield resp("divideResponse", "<quotient>" + a / d + "</quotient>");
        }
        case "getFile" -> {
          file = "contents of " + arg(op, "name");
          yield resp("getFileResponse", "<content><xop:Include xmlns:xop=\"http://www.w3.org/2004/08/xop/include\""
              + " href=\"cid:file@standin\"/></content>");
        }
        case "reset" -> resp("resetResponse", "");
        case "echoRequest" -> {
          String times = op.getAttribute("times");
          yield resp("echoResult", ("<text>" + esc(arg(op, "text")) + "</text>")
              .repeat(times.isEmpty() ? 1 : Integer.parseInt(times.trim())));
        }
        default -> throw new Fault("unknown operation " + op.getLocalName(), null);
      };
    } catch (Exception e) {
      code = 500;
      body = fault(v12, String.valueOf(e.getMessage()), e instanceof Fault f ? f._detail : null);
    }
    String p = v12 ? "env" : "soap", soapType = v12 ? "application/soap+xml" : "text/xml";
    body = "<" + p + ":Envelope xmlns:" + p + "=\"" + (v12 ? SOAP12 : SOAP11) + "\"><" + p + ":Body>" + body
        + "</" + p + ":Body></" + p + ":Envelope>";
    String ct = soapType + "; charset=utf-8";
    if (file != null) { // MTOM, attachment first: a client must honour `start`
      ct = "multipart/related; type=\"application/xop+xml\"; start=\"<root.message@standin>\"; start-info=\""
          + soapType + "\"; boundary=" + BOUNDARY;
      body = "--" + BOUNDARY + "\r\nContent-ID: <file@standin>\r\nContent-Type: application/octet-stream\r\n"
          + "Content-Transfer-Encoding: binary\r\n\r\n" + file + "\r\n--" + BOUNDARY
          + "\r\nContent-ID: <root.message@standin>\r\nContent-Type: application/xop+xml; charset=utf-8; type=\""
          + soapType + "\"\r\n\r\n" + body + "\r\n--" + BOUNDARY + "--\r\n";
    }
    Matcher m = ACTION.matcher(type);
    String action = v12 ? (m.find() ? m.group(1) : null) : h.getFirst("SOAPAction");
    if (action != null) out.set("X-SOAP-Action", action.replace("\"", ""));
    out.set("Content-Type", ct);
    byte[] bytes = body.getBytes(UTF_8);
    x.sendResponseHeaders(code, bytes.length);
    try (OutputStream o = x.getResponseBody()) {
      o.write(bytes);
    }
  }

  static String fault(boolean v12, String reason, String detail) {
    // Every fault carries the Sender code in SOAP 1.2 and Client in SOAP 1.1, whatever caused it.
    return v12
        ? "<env:Fault><env:Code><env:Value>env:Sender</env:Value></env:Code><env:Reason><env:Text xml:lang=\"en\">"
            + esc(reason) + "</env:Text></env:Reason>" + (detail == null ? "" : "<env:Detail>" + detail + "</env:Detail>")
            + "</env:Fault>"
        : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(reason) + "</faultstring>"
            + (detail == null ? "" : "<detail>" + detail + "</detail>") + "</soap:Fault>";
  }

  // first child element {ns}name of parent, or the first child element when name is null
  static Element first(Node parent, String ns, String name) {
    for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element e && (name == null || name.equals(e.getLocalName()) && ns.equals(e.getNamespaceURI())))
        return e;
    return null;
  }

  static String arg(Element op, String name) {
    Element e = first(op, NS, name);
    if (e == null) throw new Fault("missing " + name + " in " + op.getLocalName(), null);
    return e.getTextContent();
  }

  static long num(Element op, String name) {
    return Long.parseLong(arg(op, name).trim());
  }

  static String resp(String name, String content) {
    return "<" + name + " xmlns=\"urn:standin\">" + content + "</" + name + ">";
  }

  static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  static class Fault extends RuntimeException {
    final String _detail;

    Fault(String message, String detail) {
      super(message);
      _detail = detail;
    }
  }
}
