/*
 * Runs code generation for a WsdlIndex. Each type data is initialized and asked for its files, and
 * the files are written under the module's directory. Any Java sources among them are then
 * compiled there with the system compiler. Classes are loaded through a URLClassLoader rooted at
 * that directory, whose parent is this class's loader. Because that loader sees only what is on
 * disk, generate must complete before generated classes are loaded.
 */
package gw.internal.xml.codegen;

import gw.internal.xml.ws.WsdlIndex;
import gw.internal.xml.ws.WsdlTypeDataImpl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * The start of code generation: runs each type data of an index, writes the files into one
 * directory, compiles the Java sources there, and loads the classes from it.
 */
public class XmlCodegenModule {
  private final Path _directory;
  private final URLClassLoader _classLoader;

  public XmlCodegenModule(Path directory) {
    _directory = directory;
    // first, or the loader reads the folder's URL as a JAR
    try {
      Files.createDirectories(directory);
      _classLoader = new URLClassLoader(new URL[]{directory.toUri().toURL()}, XmlCodegenModule.class.getClassLoader());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public List<GeneratedFileInfo> generate(WsdlIndex index) {
    List<GeneratedFileInfo> files = new ArrayList<>();
    for (WsdlTypeDataImpl typeData : index.getTypeData()) {
      // All files are gathered before any is written, so a generator that throws leaves nothing on
      // disk.
      typeData.maybeInit();
      files.addAll(typeData.generateCode(this));
    }
    List<Path> sources = new ArrayList<>();
    try {
      for (GeneratedFileInfo file : files) {
        Path path = _directory.resolve(file.getPath());
        // Package paths such as a/b/C.class need their parent directories before the write.
        Files.createDirectories(path.getParent());
        Files.write(path, file.getBytes());
        // Class files are already final, so only source files are collected for compiling.
        if (file.getType() == GeneratedFileInfo.Type.SOURCE) {
          sources.add(path);
        }
      }
      if (!sources.isEmpty()) {
        compile(sources);
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return files;
  }

  private void compile(List<Path> sources) throws IOException {
    // This requires a JDK: on a runtime with no compiler this call returns null.
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
    try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null)) {
      // The output directory comes first on the class path, so sources can refer to the class
      // files just written. The host's class path follows it for library types.
      String classPath = _directory + File.pathSeparator + System.getProperty("java.class.path");
      // -d puts the compiled classes beside the generated ones so the same loader finds them, and
      // -proc:none turns off annotation processing.
      List<String> options = List.of("-classpath", classPath, "-d", _directory.toString(), "-proc:none");
      if (!compiler.getTask(null, fileManager, diagnostics, options, null, fileManager.getJavaFileObjectsFromPaths(sources)).call()) {
        // When compilation fails, the message includes every collected diagnostic.
        throw new IllegalStateException("Generated sources don't compile: " + diagnostics.getDiagnostics());
      }
    }
  }

  public ClassLoader getClassLoader() {
    return _classLoader;
  }

  public Class<?> loadClass(String name) throws ClassNotFoundException {
    // Passing initialize as true runs static initializers, such as the one that sets $QNAME, when
    // the class loads.
    return Class.forName(name, true, _classLoader);
  }
}
