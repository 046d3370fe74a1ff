/*
 * Checks what the view component infos report to a page designer: palette descriptor, type lookup
 * through `getAsType`, property sheet order and dependencies, JSP tag descriptors, icons, and
 * child event handlers. The template test reads a container info's primary template and appends a
 * stub method for every own and child event handler. It then fills the package and name tokens and
 * compiles the result with the system Java compiler against the test classpath. That test needs a
 * JDK at run time, because the compiler is not present in a bare runtime.
 */
package com.meltatra.jato.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltatra.jato.component.ComponentInfo;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.EventHandlerDescriptor;
import com.meltatra.jato.component.ExtensibleComponentInfo;
import com.meltatra.jato.view.html2.ButtonComponentInfo;
import com.meltatra.jato.view.html2.CheckBoxComponentInfo;
import com.meltatra.jato.view.html2.ComboBoxComponentInfo;
import com.meltatra.jato.view.html2.HiddenComponentInfo;
import com.meltatra.jato.view.html2.RadioButtonsComponentInfo;
import com.meltatra.jato.view.html2.StaticTextComponentInfo;
import com.meltatra.jato.view.html2.TextAreaComponentInfo;
import com.meltatra.jato.view.html2.TextFieldComponentInfo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * What a page designer reads from the view component infos.
 */
public class ViewComponentInfoTest {

    @Test
    public void textFieldDescribesItsPaletteEntryPropertySheetAndTag() {
        ComponentInfo info = new TextFieldComponentInfo();
        assertEquals("com.meltatra.jato.view.BasicDisplayField",
            info.getComponentDescriptor().getComponentClassName());
        assertEquals("Text Field", info.getComponentDescriptor().getDisplayName());
        // `getAsType` returns the info itself for a type it implements and null for one it does
        // not.
        assertSame(info, info.getAsType(ViewComponentInfo.class));
        assertNull(info.getAsType(ContainerViewComponentInfo.class));

        ConfigPropertyDescriptor[] props = info.getConfigPropertyDescriptors();
        // The indices below depend on descriptor order: `modelReference`, then
        // `modelFieldBinding`, which names `modelReference` as a dependency, then `value`.
        assertEquals(3, props.length);
        assertEquals("modelReference", props[0].getName());
        assertEquals(ConfigPropertyDescriptor.SHARED_VALUE, props[0].getValuePolicy());
        assertEquals("modelFieldBinding", props[1].getName());
        assertArrayEquals(new String[] {"modelReference"}, props[1].getPropertyDependencies());
        assertEquals("value", props[2].getName());

        JspTagDescriptor[] tags = ((ViewComponentInfo) info).getJspTagDescriptors();
        assertEquals(1, tags.length);
        assertEquals("textField", tags[0].getTagName());
        assertEquals("/WEB-INF/jato.tld", tags[0].getTagLibURI());
        // The first attribute of the tag takes its value from the component's `name` property.
        assertEquals("name", tags[0].getAttributeDescriptors()[0].getSourcePropertyName());
    }

    @Test
    public void fieldInfosLoadTheirPaletteIcons() {
        ComponentInfo[] infos = {new TextFieldComponentInfo(), new TextAreaComponentInfo(),
            new StaticTextComponentInfo(), new HiddenComponentInfo(), new ButtonComponentInfo(),
            new CheckBoxComponentInfo(), new ComboBoxComponentInfo(), new RadioButtonsComponentInfo()};
        for (ComponentInfo info : infos) {
            // All eight field infos must supply both a 16x16 and a 32x32 color icon; the class
            // name in each assertion shows which info failed.
            Image small = info.getIcon(BeanInfo.ICON_COLOR_16x16);
            Image large = info.getIcon(BeanInfo.ICON_COLOR_32x32);
            assertNotNull(info.getClass().getName(), small);
            assertNotNull(info.getClass().getName(), large);
            // `getWidth(null)` returns -1 while the width is still unknown, so these checks also
            // require the image to be fully loaded already.
            assertEquals(16, small.getWidth(null));
            assertEquals(32, large.getWidth(null));
        }
    }

    @Test
    public void tiledViewDescribesItsPropertiesAndChildHandlers() {
        BasicTiledViewComponentInfo info = new BasicTiledViewComponentInfo();
        // Index 2 ties this check to the info's property order.
        ConfigPropertyDescriptor tiles = info.getConfigPropertyDescriptors()[2];
        assertEquals("maxDisplayTiles", tiles.getName());
        assertEquals(int.class, tiles.getPropertyType());
        // The default is boxed, so it is compared as `Integer.valueOf(-1)`.
        assertEquals(Integer.valueOf(-1), tiles.getDefaultValue());
        assertEquals("tiledView", info.getJspTagDescriptors()[0].getTagName());
        // A body tag is needed because the tiled view's JSP element encloses its tile content.
        assertTrue(info.getJspTagDescriptors()[0] instanceof JspBodyTagDescriptor);

        EventHandlerDescriptor[] children = info.getChildEventHandlerDescriptors();
        assertEquals(View.class, children[0].getApplicableType());
        // Child handlers are ordered by applicable type: `View` at index 0 and `CommandField` at
        // index 2.
        assertEquals(CommandField.class, children[2].getApplicableType());
        assertEquals("handle__NAME__Request", children[2].getMethodNamePattern());
    }

    /**
     * The designer fills a template's tokens and adds the handler stubs; the result must compile
     * as the user's subclass.
     */
    @Test
    public void templatesGenerateCompilingSubclassesWithHandlerStubs() throws Exception {
        assertGeneratedSourceCompiles(new BasicContainerViewComponentInfo(), "BasicContainerView");
        assertGeneratedSourceCompiles(new BasicTiledViewComponentInfo(), "BasicTiledView");
    }

    private void assertGeneratedSourceCompiles(ContainerViewComponentInfo info, String superclass)
        throws Exception {
        // The container infos must also be `ExtensibleComponentInfo`, or the later call on `ext`
        // fails with a `NullPointerException`.
        ExtensibleComponentInfo ext = (ExtensibleComponentInfo) info.getAsType(ExtensibleComponentInfo.class);
        String template = read(ext.getPrimaryTemplateAsStream(), ext.getPrimaryTemplateEncoding());
        // The template must begin with the package token and extend the framework class named by
        // `superclass`.
        assertTrue(template.startsWith("package __PACKAGE__;"));
        assertTrue(template.contains("extends " + superclass));

        StringBuilder stubs = new StringBuilder();
        EventHandlerDescriptor[] own = info.getEventHandlerDescriptors();
        EventHandlerDescriptor[] children = info.getChildEventHandlerDescriptors();
        // Own handlers come before child handlers, matching the order built by `concat`.
        for (EventHandlerDescriptor h : concat(own, children)) {
            // Each stub is the declaration pattern with the child token set to "Item", followed by
            // the body pattern in braces.
            stubs.append(h.getMethodDeclarationPattern().replace(EventHandlerDescriptor.TOKEN_NAME, "Item"))
                .append(" {\n").append(h.getMethodBodyPattern()).append("\n}\n");
        }
        // The last '}' is taken as the class's closing brace, so the stubs land inside the class
        // body.
        int end = template.lastIndexOf('}');
        // Tokens left in the template after the stubs are filled name the class `OrderView`, which
        // must match the file name `OrderView.java` for javac to accept the public class.
        String source = (template.substring(0, end) + stubs + template.substring(end))
            .replace("__PACKAGE__", "app").replace(EventHandlerDescriptor.TOKEN_NAME, "OrderView");

        File dir = Files.createTempDirectory("template").toFile();
        File file = new File(dir, "OrderView.java");
        Files.write(file.toPath(), source.getBytes("UTF-8"));
        // Returns null when no compiler is available, which makes the next line throw.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // `-proc:none` turns off annotation processing, and the test's own classpath lets the
        // framework superclasses resolve; diagnostics go to `errors` and a return code of 0 means
        // success.
        int rc = javac.run(null, null, errors, "-proc:none", "-d", dir.getPath(),
            "-cp", System.getProperty("java.class.path"), file.getPath());
        // On failure the message holds the generated source followed by the compiler output.
        assertEquals(source + "\n" + errors, 0, rc);
    }

    private static EventHandlerDescriptor[] concat(EventHandlerDescriptor[] a, EventHandlerDescriptor[] b) {
        // Copies `a` into a larger array whose tail is then filled from `b`, giving a followed by
        // b.
        EventHandlerDescriptor[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String read(InputStream in, String encoding) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the stream reports end; `read` on a non-empty buffer returns at least 1 or
        // -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Bytes are decoded only after the whole stream is read, so a multibyte character split
        // across buffer reads stays intact.
        return out.toString(encoding);
    }
}
