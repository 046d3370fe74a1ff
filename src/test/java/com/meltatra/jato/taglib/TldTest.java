/*
 * Loads the tag library descriptor from the class path and checks its uri against
 * TagBase.DEFAULT_JATO_TAGLIB_URI. For every declared tag it loads the tag class, checks that it
 * implements Tag, and looks up each declared attribute among the bean properties that Introspector
 * finds. An attribute passes only when a property of that name has a write method whose first
 * parameter is String.
 */
package com.meltatra.jato.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;

import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The JSP compiler sets each attribute through the bean setter of the tag
 * class; an attribute declared without a String setter fails page compilation.
 */
public class TldTest
{
    @Test
    public void everyDeclaredAttributeHasAStringSetter() throws Exception
    {
        InputStream in = getClass().getResourceAsStream("/META-INF/jato.tld");
        assertNotNull("META-INF/jato.tld on the class path", in);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        assertEquals(TagBase.DEFAULT_JATO_TAGLIB_URI, text(doc.getDocumentElement(), "uri"));

        NodeList tags = doc.getElementsByTagName("tag");
        for (int i = 0; i < tags.getLength(); i++) {
            Element tag = (Element) tags.item(i);
            // Class.forName throws ClassNotFoundException for a tag-class that is not on the class
            // path, so the test fails with that exception rather than with an assertion.
            Class cls = Class.forName(text(tag, "tag-class"));
            assertTrue(cls.getName(), Tag.class.isAssignableFrom(cls));
            PropertyDescriptor[] props = Introspector.getBeanInfo(cls).getPropertyDescriptors();

            NodeList attrs = tag.getElementsByTagName("attribute");
            for (int j = 0; j < attrs.getLength(); j++) {
                String attr = text((Element) attrs.item(j), "name");
                boolean found = false;
                for (int k = 0; k < props.length; k++) {
                    // Properties without a write method are skipped. A matching property whose
                    // setter takes a type other than String sets found to false.
                    if (props[k].getName().equals(attr) && props[k].getWriteMethod() != null) {
                        found = String.class.equals(props[k].getWriteMethod().getParameterTypes()[0]);
                    }
                }
                assertTrue(text(tag, "name") + "." + attr + " needs a public String setter", found);
            }
        }
    }

    private static String text(Element parent, String child)
    {
        // Takes the first element of that name below parent in document order and trims its text.
        // For a tag, this means the tag's own name element must come before its attribute
        // elements. A missing child makes item(0) return null, and the call then throws
        // NullPointerException.
        return parent.getElementsByTagName(child).item(0).getTextContent().trim();
    }
}
