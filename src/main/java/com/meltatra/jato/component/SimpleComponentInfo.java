package com.meltatra.jato.component;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * A simple implementation of a ComponentInfo or one which doesn't
 * have significant design time capabilities.
 */
public class SimpleComponentInfo implements ComponentInfo {
  /**
   * Returns the <code>ComponentDescriptor</code> associated with this
   * <code>ComponentInfo</code>; always <code>null</code> here.
   */
  public ComponentDescriptor getComponentDescriptor() {
    return null;
  }

  /**
   * Returns a <code>ComponentInfo</code>implementation of the specified
   * type.
   * 
   * @return <code>this</code>if this <code>ComponentInfo</code>
   * implements (i.e. <code>instanceof</code>) the specified type, or
   * <code>null</code> otherwise
   * @param type A Class<code>Object</code>implemented by the
   * <code>ComponentInfo</code>type.
   */
  public ComponentInfo getAsType(Class type) {
    // A null type yields null rather than an exception.
    if (type == null) {
      return null;
    }
    if (type.isInstance(this)) {
      return this;
    }
    return null;
  }

  /**
   * Returns an array of <code>ConfigPropertyDescriptor</code> objects, 
   * one for each property
   * defined in this ComponentInfo.
   * @return An array of <code>ConfigPropertyDescriptor</code>s, zero length if there
   *         aren't any properties.
   */
  public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
    // Returns a new empty array on each call, never null.
    return new ConfigPropertyDescriptor[0];
  }

  /**
   * Returns an icon image for the requested icon type; no icons are
   * provided here, so this always returns null.
   * 
   * @param iconType The kind of icon requested.
   */
  public Image getIcon(int iconType) {
    return null;
  }

  /**
   * Utility method to create an image based on a resource file that is
   * looked up relative to this object's class.
   * 
   * @param resourceName The name of the image resource to be loaded.
   * @return Simple Image or null.
   */
  public Image loadImage(final String resourceName) {
    try {
      final Class clazz = getClass();
      // The resource lookup and content fetch run inside doPrivileged, so they use this class's
      // permissions rather than the caller's. A missing resource or an IOException yields null.
      Object content = AccessController
        .doPrivileged(new PrivilegedAction() {
          public Object run() {
            URL resource;
            if ((resource = clazz.getResource(resourceName)) == null) {
              return null;
            }
            try {
              return resource.getContent();
            } catch (IOException ex) {
              return null;
            }
          }
        });
      // If the content is not an ImageProducer, the ClassCastException is caught below and null is
      // returned.
      ImageProducer ip = (ImageProducer)content;
      if (ip == null) {
        return null;
      }
      Image img = Toolkit.getDefaultToolkit().createImage(ip);
      // ImageIcon waits for the image to load, so the returned Image is fully loaded.
      return new ImageIcon(img).getImage();
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Utility method for getting String Resources.
   */
  public static String getResourceString(Class clazz, String key,
    String defaultValue) {
    // A null class or key returns null, not defaultValue.
    if (clazz == null || key == null) {
      return null;
    }
    String fullClassName = clazz.getName();
    int lastDot = fullClassName.lastIndexOf('.');
    // Bundle base name is the package plus ".Bundle", e.g. a.b.Foo gives "a.b.Bundle". A class
    // without a package uses its own name, e.g. "Foo.Bundle".
    String packageName = (lastDot == -1) ? fullClassName
      : fullClassName.substring(0, lastDot);
    try {
      ResourceBundle bundle = ResourceBundle.getBundle(packageName
        + ".Bundle", Locale.getDefault(), clazz.getClassLoader());
      return bundle.getString(key);
    } catch (MissingResourceException ex) {
      // Both a missing bundle and a missing key fall back to defaultValue.
      return defaultValue;
    }
  }

  public EventHandlerDescriptor[] getEventHandlerDescriptors() {
    // Returns a new empty array on each call, never null.
    return new EventHandlerDescriptor[0];
  }
}
