package gw.xml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The element classes of one schema namespace, by QName; what each generated util class holds in
 * its static field SchemaAccess. Parsing makes each element an instance of its registered class.
 */
public final class XmlSchemaAccess {
  private final Map<Object, Class<? extends XmlElement>> _classes = new HashMap<>();

  public XmlSchemaAccess with(Class<? extends XmlElement> type) {
    return within(null, type);
  }

  /**
   * Registers the class for its $QNAME as a child of the given parent class only; it takes
   * precedence over a registration without parent.
   */
  public XmlSchemaAccess within(Class<? extends XmlElement> parent, Class<? extends XmlElement> type) {
    try {
      _classes.put(Arrays.asList(parent, type.getField("$QNAME").get(null)), type);
      return this;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(type.getName(), e);
    }
  }

  Class<? extends XmlElement> getElementClass(XmlElement parent, QName name) {
    Class<? extends XmlElement> type = parent == null ? null : _classes.get(Arrays.asList(parent.getClass(), name));
    return type != null ? type : _classes.get(Arrays.asList(null, name));
  }
}
