/*
 * Checks the port-type data that the WSDL index builds without generating code. It covers which
 * operations are kept, the Java parameter and return types derived for each, and how the port
 * address is chosen: first from the WSDL, then from a WsiAdditions override.
 */
package gw.internal.xml.ws;

import gw.internal.xml.ws.opinfo.WsdlOperationInfo;
import gw.xml.TypeRef;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.util.List;

import javax.xml.namespace.QName;

import static org.junit.jupiter.api.Assertions.*;

class WsdlPortTypeDataImplTest {
  static WsdlPortTypeDataImpl port(String packageName) throws Exception {
    // Each call builds a fresh index over the same WSDL; the package name prefixes the type name,
    // e.g. index gives index.StandInSoap11.
    return (WsdlPortTypeDataImpl) new WsdlIndex(packageName, StandIn.source()).getTypeDataByName(packageName + ".StandInSoap11");
  }

  static List<String> parameterTypes(WsdlOperationInfo info) {
    return info.getWsdlOperationInputInfo().getParameterInfos().stream()
            .map(p -> (p.getSecond() ? "List of " : "") + p.getFirst().getType()).toList();
  }

  @Test
  void indexesOperationsByTheUnwrappingRules() throws Exception {
    WsdlPortTypeDataImpl port = port("index");
    WsdlOperationInfo add = port.getWsdlOperationInfo("add");
    // add is unwrapped into two Integer parameters and an Integer return.
    assertEquals(List.of("java.lang.Integer", "java.lang.Integer"), parameterTypes(add));
    assertEquals(TypeRef.parse("java.lang.Integer"), add.getWsdlOperationOutputInfo().getReturnType());
    WsdlOperationInfo echo = port.getWsdlOperationInfo("echo");
    // echo keeps its request element whole as a single parameter of the generated class.
    assertEquals(List.of("index.elements.EchoRequest"), parameterTypes(echo));
    assertEquals("index.elements.EchoResult", echo.getWsdlOperationOutputInfo().getReturnType().toString());
    // soap:body parts leaves the header part out
    assertEquals(List.of("java.lang.String"), parameterTypes(port.getWsdlOperationInfo("greet")));
    // legacy and pair get no operation info, and the lookup returns null for both.
    assertNull(port.getWsdlOperationInfo("legacy"));
    assertNull(port.getWsdlOperationInfo("pair"));
  }

  @Test
  void addressFollowsPrecedence() throws Exception {
    // Without an override, the address is the location written in the WSDL.
    assertEquals("http://localhost:8088/standin", port("address1").getAddress());
    // Replaces the global WsiAdditions instance; the finally block restores a default, or later
    // tests would see this override.
    WsiAdditions.setInstance(new WsiAdditions() {
      @Override
      public String substituteProductCode(String location) {
        return location.replace("${code}", "ab");
      }

      @Override
      public String getOverrideAddress(QName service, QName port, URI resource) {
        return resource.toString().equals("standin.wsdl") && port.getLocalPart().equals("StandInSoap11") ? "http://other/${code}" : null;
      }
    });
    try {
      assertEquals("http://other/ab", port("address2").getAddress());
    }
    finally {
      WsiAdditions.setInstance(new WsiAdditions());
    }
  }
}
