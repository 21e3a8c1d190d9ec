/*
 * Builds, in the constructor, all the type data that code generation and generated classes need
 * for one WSDL. The first pass walks the top-level children of each schema: elements become
 * element type data keyed by qualified name, and named complex and simple types go into _types.
 * The second pass walks each SOAP-bound port of each service and adds type data for its header
 * sets, its fault parts and the port itself. Each type data gets a unique class name from newName
 * and is registered under that name by add. Last, the index registers itself in a static map by
 * package name, where a later index for the same package replaces the earlier one.
 */
package gw.internal.xml.ws;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.XmlSchemaUtil;
import gw.internal.xml.schema.XmlSchemaComplexType;
import gw.internal.xml.schema.XmlSchemaElement;
import gw.internal.xml.schema.XmlSchemaType;
import gw.internal.xml.ws.deprecated.SourceCodeGeneratingWsdlFaultTypeDataImpl;
import gw.internal.xml.ws.deprecated.SourceCodeGeneratingWsdlPortTypeDataImpl;
import gw.internal.xml.ws.wsdl.WsdlDefBindingInput;
import gw.internal.xml.ws.wsdl.WsdlDefBindingOperation;
import gw.internal.xml.ws.wsdl.WsdlDefPart;
import gw.internal.xml.ws.wsdl.WsdlDefPort;
import gw.internal.xml.ws.wsdl.WsdlDefPortTypeInput;
import gw.internal.xml.ws.wsdl.WsdlDefPortTypeOperation;
import gw.internal.xml.ws.wsdl.WsdlDefService;
import gw.xml.XmlElement;
import gw.xml.XmlSchemaAccess;
import gw.xsd.w3c.wsdl.Definitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * The index of one WSDL under a package name: the type data of its elements, of each SOAP port,
 * of the SOAP headers of each binding operation that has some, and of each fault part. It
 * registers itself by package name, so that generated classes find their type data.
 */
public class WsdlIndex {
  /**
   * Static and concurrent, shared by all indexes. An index stays reachable here for as long as the
   * class is loaded.
   */
  private static final Map<String, WsdlIndex> _indexesByPackageName = new ConcurrentHashMap<>();
  private final String _packageName;
  private final WsdlSchemaSource _schemaSource;
  private final Definitions _wsdl;
  /**
   * Filled only in the constructor; getType falls back to a built-in type for names that are not
   * here.
   */
  private final Map<QName, XmlSchemaType> _types = new HashMap<>();
  /**
   * Insertion order follows the schemas, and createSchemaAccess loads the classes in that order.
   */
  private final Map<QName, XmlElementTypeDataImpl> _elementTypeData = new LinkedHashMap<>();
  private final Map<QName, WsdlFaultTypeDataImpl> _faultTypeData = new LinkedHashMap<>();
  private final Map<String, WsdlTypeDataImpl> _typeDataByName = new LinkedHashMap<>();
  /**
   * Every full class name newName has handed out, passed to makeUniquePropertyName with each new
   * candidate.
   */
  private final Set<String> _usedNames = new HashSet<>();

  public WsdlIndex(String packageName, WsdlSchemaSource schemaSource) {
    this(packageName, schemaSource, false);
  }

  /**
   * With javaSource, ports and faults are generated as Java source.
   */
  public WsdlIndex(String packageName, WsdlSchemaSource schemaSource, boolean javaSource) {
    _packageName = packageName;
    _schemaSource = schemaSource;
    _wsdl = schemaSource.getWsdl();
    for (XmlElement schema : schemaSource.getSchemas()) {
      // A schema without targetNamespace puts its names in no namespace, "".
      String targetNamespace = schema.getAttributeValue("targetNamespace") == null ? "" : schema.getAttributeValue("targetNamespace");
      // Only the exact value "qualified" counts; a missing elementFormDefault means unqualified.
      boolean qualified = "qualified".equals(schema.getAttributeValue("elementFormDefault"));
      for (XmlElement child : schema.get$Children()) {
        // For a nameless child, such as an import, String.valueOf gives "null"; the name is only
        // used in the three cases below.
        QName name = new QName(targetNamespace, String.valueOf(child.getAttributeValue("name")));
        // Top-level children other than these three kinds are skipped.
        switch (child.getQName().getLocalPart()) {
          case "element":
            XmlSchemaElement element = new XmlSchemaElement(this, child, targetNamespace, qualified, true, false);
            // The class goes under packageName.elements. If two schemas declare the same qualified
            // name, the map keeps the later one, but both type data stay registered under distinct
            // class names.
            _elementTypeData.put(name, add(new XmlElementTypeDataImpl(this, newName("elements", name.getLocalPart()), element)));
            break;
          case "complexType":
            _types.put(name, new XmlSchemaComplexType(this, child, name, targetNamespace, qualified));
            break;
          case "simpleType":
            _types.put(name, new XmlSchemaType(this, child, name));
            break;
        }
      }
    }
    // Ports come after all schemas, because header lookups need the element type data.
    for (XmlElement serviceElement : _wsdl.getChildren(new QName(WsdlDefService.WSDL, "service"))) {
      WsdlDefService service = new WsdlDefService(this, serviceElement);
      for (WsdlDefPort port : service.getPorts()) {
        // Ports whose binding has no SOAP binding get no type data.
        if (port.getBinding().getSoapBinding() != null) {
          indexPort(port, service, javaSource);
        }
      }
    }
    _indexesByPackageName.put(packageName, this);
  }

  private void indexPort(WsdlDefPort port, WsdlDefService service, boolean javaSource) {
    Map<WsdlDefBindingOperation, WsdlSoapHeadersTypeDataImpl> headers = new HashMap<>();
    for (WsdlDefBindingOperation operation : port.getBinding().getBindingOperations()) {
      WsdlDefBindingInput input = operation.getBindingInput();
      List<XmlSchemaElement> headerElements = new ArrayList<>();
      // An operation without a binding input has no headers.
      for (QName name : input == null ? List.<QName>of() : input.getSoapHeaderElementNames()) {
        // Each header element must be a global element of the indexed schemas.
        headerElements.add(getTypeDataByXmlSchemaElementQName(name).getSchemaElement());
      }
      // Only operations that have headers get an entry, named after the port and the operation
      // under soapheaders.
      if (!headerElements.isEmpty()) {
        String name = newName("soapheaders", port.getName() + "_" + operation.getOperationName());
        headers.put(operation, add(new WsdlSoapHeadersTypeDataImpl(name, headerElements, this)));
      }
    }
    for (WsdlDefPortTypeOperation operation : port.getBinding().getPortType().getOperations()) {
      for (WsdlDefPortTypeInput fault : operation.getFaults()) {
        for (WsdlDefPart part : fault.getMessage().getParts()) {
          // Parts given by type rather than element are skipped. Keying by element name gives a
          // fault element shared by several operations or ports a single class.
          if (part.getElementName() != null && !_faultTypeData.containsKey(part.getElementName())) {
            String name = newName("faults", part.getElementName().getLocalPart());
            _faultTypeData.put(part.getElementName(), add(javaSource ? new SourceCodeGeneratingWsdlFaultTypeDataImpl(this, name, part)
                    : new WsdlFaultTypeDataImpl(this, name, part)));
          }
        }
      }
    }
    // Unlike the other type data, the port class goes directly in the package, without a
    // sub-package.
    String name = newName(null, port.getName());
    add(javaSource ? new SourceCodeGeneratingWsdlPortTypeDataImpl(this, name, port, service, headers)
            : new WsdlPortTypeDataImpl(this, name, port, service, headers));
  }

  private String newName(String subPackage, String localName) {
    String name = XmlSchemaUtil.normalizeName(localName, XmlSchemaUtil.NormalizationMode.PROPERCASE);
    // For example, subPackage "faults" gives packageName.faults. followed by the normalized name,
    // and null gives packageName. followed by the name.
    return XmlSchemaUtil.makeUniquePropertyName(_usedNames, _packageName + (subPackage == null ? "." : "." + subPackage + ".") + name);
  }

  private <T extends WsdlTypeDataImpl> T add(T typeData) {
    _typeDataByName.put(typeData.getName(), typeData);
    return typeData;
  }

  public static WsdlIndex getByPackageName(String packageName) {
    return _indexesByPackageName.get(packageName);
  }

  public String getPackageName() {
    return _packageName;
  }

  public WsdlSchemaSource getSchemaResource() {
    return _schemaSource;
  }

  public Definitions getWsdl() {
    return _wsdl;
  }

  public List<WsdlTypeDataImpl> getTypeData() {
    // A copy, so that callers cannot change the index.
    return new ArrayList<>(_typeDataByName.values());
  }

  public WsdlTypeDataImpl getTypeDataByName(String name) {
    return _typeDataByName.get(name);
  }

  public XmlElementTypeDataImpl getTypeDataByXmlSchemaElementQName(QName name) {
    return _elementTypeData.get(name);
  }

  public WsdlFaultTypeDataImpl getFaultTypeDataByElementName(QName name) {
    return _faultTypeData.get(name);
  }

  /**
   * A type of the schemas, else one of XML Schema's own.
   */
  public XmlSchemaType getType(QName name) {
    XmlSchemaType type = _types.get(name);
    // An unknown name becomes a built-in type without a definition. Its Java type is then chosen
    // by local part alone, so any name not in that table maps to String.
    return type != null ? type : new XmlSchemaType(this, null, name);
  }

  /**
   * The generated element classes, as the loader has them, for parsing responses.
   */
  public XmlSchemaAccess createSchemaAccess(ClassLoader loader) throws ClassNotFoundException {
    XmlSchemaAccess schemaAccess = new XmlSchemaAccess();
    for (XmlElementTypeDataImpl typeData : _elementTypeData.values()) {
      // Each class is loaded and initialized through the given loader. A class that the loader
      // cannot find throws ClassNotFoundException.
      schemaAccess.with(Class.forName(typeData.getName(), true, loader).asSubclass(XmlElement.class));
    }
    return schemaAccess;
  }
}
