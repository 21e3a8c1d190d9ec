/*
 * Models a simple type and maps it to the boxed Java type of its values. A built-in type has no
 * definition element and is looked up by local name in JAVA_TYPES. An xs:simpleType with a
 * restriction defers to its base through the WsdlIndex, so a chain of restrictions resolves to the
 * built-in type at its root. The static child helper, which XmlSchemaElement also uses, returns
 * the first XSD child with a given local name.
 */
package gw.internal.xml.schema;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.TypeRef;
import gw.xml.XmlElement;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A simple type: one of XML Schema's own, or an xs:simpleType that derives from one.
 */
public class XmlSchemaType {
  public static final String XSD = "http://www.w3.org/2001/XMLSchema";
  private static final Map<String, String> JAVA_TYPES = Map.ofEntries(
          Map.entry("int", "java.lang.Integer"), Map.entry("long", "java.lang.Long"),
          Map.entry("short", "java.lang.Short"), Map.entry("byte", "java.lang.Byte"),
          Map.entry("boolean", "java.lang.Boolean"), Map.entry("double", "java.lang.Double"),
          Map.entry("float", "java.lang.Float"), Map.entry("decimal", "java.math.BigDecimal"),
          Map.entry("integer", "java.math.BigInteger"));
  protected final WsdlIndex _index;
  protected final XmlElement _definition;
  protected final QName _name;

  public XmlSchemaType(WsdlIndex index, XmlElement definition, QName name) {
    _index = index;
    _definition = definition;
    _name = name;
  }

  public QName getName() {
    return _name;
  }

  /**
   * The boxed Java type of the values; a type that the table lacks is held as String.
   */
  public TypeRef getJavaType() {
    if (_definition == null) {
      // Only the local part is checked, so xs:int gives java.lang.Integer, while xs:date, which is
      // not in the table, gives java.lang.String.
      return TypeRef.parse(JAVA_TYPES.getOrDefault(_name.getLocalPart(), "java.lang.String"));
    }
    XmlElement restriction = child(_definition, "restriction");
    QName base = restriction == null ? null : restriction.getAttributeQNameValue("base");
    // A definition with no restriction child or no base attribute, such as a list or union, maps
    // to String. Otherwise the base type's own mapping is used, recursively.
    return base == null ? TypeRef.parse("java.lang.String") : _index.getType(base).getJavaType();
  }

  public XmlElement getAnyRecursiveIncludingSupertypes() {
    return null;
  }

  public XmlElement getAnyAttributeRecursiveIncludingSupertypes() {
    return null;
  }

  static XmlElement child(XmlElement parent, String localName) {
    List<XmlElement> children = parent.getChildren(new QName(XSD, localName));
    // Only the first matching child counts, and null stands for none.
    return children.isEmpty() ? null : children.get(0);
  }
}
