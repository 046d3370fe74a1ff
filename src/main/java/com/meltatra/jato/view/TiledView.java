package com.meltatra.jato.view;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.ModelControlException;

/**
 * A container view whose children are displayed once per row (tile) of its
 * primary model. The children are single instances; moving the primary
 * model to a row moves them along.
 */
public interface TiledView extends ContainerView {

    /**
     * Returns the model whose rows are the tiles.
     */
    public DatasetModel getPrimaryModel();

    /**
     * Returns the number of tiles.
     */
    public int getNumTiles();

    /**
     * Returns the index of the current tile.
     */
    public int getTileIndex() throws ModelControlException;

    /**
     * Moves to the given tile.
     */
    public void setTileIndex(int row) throws ModelControlException;

    /**
     * Moves before the first tile; <code>nextTile()</code> then moves to it.
     */
    public void resetTileIndex() throws ModelControlException;

    /**
     * Moves to the next tile.
     *
     * @return <code>false</code> when there are no more tiles to display
     */
    public boolean nextTile() throws ModelControlException;

    /**
     * Returns the maximum number of tiles displayed, -1 for all.
     */
    public int getMaxDisplayTiles();

    /**
     * Sets the maximum number of tiles displayed, -1 for all.
     */
    public void setMaxDisplayTiles(int maxDisplayTiles);

    /**
     * Returns the given child, with the primary model moved to the given row.
     */
    public View getChild(String name, int row) throws ModelControlException;
}
