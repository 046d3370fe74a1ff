/*
 * Tests ContainerViewBase through a sample page, FormView, that registers typed children and
 * defines display handlers by naming convention. One test maps request parameters such as
 * Page.color, and Page.Sub.note for a nested container, into boolean, choice, text and nested
 * fields. The other test sends begin and end child display events and checks that they reach the
 * matching begin and end handler methods. CompleteRequestException must pass through unchanged,
 * while other exceptions come back wrapped in ModelControlException.
 */
package com.meltatra.jato.view;

import static com.meltatra.jato.view.TestRequests.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.JspBeginChildDisplayEvent;
import com.meltatra.jato.view.event.JspEndChildDisplayEvent;
import com.meltatra.jato.view.html.TextField;

import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;

public class ContainerViewBaseTest {

    /**
     * A single shared instance lets the test check by identity that the exception thrown in
     * beginStopDisplay is rethrown as is.
     */
    static final CompleteRequestException COMPLETED = new CompleteRequestException();

    /**
     * A page as an author writes it: children registered in the
     * constructor, configured in createChild, display event handlers.
     */
    public static class FormView extends ContainerViewBase {

        public FormView() {
            // With a null parent and the name Page, every child's qualified name starts with
            // Page., which is the prefix the request parameters use.
            super(null, "Page");
            registerChild("agree", BasicBooleanDisplayField.class);
            registerChild("subscribe", BasicBooleanDisplayField.class);
            registerChild("color", BasicChoiceDisplayField.class);
            registerChild("tags", BasicChoiceDisplayField.class);
            registerChild("name", TextField.class);
            registerChild("Sub", BasicContainerView.class);
        }

        /**
         * The base createChild builds the child of its registered class. This override then
         * configures color, tags and Sub by name before returning it.
         */
        protected View createChild(String name) {
            View child = super.createChild(name);
            if (name.equals("color")) {
                ((BasicChoiceDisplayField) child).setChoices(new Choice[] {
                    new Choice("Red", new Integer(1)), new Choice("Green", new Integer(2))});
            } else if (name.equals("tags")) {
                ((BasicChoiceDisplayField) child).setAllowMultipleValues(true);
            } else if (name.equals("Sub")) {
                ((BasicContainerView) child).registerChild("note", BasicDisplayField.class);
            }
            return child;
        }

        /**
         * No child named Secret is registered. Returning false here is what makes
         * beginChildDisplay report false for that name.
         */
        public boolean beginSecretDisplay(ChildDisplayEvent event) {
            return false;
        }

        /**
         * Runs for an end event on the child Name and wraps the rendered content in bold tags.
         */
        public String endNameDisplay(ChildContentDisplayEvent event) {
            return "<b>" + event.getContent() + "</b>";
        }

        /**
         * Throws the shared instance so that its identity can be asserted.
         */
        public boolean beginStopDisplay(ChildDisplayEvent event) {
            throw COMPLETED;
        }

        /**
         * Throws a checked exception, which endChildDisplay must wrap in ModelControlException
         * with this exception as the root cause.
         */
        public String endFailDisplay(ChildContentDisplayEvent event) throws Exception {
            throw new Exception("failed");
        }
    }

    @Test
    public void mapsSubmittedValuesIntoBooleanChoiceTextAndNestedFields() throws Exception {
        FormView page = new FormView();
        BooleanDisplayField subscribe = (BooleanDisplayField) page.getChild("subscribe");
        // subscribe is set to true before mapping. The assertion below therefore shows that a box
        // missing from the request is reset, not left as it was.
        subscribe.setValue(Boolean.TRUE);

        // Parameters carry the page name as prefix. name=other lacks the prefix and must not reach
        // the name field, which ends up as Joe. The two Page.tags values go to the multi-valued
        // tags field.
        page.mapRequestParameters(request("Page.agree=true", "Page.color=2",
            "Page.tags=a", "Page.tags=b", "Page.name=Joe", "Page.Sub.note=hi", "name=other"));

        assertTrue(((BooleanDisplayField) page.getChild("agree")).booleanValue());
        // an unchecked box is absent from the request: its false value
        assertFalse(subscribe.booleanValue());
        // The submitted string 2 selects the choice whose Integer value is 2, which is Green.
        Choice[] selected = ((BasicChoiceDisplayField) page.getChild("color")).getSelectedChoices();
        assertEquals(1, selected.length);
        assertEquals("Green", selected[0].getLabel());
        assertArrayEquals(new Object[] {"a", "b"}, page.getDisplayField("tags").getValues());
        assertEquals("Joe", page.getDisplayField("name").getValue());
        // The dotted name reaches the note field inside the Sub container.
        assertEquals("hi", page.getDisplayField("Sub.note").getValue());

        try {
            // maybe is neither the field's true value nor its false value, so mapping must throw
            // IllegalArgumentException.
            new FormView().mapRequestParameters(request("Page.agree=maybe"));
            fail("a value that is neither true nor false value is rejected");
        } catch (IllegalArgumentException expected) {
        }
        // a field made with no arguments has Boolean false as its false value
        BasicBooleanDisplayField plain = new BasicBooleanDisplayField();
        // The field is made outside any container, so it is given its own DefaultModel and a
        // binding named plain to hold its value.
        plain.setModelReference(new SimpleModelReference(new DefaultModel()));
        plain.setModelFieldBinding(new ModelFieldBinding("plain"));
        // The string false is converted to the field's false value, Boolean false.
        plain.setValue("false");
        assertEquals(Boolean.FALSE, plain.getValue());
    }

    @Test
    public void childDisplayEventsGoToBeginAndEndChildDisplayMethods() throws Exception {
        FormView page = new FormView();
        TagSupport tag = new TagSupport();

        // Secret has a begin handler that returns false.
        assertFalse(page.beginChildDisplay(new JspBeginChildDisplayEvent(tag, null, "Secret")));
        // name has no begin handler, so the default result true is returned.
        assertTrue(page.beginChildDisplay(new JspBeginChildDisplayEvent(tag, null, "name")));
        // beginChildDisplay itself is not the handler of a child named "Child"
        assertTrue(page.beginChildDisplay(new JspBeginChildDisplayEvent(tag, null, "Child")));
        // The end event for Name runs endNameDisplay, which wraps the content x.
        assertEquals("<b>x</b>", page.endChildDisplay(new JspEndChildDisplayEvent(tag, null, "Name", "x")));
        // With no end handler, the content comes back unchanged.
        assertEquals("x", page.endChildDisplay(new JspEndChildDisplayEvent(tag, null, "Child", "x")));

        try {
            // A CompleteRequestException thrown by a handler is not wrapped, so the very same
            // object arrives here.
            page.beginChildDisplay(new JspBeginChildDisplayEvent(tag, null, "Stop"));
            fail();
        } catch (CompleteRequestException e) {
            assertSame(COMPLETED, e);
        }
        try {
            page.endChildDisplay(new JspEndChildDisplayEvent(tag, null, "Fail", "x"));
            fail();
        } catch (ModelControlException e) {
            // The handler's exception is kept as the root cause, so its message survives the
            // wrapping.
            assertEquals("failed", e.getRootCause().getMessage());
        }
    }
}
