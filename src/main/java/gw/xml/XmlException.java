/*
 * A runtime exception whose message is looked up by key in the gw.xml.XmlMessages bundle and
 * formatted by MessageFormat with the given arguments; a file path can be attached after
 * construction.
 */
package gw.xml;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An XML failure whose message comes from the XmlMessages bundle.
 */
public class XmlException extends RuntimeException {
  private Path _path;

  public XmlException(Throwable cause, String messageKey, Object[] args) {
    super(MessageFormat.format(ResourceBundle.getBundle("gw.xml.XmlMessages").getString(messageKey), args), cause);
  }

  public Path getPath() {
    return _path;
  }

  public void setPath(Path path) {
    _path = path;
  }
}
