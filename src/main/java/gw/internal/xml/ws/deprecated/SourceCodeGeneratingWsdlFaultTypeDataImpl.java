/*
 * Generates the Java source of a fault class for a WSDL fault part: a final subclass of WsdlFault
 * whose constructors mark the fault as a Sender fault and attach a new instance of the type
 * generated for the part's detail element. The type name is split into its package and simple name
 * for the package line and the class declaration. The text is built in a CodegenWriter, encoded as
 * UTF-8 and returned as one source file, at the path derived from the type name.
 */
package gw.internal.xml.ws.deprecated;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.codegen.CodegenRuntimeSupport;
import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.codegen.deprecated.ArgumentList;
import gw.internal.xml.codegen.deprecated.CodegenWriter;
import gw.internal.xml.codegen.deprecated.DeprecatedCodegenUtil;
import gw.internal.xml.util.ClassUtil;
import gw.internal.xml.ws.WsdlFaultTypeDataImpl;
import gw.internal.xml.ws.WsdlIndex;
import gw.internal.xml.ws.wsdl.WsdlDefPart;
import gw.xml.ws.WsdlFault;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class SourceCodeGeneratingWsdlFaultTypeDataImpl extends WsdlFaultTypeDataImpl {
  public SourceCodeGeneratingWsdlFaultTypeDataImpl(WsdlIndex wsdlIndex, String typeName, WsdlDefPart part) {
    super(wsdlIndex, typeName, part);
  }

  @Override
  public List<GeneratedFileInfo> generateCode(XmlCodegenModule module) {
    CodegenWriter out = new CodegenWriter();
    String packageName = ClassUtil.getPackage(getName());
    String nameNoPackage = ClassUtil.getNameNoPackage(getName());

    // package
    out.println("package " + packageName + ";");
    out.println();

    // class decl
    DeprecatedCodegenUtil.addCommonClassAnnotations(out);
    out.println("public final class " + nameNoPackage + " extends " + WsdlFault.class.getName() + " {");

    // constructor
    // find out the type data of the detail element
    XmlElementTypeDataImpl detailElementTypeData = _part.getSchemaIndex().getTypeDataByXmlSchemaElementQName(_part.getElementName());
    // The nested loops emit four constructors in this order: (), (Throwable cause), (String
    // message), (String message, Throwable cause). The two argument lists are filled in parallel,
    // so each constructor passes exactly its own parameters on to the WsdlFault constructor.
    for (boolean includeMessage : new boolean[]{false, true}) {
      for (boolean includeCause : new boolean[]{false, true}) {
        // prepare the lists of arguments
        ArgumentList superInvocationArgumentList = new ArgumentList();
        ArgumentList constructorParameterList = new ArgumentList();

        if (includeMessage) {
          superInvocationArgumentList.add("message");
          constructorParameterList.add("String message");
        }
        if (includeCause) {
          superInvocationArgumentList.add("cause");
          constructorParameterList.add("Throwable cause");
        }

        // create the constructor method
        out.println();
        out.println("  public " + nameNoPackage + "(" + constructorParameterList + ") {");
        out.println("    super(" + superInvocationArgumentList + ");");
        // Every generated fault is classified as a Sender fault, whichever constructor created it.
        out.println("    setCode( gw.xml.ws.WsdlFault.FaultCode.Sender );");
        // The detail element's type data was looked up once, before the loops, by the part's
        // element QName, and its name is reused here so that each constructor attaches a newly
        // constructed detail element.
        out.println("    setDetail( new " + detailElementTypeData.getName() + "() );");
        out.println("  }");
      }
    }

    // class closing bracket
    out.println();
    out.println("}");

    // finalize the buffer
    byte[] bytes = out.buildResult().getBytes(StandardCharsets.UTF_8);

    // return the file infos
    return Collections.singletonList(
            new GeneratedFileInfo(
                    bytes,
                    CodegenRuntimeSupport.generateClassFilePath(getName(), "java"),
                    GeneratedFileInfo.Type.SOURCE));
  }
}
