/*
 * Builds resource bundle keys of the form PREFIX_ShortClassName_name and looks them up in a bundle
 * named Bundle in the class's own package. When the key is missing, it falls back to a
 * caller-supplied default. The typed key and value helpers differ only in the prefix constant they
 * pass to bundleKey or bundleValue. The source template helpers combine these: the template's
 * resource name comes from a RES entry, its encoding from a PROP entry, and the stream is loaded
 * through the class's class loader.
 */
package com.meltatra.jato.model;

import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides support for building ComponentInfo objects for models and their
 *   proxies.
 *
 */
public class ModelComponentInfoSupport {

    //==========================================================
	// Constants

	// tags for I18N key/value pairs
	public static final String PROPERTY_KEY_PREFIX = "PROP";
	public static final String LABEL_KEY_PREFIX = "LBL";
	public static final String VISUAL_CONTROL_KEY_PREFIX = "CTL";
	public static final String TEXT_KEY_PREFIX = "TXT";
	public static final String MESSAGE_KEY_PREFIX = "MSG";
	public static final String HINT_KEY_PREFIX = "HINT";
	public static final String RESOURCE_KEY_PREFIX = "RES";
	/**
	 * Joins the prefix, the short class name and the name into one key.
	 */
	public static final String RESOURCE_KEY_DELIMITER = "_";


    //==========================================================
    // Constructor

    protected ModelComponentInfoSupport() {
    }


    //==========================================================
    // Model convenience methods

	// resources
	protected static String sourceTemplateResourceName(Class aClass) {
		// Looks up RES_<short class name>_SOURCE_TEMPLATE and returns null when it is absent.
		return resourceValue(aClass,"SOURCE_TEMPLATE",null);
	}

	protected static String sourceTemplateEncoding(Class aClass) {
		// Returns null when no PROP_<short class name>_SOURCE_TEMPLATE_ENCODING entry exists.
		return propertyValue(aClass,"SOURCE_TEMPLATE_ENCODING",null);
	}

	protected static InputStream sourceTemplateRawStream(Class aClass,
	        String aResource) {
		// The name is resolved by the class loader, so it is a path from the loader's root, not
		// relative to the class's package. A resource that is not found yields null.
		return aClass.getClassLoader().getResourceAsStream(aResource);
	}


    //==========================================================
    // Resource Bundle methods

    /**
     * Return a ResourceBundle for corresponding class, locale, and class loader
     *
     * @param aClass
     *
     * @return localized bundle
     */
    static public ResourceBundle getBundle(Class aClass) {

        // bundle is assumed to be in package directory
        StringBuffer bundleName = new StringBuffer(
                aClass.getPackage().getName()
                + ".Bundle");
        // The base name is the package name plus ".Bundle", e.g. com.meltatra.jato.model.Bundle.
        // It is resolved for the default locale through the class's own loader. A missing bundle
        // throws MissingResourceException, which bundleValue also catches.
        return ResourceBundle.getBundle(bundleName.toString(),
                                        Locale.getDefault(),
                                        aClass.getClassLoader());
    }

    /**
     * Return the name of the class, absent of package information.
     *
     * @param aClass
     *
     * @return short class name
     */
    public static String shortClassName(Class aClass) {

        // strip the package name from the class name
        return aClass.getName().substring(
                    aClass.getPackage().getName().length()+1); // +1 for dot-delimiter
    }

    /**
     * A missing bundle and a missing key both raise MissingResourceException. Either way the full
     * key is printed to standard output and aDefault is returned, which may be null.
     */
    public static String bundleValue(Class aClass,
                        String aKeyPrefix,
                        String aName,
                        String aDefault) {

        // calculate the name of key
        String key = bundleKey(aClass,aKeyPrefix,aName);

        try {
            // first try for localized message
            return getBundle(aClass).getString(key);

        } catch (MissingResourceException e) {

            System.out.println(
                "missing resource " + key + " in package " +
                aClass.getPackage().getName());

            // leave clues for I18N developer
            return aDefault;

        }
    }

    /**
     * Example: prefix LBL, class com.meltatra.jato.model.DefaultModel and name size give
     * LBL_DefaultModel_size. With a null class the result is LBL_size.
     */
    public static String bundleKey(
                    Class aClass,
                    String aKeyPrefix,
                    String aName) {

        // handle case where null class is passed; the key is then built
        //   from the prefix and aName only.
        if (null == aClass) {
            // The capacity of 100 only presizes the buffer; longer keys still grow it.
            return new StringBuffer(100).append(aKeyPrefix)
                    .append(RESOURCE_KEY_DELIMITER)
                    .append(aName).toString();
        } else {
            // shortClassName drops the package and its dot, so com.meltatra.jato.model.DefaultModel
            // gives PROP_DefaultModel_name. A nested class keeps Outer$Inner.
            return new StringBuffer(100).append(aKeyPrefix)
                    .append(RESOURCE_KEY_DELIMITER)
                    .append(shortClassName(aClass))
                    .append(RESOURCE_KEY_DELIMITER)
                    .append(aName).toString();
        }
    }

    /**
     * propertyKey through resourceKey each pass their own prefix constant to bundleKey, with no
     * other logic.
     */
    public static String propertyKey(Class aClass,
                                     String aName) {
        return bundleKey(aClass,PROPERTY_KEY_PREFIX,aName);
    }

    public static String labelKey(Class aClass,
                                  String aName) {
        return bundleKey(aClass,LABEL_KEY_PREFIX,aName);
    }

    public static String controlKey(Class aClass,
                                    String aName) {
        return bundleKey(aClass,VISUAL_CONTROL_KEY_PREFIX,aName);
    }

    public static String textKey(Class aClass,
                                 String aName) {
        return bundleKey(aClass,TEXT_KEY_PREFIX,aName);
    }

    public static String messageKey(Class aClass,
                                    String aName) {
        return bundleKey(aClass,MESSAGE_KEY_PREFIX,aName);
    }

    public static String hintKey(Class aClass,
                                 String aName) {
        return bundleKey(aClass,HINT_KEY_PREFIX,aName);
    }

    public static String resourceKey(Class aClass,
                                     String aName) {
        return bundleKey(aClass,RESOURCE_KEY_PREFIX,aName);
    }

    /**
     * Resolves PROP_<short class name>_<name> through bundleValue and returns aDefault when the
     * bundle or key is missing. The value methods below differ only in prefix.
     */
    public static String propertyValue(Class aClass,
                                       String aName,
                                       String aDefault) {
        return bundleValue(aClass,PROPERTY_KEY_PREFIX,aName,aDefault);
    }

    public static String labelValue(Class aClass,
                                    String aName,
                                    String aDefault) {
        return bundleValue(aClass,LABEL_KEY_PREFIX,aName,aDefault);
    }

    public static String controlValue(Class aClass,
                                      String aName,
                                      String aDefault) {
        return bundleValue(aClass,VISUAL_CONTROL_KEY_PREFIX,aName,aDefault);
    }

    public static String textValue(Class aClass,
                                   String aName,
                                   String aDefault) {
        return bundleValue(aClass,TEXT_KEY_PREFIX,aName,aDefault);
    }

    public static String messageValue(Class aClass,
                                      String aName,
                                      String aDefault) {
        return bundleValue(aClass,MESSAGE_KEY_PREFIX,aName,aDefault);
    }

    public static String hintValue(Class aClass,
                                   String aName,
                                   String aDefault) {
        return bundleValue(aClass,HINT_KEY_PREFIX,aName,aDefault);
    }

    public static String resourceValue(Class aClass,
                                       String aName,
                                       String aDefault) {
        // Used by sourceTemplateResourceName with SOURCE_TEMPLATE and a null default.
        return bundleValue(aClass,RESOURCE_KEY_PREFIX,aName,aDefault);
    }

}
