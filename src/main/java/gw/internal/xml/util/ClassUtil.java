package gw.internal.xml.util;

public class ClassUtil {
  /** "a.b.C" gives "a.b"; a name without package gives "". */
  public static String getPackage(String className) {
    int idx = className.lastIndexOf('.');
    return idx < 0 ? "" : className.substring(0, idx);
  }

  public static String getNameNoPackage(String className) {
    return className.substring(className.lastIndexOf('.') + 1);
  }
}
