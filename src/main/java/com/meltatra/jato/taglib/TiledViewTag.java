/*
 * Makes a tiled view the container of its body and repeats the body once per tile. doStartTag lets
 * the superclass bind the view, then resets the tile index and moves to the first tile, skipping
 * the body when there is none; doAfterBody moves on after each pass. Both methods share the tile
 * position held in the view, so the reset must come before the first nextTile.
 */
package com.meltatra.jato.taglib;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.TiledView;

import javax.servlet.jsp.JspException;

/**
 * This tag defines a tiled view as the container view of its body, and
 * evaluates the body once per tile (row) of the tiled view.<br><br>
 *
 * Example of how this tag is used in a page:
 * <pre>
 *
 * &lt;jato:tiledView name="Rows"&gt;
 *     &lt;jato:text name="someField"/&gt;&lt;br&gt;
 * &lt;/jato:tiledView&gt;
 * </pre>
 */
public class TiledViewTag extends UseContainerViewTag
{
    /**
     * Binds the named tiled view as the container view like its superclass,
     * then positions it on its first tile.
     *
     * @return EVAL_BODY_INCLUDE if the view is displayed and has a tile, SKIP_BODY otherwise
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doStartTag() throws JspException
    {
        int result = super.doStartTag();

        // Only when the superclass chose to evaluate the body is the view checked and positioned;
        // a SKIP_BODY from the superclass passes through unchanged.
        if (result == EVAL_BODY_INCLUDE) {
            // Rejects a bound container view that is not a TiledView before the cast below.
            this.checkChildType(getContainerView(), TiledView.class);
            TiledView tiledView = (TiledView) getContainerView();
            try {
                tiledView.resetTileIndex();
                // An empty view, e.g. one with zero rows, yields SKIP_BODY, so the body is not
                // rendered at all.
                if (!tiledView.nextTile()) {
                    result = SKIP_BODY;
                }
            }
            catch (ModelControlException ex) {
                throw new JspWrapperException(
                    "Exception moving to the first tile of tiled view \"" + getName() + "\"", ex);
            }
        }

        return result;
    }


    /**
     * Moves the tiled view to its next tile.
     *
     * @return EVAL_BODY_AGAIN while there is another tile, SKIP_BODY otherwise
     * @throws JspException an unrecoverable error condition occurred
     */
    public int doAfterBody() throws JspException
    {
        try {
            // With three tiles the body runs once after doStartTag and twice more on
            // EVAL_BODY_AGAIN, then the fourth nextTile returns false and the loop ends.
            return ((TiledView) getContainerView()).nextTile() ? EVAL_BODY_AGAIN : SKIP_BODY;
        }
        catch (ModelControlException ex) {
            throw new JspWrapperException(
                "Exception moving to the next tile of tiled view \"" + getName() + "\"", ex);
        }
    }
}
