/*
 * A mutable XML tree node that holds a QName, attributes in insertion order, text and child
 * elements. A StAX parser builds the tree and a recursive writer serializes it. Parsing stores on
 * each element the prefix bindings in scope. getAttributeQNameValue uses them to resolve prefixed
 * values. The writer re-declares them and passes the bindings down, so each element declares only
 * what its parent's scope lacks.
 */
package gw.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * An XML element: a QName, attributes, text and child elements.
 */
public class XmlElement {
  /**
   * Not final, because parse sets it after the options create the element through a no-argument
   * constructor.
   */
  private QName _qname;
  // values are String or XmlSimpleValue
  private final Map<QName, Object> _attributes = new LinkedHashMap<>();
  /**
   * get$Children returns this list itself, so changes made to that list change the tree.
   */
  private final List<XmlElement> _children = new ArrayList<>();
  private String _text;
  // prefix to namespace in scope where a parsed element stood; resolves prefixed QName values
  private Map<String, String> _namespaces = Map.of();

  public XmlElement(QName qname) {
    _qname = qname;
  }

  public QName getQName() {
    return _qname;
  }

  public List<XmlElement> get$Children() {
    return _children;
  }

  public List<XmlElement> getChildren(QName name) {
    return _children.stream().filter(c -> c._qname.equals(name)).collect(Collectors.toList());
  }

  public XmlElement getChild(QName name) {
    return _children.stream().filter(c -> c._qname.equals(name)).findFirst().orElse(null);
  }

  public String getText() {
    return _text;
  }

  public void setText(String text) {
    _text = text;
  }

  public String getAttributeValue(String name) {
    Object value = _attributes.get(new QName(name));
    return value == null ? null : value.toString();
  }

  public void setAttributeValue(String name, String value) {
    _attributes.put(new QName(name), value);
  }

  public void setAttributeSimpleValue(String name, XmlSimpleValue value) {
    _attributes.put(new QName(name), value);
  }

  /**
   * A prefixed value resolves against the namespace declarations in scope; an unprefixed one takes
   * the default namespace.
   */
  public QName getAttributeQNameValue(String name) {
    Object value = _attributes.get(new QName(name));
    if (value instanceof XmlSimpleValue) {
      // A typed value is assumed to hold a QName and is returned as is, without resolving.
      return (QName) ((XmlSimpleValue) value).getValue();
    }
    if (value == null) {
      return null;
    }
    String s = value.toString().trim();
    // Without a colon, indexOf gives -1, so the prefix is empty and substring(0) keeps the whole
    // value. For example, tns:Foo with tns bound to urn:x gives {urn:x}Foo. An unbound prefix
    // gives the empty namespace.
    int colon = s.indexOf(':');
    String prefix = colon < 0 ? "" : s.substring(0, colon);
    return new QName(_namespaces.getOrDefault(prefix, ""), s.substring(colon + 1), prefix);
  }

  public boolean hasContent() {
    return (_text != null && !_text.isEmpty()) || !_attributes.isEmpty() || !_children.isEmpty();
  }

  public byte[] bytes() {
    return bytes(new XmlSerializationOptions());
  }

  public byte[] bytes(XmlSerializationOptions options) {
    StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + options.getEncoding().name() + "\"?>\n");
    // Starts with the empty prefix bound to no namespace, so an unqualified root needs no
    // declaration.
    write(out, Map.of("", ""));
    return out.toString().getBytes(options.getEncoding());
  }

  /**
   * Declares what the element's names and QName values need beyond the namespaces in scope, and
   * the declarations it was parsed with.
   */
  private void write(StringBuilder out, Map<String, String> scope) {
    // A copy, so declarations made here reach this element's children but not its siblings.
    Map<String, String> inScope = new HashMap<>(scope);
    Map<String, String> declared = new LinkedHashMap<>();
    // Re-declares each binding the element was parsed with unless the scope already has it.
    // Prefixed QNames that are stored as plain strings therefore still resolve when the output is
    // parsed again.
    _namespaces.forEach((prefix, ns) -> {
      if (!ns.equals(inScope.get(prefix))) {
        declare(inScope, declared, prefix, ns);
      }
    });
    String prefix = prefix(inScope, declared, _qname, false);
    String name = prefix.isEmpty() ? _qname.getLocalPart() : prefix + ":" + _qname.getLocalPart();
    StringBuilder attributes = new StringBuilder();
    for (Map.Entry<QName, Object> attribute : _attributes.entrySet()) {
      Object value = attribute.getValue();
      // QName values are written as prefix:local, and the prefix is declared here if no binding in
      // scope fits.
      if (value instanceof XmlSimpleValue) {
        QName q = (QName) ((XmlSimpleValue) value).getValue();
        String valuePrefix = prefix(inScope, declared, q, false);
        value = valuePrefix.isEmpty() ? q.getLocalPart() : valuePrefix + ":" + q.getLocalPart();
      }
      // Attribute mode, so a namespaced attribute never gets the empty prefix, which XML does not
      // apply to attributes.
      String attributePrefix = prefix(inScope, declared, attribute.getKey(), true);
      attributes.append(' ').append(attributePrefix.isEmpty() ? "" : attributePrefix + ":").append(attribute.getKey().getLocalPart())
              .append("=\"").append(escape(String.valueOf(value))).append('"');
    }
    out.append('<').append(name);
    declared.forEach((p, ns) -> out.append(p.isEmpty() ? " xmlns" : " xmlns:" + p).append("=\"").append(escape(ns)).append('"'));
    out.append(attributes);
    if (_children.isEmpty() && (_text == null || _text.isEmpty())) {
      out.append("/>");
      return;
    }
    out.append('>');
    // All text is written before the children, since the element keeps one text string and not
    // interleaved content.
    if (_text != null) {
      out.append(escape(_text));
    }
    for (XmlElement child : _children) {
      child.write(out, inScope);
    }
    out.append("</").append(name).append('>');
  }

  /**
   * Finds or makes a prefix for the name's namespace. An unqualified element needs the default
   * namespace unbound, so a non-empty default in scope gets xmlns=""; an unqualified attribute
   * needs nothing. Otherwise the element's own prefix is kept if it is bound to that namespace.
   * Failing that, any prefix bound to the namespace is reused. Failing that, the name's prefix is
   * declared if free, else the first unused of ns0, ns1 and so on. E.g. {urn:a}x without a prefix,
   * under only the empty default, gets xmlns:ns0="urn:a".
   */
  private static String prefix(Map<String, String> inScope, Map<String, String> declared, QName name, boolean attribute) {
    String ns = name.getNamespaceURI();
    if (ns.isEmpty()) {
      if (!attribute && !inScope.get("").isEmpty()) {
        declare(inScope, declared, "", "");
      }
      return "";
    }
    if (!attribute && ns.equals(inScope.get(name.getPrefix()))) {
      return name.getPrefix();
    }
    for (Map.Entry<String, String> binding : inScope.entrySet()) {
      if (binding.getValue().equals(ns) && !(attribute && binding.getKey().isEmpty())) {
        return binding.getKey();
      }
    }
    String prefix = name.getPrefix();
    for (int i = 0; prefix.isEmpty() || inScope.containsKey(prefix); i++) {
      prefix = "ns" + i;
    }
    declare(inScope, declared, prefix, ns);
    return prefix;
  }

  /**
   * Adds the binding to the scope, for later lookups here and in the children, and to the
   * declarations written on this element.
   */
  private static void declare(Map<String, String> inScope, Map<String, String> declared, String prefix, String ns) {
    inScope.put(prefix, ns);
    declared.put(prefix, ns);
  }

  private static String escape(String s) {
    // Ampersands are replaced first, so the entities added afterwards are not escaped again. A
    // carriage return becomes a character reference, so parsing does not turn it into a line feed.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
  }

  public static XmlElement parse(byte[] bytes) {
    return parse(bytes, new XmlParseOptions());
  }

  public static XmlElement parse(byte[] bytes, XmlParseOptions options) {
    return parse(new ByteArrayInputStream(bytes), options);
  }

  /**
   * Each element becomes an instance of the class that the options' schema accesses register for
   * it, else a plain XmlElement.
   */
  public static XmlElement parse(InputStream in, XmlParseOptions options) {
    try {
      XMLInputFactory factory = XMLInputFactory.newFactory();
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      factory.setProperty(XMLInputFactory.IS_COALESCING, true);
      XMLStreamReader reader = factory.createXMLStreamReader(in);
      Deque<XmlElement> stack = new ArrayDeque<>();
      XmlElement root = null;
      while (reader.hasNext()) {
        int event = reader.next();
        if (event == XMLStreamConstants.START_ELEMENT) {
          XmlElement parent = stack.peek();
          // The options may return a registered subclass, so the QName and namespaces are set here
          // and not through a constructor.
          XmlElement element = options.newElement(parent, reader.getName());
          element._qname = reader.getName();
          // A child without declarations shares its parent's map; one with declarations copies it
          // before adding, so a shared map is never changed.
          element._namespaces = parent == null ? Map.of() : parent._namespaces;
          if (reader.getNamespaceCount() > 0) {
            element._namespaces = new HashMap<>(element._namespaces);
            for (int i = 0; i < reader.getNamespaceCount(); i++) {
              String prefix = reader.getNamespacePrefix(i);
              String ns = reader.getNamespaceURI(i);
              // A null prefix stands for the default namespace, and a null URI, as from xmlns="",
              // is stored as the empty string.
              element._namespaces.put(prefix == null ? "" : prefix, ns == null ? "" : ns);
            }
          }
          for (int i = 0; i < reader.getAttributeCount(); i++) {
            element._attributes.put(reader.getAttributeName(i), reader.getAttributeValue(i));
          }
          if (parent == null) {
            root = element;
          }
          else {
            parent._children.add(element);
          }
          stack.push(element);
        }
        else if (reader.isCharacters() && !stack.isEmpty()) {
          XmlElement element = stack.peek();
          element._text = element._text == null ? reader.getText() : element._text + reader.getText();
        }
        else if (event == XMLStreamConstants.END_ELEMENT) {
          XmlElement element = stack.pop();
          // whitespace between child elements is not content
          if (!element._children.isEmpty() && element._text != null && element._text.isBlank()) {
            element._text = null;
          }
        }
      }
      return root;
    }
    catch (XMLStreamException e) {
      // Parser failures become XmlException, with the parser's message as the bundle argument.
      throw new XmlException(e, "Xml.Parse.Exception", new Object[]{e.getMessage()});
    }
  }
}
