/*
 * Checks the generator's Java-source mode. A port class generated as source must load and call a
 * live SOAP server, and the fault class must have the same shape in both output modes. Both tests
 * work through reflection, because the generated classes exist only after generation into a
 * temporary directory.
 */
package gw.internal.xml.ws;

import com.sun.net.httpserver.HttpServer;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.xml.ws.WsdlConfig;
import gw.xml.ws.WsdlFault;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInSoapService;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SourceCodeGenerationTest {
  @Test
  void generatedSourcePortCallsService(@TempDir Path directory) throws Exception {
    // The true flag selects Java source, so the port's .java file is expected under gen/source.
    XmlCodegenModule module = StandIn.generate("source", true, directory);
    assertTrue(Files.exists(directory.resolve("gen/source/StandInSoap11.java")));
    HttpServer server = StandInSoapService.start(0, null, null);
    try {
      // The override URL sends calls to the running server's actual port instead of the address
      // given in the WSDL.
      WsdlConfig config = new WsdlConfig().withServerOverrideUrl("http://localhost:" + server.getAddress().getPort() + "/standin");
      Object port = module.loadClass("source.StandInSoap11").getConstructor(WsdlConfig.class).newInstance(config);
      assertEquals(5, port.getClass().getMethod("add", Integer.class, Integer.class).invoke(port, 2, 3));
      // The underscore-prefixed method is a second entry point for the same operation; 3 plus 3
      // checks that it also returns the sum.
      assertEquals(6, port.getClass().getMethod("_add", Integer.class, Integer.class).invoke(port, 3, 3));
      // This only looks _invoke up: getMethod throws NoSuchMethodException if the source output
      // lacks it for the Reset element.
      port.getClass().getMethod("_invoke", module.loadClass("source.elements.Reset"));
    }
    finally {
      server.stop(0);
    }
  }

  @Test
  void faultClassIsTheSameAsBytecodeAndSource(@TempDir Path bytecode, @TempDir Path source) throws Exception {
    // Distinct package names keep the two generations apart, one per output mode.
    Class<?> fromBytecode = StandIn.generate("faults1", false, bytecode).loadClass("faults1.faults.DivideFault");
    Class<?> fromSource = StandIn.generate("faults2", true, source).loadClass("faults2.faults.DivideFault");
    for (Class<?> fault : List.of(fromBytecode, fromSource)) {
      assertEquals(WsdlFault.class, fault.getSuperclass());
      assertEquals(4, fault.getConstructors().length);
      for (Constructor<?> constructor : fault.getConstructors()) {
        // Arguments are built by type: each String parameter gets m and every other parameter a
        // new Exception, so the four constructors are expected to use only those types.
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(t -> t == String.class ? "m" : new Exception()).toArray();
        WsdlFault instance = (WsdlFault) constructor.newInstance(args);
        assertEquals(WsdlFault.FaultCode.Sender, instance.getCode());
        // The detail class name is the fault's name with the faults segment swapped for elements,
        // e.g. faults1.faults.DivideFault gives faults1.elements.DivideFault.
        assertEquals(fault.getName().replace(".faults.", ".elements."), instance.getDetail().getClass().getName());
      }
    }
  }
}
