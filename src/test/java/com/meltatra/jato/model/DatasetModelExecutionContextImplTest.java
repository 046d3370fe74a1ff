/*
 * Tests calculatePaginationOffset, which picks the first row of a page from the model's row count
 * and current offset and from the context's requested offset and page size. It also checks that
 * setDatasetOffset validates each new value.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DatasetModelExecutionContextImplTest {

    /** The first row of the page a context asks for, in a model of the given rows. */
    private static int offset(int rows, int locationOffset, int contextOffset, int pageSize)
        throws Exception {
        // Builds a DefaultModel with the given row count and current offset, then asks where a
        // page of pageSize asked for at contextOffset begins.
        DefaultModel model = new DefaultModel();
        model.setNumRows(rows);
        model.setLocationOffset(locationOffset);
        return DatasetModelExecutionContextImpl.calculatePaginationOffset(model,
            new DatasetModelExecutionContextImpl("retrieve", contextOffset, pageSize));
    }

    @Test
    public void paginationOffsets() throws Exception {
        assertEquals(3, offset(7, 0, 3, 3));    // inside the rows: as asked
        // 7 rows minus a page of 3 gives 4.
        assertEquals(4, offset(7, 0, -1, 3));   // last page: a full page from the end
        assertEquals(0, offset(2, 0, -1, 3));   // fewer rows than a page
        assertEquals(0, offset(0, 0, 5, 3));    // no rows
        // past the end: the current page if it reaches the end, else the last full page
        assertEquals(6, offset(7, 6, 9, 3));
        assertEquals(4, offset(7, 0, 9, 3));
        // A null context gives offset 0.
        assertEquals(0, DatasetModelExecutionContextImpl.calculatePaginationOffset(new DefaultModel(), null));
        try {
            // A negative page size such as -2 is rejected.
            offset(7, 0, 3, -2);
            fail("incremental size accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The offset set is checked, not the one stored before it. */
    @Test
    public void negativeOffsetsOtherThanTheEndAreRejected() {
        DatasetModelExecutionContextImpl context = new DatasetModelExecutionContextImpl(
            DatasetModelExecutionContext.DATASET_OFFSET_END, 3);
        // The context was built with DATASET_OFFSET_END, which is accepted. Setting 0 and then -2
        // shows that each new value is checked on its own.
        context.setDatasetOffset(0);
        assertEquals(0, context.getDatasetOffset());
        try {
            context.setDatasetOffset(-2);
            fail("offset -2 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
