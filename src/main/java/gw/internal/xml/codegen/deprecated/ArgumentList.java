package gw.internal.xml.codegen.deprecated;

import java.util.ArrayList;
import java.util.List;

/**
 * Source fragments printed comma-separated, as in a parameter or argument list.
 */
public class ArgumentList {
  private final List<String> _arguments = new ArrayList<>();

  public void add(String argument) {
    _arguments.add(argument);
  }

  @Override
  public String toString() {
    return String.join(", ", _arguments);
  }
}
