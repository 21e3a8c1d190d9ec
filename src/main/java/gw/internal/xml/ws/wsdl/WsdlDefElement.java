/*
 * Base of the WSDL wrappers: each pairs the shared WsdlIndex with one parsed XmlElement, and
 * offers helpers that wrap WSDL-namespace children, pick a SOAP 1.1 or 1.2 extension child, and
 * resolve a QName reference to a top-level definition in the index's WSDL. Subclasses pass their
 * constructors as the wrap function, so each call builds fresh wrappers. Equality follows the
 * wrapped element instance, not the wrapper object.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

/**
 * An element of the parsed WSDL. Two wrappers of the same element are equal.
 */
public abstract class WsdlDefElement {
  public static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
  public static final String SOAP11 = "http://schemas.xmlsoap.org/wsdl/soap/";
  public static final String SOAP12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
  protected final WsdlIndex _index;
  protected final XmlElement _element;

  protected WsdlDefElement(WsdlIndex index, XmlElement element) {
    _index = index;
    _element = element;
  }

  public String getName() {
    return _element.getAttributeValue("name");
  }

  /**
   * Falls back to the empty namespace when the WSDL root has no targetNamespace; e.g. name Foo
   * under urn:x gives {urn:x}Foo.
   */
  protected QName getQNameInTargetNamespace() {
    String targetNamespace = _index.getWsdl().getAttributeValue("targetNamespace");
    return new QName(targetNamespace == null ? "" : targetNamespace, getName());
  }

  protected <T> List<T> children(String localName, BiFunction<WsdlIndex, XmlElement, T> wrap) {
    return _element.getChildren(new QName(WSDL, localName)).stream().map(e -> wrap.apply(_index, e)).collect(Collectors.toList());
  }

  protected <T> T child(String localName, BiFunction<WsdlIndex, XmlElement, T> wrap) {
    XmlElement child = _element.getChild(new QName(WSDL, localName));
    return child == null ? null : wrap.apply(_index, child);
  }

  /**
   * The SOAP 1.1 or 1.2 extension element of that name.
   */
  protected XmlElement soapChild(String localName) {
    XmlElement child = _element.getChild(new QName(SOAP11, localName));
    // When both forms are present, the SOAP 1.1 child is returned.
    return child != null ? child : _element.getChild(new QName(SOAP12, localName));
  }

  /**
   * The top-level WSDL element of that kind whose name the reference gives.
   */
  protected <T> T definition(String localName, QName ref, BiFunction<WsdlIndex, XmlElement, T> wrap) {
    for (XmlElement element : _index.getWsdl().getChildren(new QName(WSDL, localName))) {
      // Compares the local part only, so the reference's namespace is ignored and the first
      // definition with that name is taken.
      if (ref.getLocalPart().equals(element.getAttributeValue("name"))) {
        return wrap.apply(_index, element);
      }
    }
    throw new IllegalArgumentException("No " + localName + " " + ref + " in the WSDL");
  }

  @Override
  public boolean equals(Object o) {
    // Needs the same runtime class and the same element instance, which matches the identity hash
    // below.
    return o != null && o.getClass() == getClass() && ((WsdlDefElement) o)._element == _element;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(_element);
  }
}
