/*
 * Checks that WsdlSchemaSource parses a WSDL file into the typed Definitions tree and collects the
 * embedded schemas, and that bytes that are not XML raise an XmlException carrying the file path.
 */
package gw.internal.xml.ws;

import gw.internal.xml.PathBinaryDataProvider;
import gw.xml.XmlElement;
import gw.xml.XmlException;
import gw.xsd.w3c.soap11.Binding;
import gw.xsd.w3c.soap11.Body;
import gw.xsd.w3c.wsdl.Definitions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.namespace.QName;

import static org.junit.jupiter.api.Assertions.*;

class WsdlSchemaSourceTest {
  static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

  @Test
  void parsesWsdlAndSchemas(@TempDir Path directory) throws Exception {
    Path path = directory.resolve("two.wsdl");
    // Two types elements, the first holding two schemas, plus a binding with SOAP 1.1 extension
    // children to check typed parsing.
    Files.writeString(path, "<wsdl:definitions xmlns:wsdl='" + WSDL + "' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'>"
            + "<wsdl:types><xs:schema targetNamespace='urn:a'/><xs:schema targetNamespace='urn:b'/></wsdl:types>"
            + "<wsdl:types><xs:schema targetNamespace='urn:c'/></wsdl:types>"
            + "<wsdl:binding name='b'><soap:binding style='document'/>"
            + "<wsdl:operation name='op'><wsdl:input><soap:body use='literal'/></wsdl:input></wsdl:operation></wsdl:binding>"
            + "</wsdl:definitions>");
    WsdlSchemaSource source = new WsdlSchemaSource(new PathBinaryDataProvider(path));
    Definitions wsdl = source.getWsdl();
    // getTypes counts types elements, not schemas, so 2 here.
    assertEquals(2, wsdl.getTypes().size());
    // Schemas from all types elements come back flattened in document order: a, b, then c.
    assertEquals(List.of("urn:a", "urn:b", "urn:c"), source.getSchemas().stream().map(s -> s.getAttributeValue("targetNamespace")).toList());
    XmlElement binding = wsdl.getChild(new QName(WSDL, "binding"));
    // The soap:binding child must come back as the typed Binding class.
    assertInstanceOf(Binding.class, binding.get$Children().get(0));
    XmlElement input = binding.getChild(new QName(WSDL, "operation")).getChild(new QName(WSDL, "input"));
    // The same holds for soap:body under the binding operation's input.
    assertInstanceOf(Body.class, input.get$Children().get(0));
  }

  @Test
  void bytesThatAreNotXmlRaiseXmlException(@TempDir Path directory) throws Exception {
    Path path = Files.writeString(directory.resolve("bad.wsdl"), "not xml");
    // The constructor and getWsdl both run inside the lambda, so either may raise the exception.
    XmlException e = assertThrows(XmlException.class, () -> new WsdlSchemaSource(new PathBinaryDataProvider(path)).getWsdl());
    // The message ends with the path, and getPath returns the same Path object's value.
    assertEquals("Could not parse the WSDL " + path, e.getMessage());
    assertEquals(path, e.getPath());
  }
}
