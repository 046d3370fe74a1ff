/*
 * Lets a tiled view act as a request handler, completion listener and web action handler by
 * handing that work to a private RequestHandlingViewBase created on first use, which mirrors this
 * view's parent, name, children and row-free qualified name. A command child is rendered once per
 * row, so acceptRequest scans every row of every command child for a submitted parameter and
 * records the row in a TiledViewInvocation. handleRequest then moves the tile index to that row
 * before the support instance runs the command. beginDisplay retrieves through the support and
 * rewinds the tiles, and the support's paging contexts step by getMaxDisplayTiles() rows.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestCompletionListener;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.view.event.DisplayEvent;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Base class for tiled views that handle the commands of their row children
 * and the web actions paging through their rows.
 * <p>
 * A command child is rendered once per row (<code>Page.Rows[2].delete</code>);
 * <code>{@link #acceptRequest acceptRequest()}</code> finds the row of the
 * pressed one and <code>{@link #handleRequest handleRequest()}</code> moves
 * the primary model to that row before the command runs, so the handler
 * sees the values of that row.
 * <p>
 * Request context, command dispatch, request completion and web actions are
 * those of <code>RequestHandlingViewBase</code>, run by a private instance
 * standing for this view; web actions page by
 * <code>getMaxDisplayTiles()</code> rows instead of one.
 */
public class RequestHandlingTiledViewBase
    extends TiledViewBase
    implements RequestHandler, RequestCompletionListener, WebActionHandler
{
    /**
     * Holds all request handling state: request context, auto retrieving models and the auto
     * retrieve flag. Always reach it through getSupport(), so it is created once and every
     * delegating method works on the same instance.
     */
    private RequestHandlingSupport support;

    /**
     * Default constructor.
     */
    public RequestHandlingTiledViewBase() {
    }

    /**
     * Constructor.
     *
     * @param parent the parent view
     * @param name the name of this view
     */
    public RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }

    private RequestHandlingSupport getSupport() {
        // Both constructors leave the field null, so the first call of any delegating method
        // creates the instance.
        if (support == null) {
            support = new RequestHandlingSupport();
        }
        return support;
    }

    ////////////////////////////////////////////////////////////////////////////
    // RequestHandler
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the request context set on this view, else the one of the
     * closest <code>RequestHandler</code> ancestor that has one.
     */
    public RequestContext getRequestContext() {
        return getSupport().getRequestContext();
    }

    public void setRequestContext(RequestContext requestContext) {
        getSupport().setRequestContext(requestContext);
    }

    /**
     * Looks for a pressed command child in any row: a parameter
     * <code>&lt;qualified name&gt;[row].child</code>, then the image
     * coordinates <code>...child.x</code> and <code>...child.y</code>.
     *
     * @param request the HTTP request
     * @return a <code>TiledViewInvocation</code>, or <code>null</code> if no
     * command child of this view was pressed
     */
    public Object acceptRequest(HttpServletRequest request) {
        // The row-free name is the prefix because the row index is looked up per row below, and it
        // is also what the invocation name is built from.
        String parentName = getNonIndexedQualifiedName();
        String[] names = getCommandChildNames();
        // First pass, for plain buttons and links. The first child, in getCommandChildNames()
        // order, that has a non-null entry for some row wins, at the lowest such row.
        for (int i = 0; i < names.length; i++) {
            String[][] values = getChildValues(request, parentName, names[i]);
            for (int row = 0; row < values.length; row++) {
                if (values[row] != null) {
                    // -1 for both coordinates marks an invocation that came from a plain parameter
                    // rather than an image button.
                    return createInvocation(parentName, names[i], row, -1, -1);
                }
            }
        }
        // Second pass, reached only when no plain parameter matched, for image buttons that submit
        // only name.x and name.y. A row counts only if both coordinates are present at the same
        // index, and Integer.parseInt throws NumberFormatException on a non-numeric value.
        for (int i = 0; i < names.length; i++) {
            String[][] xs = getChildValues(request, parentName, names[i] + ".x");
            String[][] ys = getChildValues(request, parentName, names[i] + ".y");
            for (int row = 0; row < xs.length && row < ys.length; row++) {
                if (xs[row] != null && ys[row] != null) {
                    return createInvocation(parentName, names[i], row,
                        Integer.parseInt(xs[row][0]), Integer.parseInt(ys[row][0]));
                }
            }
        }
        return null;
    }

    private TiledViewInvocation createInvocation(String parentName, String name,
        int row, int x, int y) {
        // Every name from getCommandChildNames() must belong to a CommandField child, or this cast
        // throws ClassCastException. Its descriptor decides which command handleRequest will run.
        CommandDescriptor descriptor = ((CommandField) getChild(name)).getCommandDescriptor();
        // The child's submitted name is rebuilt here; for example, prefix "Page.Rows", row 2 and
        // child "delete" give "Page.Rows[2].delete".
        return new TiledViewInvocation(this, name,
            parentName + "[" + row + "]." + name, row, x, y, descriptor);
    }

    /**
     * Moves to the row of the invocation, then runs the command of the
     * invoked child as <code>RequestHandlingViewBase</code> does.
     *
     * @param invocation the invocation returned by <code>acceptRequest()</code>
     * @exception Exception if the handling of the request failed
     */
    public void handleRequest(Object invocation) throws Exception {
        if (invocation instanceof TiledViewInvocation) {
            // The primary model must sit on the pressed row before the command runs, or the
            // handler would read the values of whatever row was current. Invocations of other
            // types are passed on without moving.
            setTileIndex(((TiledViewInvocation) invocation).getRowNumber());
        }
        getSupport().handleRequest(invocation);
    }

    ////////////////////////////////////////////////////////////////////////////
    // RequestCompletionListener
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Notifies the children implementing <code>RequestCompletionListener</code>.
     */
    public void requestComplete() {
        getSupport().requestComplete();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Display
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Begins the display: retrieves the auto retrieving models (if auto
     * retrieve is enabled), one page of <code>getMaxDisplayTiles()</code>
     * rows, and moves before the first tile.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        // Retrieval runs after super.beginDisplay and before the reset, so nextTile() starts at
        // the first row of the freshly retrieved page.
        if (getSupport().isAutoRetrieveEnabled()) {
            getSupport().executeAutoRetrievingModels();
        }
        resetTileIndex();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Web actions
    ////////////////////////////////////////////////////////////////////////////

    public ModelReference[] getAutoRetrievingModels() {
        return getSupport().getAutoRetrievingModels();
    }

    public void setAutoRetrievingModels(ModelReference[] modelRefs) {
        getSupport().setAutoRetrievingModels(modelRefs);
    }

    /**
     * Handles a web action as <code>RequestHandlingViewBase</code> does, the
     * navigation actions moving by a page of tiles.
     */
    public void handleWebAction(int actionType) throws IOException, ServletException {
        getSupport().handleWebAction(actionType);
    }

    public boolean isAutoRetrieveEnabled() {
        return getSupport().isAutoRetrieveEnabled();
    }

    /**
     * Enables or disables the auto retrieve of this view and its
     * <code>WebActionHandler</code> children.
     */
    public void setAutoRetrieveEnabled(boolean autoRetrieveEnabled) {
        getSupport().setAutoRetrieveEnabled(autoRetrieveEnabled);
    }

    /**
     * The request handling view standing for this tiled view: same parent,
     * name and children, execution contexts paged by the max display tiles.
     */
    private class RequestHandlingSupport extends RequestHandlingViewBase {

        /**
         * These overrides make the support instance report this view's place in the hierarchy and
         * its children, so lookups and commands it runs act on this view's real children.
         */
        public View getParent() {
            return RequestHandlingTiledViewBase.this.getParent();
        }

        public String getName() {
            return RequestHandlingTiledViewBase.this.getName();
        }

        public String getQualifiedName() {
            // The row-free name keeps names built by the support instance from carrying whichever
            // row index is current.
            return getNonIndexedQualifiedName();
        }

        public View getChild(String name) {
            return RequestHandlingTiledViewBase.this.getChild(name);
        }

        public String[] getChildNames() {
            return RequestHandlingTiledViewBase.this.getChildNames();
        }

        public String[] getChildNames(Class type) {
            return RequestHandlingTiledViewBase.this.getChildNames(type);
        }

        public Class getChildType(String name) {
            return RequestHandlingTiledViewBase.this.getChildType(name);
        }

        private DatasetModelExecutionContext getPage(int offset) {
            // Every page is a "retrieve" context of getMaxDisplayTiles() rows starting at the
            // given offset; -1 is passed through as the size when all rows are shown.
            return new DatasetModelExecutionContextImpl("retrieve", offset,
                getMaxDisplayTiles());
        }

        // A page of all rows (max display tiles -1) cannot move.
        private int getPageStep() {
            // A maximum of 0 also gives a step of 0, so next and previous then stay on the current
            // offset.
            return getMaxDisplayTiles() > 0 ? getMaxDisplayTiles() : 0;
        }

        protected DatasetModelExecutionContext createDefaultExecutionContext() {
            return getPage(0);
        }

        public DatasetModelExecutionContext getRefreshActionExecutionContext() {
            // Refresh reads the same page again, starting at the offset the last web action used.
            return getPage(getWebActionModelOffset());
        }

        public DatasetModelExecutionContext getFirstActionExecutionContext() {
            return getPage(0);
        }

        public DatasetModelExecutionContext getNextActionExecutionContext() {
            // For example, with 10 tiles per page and a current offset of 20, next asks for rows
            // starting at 30.
            return getPage(getWebActionModelOffset() + getPageStep());
        }

        public DatasetModelExecutionContext getPreviousActionExecutionContext() {
            // Previous is clamped at 0; at offset 5 with 10 tiles per page it returns to 0 instead
            // of -5.
            return getPage(Math.max(0, getWebActionModelOffset() - getPageStep()));
        }

        public DatasetModelExecutionContext getLastActionExecutionContext() {
            // The end marker leaves it to the model to find the last page instead of computing an
            // offset here.
            return getPage(DatasetModelExecutionContext.DATASET_OFFSET_END);
        }
    }
}
