/*
 * Holds a view name and three parallel column arrays, index i describing the same column in each,
 * as built from JDBC metadata; being Serializable, it can travel with the query service's results.
 * The getters return the arrays themselves, not copies.
 */
package ag.carnot.reporting;

import java.io.Serializable;

/**
 * The columns of a view: names, Java class names of their values, and labels, in column order.
 */
public class ResultSetMetaData implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String viewName;
   private final String[] columnNames;
   private final String[] columnTypeNames;
   private final String[] columnLabels;

   public ResultSetMetaData(String viewName, String[] columnNames, String[] columnTypeNames,
         String[] columnLabels)
   {
      this.viewName = viewName;
      this.columnNames = columnNames;
      this.columnTypeNames = columnTypeNames;
      this.columnLabels = columnLabels;
   }

   public String getViewName()
   {
      return viewName;
   }

   public String[] getColumnNames()
   {
      return columnNames;
   }

   public String[] getColumnTypeNames()
   {
      return columnTypeNames;
   }

   public String[] getColumnLabels()
   {
      return columnLabels;
   }
}
