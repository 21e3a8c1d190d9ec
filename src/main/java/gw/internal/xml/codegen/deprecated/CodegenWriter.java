/*
 * Accumulates source text line by line, each line ending in a newline, and buildResult returns all
 * of it.
 */
package gw.internal.xml.codegen.deprecated;

/**
 * Collects generated source lines.
 */
public class CodegenWriter {
  private final StringBuilder _out = new StringBuilder();

  public void println(String line) {
    _out.append(line).append('\n');
  }

  public void println() {
    _out.append('\n');
  }

  public String buildResult() {
    return _out.toString();
  }
}
