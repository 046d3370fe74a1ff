/*
 * Exercises how a CommandDescriptor resolves its command class: first an explicit class, then the
 * class named by its class name, then a default. It also shows how CommandFactory turns a class
 * into a new Command instance and which classes it refuses.
 */
package com.meltatra.jato.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.view.command.WebActionCommand;
import com.meltatra.jato.view.command.WebActionCommandDescriptor;

import org.junit.Test;

public class CommandDescriptorTest {

    @Test
    public void resolvesCommandClass() {
        // Order: explicit class, class named by the name, default class
        CommandDescriptor d = new CommandDescriptor();
        // With neither a class nor a name, and no default, resolution yields null.
        assertNull(d.getCommandClass());
        d.setCommandClassName(WebActionCommand.class.getName());
        assertSame(WebActionCommand.class, d.getCommandClass());
        d.setCommandClassName("no.such.Command");
        // A name that cannot be loaded gives null rather than an exception, because the base
        // descriptor has no default class.
        assertNull(d.getCommandClass());
        d.setCommandClass(String.class);
        // Setting the class directly also changes the class name reported back.
        assertEquals("java.lang.String", d.getCommandClassName());

        // Overriding getDefaultCommandClass supplies the fallback used when the name cannot be
        // loaded.
        CommandDescriptor withDefault = new CommandDescriptor() {
            protected Class getDefaultCommandClass() {
                return WebActionCommand.class;
            }
        };
        withDefault.setCommandClassName("no.such.Command");
        assertSame(WebActionCommand.class, withDefault.getCommandClass());

        // The web action descriptor sets only the class name
        WebActionCommandDescriptor web = new WebActionCommandDescriptor();
        // Resolves through the class name this descriptor sets when it is constructed.
        assertSame(WebActionCommand.class, web.getCommandClass());
        // Parameters are the live map
        assertEquals("/", web.getParameters().get(WebActionCommand.PARAM_WEB_ACTION_HANDLER_PATH));
        // The handler path parameter is preset to "/". getParameters returns the descriptor's own
        // map, so a put on it is seen by getParameter.
        web.getParameters().put("p", "v");
        assertEquals("v", web.getParameter("p"));
    }

    @Test
    public void factoryCreatesCommands() throws Exception {
        Command c1 = CommandFactory.getCommand(new WebActionCommandDescriptor().getCommandClass());
        assertTrue(c1 instanceof WebActionCommand);
        // Each call builds a new instance; the factory does not cache.
        assertNotSame(c1, CommandFactory.getCommand(WebActionCommand.class));

        // null, a class that is not a Command, and the Command interface itself must all fail with
        // CommandException and not with some other exception.
        Class[] invalid = {null, String.class, Command.class};
        for (int i = 0; i < invalid.length; i++) {
            try {
                CommandFactory.getCommand(invalid[i]);
                fail(String.valueOf(invalid[i]));
            } catch (CommandException expected) {
            }
        }
    }
}
