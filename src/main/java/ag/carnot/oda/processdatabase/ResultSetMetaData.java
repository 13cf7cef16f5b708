package ag.carnot.oda.processdatabase;

import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;

import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Result set metadata of a View, over the column arrays that the query service fetched. Columns
 * are 1-based.
 */
public class ResultSetMetaData
   implements IResultSetMetaData
{
   private static final Logger log = LogUtils.getLogger(ResultSetMetaData.class);

   private String[] columnNames;
   private String[] columnTypeNames;
   private String[] columnLabels;

   public ResultSetMetaData(String viewName, String[] columnNames, String[] columnTypeNames,
         String[] columnLabels)
   {
      log.debug("ResultSetMetaData(" + viewName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      this.columnNames = columnNames;
      this.columnTypeNames = columnTypeNames;
      this.columnLabels = columnLabels;
   }

   public int getColumnCount() throws OdaException
   {
      log.debug("getColumnCount()");
      return columnNames.length;
   }

   public String getColumnName(int index) throws OdaException
   {
      return columnNames[index - 1];
   }

   public String getColumnLabel(int index) throws OdaException
   {
      return columnLabels[index - 1];
   }

   /**
    * The java.sql.Types code that DataTypes gives for the column's type name.
    */
   public int getColumnType(int index) throws OdaException
   {
      return DataTypes.getTypeCode(columnTypeNames[index - 1]);
   }

   public String getColumnTypeName(int index) throws OdaException
   {
      return columnTypeNames[index - 1];
   }

   public int getColumnDisplayLength(int index) throws OdaException
   {
      log.debug("getColumnDisplayLength()");
      // Throws an unchecked exception rather than the declared OdaException, as do precision,
      // scale and nullability below.
      throw new UnsupportedOperationException();
   }

   public int getPrecision(int index) throws OdaException
   {
      log.debug("getPrecision()");
      throw new UnsupportedOperationException();
   }

   public int getScale(int index) throws OdaException
   {
      log.debug("getScale()");
      throw new UnsupportedOperationException();
   }

   public int isNullable(int index) throws OdaException
   {
      log.debug("isNullable()");
      throw new UnsupportedOperationException();
   }
}
