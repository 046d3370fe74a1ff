/*
 * Checks how a container view routes a pressed button to its handle<Child>Request method. A
 * handler's `CompleteRequestException` must reach the caller as that same object, and a button
 * without a handler method must raise `CommandException`.
 */
package com.meltatra.jato.view.command;

import static com.meltatra.jato.view.TestRequests.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicContainerView;
import com.meltatra.jato.view.event.RequestInvocationEvent;

import org.junit.Test;

public class DefaultRequestHandlingCommandTest {

    /**
     * One shared instance, so `assertSame` proves the handler's own exception came back rather
     * than a wrapper or a new one.
     */
    static final CompleteRequestException COMPLETED = new CompleteRequestException();

    /** A container with buttons handled by handle&lt;Child&gt;Request methods. */
    public static class ButtonsView extends BasicContainerView {

        RequestInvocationEvent goEvent;

        public ButtonsView() {
            // With no parent and the name "Page", the qualified child names take the form
            // "Page.Go".
            super(null, "Page");
            registerChild("Go", BasicCommandField.class);
            registerChild("Stop", BasicCommandField.class);
            // "Lost" is registered but has no handleLostRequest method.
            registerChild("Lost", BasicCommandField.class);
        }

        public void handleGoRequest(RequestInvocationEvent event) {
            goEvent = event;
        }

        public void handleStopRequest(RequestInvocationEvent event) {
            throw COMPLETED;
        }
    }

    @Test
    public void pressedButtonReachesHandleChildRequestOfItsParent() throws Exception {
        ButtonsView page = new ButtonsView();
        // Each request goes through `acceptRequest` and then `handleRequest`; the parameter
        // "Page.Go" marks the Go button as pressed.
        page.handleRequest(page.acceptRequest(request("Page.Go=Go")));
        // The event carries the short child name and the qualified name as the parameter spelled
        // it.
        assertEquals("Go", page.goEvent.getChildName());
        assertEquals("Page.Go", page.goEvent.getQualifiedChildName());
        assertFalse(page.goEvent.hasImageCoordinates());

        try {
            page.handleRequest(page.acceptRequest(request("Page.Stop=Stop")));
            fail();
        } catch (CompleteRequestException e) {
            // The exception propagates unchanged through request handling.
            assertSame(COMPLETED, e);
        }
        try {
            page.handleRequest(page.acceptRequest(request("Page.Lost=Lost")));
            // Reaching this line means the missing handler was not reported.
            fail("a button without handler method is an error");
        } catch (CommandException expected) {
        }
    }
}
