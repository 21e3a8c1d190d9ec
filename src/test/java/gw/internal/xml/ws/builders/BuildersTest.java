/*
 * Checks the WSDL builder classes by serializing what each one builds and comparing the exact XML
 * text, including namespace declarations and the ns0 prefix given to QName attribute values. It
 * also checks that a built binding operation survives parsing and reserializing unchanged.
 */
package gw.internal.xml.ws.builders;

import gw.xml.XmlElement;
import gw.xsd.w3c.wsdl.anonymous.elements.TBinding_Operation;
import org.junit.jupiter.api.Test;

import javax.xml.namespace.QName;

import static org.junit.jupiter.api.Assertions.*;

class BuildersTest {
  static String xml(XmlElement element) {
    String xml = new String(element.bytes());
    // The +3 skips the two characters of ?> and one more character after them, leaving only the
    // element text.
    return xml.substring(xml.indexOf("?>") + 3);
  }

  @Test
  void buildWsdlElements() {
    // Namespace declarations reused by the expected strings below.
    String w = "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"";
    String s = "xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"";
    assertEquals("<wsdl:part " + w + " xmlns:ns0=\"urn:t\" name=\"p\" element=\"ns0:E\"/>",
            xml(new TMessage_PartBuilder().with_Name("p").with_Element("urn:t", "E").build()));
    String t = "xmlns:ns0=\"urn:t\"";
    // Each child declares ns0 itself, because the QName attribute sits on the child.
    assertEquals("<wsdl:operation " + w + " name=\"op\"><wsdl:input " + t + " name=\"in\" message=\"ns0:InMsg\"/>"
            + "<wsdl:output " + t + " name=\"out\" message=\"ns0:OutMsg\"/><wsdl:fault " + t + " name=\"f\" message=\"ns0:FMsg\"/>"
            + "</wsdl:operation>",
            xml(new TPortType_OperationBuilder().with_Name("op").with_Input("in", "urn:t", "InMsg")
                    .with_Output("out", "urn:t", "OutMsg").with_Fault("f", "urn:t", "FMsg").build()));
    assertEquals("<wsdl:binding " + w + " xmlns:ns0=\"urn:t\" name=\"b\" type=\"ns0:PT\">"
            + "<soap:binding " + s + " style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/></wsdl:binding>",
            xml(new TDefinitions_BindingBuilder().with_Name("b").with_Type(new QName("urn:t", "PT")).as11Document().build()));
    assertEquals("<wsdl:port " + w + " xmlns:ns0=\"urn:t\" name=\"p\" binding=\"ns0:B\">"
            + "<soap:address " + s + " location=\"http://h/s\"/></wsdl:port>",
            xml(new TService_PortBuilder().with_Name("p").with_Binding(new QName("urn:t", "B")).with_11Address("http://h/s").build()));
    TBinding_Operation operation = new TBinding_OperationBuilder().with_Name("op").with_Soap11Action("urn:a")
            .with_Input("in").with_Output("out").build();
    String xml = xml(operation);
    // Binding inputs and outputs carry a name but no message attribute, and each one gets a
    // literal soap:body.
    assertEquals("<wsdl:operation " + w + " name=\"op\"><soap:operation " + s + " soapAction=\"urn:a\"/>"
            + "<wsdl:input name=\"in\"><soap:body " + s + " use=\"literal\"/></wsdl:input>"
            + "<wsdl:output name=\"out\"><soap:body " + s + " use=\"literal\"/></wsdl:output></wsdl:operation>", xml);
    // Round trip: parsing the bytes and serializing them again must give identical text.
    assertEquals(xml, xml(XmlElement.parse(operation.bytes())));
  }
}
