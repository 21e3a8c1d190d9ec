/*
 * Holds the index and class name of one generated class, and runs the subclass's initialization
 * lazily, once.
 */
package gw.internal.xml.ws;

import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;

import java.util.List;

/**
 * Type data of one class that an index generates.
 */
public abstract class WsdlTypeDataImpl {
  private final WsdlIndex _schemaIndex;
  private final String _name;
  private boolean _initialized;

  protected WsdlTypeDataImpl(WsdlIndex schemaIndex, String name) {
    _schemaIndex = schemaIndex;
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public WsdlIndex getSchemaIndex() {
    return _schemaIndex;
  }

  public synchronized void maybeInit() {
    if (!_initialized) {
      // The flag is set before doInit, so a nested call on the same thread returns at once, and a
      // doInit that throws is not run again.
      _initialized = true;
      doInit();
    }
  }

  protected abstract void doInit();

  public abstract List<GeneratedFileInfo> generateCode(XmlCodegenModule module);
}
