/*
 * Turns call arguments into the request element of one operation. Until setParameterInfos is
 * called, the argument is taken as the finished element. After that call, createRequestElement
 * builds a new instance of the generated element class and lets each parameter info write its
 * argument into it.
 */
package gw.internal.xml.ws.opinfo;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.XmlTypeInstanceTypeDataImpl;
import gw.internal.xml.ws.paraminfo.AnonymousElementException;
import gw.internal.xml.ws.paraminfo.WsdlOperationParameterInfo;
import gw.xml.TypeRef;
import gw.xml.XmlElement;
import gw.xml.util.Pair;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The request element of an operation: one parameter for the whole element, or, once unwrapped,
 * one for each child, paired with its plural flag.
 */
public class WsdlOperationInputInfo {
  private final XmlElementTypeDataImpl _typeData;
  private final QName _elementName;
  private XmlTypeInstanceTypeDataImpl _schemaInfo;
  private List<Pair<WsdlOperationParameterInfo, Boolean>> _parameterInfos;
  private boolean _unwrapped;

  public WsdlOperationInputInfo(XmlElementTypeDataImpl typeData, QName elementName) throws AnonymousElementException {
    if (typeData == null) {
      throw new AnonymousElementException(elementName);
    }
    _typeData = typeData;
    _elementName = elementName;
    // Default: a single non-simple parameter named after the element's local part and typed as the
    // element's class, with plural flag false.
    _parameterInfos = List.of(new Pair<>(new WsdlOperationParameterInfo(TypeRef.parse(typeData.getName()),
            elementName.getLocalPart(), elementName, false), false));
  }

  public void setSchemaInfo(XmlTypeInstanceTypeDataImpl schemaInfo) {
    _schemaInfo = schemaInfo;
  }

  public List<Pair<WsdlOperationParameterInfo, Boolean>> getParameterInfos() {
    return _parameterInfos;
  }

  public void setParameterInfos(List<Pair<WsdlOperationParameterInfo, Boolean>> parameterInfos) {
    _parameterInfos = parameterInfos;
    // Replacing the parameter list is what switches createRequestElement to unwrapped mode.
    _unwrapped = true;
  }

  /**
   * The request element: the argument itself, or one of its class holding the unwrapped arguments.
   */
  public XmlElement createRequestElement(Object[] args, ClassLoader loader) {
    if (!_unwrapped) {
      return (XmlElement) args[0];
    }
    XmlElement element;
    try {
      // The generated class must be loadable through the given loader and must have a no-argument
      // constructor.
      element = (XmlElement) Class.forName(_typeData.getName(), true, loader).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    for (int i = 0; i < _parameterInfos.size(); i++) {
      // Arguments pair with parameters by position, so args needs at least as many entries; e.g.
      // parameters a and b with args "x" and 5 add the children <a>x</a> and <b>5</b>.
      _parameterInfos.get(i).getFirst().write(args[i], element);
    }
    return element;
  }
}
