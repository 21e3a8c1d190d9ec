/*
 * Supplies a source's raw bytes on request and may fail with IOException.
 */
package gw.internal.xml;

import java.io.IOException;

public interface BinaryDataProvider {
  byte[] getBytes() throws IOException;
}
