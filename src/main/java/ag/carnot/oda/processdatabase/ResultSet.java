/*
 * Presents rows that were already fetched in full as an ODA result set for the report engine. The
 * constructor takes the row list and column arrays out of the reporting result and wraps the
 * column data in the ODA metadata class; after that nothing goes back to the query service. A
 * forward-only cursor, row, moves only through next(), which also honours the limit from
 * setMaxRows. Every typed getter reads through getObject(int), which checks the cursor and column
 * and records wasNull. Each getter that takes a column name first resolves it with findColumn.
 */
package ag.carnot.oda.processdatabase;

import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import org.eclipse.datatools.connectivity.oda.IBlob;
import org.eclipse.datatools.connectivity.oda.IClob;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Result set over the rows that the query service returned. Rows and columns are 1-based; each
 * getter converts the value to its own type, and a null value gives the getter's null or zero.
 */
public class ResultSet
   implements IResultSet
{
   private static final Logger log = LogUtils.getLogger(ResultSet.class);

   /**
    * Each element is an Object[] in column order; the list is the one the reporting result holds,
    * not a copy.
    */
   private List rows;
   private ResultSetMetaData metaData;
   /**
    * Bounds the column index in getObject and is searched by findColumn; the metadata object gets
    * the same array.
    */
   private String[] columnNames;
   /**
    * 0 before the first row. 0 as maximum means no limit.
    */
   private int row = 0;
   /**
    * Checked only in next(), so a limit set after some rows were read still stops the cursor at
    * that count; a negative value acts like 0.
    */
   private int maxRows = 0;
   /**
    * Set by each successful getObject call, which every typed getter goes through, so it describes
    * the last value read; false until a value is read.
    */
   private boolean wasNull = false;

   public ResultSet(ag.carnot.reporting.ResultSet result)
   {
      ag.carnot.reporting.ResultSetMetaData fetched = result.getMetaData();
      this.rows = result.getRows();
      this.columnNames = fetched.getColumnNames();
      // Names, type names and labels stay parallel arrays, index i describing column i + 1.
      this.metaData = new ResultSetMetaData(fetched.getViewName(), columnNames,
            fetched.getColumnTypeNames(), fetched.getColumnLabels());
      log.debug("Rows fetched: " + rows.size());
   }

   public IResultSetMetaData getMetaData() throws OdaException
   {
      return metaData;
   }

   public void close() throws OdaException
   {
      log.debug("close()");
   }

   public void setMaxRows(int max) throws OdaException
   {
      log.debug("setMaxRows(" + max + ")");
      maxRows = max;
   }

   public boolean next() throws OdaException
   {
      // row counts the rows already passed. With 2 rows and no limit, calls return true (row 1),
      // true (row 2), then false, and row stays 2; with maxRows 1 the second call already returns
      // false. The cursor never passes the last row.
      if (row >= rows.size() || (maxRows > 0 && row >= maxRows))
      {
         return false;
      }
      row++;
      return true;
   }

   public int getRow() throws OdaException
   {
      return row;
   }

   public Object getObject(int index) throws OdaException
   {
      // Rejects a read before the first next() (row 0) and any column index outside 1 to the
      // column count, with OdaException rather than an index error.
      if (row < 1 || row > rows.size() || index < 1 || index > columnNames.length)
      {
         throw new OdaException("No value at row " + row + ", column " + index + ".");
      }
      // Both indexes shift from 1-based to 0-based; a row that is not an Object[] fails the cast.
      Object value = ((Object[]) rows.get(row - 1))[index - 1];
      // Reached only after the checks, so a rejected read leaves wasNull as the previous read set
      // it.
      wasNull = value == null;
      return value;
   }

   public String getString(int index) throws OdaException
   {
      Object value = getObject(index);
      return value == null ? null : value.toString();
   }

   public int getInt(int index) throws OdaException
   {
      Object value = getObject(index);
      // Any Number is narrowed by intValue(), so a decimal 120.50 gives 120; a value that is not a
      // Number throws ClassCastException.
      return value == null ? 0 : ((Number) value).intValue();
   }

   public double getDouble(int index) throws OdaException
   {
      Object value = getObject(index);
      return value == null ? 0 : ((Number) value).doubleValue();
   }

   public BigDecimal getBigDecimal(int index) throws OdaException
   {
      Object value = getObject(index);
      if (value == null || value instanceof BigDecimal)
      {
         return (BigDecimal) value;
      }
      // Other values go through their text: a Long 7 becomes BigDecimal 7 with scale 0, and text
      // that is not a number throws NumberFormatException.
      return new BigDecimal(value.toString());
   }

   public Date getDate(int index) throws OdaException
   {
      Object value = getObject(index);
      // Any java.util.Date, a Timestamp included, is rebuilt from its milliseconds, so the result
      // keeps the full instant while its toString shows only the date.
      return value == null ? null : new Date(((java.util.Date) value).getTime());
   }

   public Time getTime(int index) throws OdaException
   {
      Object value = getObject(index);
      return value == null ? null : new Time(((java.util.Date) value).getTime());
   }

   public Timestamp getTimestamp(int index) throws OdaException
   {
      Object value = getObject(index);
      // A Timestamp comes back as the same object, keeping its nanoseconds; any other
      // java.util.Date is rebuilt from its milliseconds.
      if (value == null || value instanceof Timestamp)
      {
         return (Timestamp) value;
      }
      return new Timestamp(((java.util.Date) value).getTime());
   }

   public boolean getBoolean(int index) throws OdaException
   {
      Object value = getObject(index);
      // The value must be a Boolean; null reads as false.
      return value != null && ((Boolean) value).booleanValue();
   }

   public IBlob getBlob(int index) throws OdaException
   {
      log.debug("getBlob()");
      // Throws an unchecked exception rather than the declared OdaException, as do the other blob
      // and clob getters.
      throw new UnsupportedOperationException();
   }

   public IClob getClob(int index) throws OdaException
   {
      log.debug("getClob()");
      throw new UnsupportedOperationException();
   }

   public boolean wasNull() throws OdaException
   {
      return wasNull;
   }

   public int findColumn(String columnName) throws OdaException
   {
      for (int i = 0; i < columnNames.length; i++)
      {
         // Matches column names, not labels, ignoring case, so "name" finds NAME; with duplicate
         // names the first column wins, and the result is 1-based.
         if (columnNames[i].equalsIgnoreCase(columnName))
         {
            return i + 1;
         }
      }
      // An unknown name ends in OdaException, so no getter ever sees an index of 0.
      throw new OdaException("Column " + columnName + " not found.");
   }

   public Object getObject(String columnName) throws OdaException
   {
      // Each name-based getter resolves the column first, so an unknown name fails before the
      // cursor is checked.
      return getObject(findColumn(columnName));
   }

   public String getString(String columnName) throws OdaException
   {
      return getString(findColumn(columnName));
   }

   public int getInt(String columnName) throws OdaException
   {
      return getInt(findColumn(columnName));
   }

   public double getDouble(String columnName) throws OdaException
   {
      return getDouble(findColumn(columnName));
   }

   public BigDecimal getBigDecimal(String columnName) throws OdaException
   {
      return getBigDecimal(findColumn(columnName));
   }

   public Date getDate(String columnName) throws OdaException
   {
      return getDate(findColumn(columnName));
   }

   public Time getTime(String columnName) throws OdaException
   {
      return getTime(findColumn(columnName));
   }

   public Timestamp getTimestamp(String columnName) throws OdaException
   {
      return getTimestamp(findColumn(columnName));
   }

   public boolean getBoolean(String columnName) throws OdaException
   {
      return getBoolean(findColumn(columnName));
   }

   public IBlob getBlob(String columnName) throws OdaException
   {
      log.debug("getBlob()");
      throw new UnsupportedOperationException();
   }

   public IClob getClob(String columnName) throws OdaException
   {
      log.debug("getClob()");
      throw new UnsupportedOperationException();
   }
}
