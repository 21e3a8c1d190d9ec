package gw.internal.xml.util;

public class ExceptionUtil {
  /**
   * Throws t unchanged, even if checked. Declared to return RuntimeException so callers can write
   * "throw ExceptionUtil.forceThrow(t)"; it never returns.
   */
  public static RuntimeException forceThrow(Throwable t) {
    throw ExceptionUtil.<RuntimeException>sneakyThrow(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
