// Example: indexes the stand-in service's WSDL, generates and loads its port, and calls the running
// stand-in with a WsdlConfig. Run as the README says, from the project folder.
import gw.internal.xml.PathBinaryDataProvider;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.ws.WsdlIndex;
import gw.internal.xml.ws.WsdlSchemaSource;
import gw.xml.ws.WsdlConfig;
import gw.xml.ws.WsdlFault;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The port class is generated and compiled at run time, so the example reaches it only by
 * reflection and never names it in source.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    // The first command-line argument, if given, replaces the default endpoint URL.
    String url = args.length > 0 ? args[0] : "http://localhost:8088/standin";
    // The WSDL path is relative, so it resolves against the working directory.
    WsdlIndex index = new WsdlIndex("example", new WsdlSchemaSource(new PathBinaryDataProvider(Path.of("stubs/standin/standin.wsdl"))));
    XmlCodegenModule module = new XmlCodegenModule(Files.createTempDirectory("example"));
    // generate must finish before loadClass, because the module's class loader finds only the
    // class files written to the temporary directory.
    module.generate(index);

    WsdlConfig config = new WsdlConfig().withServerOverrideUrl(url);
    Class<?> portClass = module.loadClass("example.StandInSoap11");
    Object port = portClass.getConstructor(WsdlConfig.class).newInstance(config);
    // getMethod needs the exact parameter types, here Integer, and invoke boxes 40 and 2 to match
    // them.
    System.out.println("add(40, 2) = " + portClass.getMethod("add", Integer.class, Integer.class).invoke(port, 40, 2));
    System.out.println("split(\"to be or not\") = " + portClass.getMethod("split", String.class).invoke(port, "to be or not"));
    try {
      portClass.getMethod("divide", Integer.class, Integer.class).invoke(port, 1, 0);
    }
    catch (InvocationTargetException e) {
      // Reflection wraps whatever the method threw in InvocationTargetException; a cause that is
      // not a WsdlFault fails this cast with ClassCastException.
      WsdlFault fault = (WsdlFault) e.getCause();
      System.out.println("divide(1, 0) threw " + fault.getClass().getName() + " (" + fault.getCode() + "): " + fault.getMessage());
    }
  }
}
