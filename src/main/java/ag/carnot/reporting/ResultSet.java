package ag.carnot.reporting;

import java.io.Serializable;
import java.util.List;

/**
 * The rows of an executed view with their metadata. Each row is an Object[] in column order.
 */
public class ResultSet implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final ResultSetMetaData metaData;
   private final List rows;

   public ResultSet(ResultSetMetaData metaData, List rows)
   {
      this.metaData = metaData;
      this.rows = rows;
   }

   public ResultSetMetaData getMetaData()
   {
      return metaData;
   }

   public List getRows()
   {
      return rows;
   }
}
