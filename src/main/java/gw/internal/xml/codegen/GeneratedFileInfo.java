/*
 * Holds one generated output: its bytes, its path relative to the output directory, and whether it
 * is a class file or Java source to compile.
 */
package gw.internal.xml.codegen;

public class GeneratedFileInfo {
  public enum Type { CLASS, SOURCE }

  private final byte[] _bytes;
  private final String _path;
  private final Type _type;

  public GeneratedFileInfo(byte[] bytes, String path, Type type) {
    _bytes = bytes;
    _path = path;
    _type = type;
  }

  public byte[] getBytes() {
    return _bytes;
  }

  public String getPath() {
    return _path;
  }

  public Type getType() {
    return _type;
  }
}
