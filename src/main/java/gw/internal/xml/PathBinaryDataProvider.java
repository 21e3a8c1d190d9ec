/*
 * Reads the whole file at the given path again on each getBytes call and keeps the path for
 * callers that need it.
 */
package gw.internal.xml;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PathBinaryDataProvider implements BinaryDataProvider {
  private final Path _path;

  public PathBinaryDataProvider(Path path) {
    _path = path;
  }

  public Path getPath() {
    return _path;
  }

  @Override
  public byte[] getBytes() throws IOException {
    return Files.readAllBytes(_path);
  }
}
