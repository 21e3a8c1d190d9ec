/*
 * Checks what generation from the WSDL produces in bytecode mode. Every emitted file must be a
 * class that loads, and the generated port class must have the expected static fields, superclass,
 * and a method set derived from the operations, including renamed and prefixed variants. A second
 * test checks that the generated element and SOAP-header classes store and return elements by
 * QName.
 */
package gw.internal.xml.ws;

import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.util.LockingLazyVar;
import gw.xml.XmlElement;
import gw.xml.ws.AsyncResponse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;

import javax.xml.namespace.QName;

import static org.junit.jupiter.api.Assertions.*;

class XmlCodegenModuleTest {
  @Test
  void generatesClassesThatLoadTogether(@TempDir Path directory) throws Exception {
    XmlCodegenModule module = new XmlCodegenModule(directory.resolve("gen"));
    // The two-argument WsdlIndex is given no source flag, and every file it yields is expected to
    // be of CLASS type.
    List<GeneratedFileInfo> files = module.generate(new WsdlIndex("gen", StandIn.source()));
    for (GeneratedFileInfo file : files) {
      assertEquals(GeneratedFileInfo.Type.CLASS, file.getType());
      // Turns a path such as gen/StandInSoap11.class into gen.StandInSoap11; loading each one
      // shows the whole set resolves together.
      module.loadClass(file.getPath().replace(".class", "").replace('/', '.'));
    }

    Class<?> port = module.loadClass("gen.StandInSoap11");
    assertEquals(WsdlPortImpl.class, port.getSuperclass());
    assertEquals(new QName("urn:standin", "StandInSoap11"), port.getField("PORT_QNAME").get(null));
    assertEquals(new QName("urn:standin", "StandInService"), port.getField("SERVICE_QNAME").get(null));
    // ADDRESS is taken from the WSDL's port location.
    assertEquals(URI.create("http://localhost:8088/standin"), port.getField("ADDRESS").get(null));
    // TYPE holds a LockingLazyVar rather than a computed value.
    assertInstanceOf(LockingLazyVar.class, port.getField("TYPE").get(null));
    // A no-argument constructor is generated as well as the WsdlConfig one.
    WsdlPortImpl instance = (WsdlPortImpl) port.getConstructor().newInstance();
    assertEquals(new QName("urn:standin", "StandInSoap11"), instance.getPortQName());

    assertEquals(Integer.class, port.getMethod("add", Integer.class, Integer.class).getReturnType());
    // async_ variants return AsyncResponse, parameterized with the result type and the SOAP 1.1
    // envelope class.
    assertEquals("gw.xml.ws.AsyncResponse<java.lang.Integer, gw.xsd.w3c.soap11_envelope.Envelope>",
            port.getMethod("async_add", Integer.class, Integer.class).getGenericReturnType().getTypeName());
    assertEquals("java.util.List<java.lang.String>", port.getMethod("split", String.class).getGenericReturnType().getTypeName());
    // document_literal takes and returns a raw XmlElement.
    assertEquals(XmlElement.class, port.getMethod("document_literal", XmlElement.class).getReturnType());
    assertEquals(void.class, port.getMethod("reset").getReturnType());
    Class<?> headers = module.loadClass("gen.soapheaders.StandInSoap11_greet");
    // greet takes the generated headers class as an extra last parameter.
    assertEquals(String.class, port.getMethod("greet", String.class, headers).getReturnType());
    // the keyword and the name WsdlPortImpl has take the element of the reset message whole
    Class<?> reset = module.loadClass("gen.elements.Reset");
    // _new returns the whole ResetResponse element rather than void.
    assertEquals(module.loadClass("gen.elements.ResetResponse"), port.getMethod("_new", reset).getReturnType());
    port.getMethod("async_new", reset);
    port.getMethod("async_invoke", reset);
    // Only the prefixed form exists for invoke, while the async form keeps its plain name.
    assertThrows(NoSuchMethodException.class, () -> port.getMethod("invoke", reset));
    port.getMethod("_invoke", reset);
    // _add exists beside add, so the underscore form is generated even where no name clashes.
    port.getMethod("_add", Integer.class, Integer.class);
    // Only the raw AsyncResponse type is checked here, not its type arguments.
    assertEquals(AsyncResponse.class, port.getMethod("async_reset").getReturnType());
  }

  @Test
  void headerAndElementClassesStoreByQName(@TempDir Path directory) throws Exception {
    XmlCodegenModule module = StandIn.generate("headers", false, directory);
    Class<?> callerClass = module.loadClass("headers.elements.Caller");
    XmlElement caller = (XmlElement) callerClass.getConstructor().newInstance();
    // The generated constructor sets the element's QName, which must equal the static $QNAME
    // field.
    assertEquals(new QName("urn:standin", "caller"), caller.getQName());
    assertEquals(caller.getQName(), callerClass.getField("$QNAME").get(null));

    Object headers = module.loadClass("headers.soapheaders.StandInSoap11_greet").getConstructor().newInstance();
    // with_Caller returns the same headers object, allowing chained calls.
    assertSame(headers, headers.getClass().getMethod("with_Caller", callerClass).invoke(headers, caller));
    assertSame(caller, headers.getClass().getMethod("get_Caller").invoke(headers));
    assertSame(caller, headers.getClass().getMethod("getCaller").invoke(headers));
    // All three getters return the one stored element, and the WsdlSoapHeaders lookup finds it by
    // its QName.
    assertSame(caller, ((gw.xml.ws.WsdlSoapHeaders) headers).get(new QName("urn:standin", "caller")));
    // The cast to Object passes null as a single argument instead of a null varargs array; setting
    // null clears the slot.
    headers.getClass().getMethod("set_Caller", callerClass).invoke(headers, (Object) null);
    assertNull(headers.getClass().getMethod("getCaller").invoke(headers));
  }
}
