/*
 * Records each with* call as a deferred step, then replays the steps in call order on a new
 * instance every time build() runs; the instance comes from the element class's no-argument
 * constructor. One builder can therefore build several elements, and child builders run again
 * inside each parent build. Returning B is an unchecked cast of this, which lets subclasses keep
 * their own type when chaining.
 */
package gw.internal.xml.schemabuilder;

import gw.xml.XmlElement;
import gw.xml.XmlSimpleValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Collects attributes, properties and children, and applies them to a new element of its class on
 * build().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class XmlElementBuilder<B extends XmlElementBuilder, E extends XmlElement> {
  private final Class<E> _type;
  private final List<Consumer<E>> _steps = new ArrayList<>();

  public XmlElementBuilder(Class<E> type) {
    _type = type;
  }

  public B withAttributeValue(String name, String value) {
    _steps.add(e -> e.setAttributeValue(name, value));
    return (B) this;
  }

  public B withAttributeSimpleValue(String name, XmlSimpleValue value) {
    _steps.add(e -> e.setAttributeSimpleValue(name, value));
    return (B) this;
  }

  /**
   * Calls the element class's set<Property> method with the value.
   */
  public B withPropertyValue(String property, Object value) {
    _steps.add(e -> {
      try {
        for (Method method : _type.getMethods()) {
          // The first public method named "set" plus the property, as given, with one parameter is
          // used; overloads are not told apart by parameter type. For example, "Name" looks for
          // setName.
          if (method.getName().equals("set" + property) && method.getParameterCount() == 1) {
            method.invoke(e, value);
            return;
          }
        }
        // An unknown property only fails when build() runs, not when it is added.
        throw new IllegalArgumentException("No property " + property + " on " + _type.getName());
      }
      catch (ReflectiveOperationException ex) {
        throw new IllegalStateException(ex);
      }
    });
    return (B) this;
  }

  public XmlElementBuilder withChild(XmlElementBuilder child) {
    // The child is built when this parent is built, so each parent build gets its own child
    // instance.
    _steps.add(e -> e.get$Children().add(child.build()));
    return this;
  }

  public E build() {
    try {
      // Needs an accessible no-argument constructor. A reflective failure here, or one thrown by a
      // property step, becomes an IllegalStateException.
      E element = _type.getDeclaredConstructor().newInstance();
      _steps.forEach(step -> step.accept(element));
      return element;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(_type.getName(), e);
    }
  }
}
