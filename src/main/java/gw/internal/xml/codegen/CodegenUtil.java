package gw.internal.xml.codegen;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class CodegenUtil {
  /** Names X of the public getX/setX/isX methods of the classes, e.g. "Foo" for getFoo. */
  public static Set<String> getPropertiesToAvoid(Class<?>[] classes) {
    Set<String> names = new HashSet<>();
    for (Class<?> c : classes) {
      for (Method method : c.getMethods()) {
        String name = method.getName();
        int prefix = name.startsWith("get") || name.startsWith("set") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix > 0 && name.length() > prefix) {
          names.add(name.substring(prefix));
        }
      }
    }
    return names;
  }
}
