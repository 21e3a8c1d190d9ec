/*
 * Shared test helper that loads the WSDL from the test classpath and generates classes from it
 * into a gen folder under a given directory.
 */
package gw.internal.xml.ws;

import gw.internal.xml.PathBinaryDataProvider;
import gw.internal.xml.codegen.XmlCodegenModule;

import java.nio.file.Path;

/**
 * Indexes the stand-in service's WSDL and generates its classes, as the example does.
 */
final class StandIn {
  static WsdlSchemaSource source() throws Exception {
    // Needs /standin/standin.wsdl on the classpath; without it getResource returns null and toURI
    // throws.
    return new WsdlSchemaSource(new PathBinaryDataProvider(Path.of(StandIn.class.getResource("/standin/standin.wsdl").toURI())));
  }

  static XmlCodegenModule generate(String packageName, boolean javaSource, Path directory) throws Exception {
    // The output root is gen under the directory, so source lands at gen/<package>/...
    XmlCodegenModule module = new XmlCodegenModule(directory.resolve("gen"));
    module.generate(new WsdlIndex(packageName, source(), javaSource));
    return module;
  }
}
