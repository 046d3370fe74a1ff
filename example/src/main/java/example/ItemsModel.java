/*
 * Configures a query model over table ITEM. A schema maps Id, Name and Qty to the columns ID, NAME
 * and QTY with their Java types, and the same table is named for inserts, updates and deletes.
 */
package example;

import com.meltatra.jato.model.sql.QueryFieldDescriptor;
import com.meltatra.jato.model.sql.QueryFieldSchema;
import com.meltatra.jato.model.sql.QueryModelBase;

/**
 * The rows of table ITEM (see example/items.sql), from the DataSource bound in JNDI
 * as jdbc/items (see WEB-INF/jetty-env.xml). Fields Id (the key), Name and Qty.
 */
public class ItemsModel extends QueryModelBase {

    public ItemsModel() {
        QueryFieldSchema schema = new QueryFieldSchema();
        QueryFieldDescriptor id = new QueryFieldDescriptor("Id", "ID", Integer.class);
        id.setKey(true);
        schema.addFieldDescriptor(id);
        schema.addFieldDescriptor(new QueryFieldDescriptor("Name", "NAME", String.class));
        schema.addFieldDescriptor(new QueryFieldDescriptor("Qty", "QTY", Integer.class));
        setFieldSchema(schema);
        setDataSourceName("jdbc/items");
        // The base select has no WHERE clause; ItemsViewBean.Rows narrows it with static where
        // criteria.
        setSelectSQLTemplate("SELECT ID, NAME, QTY FROM ITEM");
        setModifyingQueryTableName("ITEM");
    }
}
