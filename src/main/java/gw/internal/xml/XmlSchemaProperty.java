package gw.internal.xml;

import gw.internal.xml.schema.XmlSchemaComplexType;
import gw.internal.xml.schema.XmlSchemaElement;
import gw.xml.TypeRef;
import gw.xsd.w3c.xmlschema.types.complex.AnyType;

import javax.xml.namespace.QName;

/**
 * A child element of a complex type, as a property of its type instance.
 */
public class XmlSchemaProperty {
  private final XmlSchemaElement _element;
  private final String _name;

  public XmlSchemaProperty(XmlSchemaElement element, String name) {
    _element = element;
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public QName getElementName() {
    return _element.getQName();
  }

  public boolean isPlural() {
    return _element.isPlural();
  }

  public boolean isSimple() {
    return !(_element.getType() instanceof XmlSchemaComplexType) && !_element.getType().getName().equals(AnyType.$QNAME);
  }

  /**
   * The boxed Java type of a simple child, else the class of the global element it stands for;
   * null for a local element of a complex type.
   */
  public TypeRef getTypeRef() {
    if (isSimple()) {
      return _element.getType().getJavaType();
    }
    XmlElementTypeDataImpl typeData = _element.getTypeData();
    return typeData == null ? null : TypeRef.parse(typeData.getName());
  }
}
