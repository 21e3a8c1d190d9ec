/*
 * Reads an xs:complexType definition to report its content model, mixed flag, child elements,
 * attribute names and wildcards. Each query first finds the content holder: the restriction or
 * extension under complexContent, or else the type element itself. For an extension, the base type
 * is looked up in the index and its members come first. Wildcard searches continue up the chain of
 * restriction and extension bases. Child elements are gathered recursively through sequence,
 * choice and all groups, and a group's plurality is passed down to the elements inside it.
 */
package gw.internal.xml.schema;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;
import gw.xsd.w3c.xmlschema.types.complex.AnyType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An xs:complexType. One with neither simpleContent nor complexContent is, as XML Schema defines
 * it, a restriction of xs:anyType.
 */
public class XmlSchemaComplexType extends XmlSchemaType {
  private final String _targetNamespace;
  private final boolean _qualified;

  public XmlSchemaComplexType(WsdlIndex index, XmlElement definition, QName name, String targetNamespace, boolean qualified) {
    super(index, definition, name);
    _targetNamespace = targetNamespace;
    _qualified = qualified;
  }

  public XmlSchemaContentModel getContentModel() {
    // Simple content has no model of child elements, so the result is null.
    if (child(_definition, "simpleContent") != null) {
      return null;
    }
    XmlElement content = getContent();
    // A restriction with base tns:B yields a restriction of B. A type without complexContent
    // yields a restriction of anyType. An extension is passed on as its raw element.
    return new XmlSchemaComplexContent(content.getQName().getLocalPart().equals("restriction")
            ? new XmlSchemaComplexContentRestriction(content.getAttributeQNameValue("base"))
            : content == _definition ? new XmlSchemaComplexContentRestriction(AnyType.$QNAME) : content);
  }

  public boolean isMixed() {
    XmlElement complexContent = child(_definition, "complexContent");
    // Either the type itself or its complexContent may set mixed, and only the literal string
    // "true" counts.
    return "true".equals(_definition.getAttributeValue("mixed"))
           || (complexContent != null && "true".equals(complexContent.getAttributeValue("mixed")));
  }

  /**
   * The element that holds the particles and attributes: the restriction or extension of
   * complexContent, else the type itself.
   */
  private XmlElement getContent() {
    XmlElement complexContent = child(_definition, "complexContent");
    if (complexContent == null) {
      return _definition;
    }
    XmlElement restriction = child(complexContent, "restriction");
    // A complexContent that has neither restriction nor extension gives null.
    return restriction != null ? restriction : child(complexContent, "extension");
  }

  /**
   * The base type of a user-defined base; XML Schema's own types have no particles to add.
   */
  private XmlSchemaComplexType getBaseType() {
    XmlElement content = getContent();
    // A type without complexContent has no base attribute, so it has no base.
    QName base = content == _definition ? null : content.getAttributeQNameValue("base");
    XmlSchemaType type = base == null ? null : _index.getType(base);
    // A base that the index does not return as a complex type, including a missing one, gives
    // null.
    return type instanceof XmlSchemaComplexType ? (XmlSchemaComplexType) type : null;
  }

  /**
   * The child elements in document order, an extension's after its base type's.
   */
  public List<XmlSchemaElement> getChildElements() {
    List<XmlSchemaElement> elements = new ArrayList<>();
    XmlElement content = getContent();
    // Only extensions add inherited particles, because a restriction restates all the content it
    // keeps.
    if (content.getQName().getLocalPart().equals("extension") && getBaseType() != null) {
      elements.addAll(getBaseType().getChildElements());
    }
    collect(content, elements, false);
    return elements;
  }

  private void collect(XmlElement particle, List<XmlSchemaElement> elements, boolean plural) {
    for (XmlElement child : particle.get$Children()) {
      // Elements from other namespaces are skipped. XSD children other than element and the three
      // group kinds, such as annotation or any, are also passed over.
      if (!child.getQName().getNamespaceURI().equals(XSD)) {
        continue;
      }
      String kind = child.getQName().getLocalPart();
      if (kind.equals("element")) {
        elements.add(new XmlSchemaElement(_index, child, _targetNamespace, _qualified, false, plural));
      }
      else if (kind.equals("sequence") || kind.equals("choice") || kind.equals("all")) {
        // Once a group is plural, every element beneath it is created plural, whatever its own
        // occurrence.
        collect(child, elements, plural || XmlSchemaElement.isPlural(child));
      }
    }
  }

  public List<QName> getAttributeNames() {
    List<QName> names = new ArrayList<>();
    XmlElement content = getContent();
    if (content.getQName().getLocalPart().equals("extension") && getBaseType() != null) {
      names.addAll(getBaseType().getAttributeNames());
    }
    // Only xs:attribute elements that are direct children of the content holder are read here.
    for (XmlElement attribute : content.getChildren(new QName(XSD, "attribute"))) {
      String name = attribute.getAttributeValue("name");
      // A local attribute gets an unqualified QName from its name, and a ref keeps the QName of
      // the attribute it refers to.
      names.add(name != null ? new QName(name) : attribute.getAttributeQNameValue("ref"));
    }
    return names;
  }

  @Override
  public XmlElement getAnyRecursiveIncludingSupertypes() {
    XmlElement any = find(getContent(), "any");
    // The nearest wildcard wins: this type's own content is searched first, then the base named by
    // its restriction or extension, and so on upward.
    return any != null || getBaseType() == null ? any : getBaseType().getAnyRecursiveIncludingSupertypes();
  }

  @Override
  public XmlElement getAnyAttributeRecursiveIncludingSupertypes() {
    // Unlike xs:any, anyAttribute is looked for only as a direct child of the content holder, not
    // inside groups.
    XmlElement any = child(getContent(), "anyAttribute");
    return any != null || getBaseType() == null ? any : getBaseType().getAnyAttributeRecursiveIncludingSupertypes();
  }

  private static XmlElement find(XmlElement particle, String localName) {
    for (XmlElement child : particle.get$Children()) {
      // find checks no namespace and returns the first match in depth-first document order.
      String kind = child.getQName().getLocalPart();
      XmlElement found = kind.equals(localName) ? child
              : kind.equals("sequence") || kind.equals("choice") || kind.equals("all") ? find(child, localName) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
