/*
 * Turns a schema type into properties keyed by child element QName, all computed in the
 * constructor. For a complex type, each child's name is proper-cased and then made unique. For
 * example, "first-name" and "firstName" both normalize to FirstName, so the second one becomes
 * FirstName2. A simple type has no properties. The lookups return the property for an element
 * name, and the simple-value lookup returns only children whose type is simple.
 */
package gw.internal.xml;

import gw.internal.xml.schema.XmlSchemaComplexType;
import gw.internal.xml.schema.XmlSchemaElement;
import gw.internal.xml.schema.XmlSchemaType;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * The content of an element's type: its child elements as properties, and its attributes.
 */
public class XmlTypeInstanceTypeDataImpl {
  private final XmlSchemaType _xsdType;
  /**
   * Insertion order is kept, so getChildElementNames follows the type's child order.
   */
  private final Map<QName, XmlSchemaProperty> _propertiesByElementName = new LinkedHashMap<>();

  public XmlTypeInstanceTypeDataImpl(XmlSchemaType xsdType) {
    _xsdType = xsdType;
    if (xsdType instanceof XmlSchemaComplexType) {
      Set<String> usedNames = new HashSet<>();
      for (XmlSchemaElement element : ((XmlSchemaComplexType) xsdType).getChildElements()) {
        String name = XmlSchemaUtil.makeUniquePropertyName(usedNames,
                XmlSchemaUtil.normalizeName(element.getName(), XmlSchemaUtil.NormalizationMode.PROPERCASE));
        // If a QName occurs again, the first element's property is kept.
        _propertiesByElementName.putIfAbsent(element.getQName(), new XmlSchemaProperty(element, name));
      }
    }
  }

  public XmlSchemaType getXsdType() {
    return _xsdType;
  }

  public Set<QName> getChildElementNames() {
    return _propertiesByElementName.keySet();
  }

  public Set<QName> getChildAttributeNames() {
    // Complex types return a fresh mutable copy of the names in order, and all other types return
    // an immutable empty set.
    return _xsdType instanceof XmlSchemaComplexType ? new LinkedHashSet<>(((XmlSchemaComplexType) _xsdType).getAttributeNames()) : Set.of();
  }

  public boolean isMixed() {
    return _xsdType instanceof XmlSchemaComplexType && ((XmlSchemaComplexType) _xsdType).isMixed();
  }

  /**
   * Null unless the child element has a simple type.
   */
  public XmlSchemaProperty getChildElementSimpleValuePropertyByElementName(QName name) {
    XmlSchemaProperty property = _propertiesByElementName.get(name);
    return property != null && property.isSimple() ? property : null;
  }

  public XmlSchemaProperty getChildElementPropertyByElementName(QName name) {
    return _propertiesByElementName.get(name);
  }
}
