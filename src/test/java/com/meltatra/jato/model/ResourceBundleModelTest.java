/*
 * Checks ResourceBundleModel over the TestMessages bundle. Values are looked up by bundle key, and
 * a ModelFieldGroup descriptor can point a field name at a different key. The locale chooses the
 * bundle and can be changed later, while writes leave every message as it was.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResourceBundleModelTest {

    private static final String BUNDLE = "com.meltatra.jato.model.TestMessages";

    /** Job: read-only bundle messages under a locale, a field renamed to a bundle key. */
    @Test
    public void readsMessagesByKeyOrRenamedField() {
        ResourceBundleModel m = new ResourceBundleModel(BUNDLE, Locale.FRENCH);
        ModelFieldGroup group = new ModelFieldGroup();
        ResourceBundleFieldDescriptor hello = new ResourceBundleFieldDescriptor();
        hello.setName("hello");
        // The field hello reads the key greeting, so getValues("hello") and getValue("greeting")
        // return the same message.
        hello.setResourceName("greeting");
        group.addFieldDescriptor(hello);
        m.setFieldGroup(group);

        assertEquals("Bonjour", m.getValue("greeting"));
        assertArrayEquals(new Object[] {"Bonjour"}, m.getValues("hello"));
        // missing in the French bundle: from the base bundle
        assertEquals("Goodbye", m.getValue("farewell"));
        m.setValue("greeting", "ignored");
        assertEquals("Bonjour", m.getValue("greeting"));

        // After the switch, later reads come from the English bundle, including reads through the
        // renamed field.
        m.setLocale(Locale.ENGLISH);
        assertEquals("Hello", m.getValue("hello"));
        try {
            // An unknown key is not answered with null: the bundle's MissingResourceException
            // reaches the caller.
            m.getValue("nosuchkey");
            fail("missing key answered");
        } catch (MissingResourceException expected) {
        }
    }

    /** A bundle given to an empty model is used. */
    @Test
    public void usesABundleSetLater() {
        ResourceBundleModel m = new ResourceBundleModel();
        m.setResourceBundle(ResourceBundle.getBundle(BUNDLE, Locale.ENGLISH));
        assertEquals("Hello", m.getValue("greeting"));
    }
}
