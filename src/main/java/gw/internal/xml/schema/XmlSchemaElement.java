/*
 * Wraps one xs:element definition and resolves its qualified name, its type data and its schema
 * type through the shared WsdlIndex. A ref attribute overrides everything else: getQName returns
 * it, and getTypeData and getType follow it to the referenced global element's type data.
 * Otherwise the name takes the target namespace when the element is global, or when its own form
 * attribute (else the schema's elementFormDefault, passed in as qualified) says qualified.
 * Plurality comes from the enclosing particle or from the element's own maxOccurs.
 */
package gw.internal.xml.schema;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

/**
 * An xs:element: a global one of a schema, or a local one of a complex type, possibly a ref.
 */
public class XmlSchemaElement {
  private final WsdlIndex _index;
  private final XmlElement _definition;
  private final String _targetNamespace;
  private final boolean _qualified;
  private final boolean _global;
  private final boolean _inPluralParticle;

  public XmlSchemaElement(WsdlIndex index, XmlElement definition, String targetNamespace, boolean qualified, boolean global,
                          boolean inPluralParticle) {
    _index = index;
    _definition = definition;
    _targetNamespace = targetNamespace;
    _qualified = qualified;
    _global = global;
    _inPluralParticle = inPluralParticle;
  }

  public QName getQName() {
    QName ref = _definition.getAttributeQNameValue("ref");
    if (ref != null) {
      return ref;
    }
    // A global element is always qualified; for a local one, form wins over the schema default.
    // For example, a local element with no form in a schema whose elementFormDefault is not
    // "qualified" gets the empty namespace.
    boolean qualified = _global || (_definition.getAttributeValue("form") == null ? _qualified
            : "qualified".equals(_definition.getAttributeValue("form")));
    return new QName(qualified ? _targetNamespace : "", _definition.getAttributeValue("name"));
  }

  public String getName() {
    return getQName().getLocalPart();
  }

  /**
   * The type data of a global element, or of the global element a ref names; null for a local one.
   */
  public XmlElementTypeDataImpl getTypeData() {
    return _global || _definition.getAttributeValue("ref") != null ? _index.getTypeDataByXmlSchemaElementQName(getQName()) : null;
  }

  /**
   * The named type, else the anonymous one defined inside, else xs:anyType.
   */
  public XmlSchemaType getType() {
    if (_definition.getAttributeValue("ref") != null) {
      // The ref must name a global element that the index holds, since its type data is looked up
      // and then asked for its schema element's type.
      return _index.getTypeDataByXmlSchemaElementQName(getQName()).getSchemaElement().getType();
    }
    QName typeName = _definition.getAttributeQNameValue("type");
    if (typeName != null) {
      return _index.getType(typeName);
    }
    XmlElement complexType = XmlSchemaType.child(_definition, "complexType");
    if (complexType != null) {
      // An anonymous complex type has no name, and it inherits this element's target namespace and
      // form default.
      return new XmlSchemaComplexType(_index, complexType, null, _targetNamespace, _qualified);
    }
    XmlElement simpleType = XmlSchemaType.child(_definition, "simpleType");
    return simpleType != null ? new XmlSchemaType(_index, simpleType, null) : _index.getType(new QName(XmlSchemaType.XSD, "anyType"));
  }

  public boolean isPlural() {
    return _inPluralParticle || isPlural(_definition);
  }

  static boolean isPlural(XmlElement particle) {
    String maxOccurs = particle.getAttributeValue("maxOccurs");
    // Both "unbounded" and a number above 1 count as plural, while "1", "0" or a missing maxOccurs
    // do not. Any other non-numeric text makes Integer.parseInt throw NumberFormatException.
    return maxOccurs != null && (maxOccurs.equals("unbounded") || Integer.parseInt(maxOccurs) > 1);
  }
}
