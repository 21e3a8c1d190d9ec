package gw.internal.xml.codegen;

import gw.internal.xml.util.LockingLazyVar;
import gw.internal.xml.ws.WsdlIndex;

/**
 * Called by generated code and by the generators.
 */
public class CodegenRuntimeSupport {
  /** "a.b.C", "class" gives "a/b/C.class". */
  public static String generateClassFilePath(String className, String extension) {
    return className.replace('.', '/') + "." + extension;
  }

  /** Looks the type data up on first get, so generated classes do not load the index eagerly. */
  @SuppressWarnings("unchecked")
  public static <T> LockingLazyVar<T> typeData(String packageName, String typeName) {
    return new LockingLazyVar<T>() {
      protected T init() {
        return (T) WsdlIndex.getByPackageName(packageName).getTypeDataByName(typeName);
      }
    };
  }
}
