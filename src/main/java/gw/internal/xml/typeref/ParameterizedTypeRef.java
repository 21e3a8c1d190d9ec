/*
 * Keeps a raw TypeRef's name along with its type arguments. toString renders them comma-joined in
 * angle brackets, and with no arguments it still prints "<>".
 */
package gw.internal.xml.typeref;

import gw.xml.TypeRef;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A generic type such as java.util.List&lt;java.lang.String&gt;; getName is the raw type's name.
 */
public class ParameterizedTypeRef extends TypeRef {
  private final TypeRef[] _arguments;

  public ParameterizedTypeRef(TypeRef raw, TypeRef... arguments) {
    super(raw.getName());
    _arguments = arguments;
  }

  public TypeRef[] getArguments() {
    return _arguments;
  }

  @Override
  public String toString() {
    return getName() + Arrays.stream(_arguments).map(TypeRef::toString).collect(Collectors.joining(",", "<", ">"));
  }
}
