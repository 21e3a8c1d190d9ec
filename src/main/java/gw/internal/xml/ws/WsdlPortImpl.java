/*
 * Turns a call of a named operation into a SOAP request, and turns the answer into a return value
 * or a thrown fault. invokeAsync builds the envelope from the config's SOAP headers, any
 * WsdlSoapHeaders arguments and a body element. It leaves the HTTP exchange to call, which runs
 * when the AsyncResponseImpl is started or read. call sets HTTP headers, authentication and
 * timeout from the WsdlConfig, sends the bytes and parses the reply with the port's schema access.
 * It then hands the body to toFault or to the operation's output info. The SOAP version is fixed
 * at construction and chooses the envelope class, the header style and the fault layout.
 */
package gw.internal.xml.ws;

import gw.internal.xml.ws.connector.HttpWebservicesClientConnector;
import gw.internal.xml.ws.opinfo.WsdlOperationInfo;
import gw.internal.xml.ws.wsdl.SoapVersion;
import gw.xml.XmlElement;
import gw.xml.XmlParseOptions;
import gw.xml.XmlSchemaAccess;
import gw.xml.ws.AsyncResponse;
import gw.xml.ws.HttpHeaders;
import gw.xml.ws.IWsdlPort;
import gw.xml.ws.WsdlConfig;
import gw.xml.ws.WsdlFault;
import gw.xml.ws.WsdlSoapHeaders;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base of generated ports: calls an operation over HTTP with the settings of its WsdlConfig.
 */
public class WsdlPortImpl implements IWsdlPort {
  private final WsdlPortTypeDataImpl _typeData;
  private final WsdlConfig _config;
  private final XmlSchemaAccess _schemaAccess;
  private final boolean _soap12;
  /**
   * Not final: setLogger swaps it, and call logs each request through the logger that is set when
   * call runs.
   */
  private Logger _logger = LoggerFactory.getLogger(DEFAULT_LOGGER_CATEGORY_NAME + "." + DEFAULT_SUBLOGGER_CATEGORY_NAME);

  public WsdlPortImpl(WsdlPortTypeDataImpl typeData, WsdlConfig config) {
    _typeData = typeData;
    _config = config;
    // getSoapBinding is dereferenced here, so the port's binding must be a SOAP binding.
    _soap12 = typeData.getWsdlDefPort().getBinding().getSoapBinding().getSoapVersion() == SoapVersion.SOAP_12;
    try {
      // Built with this class's loader so that parsed responses can map elements onto the
      // generated classes; a class that can't be loaded becomes an IllegalStateException.
      _schemaAccess = typeData.getSchemaIndex().createSchemaAccess(getClass().getClassLoader());
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("The element classes of " + typeData.getName() + " are not loaded", e);
    }
  }

  @Override
  public QName getPortQName() {
    return _typeData.getWsdlDefPort().getQName();
  }

  @Override
  public QName getServiceQName() {
    return _typeData.getWsdlDefService().getQName();
  }

  @Override
  public WsdlConfig getConfig() {
    return _config;
  }

  @Override
  public Logger getLogger() {
    return _logger;
  }

  @Override
  public void setLogger(Logger logger) {
    _logger = logger;
  }

  public Object invoke(String operationName, Object[] args) {
    // Blocks: builds the same deferred response as invokeAsync and waits on get().
    return invokeAsync(operationName, args).get();
  }

  /**
   * Builds the request envelope; the call runs on start() or get(). An operation that the port
   * type data lacks is document_literal: its argument is the body element, sent as it is.
   */
  public AsyncResponse<?, ?> invokeAsync(String operationName, Object[] args) {
    // Null when the port type data has no info for the name; the raw element then goes in as the
    // body and comes back as the result.
    WsdlOperationInfo info = _typeData.getWsdlOperationInfo(operationName);
    XmlElement envelope = _soap12 ? new gw.xsd.w3c.soap12_envelope.Envelope() : new gw.xsd.w3c.soap11_envelope.Envelope();
    String envelopeNamespace = envelope.getQName().getNamespaceURI();
    XmlElement header = new XmlElement(new QName(envelopeNamespace, "Header"));
    // Header children go in this order: the config's request headers, then the config's own header
    // element when it has content, then each WsdlSoapHeaders argument in argument order.
    header.get$Children().addAll(_config.getRequestSoapHeaders());
    if (_config.getGuidewire().hasContent()) {
      header.get$Children().add(_config.getGuidewire());
    }
    for (Object arg : args) {
      if (arg instanceof WsdlSoapHeaders) {
        header.get$Children().addAll(((WsdlSoapHeaders) arg).getElements());
      }
    }
    XmlElement body = new XmlElement(new QName(envelopeNamespace, "Body"));
    // With no info, args[0] must be an XmlElement; otherwise the input info builds the element
    // from all the arguments.
    body.get$Children().add(info == null ? (XmlElement) args[0]
            : info.getWsdlOperationInputInfo().createRequestElement(args, getClass().getClassLoader()));
    // An empty Header is left out, and a Header that is present is added before Body, as the SOAP
    // envelope requires.
    if (!header.get$Children().isEmpty()) {
      envelope.get$Children().add(header);
    }
    envelope.get$Children().add(body);
    // The lambda can't throw a checked exception, so an IOException from call is rewrapped as an
    // UncheckedIOException that names the operation.
    AsyncResponseImpl<Object, XmlElement> response = new AsyncResponseImpl<>(envelope, r -> {
      try {
        return call(info, r);
      }
      catch (IOException e) {
        throw new UncheckedIOException("Call of " + operationName + " failed: " + e.getMessage(), e);
      }
    });
    // Transforms are read from the config now, when the call is built; call reads them back from
    // the response later.
    response.setRequestTransform(_config.getRequestTransform());
    response.setResponseTransform(_config.getResponseTransform());
    return response;
  }

  private Object call(WsdlOperationInfo info, AsyncResponseImpl<Object, XmlElement> response) throws IOException {
    // The same encoding from the serialization options also names the charset below and decodes
    // the debug log.
    byte[] request = response.getRequestEnvelope().bytes(_config.getXmlSerializationOptions());
    // A server override URL in the config wins over the port's address.
    URI uri = URI.create(_config.getServerOverrideUrl() != null ? _config.getServerOverrideUrl() : _typeData.getAddress());
    _logger.debug("Calling {} with {}", uri, new String(request, _config.getXmlSerializationOptions().getEncoding()));
    HttpWebservicesClientConnector connector = new HttpWebservicesClientConnector(uri);
    String charset = _config.getXmlSerializationOptions().getEncoding().name();
    String action = info == null ? "" : info.getSoapAction();
    // SOAP 1.2 carries the action as a Content-Type parameter, while SOAP 1.1 uses a quoted
    // SOAPAction header; with no info the action is empty, giving action="" or SOAPAction: "".
    if (_soap12) {
      connector.setHttpHeader("Content-Type", "application/soap+xml; charset=" + charset + "; action=\"" + action + "\"");
    }
    else {
      connector.setHttpHeader("Content-Type", "text/xml; charset=" + charset);
      connector.setHttpHeader("SOAPAction", "\"" + action + "\"");
    }
    HttpHeaders headers = _config.getHttp().getRequestHeaders();
    // Config request headers are set after the SOAP headers above, and Basic Authorization is set
    // after these.
    headers.getHeaderNames().forEach(name -> connector.setHttpHeader(name, headers.getHeader(name)));
    WsdlConfig.Http.Authentication authentication = _config.getHttp().getAuthentication();
    if (authentication != null && authentication.getBasic() != null) {
      // Example: username u and password p give u:p, which is sent as Authorization: Basic dTpw.
      String credentials = authentication.getBasic().getUsername() + ":" + authentication.getBasic().getPassword();
      connector.setHttpHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    }
    if (authentication != null && authentication.getDigest() != null) {
      WsdlConfig.Http.Authentication.Digest digest = authentication.getDigest();
      // the connection answers the server's challenge, Digest as well as Basic
      connector.setAuthenticator(new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(digest.getUsername(), digest.getPassword().toCharArray());
        }
      });
    }
    if (_config.getCallTimeout() != null) {
      connector.setTimeout(_config.getCallTimeout().intValue());
    }
    InputStream requestBody = new ByteArrayInputStream(request);
    // The request transform wraps the serialized bytes before they reach the connection.
    if (response.getRequestTransform() != null) {
      requestBody = response.getRequestTransform().transform(requestBody);
    }
    // Closing the output stream ends the body before getResponse reads the answer, which is the
    // order the connector expects.
    try (OutputStream out = connector.getOutputStream()) {
      requestBody.transferTo(out);
    }
    WebservicesResponse webservicesResponse = connector.getResponse();
    // Headers are stored before the status check, so they are on the response even when the call
    // throws.
    response.setResponseHttpHeaders(webservicesResponse.getHttpHeaders());
    int code = webservicesResponse.getResponseCode();
    // A 404 throws an IOException, but a 500 goes on to be parsed, because a SOAP fault comes back
    // with that code.
    if (code >= 400 && code != 500) {
      throw new IOException("HTTP " + code + " from " + uri);
    }
    InputStream in = webservicesResponse.getInputStream();
    if (response.getResponseTransform() != null) {
      in = response.getResponseTransform().transform(in);
    }
    XmlParseOptions options = new XmlParseOptions();
    // A fresh options object gets the config's additional schemas plus the port's schema access.
    _config.getXmlParseOptions().getAdditionalSchemas().forEach(options::withAdditionalSchema);
    XmlElement envelope = XmlElement.parse(in, options.withAdditionalSchema(_schemaAccess));
    response.setResponseEnvelope(envelope);
    XmlElement body = envelope.getChild(new QName(envelope.getQName().getNamespaceURI(), "Body"));
    // Only the first Body child is looked at; a missing or empty Body gives null content.
    XmlElement content = body == null || body.get$Children().isEmpty() ? null : body.get$Children().get(0);
    if (content != null && content.getQName().equals(new QName(envelope.getQName().getNamespaceURI(), "Fault"))) {
      throw toFault(content);
    }
    // Without info the raw content element is returned; with info but no output info the result is
    // null.
    if (info == null) {
      return content;
    }
    return info.getWsdlOperationOutputInfo() == null ? null : info.getWsdlOperationOutputInfo().getReturnValue(content);
  }

  /**
   * A fault whose detail element is a declared fault part's is thrown as that part's fault class.
   */
  private WsdlFault toFault(XmlElement fault) {
    String ns = fault.getQName().getNamespaceURI();
    // SOAP 1.2 nests the code and reason as Code/Value and Reason/Text in the envelope namespace;
    // SOAP 1.1 uses unqualified faultcode, faultstring and detail.
    String code = _soap12 ? text(fault, ns, "Code", "Value") : text(fault, "", "faultcode");
    String message = _soap12 ? text(fault, ns, "Reason", "Text") : text(fault, "", "faultstring");
    XmlElement detail = fault.getChild(_soap12 ? new QName(ns, "Detail") : new QName("detail"));
    XmlElement detailElement = detail == null || detail.get$Children().isEmpty() ? null : detail.get$Children().get(0);
    WsdlFault result = new WsdlFault(message == null ? null : message.trim());
    // The name of the first detail child picks a declared fault class, which is loaded and built
    // with the message through its String constructor.
    WsdlFaultTypeDataImpl faultTypeData = detailElement == null ? null
            : _typeData.getSchemaIndex().getFaultTypeDataByElementName(detailElement.getQName());
    if (faultTypeData != null) {
      try {
        result = (WsdlFault) Class.forName(faultTypeData.getName(), true, getClass().getClassLoader())
                .getConstructor(String.class).newInstance(result.getMessage());
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    // Drops the prefix up to the first colon, then maps SOAP 1.1 names to SOAP 1.2 ones:
    // soap:Client gives Sender, soap:Server gives Receiver, and env:Receiver stays Receiver.
    String codeName = code == null ? "" : code.substring(code.indexOf(':') + 1).trim();
    String faultCode = codeName.equals("Client") ? "Sender" : codeName.equals("Server") ? "Receiver" : codeName;
    // At most one FaultCode can match because enum names differ; an unknown code leaves the code
    // unset.
    Arrays.stream(WsdlFault.FaultCode.values()).filter(c -> c.name().equals(faultCode)).forEach(result::setCode);
    result.setDetail(detailElement);
    return result;
  }

  private static String text(XmlElement parent, String ns, String... path) {
    for (String localName : path) {
      // Each step goes one child deeper; a missing child makes every later step null, so the
      // result is null rather than an exception.
      parent = parent == null ? null : parent.getChild(new QName(ns, localName));
    }
    return parent == null ? null : parent.getText();
  }
}
