/*
 * Binds a repeating view to a DatasetModel whose current location acts as the tile index, so each
 * child is rendered or filled once per row. The primary model comes from an explicit reference or,
 * when there is none, from the default model. Before each access the optional dataset name is
 * applied to models that hold several datasets. Iteration is resetTileIndex followed by repeated
 * nextTile calls, and a separate display index caps how many tiles are stepped through. On submit,
 * mapRequestParameters reads row-indexed request parameters, moves the model onto each row, pushes
 * the values into the child fields and then resets iteration.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.InvalidDatasetException;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelReference;
import com.meltatra.jato.model.MultiDatasetModel;
import com.meltatra.jato.model.SimpleModelReference;
import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.event.DisplayEvent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * This is an implementation of <code>TiledView</code>
 * that can be used as a base class for views that support
 * tiling. It contains implemenations for all of TiledView's
 * methods, including handling of nested tiled views.
 */
public abstract class TiledViewBase
    extends ContainerViewBase
    implements TiledView {

    /**
     * Returned for both the tile index and the tile count when there is no primary model;
     * getQualifiedName treats it as meaning no row is selected.
     */
    public static final int UNDEFINED_ROW_INDEX = -1;

    /**
     * When null, getPrimaryModel falls back to the default model; a non-null value has passed the
     * DatasetModel type check in setPrimaryModelReference.
     */
    private ModelReference primaryModelReference;
    /**
     * Applied only when the primary model is a MultiDatasetModel; null leaves the model's current
     * dataset as it is.
     */
    private String primaryModelDatasetName;
    /**
     * -1 means no cap; see isTileDisplayable for how the limit is compared.
     */
    private int maxDisplayTiles = -1;
    /**
     * Counts tiles stepped through since the last reset, starting at -1 so the first
     * nextTileInternal call yields 0; it is kept apart from the model location.
     */
    private int displayIndex = -1;

    /**
     * Constructor declaration
     */
    protected TiledViewBase() {
    }

    /**
     * Construct view with the specified name
     * and view hierarchy parent
     *
     * @param parent the parent view
     * @param name the child view's name
     */
    public TiledViewBase(View parent, String name) {
        super(parent, name);
    }

    /**
     * Get this view's qualified name, not including any tile indices.
     *
     * @return the qualified name
     */
    protected String getNonIndexedQualifiedName() {
        // Returns the inherited name without this view's own row suffix, which is the prefix that
        // getChildValues matches request parameters against.
        return super.getQualifiedName();
    }

    /**
     * Override the default behavior that just returns the
     * qualified name to return <code>name[row]</code> if
     * this view is within a tiled container.
     *
     * @return the qualified name of this view
     */
    public String getQualifiedName() {
        String qualifiedName = getNonIndexedQualifiedName();

        try {
            // The suffix is added only when the model has rows and a current location; e.g. base
            // name "Page.rows" with the model at location 3 gives "Page.rows[3]", and a child
            // using ViewBase naming then becomes "Page.rows[3].name".
            if (getNumTiles() > 0  &&  getTileIndex() != UNDEFINED_ROW_INDEX) {
                qualifiedName = qualifiedName + "[" + getTileIndex() + "]";
            }
        } catch (ModelControlException e) {
            // This method cannot declare the checked exception, so a model failure is rethrown as
            // an Error.
            throw new Error("Unexpected ModelControlException: " + e);
        }

        return qualifiedName;
    }

    /**
     * Dump out each column's name and value, then each column of each
     * row whose name and value are specified. For debugging purposes only.
     *
     * @parm out The stream to print the values to.
     *
     * @throws ModelControlException If an exception occurs during
     * processing.
     */
    public void dumpChildValues(PrintStream out) throws ModelControlException {
        // Wraps the byte stream so both overloads share one printing routine; the flush pushes the
        // buffered text out without closing the stream.
        PrintWriter w = new PrintWriter(out);

        dumpChildValues(w);
        w.flush();
    }

    /**
     * Dump out each column's name and value, then each column of each
     * row whose name and value are specified. For debugging purposes only.
     *
     * @parm out The stream to print the values to.
     *
     * @throws ModelControlException If an exception occurs during
     * processing.
     */
    public void dumpChildValues(PrintWriter out) throws ModelControlException {
        // Starts from before the first row with display index -1, so the loop begins at row 0.
        resetTileIndex();

        // Uses the final nextTileInternal, so a subclass that overrides nextTile does not change
        // which rows are dumped; the loop also stops at maxDisplayTiles.
        for (int i = 0; nextTileInternal(); i++) {
            out.print("Row " + i + ": ");

            // for each row, report the column name = value pairs
            String[] names = getChildNames();

            for (int j = 0; j < names.length; j++) {
                // Only DisplayField children have a value to print; nested containers and other
                // views are skipped.
                if (getChild(names[j]) instanceof DisplayField) {
                    if (j > 0) {
                        out.print(", ");
                    }

                    out.println(names[j] + "=" +
                        ((DisplayField) getChild(names[j])).getValue());
                }
            }
        }

        // leave tile index in its initial state
        resetTileIndex();
    }

    /**
     * Get the primary model. If a primary model reference is specified,
     * then this method returns the target model. Otherwise, the the default
     * model is cast to <code>DatasetModel</code> and returned.
     *
     * @return the primary model
     */
    public DatasetModel getPrimaryModel() {
        // A null reference selects the default model instead.
        if (getPrimaryModelReference() != null) {
            return (DatasetModel) getPrimaryModelReference().getModel();
        } else {
            // This branch has no DatasetModel type check, so a default model of another type fails
            // here with ClassCastException.
            return (DatasetModel) getDefaultModel();
        }
    }

    /**
     * Sets the primary model of this <code>TiledView</code>
     * by wrapping it in a simple model reference.
     *
     * @param model primary model of this <code>TiledView</code>
     */
    public void setPrimaryModel(DatasetModel model) {
        // Each call replaces any earlier reference with a new wrapper around the given model.
        setPrimaryModelReference(new SimpleModelReference(model));
    }

    /**
     * Sets the primary model of this <code>TiledView</code>.
     * The model is cast to <code>DatasetModel</code>.
     *
     * @param model primary model of this <code>TiledView</code>
     */
    public void setPrimaryModel(Model model) {
        // A Model that is not a DatasetModel fails here with ClassCastException before any
        // reference is changed.
        setPrimaryModel((DatasetModel) model);
    }

    /**
     * Get the primary model reference for this tiled view.
     *
     * @return the primary model reference for this tiled view
     */
    public ModelReference getPrimaryModelReference() {
        return primaryModelReference;
    }

    /**
     * Set the primary model reference for this tiled view. If
     * <code>primaryModelReference</code> is <code>null</code> then the
     * existing reference will be removed.
     *
     * @param primaryModelReference reference to new primary model of this
     *                              <code>TiledView</code>
     * @throws IllegalArgumentException if the reference does not refer to
     *         a <code>DatasetModel</code>
     */
    public void setPrimaryModelReference(ModelReference primaryModelReference) {
        // Null skips the type check and clears the reference, which makes getPrimaryModel revert
        // to the default model.
        if ((primaryModelReference != null) &&
            !DatasetModel.class.isAssignableFrom(
                primaryModelReference.getModelClass())) {
            throw new IllegalArgumentException(
                "Model reference must refer to a model of type " +
                DatasetModel.class.getName());
        }

        // Assigned only after the check passes, so a rejected reference leaves the previous one in
        // place.
        this.primaryModelReference = primaryModelReference;
    }

    /**
     * Get the name of the dataset in the primary model that this tiled
     * view's children are bound to. This method will return <code>null</code>
     * if there is no dataset name.
     *
     * @return the name of the dataset in the primary model that this tiled
     *         view's children are bound to
     */
    public String getPrimaryModelDatasetName() {
        return primaryModelDatasetName;
    }

    /**
     * Sets the name of the dataset in the primary model that this tiled
     * view's children are bound to. The name may be <code>null</code>.
     *
     * @param primaryModelDatasetName name of the dataset in the primary
     *        model that this tiled view's children are bound to
     */
    public void setPrimaryModelDatasetName(String primaryModelDatasetName) {
        // Stored without validation; an unknown name surfaces later as InvalidDatasetException
        // when applyPrimaryModelDatasetName runs.
        this.primaryModelDatasetName = primaryModelDatasetName;
    }

    /**
     * Apply the primary model dataset name, if possible. This method
     * will verify that the current primary model is an instance of
     * <code>MultiDatasetModel</code> before applying the name. This
     * method will have no effect if the dataset name has never been set
     * or the primary model does not support multiple datasets.
     *
     * @throws InvalidDatasetException if the current dataset
     *         name is not recognized by the primary model
     */
    protected void applyPrimaryModelDatasetName()
        throws InvalidDatasetException {
        // Called before nearly every model access in this class (size, location, positioning,
        // iteration, request mapping), so the named dataset is current whenever the model is read
        // or moved.
        if (getPrimaryModelDatasetName() != null) {
            // Models of other kinds silently ignore the name.
            if (getPrimaryModel() instanceof MultiDatasetModel) {
                ((MultiDatasetModel) getPrimaryModel()).setCurrentDatasetName(
                    getPrimaryModelDatasetName());
            }
        }
    }

    /**
     * Apply the primary model name if necessary before proceeding.
     *
     * @param event the display event
     *
     * @throws ModelControlException Thrown if a model is utilized, but
     *                               a problem occurs during processing.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The parent's display setup runs first, then the dataset is selected, so tiles rendered
        // afterwards read the named dataset.
        super.beginDisplay(event);
        applyPrimaryModelDatasetName();
    }

    /**
     * Get a specified view for a given row.
     *
     * @param name of the view to retrieve.
     * @param row the row to retrieve the view for.
     *
     * @return the specified view, or null if none exists.
     *
     * @throws ModelControlException if an exception occurs while accessing
     *        the model.
     */
    public View getChild(String name, int row) throws ModelControlException {
        // The child view is shared across all rows, and only the model location changes. E.g.
        // getChild("name", 2) returns the same view with the model moved to row 2, so it reads and
        // writes that row until the model moves again.
        View child = getChild(name);

        // An unknown name returns null without moving the model.
        if (child != null) {
            getPrimaryModel().setLocation(row);
        }

        return child;
    }

    /**
     * Returns the number of tiles contained in the view.
     *
     * @return the number of tiles contained in this view
     */
    public int getNumTiles() {
        DatasetModel primaryModel = getPrimaryModel();

        if (primaryModel == null) {
            // Without a model the count is -1, which getQualifiedName and mapRequestParameters
            // treat as no rows.
            return UNDEFINED_ROW_INDEX;
        }

        try {
            // The size is read after selecting the dataset, so it counts the rows of the named
            // one.
            applyPrimaryModelDatasetName();

            return primaryModel.getSize();
        } catch (ModelControlException e) {
            // The checked exception is wrapped because this method declares none.
            throw new WrapperRuntimeException(
                    "Could not obtain the number of rows from the primary " +
                    "model",
                e);
        }
    }

    /**
     * Returns the current index of the tile this view is
     * currently rendering. If no tile is currently being displayed, then
     * <code>UNDEFINED_ROW_INDEX</code> is returned.
     *
     * @return the current index of the tile this view is
     *         currently rendering; if no tile is currently being displayed, then
     *         <code>UNDEFINED_ROW_INDEX</code> is returned
     * @throws ModelControlException if a model control problem occurs
     *         during execution
     */
    public int getTileIndex() throws ModelControlException {
        DatasetModel primaryModel = getPrimaryModel();

        if (primaryModel == null) {
            // Uses the same -1 value as getNumTiles when there is no model.
            return UNDEFINED_ROW_INDEX;
        } else {
            applyPrimaryModelDatasetName();

            // The tile index is simply the model location, so anything that moves the model, such
            // as getChild(name, row), changes it.
            return primaryModel.getLocation();
        }
    }

    /**
     * Sets the current index of the tile this view is currently
     * rendering.
     *
     * @param row row to render
     * @throws ModelControlException if a model control problem occurs
     *         during execution
     */
    public void setTileIndex(int row) throws ModelControlException {
        DatasetModel primaryModel = getPrimaryModel();

        // With no primary model the call does nothing.
        if (primaryModel != null) {
            applyPrimaryModelDatasetName();
            primaryModel.setLocation(row);
        }
    }

    /**
     * Get the maximum number of tiles that should be displayed.
     *
     * @return maximum number of tiles that should be displayed. A value of -1
     *         indicates that all tiles should be displayed.
     */
    public int getMaxDisplayTiles() {
        return maxDisplayTiles;
    }

    /**
     * Set the maximum number of tiles that should be displayed.
     *
     * @param maxDisplayTiles maximum number of tiles that should be displayed.
     *        A value of -1 indicates that all tiles should be displayed.
     */
    public void setMaxDisplayTiles(int maxDisplayTiles) {
        // Not validated: -1 removes the cap, 0 lets no tile through, and any other negative value
        // also lets none through.
        this.maxDisplayTiles = maxDisplayTiles;
    }

    /**
     * Get the 0-based index indicating what tile is currently being
     * displayed. Note that this is not necessarily the same as the
     * number returned by getTileIndex(), since our tile could be either
     * a top-level tile or a child of another tiled view.
     *
     * @return 0-based index indicating what tile is currently being
     *         displayed; A value of -1 indicates that no tiles have been
     *         displayed yet
     */
    public int getDisplayIndex() {
        // Counts steps through nextTileInternal, not the model position.
        return displayIndex;
    }

    /**
     * Set the 0-based index indicating what tile is currently being
     * displayed.
     *
     * @param displayIndex 0-based index indicating what tile is currently being
     *        displayed; A value of -1 indicates that no tiles have been
     *        displayed yet
     */
    protected void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * Reset the display index back to its initial state.
     */
    protected void resetDisplayIndex() {
        // -1 means no tile has been stepped yet, so the next increment yields 0.
        setDisplayIndex(-1);
    }

    /**
     * Increment the display index one and return the new value.
     *
     * @return the new display index
     */
    protected int incrementDisplayIndex() {
        // E.g. from -1 the result is 0, the index of the first tile.
        int displayIndex = getDisplayIndex() + 1;
        setDisplayIndex(displayIndex);

        return displayIndex;
    }

    /**
     * Return a flag indicating whether or not the requested tile is
     * displayable, i.e. whether the maximum number of display tiles
     * has not been exceeded.
     *
     * @param requestedRow the requested row
     * @return true indicating that a tile is displayable, false otherwise
     */
    protected boolean isTileDisplayable(int requestedRow) {
        int maxDisplayTiles = getMaxDisplayTiles();

        // requestedRow is the 0-based display index; with maxDisplayTiles 3, indices 0 to 2 pass
        // and 3 fails, so at most three tiles are returned.
        return ((maxDisplayTiles == -1) || (requestedRow < maxDisplayTiles));
    }

    /**
     * Moves the primary model's current position before the first tile
     * and resets the display index. After this method is invoked,
     * <code>nextTile()</code> must be invoked in order to scroll to the
     * first tile.
     *
     * @throws ModelControlException if a model control problem occurs
     *         during execution
     *
     * @see com.meltatra.jato.model.DatasetModel#beforeFirst
     */
    public void resetTileIndex() throws ModelControlException {
        // Without a model only the display index is reset.
        if (getPrimaryModel() != null) {
            applyPrimaryModelDatasetName();
            // Leaves the model before row 0, so the next call to next() lands on the first row.
            getPrimaryModel().beforeFirst();
        }

        resetDisplayIndex();
    }

    /**
     * Advances underlying model's current position to the next tile.
     * This method must be invoked before the
     * first tile is processed
     *
     * @return false when there are no more tiles, true otherwise
     * @exception ModelControlException if an error occurs the model
     * @see com.meltatra.jato.model.DatasetModel#next
     */
    public boolean nextTile() throws ModelControlException {
        // A public hook that subclasses may override; the loops in this class call
        // nextTileInternal directly.
        return nextTileInternal();
    }

    /**
     * The internal implementation of nextTile. This handles keeping
     * track of the display index, as well as advancing the value in
     * the primary model.
     *
     * @return false when there are no more tiles, true otherwise
     * @exception ModelControlException if an error occurs the model
     * @see com.meltatra.jato.model.DatasetModel#next
     */
    protected final boolean nextTileInternal() throws ModelControlException {
        // The display index is incremented before the check, even on the call that ends iteration.
        // E.g. with a cap of 2, indices 0 and 1 can return true, index 2 returns false, and the
        // count keeps growing until resetTileIndex.
        if (!isTileDisplayable(incrementDisplayIndex())) {
            return false;
        }

        if (getPrimaryModel() != null) {
            applyPrimaryModelDatasetName();

            // The model's next() decides where the data ends; the display cap can only stop
            // iteration earlier.
            return getPrimaryModel().next();
        } else {
            // No model means no tiles.
            return false;
        }
    }

    /**
     * Map request parameters in the default return
     * from <code>getChildNames()</code> to
     * corresponding the data elements in the <code>DatasetModel</code>.
     * The form name should be of the format "<parent view
     * qualified name>.<child name>[<row>]". Fields of type
     * <code>BooleanDisplayField</code> are first set to their false value in
     * each submitted row, since an unchecked field does not appear in the request.
     *
     * @param request the servlet request
     * @throws ModelControlException if a model control problem occurs
     *         during execution
     *
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws ModelControlException {
        // Selects the named dataset before rows are counted or the model is moved.
        applyPrimaryModelDatasetName();

        HttpServletRequest req = request;
        String[] childNames = getChildNames();

        // the rows of the submitted form: those carrying a value of any child
        boolean[] posted = new boolean[Math.max(getNumTiles(), 0)];
        // First pass: a row counts as submitted if any child has a parameter for it. E.g. with
        // three tiles and parameters "P.rows[0].a" and "P.rows[2].b", posted becomes true, false,
        // true.
        for (int i = 0; i < childNames.length; i++) {
            // Passing posted.length drops indices at or beyond the row count, so values.length
            // never exceeds posted.length.
            String[][] values = getChildValues(req, getNonIndexedQualifiedName(), childNames[i], posted.length);
            // The results are OR-combined across children; a row with no parameter for any child
            // stays false.
            for (int j = 0; j < values.length; j++) posted[j] |= values[j] != null;
        }

        // The second pass handles one child name at a time across all rows.
        for (int i = 0; i < childNames.length; i++) {  // for each child
            // if the child is a BooleanDisplayField, set its value to the
            // default in each submitted row; this will guarantee that its value
            // will change if and only if it's currently checked
            if (BooleanDisplayField.class.isAssignableFrom(
                    getChildType(childNames[i]))) {
                for (int j = 0; j < posted.length; j++) {
                    if (posted[j]) {
                        // Moves the model to row j and sets the field to its false value there;
                        // rows not submitted keep their stored value.
                        BooleanDisplayField bdf = (BooleanDisplayField) getChild(childNames[i], j);
                        bdf.setValue(bdf.getFalseValue());
                    }
                }
            }

            // get all the values (if any) for the given tiled child
            String[][] childValues = getChildValues(req, getNonIndexedQualifiedName(),
                    childNames[i], getNumTiles());

            // childValues has one slot per row up to the highest submitted index; a null slot
            // means that row had no parameter for this child.
            for (int j = 0; j < childValues.length; j++) {
                if (childValues[j] != null) {
                    // Moves the primary model to row j, so the mapping below writes into that row.
                    View child = getChild(childNames[i], j);

                    if (child instanceof ContainerView) {
                        ((ContainerView) child).mapRequestParameters(request);
                    } else if (child instanceof DisplayField) {
                        try {
                            mapRequestParameter((DisplayField) child,
                                childValues[j]);
                        } catch (RuntimeException e) {
                            // A runtime failure while setting the value is handed to
                            // onValidationException for this field and row, and mapping continues
                            // with the next row.
                            onValidationException((DisplayField) child,
                                childValues[j], e);
                        }
                    }
                }
            }
        }

        // Leaves the model before the first row and the display index at -1, so any rendering
        // after mapping starts from row 0.
        resetTileIndex();
    }

    /**
     * Get all the child values corresponding to a particular tiled child's name.
     * Return these values in a 2-D array of <code>String</code> objects, each
     * corresponding to a tile (row) in the dataset.
     *
     * @param req The servlet request.
     * @param parentQualifiedName The qualified name of the parent container view.
     * @param childName The name of the child under the parent container view.
     * @return 2-D array of <code>String</code> objects, each corresponding
     *         to a tile (row) in the dataset.
     */
    public static String[][] getChildValues(HttpServletRequest req,
        String parentQualifiedName,
        String childName) {
        // Integer.MAX_VALUE keeps every index that parses, so the array length is one more than
        // the highest index found.
        return getChildValues(req, parentQualifiedName, childName,
            Integer.MAX_VALUE);
    }

    /**
     * Get all the child values corresponding to a particular tiled child's
     * name, ignoring tile indices that are not below <code>maxTiles</code>.
     *
     * @param req The servlet request.
     * @param parentQualifiedName The qualified name of the parent container view.
     * @param childName The name of the child under the parent container view.
     * @param maxTiles The number of tiles in the dataset.
     * @return 2-D array of <code>String</code> objects, each corresponding
     *         to a tile (row) in the dataset.
     */
    private static String[][] getChildValues(HttpServletRequest req,
        String parentQualifiedName,
        String childName, int maxTiles) {
        // List of value arrays indexed by tile. If a null
        // string array (String[]) is encountered, it indicates that no value
        // for that child was specified in the request.
        ArrayList childValues = new ArrayList();

        // Scans every parameter name; the order does not matter because each value is stored by
        // its parsed index.
        Enumeration e = req.getParameterNames();

        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();

            // A match needs the parent prefix and a "." + childName ending; e.g. parent "P.rows"
            // and child "name" match "P.rows[4].name".
            if (param.startsWith(parentQualifiedName) &&
                param.endsWith("." + childName)) {
                // The last bracket pair holds the row, so brackets from outer tiled ancestors
                // earlier in the name, as in "P.outer[1].rows[4].name", are ignored.
                int indexBegin = param.lastIndexOf("[");
                int indexEnd = param.lastIndexOf("]");

                // A matching name with no brackets throws instead of being skipped.
                if (indexBegin == -1 || indexEnd == -1) {
                    throw new RuntimeException(
                        "Malformed qualified field name; tile index not found " +
                        "in \"" + param + "\"");
                }

                // For "P.rows[4].name" this yields "4"; a non-numeric value makes the Integer
                // constructor throw NumberFormatException.
                String tileIndexString = param.substring(indexBegin + 1,
                    indexEnd);
                int index = new Integer(tileIndexString).intValue();

                // Rows at or beyond the limit are dropped, e.g. index 5 when maxTiles is 5.
                if (index >= maxTiles) {
                    continue;
                }

                if (index >= childValues.size()) {
                    // grow list to correct size
                    while (childValues.size() <= index) {
                        // Pads with nulls up to the index, so gaps between submitted rows appear
                        // as null entries; e.g. index 3 in an empty list adds four nulls before
                        // the set.
                        childValues.add(null);
                    }
                }

                // put values into list
                childValues.set(index, req.getParameterValues(param));
            }
        }

        // Copies the list into a String[][] of the list's size.
        return (String[][]) childValues.toArray(new String[0][0]);
    }

}
