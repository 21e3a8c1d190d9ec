/*
 * Exposes a WSDL document as a schema source. The bytes are read once from a BinaryDataProvider.
 * getWsdl parses those bytes again on every call, with the XML Schema, SOAP 1.1 and soap12 util
 * schemas added. getSchemas gathers the child elements of every types section.
 */
package gw.internal.xml.ws;

import gw.internal.xml.BinaryDataProvider;
import gw.internal.xml.PathBinaryDataProvider;
import gw.internal.xml.SchemaSource;
import gw.xml.XmlElement;
import gw.xml.XmlException;
import gw.xml.XmlParseOptions;
import gw.xsd.w3c.soap12.util;
import gw.xsd.w3c.wsdl.Definitions;
import gw.xsd.w3c.wsdl.anonymous.elements.TDefinitions_Types;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class WsdlSchemaSource implements SchemaSource
{
  private final byte[] _wsdlBytes;
  private final BinaryDataProvider _provider;

  public WsdlSchemaSource( BinaryDataProvider provider )
    throws IOException
  {
    _provider = provider;
    // Reading eagerly means I/O errors surface in the constructor and every later parse sees the
    // same bytes.
    _wsdlBytes = provider.getBytes();
  }

  @Override
  public List<XmlElement> getSchemasForExternalUse()
  {
    return getSchemas();
  }

  @Override
  public List<XmlElement> getSchemas()
  {
    List<XmlElement> schemas = new ArrayList<XmlElement>();
    for( TDefinitions_Types types : getWsdl().getTypes() )
    {
      // Each types section's children are appended in document order; the WSDL is parsed afresh
      // for this call.
      schemas.addAll( types.get$Children() );
    }
    return schemas;
  }

  @Override
  public XmlElement getBlueprintSchema()
  {
    return getWsdl();
  }

  @Override
  public Path getFilePath()
  {
    // Only path-based providers have a file path; the parse error below reports null otherwise.
    return _provider instanceof PathBinaryDataProvider ? ((PathBinaryDataProvider)_provider).getPath() : null;
  }

  @Override
  public byte[] getBytes()
  {
    return _wsdlBytes;
  }

  public Definitions getWsdl()
  {
    try
    {
      return Definitions.parse( _wsdlBytes,
                                new XmlParseOptions()
                                .withAdditionalSchema( gw.xsd.w3c.xmlschema.util.SchemaAccess )
                                .withAdditionalSchema( gw.xsd.w3c.soap11.util.SchemaAccess )
                                .withAdditionalSchema( util.SchemaAccess ) );
    }
    catch( Exception e )
    {
      // Any parse failure is rethrown as an XmlException carrying the file path, both as a message
      // argument and as its path.
      XmlException xe = new XmlException( e, "Xml.Wsdl.Parse.Exception", new Object[]{ getFilePath() } );
      xe.setPath( getFilePath() );
      throw xe;
    }
  }
}
