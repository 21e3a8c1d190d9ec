package gw.internal.xml;

import java.util.Set;

public class XmlSchemaUtil {
  public enum NormalizationMode {
    /**
     * Characters that a Java identifier can't hold become '_'.
     */
    PRESERVECASE,
    /**
     * Words split at characters that a Java identifier can't hold, each starting in upper case.
     */
    PROPERCASE
  }

  public static String normalizeName(String name, NormalizationMode mode) {
    StringBuilder sb = new StringBuilder();
    boolean upper = mode == NormalizationMode.PROPERCASE;
    for (char c : name.toCharArray()) {
      if (!Character.isJavaIdentifierPart(c)) {
        if (mode == NormalizationMode.PRESERVECASE) {
          sb.append('_');
        }
        upper = mode == NormalizationMode.PROPERCASE;
      }
      else {
        sb.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0))) {
      sb.insert(0, '_');
    }
    return sb.toString();
  }

  /**
   * Returns the name, or the first of name2, name3, ... that is not used yet, and records it.
   */
  public static String makeUniquePropertyName(Set<String> usedNames, String name) {
    String unique = name;
    for (int i = 2; !usedNames.add(unique); i++) {
      unique = name + i;
    }
    return unique;
  }
}
