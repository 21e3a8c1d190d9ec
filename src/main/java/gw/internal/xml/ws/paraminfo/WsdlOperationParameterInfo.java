/*
 * Maps one operation parameter to a child element and back: read finds the child by name and
 * toValue turns it into a Java value, while write adds children for a value. Simple parameters go
 * through their text; others pass the XmlElement itself.
 */
package gw.internal.xml.ws.paraminfo;

import gw.internal.xml.XmlSchemaProperty;
import gw.xml.TypeRef;
import gw.xml.XmlElement;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * One parameter or return value: a child element, as a simple value or as an element.
 */
public class WsdlOperationParameterInfo {
  private final TypeRef _type;
  private final String _requestedParameterName;
  private final QName _elementName;
  private final boolean _simple;

  public WsdlOperationParameterInfo(TypeRef type, String requestedParameterName, QName elementName, boolean simple) {
    _type = type;
    _requestedParameterName = requestedParameterName;
    _elementName = elementName;
    _simple = simple;
  }

  public static WsdlOperationParameterInfo create(XmlSchemaProperty property) throws AnonymousElementException {
    TypeRef type = property.getTypeRef();
    // A property without a type ref has no class to stand for it and is reported as anonymous.
    if (type == null) {
      throw new AnonymousElementException(property.getElementName());
    }
    return new WsdlOperationParameterInfo(type, property.getElementName().getLocalPart(), property.getElementName(), property.isSimple());
  }

  public TypeRef getType() {
    return _type;
  }

  public String getRequestedParameterName() {
    return _requestedParameterName;
  }

  public QName getElementName() {
    return _elementName;
  }

  /**
   * The value of the child of that name, or null without one.
   */
  public Object read(XmlElement parent) {
    XmlElement child = parent.getChild(_elementName);
    return child == null ? null : toValue(child);
  }

  protected Object toValue(XmlElement element) {
    if (!_simple) {
      return element;
    }
    String text = element.getText() == null ? "" : element.getText().trim();
    try {
      // The type name is loaded as a class, so a simple type must name a class such as
      // java.lang.Integer.
      Class<?> type = Class.forName(_type.toString());
      // String keeps the untrimmed text. Boolean is true only for a trimmed true or 1, so TRUE is
      // false. Other types get their String constructor with the trimmed text; e.g. " 42 " as
      // Integer gives 42.
      return type == String.class ? element.getText() == null ? "" : element.getText()
              : type == Boolean.class ? text.equals("true") || text.equals("1")
              : type.getConstructor(String.class).newInstance(text);
    }
    catch (ReflectiveOperationException e) {
      // A constructor that rejects the text, such as Integer on abc, also ends up here, wrapped as
      // an IllegalStateException.
      throw new IllegalStateException("Can't read " + text + " as " + _type, e);
    }
  }

  /**
   * Adds the value to the parent as a child of that name; a null value adds nothing.
   */
  public void write(Object value, XmlElement parent) {
    // A List writes each item in turn; an XmlElement is added under its own name, not this
    // parameter's; e.g. Integer 5 becomes a child holding 5.
    if (value instanceof List) {
      ((List<?>) value).forEach(item -> write(item, parent));
    }
    else if (value instanceof XmlElement) {
      parent.get$Children().add((XmlElement) value);
    }
    else if (value != null) {
      XmlElement child = new XmlElement(_elementName);
      child.setText(value.toString());
      parent.get$Children().add(child);
    }
  }
}
