/*
 * Two ItemsModel instances do different jobs. Each Rows tile view lazily builds one and retrieves
 * through it, while the edited model backs the Id, Name and Qty text fields and is listed as the
 * auto-inserting, auto-updating and auto-deleting model. Every button is a command field whose
 * descriptor names a web action and a handler path: paging and Apply go to ./Rows, and the write
 * actions go to the page itself. After a write the page runs a web action on Rows, and Rows reads
 * the chosen filter from this page just before it displays.
 */
package example;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.model.sql.QueryModelBase;
import com.meltatra.jato.view.BasicChoiceDisplayField;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicTiledView;
import com.meltatra.jato.view.Choice;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.command.WebActionCommand;
import com.meltatra.jato.view.command.WebActionCommandDescriptor;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The rows of the ITEM table through an ItemsModel, three a page, paged by web action
 * buttons and narrowed by a filter from a fixed list; a form whose web action buttons
 * insert, update and delete the row it describes through another ItemsModel.
 */
public class ItemsViewBean extends ViewBeanBase {

    /** Button, web action, handler path */
    private static final String[][] ACTIONS = {
        {"First", WebActionCommand.ACTION_FIRST, "./Rows"}, {"Next", WebActionCommand.ACTION_NEXT, "./Rows"},
        {"Previous", WebActionCommand.ACTION_PREVIOUS, "./Rows"}, {"Last", WebActionCommand.ACTION_LAST, "./Rows"},
        {"Apply", WebActionCommand.ACTION_FIRST, "./Rows"}, {"Insert", WebActionCommand.ACTION_INSERT, "."},
        {"Update", WebActionCommand.ACTION_UPDATE, "."}, {"Delete", WebActionCommand.ACTION_DELETE, "."}};

    /** The filters a user may choose: label, where criteria */
    private static final String[][] FILTERS = {
        {"All items", null}, {"Fewer than 5 in stock", "QTY < 5"}, {"More than 1000 in stock", "QTY > 1000"}};

    /** The row the form describes */
    private final Model edited = new ItemsModel();

    public ItemsViewBean() {
        setDefaultDisplayURL("/jsp/Items.jsp");
        registerChild("Rows", Rows.class);
        registerChild("Filter", BasicChoiceDisplayField.class);
        registerChild("Message", StaticTextField.class);
        registerChild("Id", TextField.class);
        registerChild("Name", TextField.class);
        registerChild("Qty", TextField.class);
        // Each ACTIONS row becomes a command button; createChild attaches its action.
        for (int i = 0; i < ACTIONS.length; i++)
            registerChild(ACTIONS[i][0], BasicCommandField.class);
        // One reference is shared by the three lists, so insert, update and delete all act on the
        // same model that backs the form fields.
        ModelReference[] form = {new SimpleModelReference(edited)};
        setAutoInsertingModels(form);
        setAutoUpdatingModels(form);
        setAutoDeletingModels(form);
    }

    protected View createChild(String name) {
        // The form fields are bound to edited, not to the default model, so posted values land in
        // the model that the write actions use.
        if (name.equals("Id") || name.equals("Name") || name.equals("Qty"))
            return new TextField(this, edited, name, null);
        View child = super.createChild(name);
        // The choice values are the indexes "0", "1" and "2", never the criteria text, so
        // getFilterCriteria maps them back through FILTERS.
        if (name.equals("Filter")) {
            Choice[] choices = new Choice[FILTERS.length];
            for (int i = 0; i < FILTERS.length; i++)
                choices[i] = new Choice(FILTERS[i][0], String.valueOf(i));
            ((BasicChoiceDisplayField) child).setChoices(choices);
        }
        // Attaches the operation and handler path of the matching ACTIONS row; a name with no row
        // gets no descriptor.
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i][0].equals(name)) {
                WebActionCommandDescriptor descriptor = new WebActionCommandDescriptor();
                descriptor.setOperationName(ACTIONS[i][1]);
                descriptor.setWebActionHandlerPath(ACTIONS[i][2]);
                ((BasicCommandField) child).setCommandDescriptor(descriptor);
            }
        }
        return child;
    }

    /** After an insert, update or delete, shows the rows of the current page again. */
    public void handleWebAction(int actionType) throws IOException, ServletException {
        // The write action runs first, and only then are the rows run again, so the list reflects
        // the change.
        super.handleWebAction(actionType);
        ((Rows) getChild("Rows")).handleWebAction(11);
    }

    /** Shows why the form's row could not be written (a duplicate Id, say) instead of failing. */
    public void onModelError(Model model, int modelExecutionType, ModelControlException mce) {
        // Uses the root cause's message when there is a root cause, and otherwise the exception's
        // own message.
        Throwable cause = mce.getRootCause() != null ? mce.getRootCause() : mce;
        ((DisplayField) getChild("Message")).setValue("Not saved: " + cause.getMessage());
    }

    /** The where criteria of the chosen filter, or null for all rows */
    String getFilterCriteria() {
        // For example, a posted "1" matches index 1 and yields "QTY < 5". "0" yields null, and so
        // does no choice or an unknown value; null means no criteria.
        Object chosen = ((DisplayField) getChild("Filter")).getValue();
        for (int i = 0; i < FILTERS.length; i++) {
            if (String.valueOf(i).equals(chosen == null ? null : chosen.toString()))
                return FILTERS[i][1];
        }
        return null;
    }

    /** The rows: an ItemsModel is both their model and their auto-retrieving model. */
    public static class Rows extends BasicTiledView {

        /**
         * Created on the first call of getDefaultModel and then kept, so the default model and the
         * auto-retrieving model are one instance.
         */
        private QueryModelBase items;

        public Rows(View parent, String name) {
            super(parent, name);
            registerChild("Id", StaticTextField.class);
            registerChild("Name", StaticTextField.class);
            registerChild("Qty", StaticTextField.class);
            // At most three rows per page, which the paging actions step through.
            setMaxDisplayTiles(3);
            setAutoRetrievingModels(new ModelReference[] {new SimpleModelReference(getDefaultModel())});
        }

        public Model getDefaultModel() {
            if (items == null)
                items = new ItemsModel();
            return items;
        }

        /** Applies the chosen filter before the rows are retrieved. */
        public void beginDisplay(DisplayEvent event) throws ModelControlException {
            // The criteria must be set before super.beginDisplay, because that call is where the
            // rows are fetched.
            items.setStaticWhereCriteriaString(((ItemsViewBean) getParentViewBean()).getFilterCriteria());
            super.beginDisplay(event);
        }
    }
}
