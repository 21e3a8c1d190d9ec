/*
 * Checks that WsdlFetcher.fetch saves a WSDL and the schema it imports under a target directory.
 * Every document comes from an in-memory map through a URL handler registered for the mem scheme.
 * The first fetch uses path-like URIs, whose relative layout is kept as it is. The second fetch
 * uses URIs that differ only in their query, and the test checks the local names chosen for them
 * and the rewritten schemaLocation.
 */
package gw.xml.ws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WsdlFetcherTest {
  @Test
  void fetchesWsdlAndImportedSchema(@TempDir Path dir) throws Exception {
    byte[] wsdl = ("<wsdl:definitions xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/'"
        + " xmlns:xs='http://www.w3.org/2001/XMLSchema'><wsdl:types><xs:schema>"
        + "<xs:import namespace='urn:t' schemaLocation='xsd/types.xsd'/>"
        + "</xs:schema></wsdl:types></wsdl:definitions>").getBytes(StandardCharsets.UTF_8);
    byte[] xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'/>"
        .getBytes(StandardCharsets.UTF_8);
    // This is the same WSDL, but it imports the schema through a query URI. Resolved against
    // mem:/ws/svc?wsdl, that URI becomes mem:/ws/svc?xsd=1, which is a key in the map.
    byte[] queried = new String(wsdl).replace("xsd/types.xsd", "svc?xsd=1").getBytes();
    Map<String, byte[]> docs = Map.of("mem:/svc/service.wsdl", wsdl, "mem:/svc/xsd/types.xsd", xsd,
        "mem:/ws/svc?wsdl", queried, "mem:/ws/svc?xsd=1", xsd);
    WsdlFetcherOptions options = new WsdlFetcherOptions()
        .withUrlHandler("mem", uri -> new ByteArrayInputStream(docs.get(uri.toString())));

    Path saved = WsdlFetcher.fetch(new URI("mem:/svc/service.wsdl"), dir, options);

    assertEquals(dir.resolve("service.wsdl"), saved);
    // The WSDL is saved byte for byte, because its relative schemaLocation already matches the
    // path that the schema gets under dir.
    assertArrayEquals(wsdl, Files.readAllBytes(saved));
    assertArrayEquals(xsd, Files.readAllBytes(dir.resolve("xsd/types.xsd")));

    // documents that differ only in their query
    saved = WsdlFetcher.fetch(new URI("mem:/ws/svc?wsdl"), dir.resolve("q"), options);

    // The query ?wsdl becomes the .wsdl extension of svc. Below, the query ?xsd=1 becomes the name
    // svc.xsd_1.
    assertEquals(dir.resolve("q/svc.wsdl"), saved);
    // The import now points at the local file name and uses double quotes, while the source used
    // single quotes. So this WSDL is written out anew rather than copied as it was fetched.
    assertTrue(Files.readString(saved).contains("schemaLocation=\"svc.xsd_1\""));
    assertArrayEquals(xsd, Files.readAllBytes(dir.resolve("q/svc.xsd_1")));
  }
}
