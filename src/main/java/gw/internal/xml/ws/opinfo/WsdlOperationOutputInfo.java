package gw.internal.xml.ws.opinfo;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.XmlTypeInstanceTypeDataImpl;
import gw.internal.xml.ws.paraminfo.AnonymousElementException;
import gw.internal.xml.ws.paraminfo.WsdlOperationParameterInfo;
import gw.xml.TypeRef;
import gw.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The response element of an operation and how its return value is taken from it.
 */
public class WsdlOperationOutputInfo {
  private final XmlElementTypeDataImpl _typeData;
  private final QName _elementName;
  // the elements whose children the return parameter reads
  private final List<QName> _unwrapLevels = new ArrayList<>();
  private XmlTypeInstanceTypeDataImpl _schemaInfo;
  private WsdlOperationParameterInfo _returnParameterInfo;
  private boolean _useParentElement;

  public WsdlOperationOutputInfo(XmlElementTypeDataImpl typeData, QName elementName) throws AnonymousElementException {
    if (typeData == null) {
      throw new AnonymousElementException(elementName);
    }
    _typeData = typeData;
    _elementName = elementName;
  }

  public void addUnwrapLevel(XmlElementTypeDataImpl typeData, QName elementName) {
    _unwrapLevels.add(elementName);
  }

  public XmlTypeInstanceTypeDataImpl getSchemaInfo() {
    return _schemaInfo;
  }

  public void setSchemaInfo(XmlTypeInstanceTypeDataImpl schemaInfo) {
    _schemaInfo = schemaInfo;
  }

  public void setReturnParameterInfo(WsdlOperationParameterInfo returnParameterInfo) {
    _returnParameterInfo = returnParameterInfo;
  }

  public void setUseParentElement(boolean useParentElement) {
    _useParentElement = useParentElement;
  }

  /**
   * The return parameter's type; else the element's class when the whole element is returned,
   * else void.
   */
  public TypeRef getReturnType() {
    return _returnParameterInfo != null ? _returnParameterInfo.getType()
            : _useParentElement ? TypeRef.parse(_typeData.getName()) : TypeRef.pVOID;
  }

  /**
   * The return value that the response element holds.
   */
  public Object getReturnValue(XmlElement response) {
    if (_returnParameterInfo != null) {
      return _returnParameterInfo.read(response);
    }
    return _useParentElement ? response : null;
  }
}
