/*
 * Adds annotations to classes and methods being written with ASM. Visibility follows each
 * annotation class's own @Retention, so only RUNTIME annotations are stored where reflection can
 * read them. The debug variants add a method annotation only when the system property is set. The
 * generated-code marker names the codegen package as its single value and is always stored as not
 * visible at runtime.
 */
package gw.internal.xml.codegen.bytecode;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

/**
 * Annotations are visible at runtime exactly when their retention is RUNTIME.
 */
public class AnnotationUtils {
  public static void defineAnnotation(ClassVisitor cv, Class<? extends Annotation> annotation) {
    cv.visitAnnotation(Type.getDescriptor(annotation), isVisible(annotation)).visitEnd();
  }

  /** A null value defines the annotation without a value element. */
  public static void defineAnnotation(MethodVisitor mv, Class<? extends Annotation> annotation, String value) {
    AnnotationVisitor av = mv.visitAnnotation(Type.getDescriptor(annotation), isVisible(annotation));
    if (value != null) {
      av.visit("value", value);
    }
    av.visitEnd();
  }

  public static void defineGeneratedAnnotation(ClassVisitor cv) {
    // The annotation is named by its descriptor rather than its class, so no retention lookup
    // happens and it is marked not visible.
    AnnotationVisitor av = cv.visitAnnotation("Ljavax/annotation/processing/Generated;", false);
    // value is an array element, so the one package name is added as an unnamed array item.
    AnnotationVisitor values = av.visitArray("value");
    values.visit(null, "gw.internal.xml.codegen");
    values.visitEnd();
    av.visitEnd();
  }

  public static void defineAnnotationIfDebug(MethodVisitor mv, Class<? extends Annotation> annotation) {
    defineAnnotationIfDebug(mv, annotation, null);
  }

  /** Only when the system property gw.xml.codegen.debug is true. */
  public static void defineAnnotationIfDebug(MethodVisitor mv, Class<? extends Annotation> annotation, String value) {
    if (Boolean.getBoolean("gw.xml.codegen.debug")) {
      defineAnnotation(mv, annotation, value);
    }
  }

  private static boolean isVisible(Class<? extends Annotation> annotation) {
    Retention retention = annotation.getAnnotation(Retention.class);
    // An annotation without @Retention has CLASS retention, so it is also stored as not visible at
    // runtime.
    return retention != null && retention.value() == RetentionPolicy.RUNTIME;
  }
}
