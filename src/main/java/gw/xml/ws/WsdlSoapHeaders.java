package gw.xml.ws;

import gw.xml.XmlElement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

/**
 * The SOAP header elements of one operation, by QName; generated header classes extend it.
 */
public class WsdlSoapHeaders {
  private final Map<QName, XmlElement> _headers = new LinkedHashMap<>();

  public WsdlSoapHeaders(List<QName> headerNames) {
    headerNames.forEach(name -> _headers.put(name, null));
  }

  public XmlElement get(QName name) {
    return _headers.get(name);
  }

  public void set(QName name, XmlElement element) {
    _headers.put(name, element);
  }

  /**
   * The elements that are set, in the order of the header names.
   */
  public List<XmlElement> getElements() {
    return _headers.values().stream().filter(Objects::nonNull).collect(Collectors.toList());
  }
}
