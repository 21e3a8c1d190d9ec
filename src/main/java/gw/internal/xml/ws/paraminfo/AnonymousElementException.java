package gw.internal.xml.ws.paraminfo;

import javax.xml.namespace.QName;

/**
 * An element that has no generated class to stand for it: a local element of complex type, or a
 * name that no global element has.
 */
public class AnonymousElementException extends Exception {
  public AnonymousElementException(QName elementName) {
    super("No class stands for element " + elementName);
  }
}
