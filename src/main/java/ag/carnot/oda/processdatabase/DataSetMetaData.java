/*
 * Describes the data source's capabilities to the ODA runtime; Connection.getMetaData creates one
 * per call with a reference back to that connection. Every answer is fixed: the product name comes
 * from the message bundle, the version string is constant, input and output parameters are
 * reported as supported, and sorting is reported as none. Catalog object lookup, numeric versions
 * and the SQL state type are not available and throw UnsupportedOperationException.
 */
package ag.carnot.oda.processdatabase;

import ag.carnot.oda.processdatabase.i18n.Messages;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.OdaException;

public class DataSetMetaData
   implements IDataSetMetaData
{
   private static final Logger log =
      LogUtils.getLogger(DataSetMetaData.class);

   /**
    * The connection this metadata was created for, returned unchanged by getConnection; it is
    * stored as given, without a null check.
    */
   private IConnection connection;

   public DataSetMetaData(IConnection conn)
   {
      LogUtils.enterApi(log, "DataSetMetaData()");
      log.debug("IConnection =" + conn);
      this.connection = conn;
      LogUtils.exitApi(log, "DataSetMetaData()");
   }


   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getConnection()
    */
   public IConnection getConnection() throws OdaException
   {
      log.debug("getConnection()");
      return this.connection;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getDataSourceObjects(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    */
   public IResultSet getDataSourceObjects(String catalog,
                                          String schema,
                                          String object,
                                          String version)
         throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug(
            "=> getDataSourceObjects("+catalog+", "+schema+", "+object+", "+version+")");
      }
      // Browsing of catalog, schema and object names is not available; the arguments are only
      // logged at debug level before the unchecked exception.
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getDataSourceMajorVersion()
    */
   public int getDataSourceMajorVersion()
         throws OdaException
   {
      log.debug("getDataSourceMajorVersion()");
      // Only the product version string is provided; both numeric version queries throw instead of
      // returning a number.
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getDataSourceMinorVersion()
    */
   public int getDataSourceMinorVersion()
         throws OdaException
   {
      log.debug("getDataSourceMinorVersion()");
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getDataSourceProductName()
    */
   public String getDataSourceProductName()
         throws OdaException
   {
      log.debug("getDataSourceProductName()");
      // Resolved through Messages by key rather than kept as a literal here.
      return Messages.getString("DataSetMetaData.PRODUCT_NAME"); //$NON-NLS-1$
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getDataSourceProductVersion()
    */
   public String getDataSourceProductVersion()
         throws OdaException
   {
      log.debug("getDataSourceProductVersion()");
      // A constant, not read from the connected database.
      return "3.0"; //$NON-NLS-1$
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#getSQLStateType()
    */
   public int getSQLStateType()
         throws OdaException
   {
      log.debug("getSQLStateType()");
      // Callers must not ask for the SQL state convention; this throws rather than returning one
      // of the interface's SQL state constants.
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#supportsMultipleOpenResults()
    */
   public boolean supportsMultipleOpenResults()
         throws OdaException
   {
      log.debug("supportsMultipleOpenResultSets()");
      // Reports that at most one result set can be open at a time; with the next two methods the
      // source offers only single, unnamed result sets.
      return false;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#supportsMultipleResultSets()
    */
   public boolean supportsMultipleResultSets()
         throws OdaException
   {
      log.debug("supportsMultipleResultSets()");
      return false;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#supportsNamedResultSets()
    */
   public boolean supportsNamedResultSets()
         throws OdaException
   {
      log.debug("supportsNamedResultSets()");
      return false;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#supportsNamedParameters()
    */
   public boolean supportsNamedParameters()
         throws OdaException
   {
      log.debug("supportsNamedParameters()");
      // Parameters are addressed by position only, not by name.
      return false;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#supportsInParameters()
    */
   public boolean supportsInParameters()
         throws OdaException
   {
      log.debug("supportsInParameters()");
      // Input and output parameters are both reported as supported.
      return true;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDataSetMetaData#supportsOutParameters()
    */
   public boolean supportsOutParameters()
         throws OdaException
   {
      log.debug("supportsOutParameters()");
      return true;
   }

   public int getSortMode()
   {
      log.debug("getSortMode()");
      // No sort order is promised for returned rows.
      return IDataSetMetaData.sortModeNone;
   }
}
