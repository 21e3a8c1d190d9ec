/*
 * Wraps values of type T in XmlSimpleValue objects; the shared QNAME_INSTANCE handles QName
 * values.
 */
package gw.internal.xml;

import gw.xml.XmlSimpleValue;

import javax.xml.namespace.QName;

/**
 * Makes simple values of one type.
 */
public final class XmlSimpleValueInternals<T> {
  public static final XmlSimpleValueInternals<QName> QNAME_INSTANCE = new XmlSimpleValueInternals<>();

  public XmlSimpleValue makeSimpleValue(T value) {
    return new XmlSimpleValue(value);
  }
}
