package gw.xml;

/**
 * A typed attribute value, such as a QName, serialised in its lexical form.
 */
public final class XmlSimpleValue {
  private final Object _value;

  public XmlSimpleValue(Object value) {
    _value = value;
  }

  public Object getValue() {
    return _value;
  }

  @Override
  public String toString() {
    return String.valueOf(_value);
  }
}
