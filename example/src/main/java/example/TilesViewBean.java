/*
 * Shows a FruitModel in pages of three rows through the Rows tiled view, with four paging buttons
 * whose web action descriptors point at Rows. The Rows child owns its FruitModel, created lazily
 * in getDefaultModel, and also names it as its auto-retrieving model. A row's Show button writes a
 * summary of that row into the parent's Message field and redisplays the page.
 */
package example;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.view.BasicBooleanDisplayField;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.BasicTiledView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.command.WebActionCommand;
import com.meltatra.jato.view.command.WebActionCommandDescriptor;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;

/**
 * A tiled view over the rows of a FruitModel, three rows a page: a text field, a check
 * box and a Show button per row, and First/Next/Previous/Last web action buttons.
 */
public class TilesViewBean extends ViewBeanBase {

    /**
     * Each child name is paired with the web action it triggers; the constructor registers each
     * name and createChild attaches the matching descriptor.
     */
    private static final String[][] PAGING = {
        {"First", WebActionCommand.ACTION_FIRST}, {"Next", WebActionCommand.ACTION_NEXT},
        {"Previous", WebActionCommand.ACTION_PREVIOUS}, {"Last", WebActionCommand.ACTION_LAST}};

    public TilesViewBean() {
        setDefaultDisplayURL("/jsp/Tiles.jsp");
        registerChild("Rows", Rows.class);
        registerChild("Message", StaticTextField.class);
        for (int i = 0; i < PAGING.length; i++)
            registerChild(PAGING[i][0], BasicCommandField.class);
    }

    protected View createChild(String name) {
        // The base class creates every child first. For a paging name, the cast below holds
        // because those names were registered as BasicCommandField.
        View child = super.createChild(name);
        for (int i = 0; i < PAGING.length; i++) {
            if (PAGING[i][0].equals(name)) {
                WebActionCommandDescriptor descriptor = new WebActionCommandDescriptor();
                descriptor.setOperationName(PAGING[i][1]);
                // A relative handler path naming the Rows child, so the paging actions are handled
                // by that child rather than by this view bean.
                descriptor.setWebActionHandlerPath("./Rows");
                ((BasicCommandField) child).setCommandDescriptor(descriptor);
            }
        }
        return child;
    }

    /** The rows: the fruit model is both their model and their auto-retrieving model. */
    public static class Rows extends BasicTiledView {

        /**
         * Created on the first getDefaultModel call and kept for the life of this Rows instance.
         */
        private Model fruits;

        public Rows(View parent, String name) {
            super(parent, name);
            registerChild("Name", TextField.class);
            registerChild("Done", BasicBooleanDisplayField.class);
            registerChild("Show", BasicCommandField.class);
            setMaxDisplayTiles(3);
            // getDefaultModel runs here and creates the FruitModel, so the auto-retrieving
            // reference and the default model are the same instance.
            setAutoRetrievingModels(new ModelReference[] {new SimpleModelReference(getDefaultModel())});
        }

        public Model getDefaultModel() {
            if (fruits == null)
                fruits = new FruitModel();
            return fruits;
        }

        /** A row's Show button: reports the (posted) values of that row, on the same page. */
        public void handleShowRequest(RequestInvocationEvent event) throws Exception {
            // Both values come from this tile's own children, so the message describes the row
            // whose button was pressed. Only Boolean.TRUE counts as done, so null and false both
            // give "(not done)"; for example, tile 2 with an unchecked box gives "Row 2: <name>
            // (not done)".
            Object done = ((DisplayField) getChild("Done")).getValue();
            ((DisplayField) getParentViewBean().getChild("Message")).setValue("Row " + getTileIndex()
                + ": " + ((DisplayField) getChild("Name")).getValue()
                + (Boolean.TRUE.equals(done) ? " (done)" : " (not done)"));
            handleWebAction(11);
            // Forwards through the parent view bean so the whole page is rendered with the new
            // message.
            getParentViewBean().forwardTo(getRequestContext());
        }
    }
}
