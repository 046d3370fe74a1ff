/*
 * Builds an in-memory dataset of seven rows at construction. retrieve loads nothing; it only moves
 * the model's location offset to the first row of the page that the dataset execution context asks
 * for.
 */
package example;

import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.RetrievingModel;

/**
 * Seven rows of fruit (Name, Done); a retrieve positions the model on the page of rows
 * that the execution context asks for.
 */
public class FruitModel extends DefaultModel implements RetrievingModel {

    /**
     * The order of this array is the row order.
     */
    private static final String[] NAMES =
        {"Apple", "Banana", "Cherry", "Date", "Elderberry", "Fig", "Grape"};

    public FruitModel() {
        for (int i = 0; i < NAMES.length; i++) {
            appendRow();
            setValue("Name", NAMES[i]);
            // Done is true for every third row starting at the first: Apple, Date and Grape (rows
            // 0, 3 and 6).
            setValue("Done", Boolean.valueOf(i % 3 == 0));
        }
    }

    public Object retrieve(ModelExecutionContext context) throws ModelControlException {
        // The context must be a dataset execution context, or the cast fails.
        setLocationOffset(DatasetModelExecutionContextImpl.calculatePaginationOffset(
            this, (DatasetModelExecutionContext) context));
        // Returns null; the only effect of the call is the new offset.
        return null;
    }
}
