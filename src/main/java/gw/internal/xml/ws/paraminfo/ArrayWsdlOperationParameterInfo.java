/*
 * Reads a repeated child as a List. The parameter's type is a List of the item's type, and each
 * child named like the item is turned into a value by the item's toValue.
 */
package gw.internal.xml.ws.paraminfo;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.typeref.ParameterizedTypeRef;
import gw.xml.TypeRef;
import gw.xml.XmlElement;

import java.util.stream.Collectors;

import javax.xml.namespace.QName;

/**
 * The repeated child of an element, as a List of the item's values.
 */
public class ArrayWsdlOperationParameterInfo extends WsdlOperationParameterInfo {
  private final WsdlOperationParameterInfo _item;

  public ArrayWsdlOperationParameterInfo(XmlElementTypeDataImpl typeData, QName elementName, WsdlOperationParameterInfo item) {
    super(new ParameterizedTypeRef(TypeRef.LIST, item.getType()), item.getRequestedParameterName(), elementName, false);
    _item = item;
  }

  @Override
  public Object read(XmlElement parent) {
    return parent.getChildren(_item.getElementName()).stream().map(_item::toValue).collect(Collectors.toList());
  }
}
