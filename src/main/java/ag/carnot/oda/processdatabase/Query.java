/*
 * Runs process-database reports through the ODA query interface. prepare decodes the query text
 * into a View, fetches its column metadata from the connection's query service and sizes a
 * parameter array to the view's parameter count. The index-based setters fill that array using
 * 1-based ids, and executeQuery sends the view and array back to the same service, then wraps the
 * outcome in a ResultSet. prepare must succeed before the setters, getMetaData,
 * getParameterMetaData or executeQuery are used, because view, metadata and parameterValues stay
 * null until then. Remote and query-service failures reach callers as OdaException, while
 * name-based setters and the sort, specification and cancel calls throw
 * UnsupportedOperationException.
 */
package ag.carnot.oda.processdatabase;

import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.ProcessDatabaseQueryException;
import ag.carnot.reporting.View;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.SortSpec;
import org.eclipse.datatools.connectivity.oda.spec.QuerySpecification;

/**
 * Each instance holds one prepared view at a time; calling prepare again replaces the view, the
 * metadata and the parameter array, discarding any values set before.
 */
public class Query implements IQuery
{
   private static final Logger log = LogUtils.getLogger(Query.class);

   /**
    * Row limit reported by getMaxRows until setMaxRows is called.
    */
   private static final int DEFAULT_MAX_ROWS = 1000;

   /**
    * Set to DEFAULT_MAX_ROWS by the constructor and changed only by setMaxRows.
    */
   private int maxRows;
   private Connection connection;
   /**
    * Null until prepare succeeds; getMetaData hands it out as is, so a caller asking earlier gets
    * null.
    */
   private ResultSetMetaData resultSetMetaData = null;
   /**
    * One slot per view parameter, indexed from 0 while ODA parameter ids start at 1; every slot
    * starts null, so a parameter never set is sent to the query service as null.
    */
   private Object[] parameterValues;
   /**
    * Decoded in prepare and read again by executeQuery and getParameterMetaData.
    */
   private View view;

   /**
    * The JNDI path is only logged; the connection is kept so that each call can reach its query
    * service.
    */
   Query(String jndiPath, Connection connection) throws OdaException
   {
      log.debug("JNDI Path: " + jndiPath);

      this.connection = connection;
      this.maxRows = DEFAULT_MAX_ROWS;
   }

   public void prepare(String queryText) throws OdaException
   {
      LogUtils.enterApi(log, "prepare()");
      log.debug("=> prepare(" + queryText + ")");
      try
      {
         // The query text must be an XML-encoded View, not SQL.
         view = View.readFromXMLEncoded(queryText);
         log.debug("Retrieved view from query: " + view);
         
         // Metadata is requested without running the view, so getMetaData can report column names,
         // type names and labels before any executeQuery.
         ag.carnot.reporting.ResultSetMetaData prefetchMetaData =
               connection.getQueryService().getMetaData(view);
         
         // Copies the service's four column arrays into the local ODA metadata type.
         resultSetMetaData = new ResultSetMetaData(prefetchMetaData.getViewName(), 
               prefetchMetaData.getColumnNames(), 
               prefetchMetaData.getColumnTypeNames(),
               prefetchMetaData.getColumnLabels());
         
         for(int i = 0; i < prefetchMetaData.getColumnNames().length; i++)
         {
            log.debug("Column: " + prefetchMetaData.getColumnNames()[i]);
         }
               
         // Example: a view with 3 parameters gives an array of length 3 whose slots are all null,
         // and valid parameter ids are then 1 to 3.
         parameterValues = new Object[view.getParameters().size()];
         log.debug("Parameter values initialized: " + parameterValues.length);
      }
      catch (ProcessDatabaseQueryException x)
      {
         // Only the localized message is kept, so the original exception is not attached as a
         // cause, and unlike executeQuery nothing is logged here.
         throw new OdaException(x.getLocalizedMessage());
      }
      catch (RemoteException x)
      {
         throw new OdaException(x.getLocalizedMessage());
      }
      finally
      {
         // In finally so the exit is logged whether prepare returns or throws.
         LogUtils.exitApi(log, "prepare()");
      }
   }

   /**
    * The context is only logged, never stored.
    */
   public void setAppContext(Object context) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setAppContext(" + context + ")");
      }
   }

   /**
    * Properties are only logged; none changes how the query runs.
    */
   public void setProperty(String name, String value) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setProperty(" + name + ", " + value + ")");
      }
   }

   /**
    * Only logs; neither the connection nor the prepared state is released.
    */
   public void close() throws OdaException
   {
      log.debug("close()");
   }

   public void setMaxRows(int max) throws OdaException
   {
      log.debug("setMaxRows()");
      maxRows = max;
   }

   public int getMaxRows() throws OdaException
   {
      log.debug("getMaxRows()");
      return maxRows;
   }

   public IResultSetMetaData getMetaData() throws OdaException
   {
      log.debug("getMetadata()");
      return resultSetMetaData;
   }

   public IResultSet executeQuery() throws OdaException
   {
      LogUtils.enterApi(log, "executeQuery()");
      
      try
      {
         // Passes the live parameterValues array with whatever the setters left in it; calling
         // this before prepare sends a null view.
         return new ResultSet(connection.getQueryService().executeQuery(view, parameterValues));
      }
      catch (ProcessDatabaseQueryException x)
      {
         // Logged before conversion because the OdaException carries only the message.
         log.error(x);
         throw new OdaException(x.getLocalizedMessage());
      }
      catch (RemoteException x)
      {
         log.error(x);
         throw new OdaException(x.getLocalizedMessage());
      }
      finally
      {
         LogUtils.exitApi(log, "executeQuery()");
      }
   }

   /**
    * Only logs: values already in parameterValues stay in place and are sent again by the next
    * executeQuery.
    */
   public void clearInParameters() throws OdaException
   {
      log.debug("clearInParameters()");
   }

   /**
    * Every name-based setter logs and then throws the unchecked UnsupportedOperationException
    * instead of an OdaException, so callers have to address parameters by id.
    */
   public void setNull(String parameterName) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setNull(" + parameterName + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setNull(int parameterId) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setNull(" + parameterId + ")");
      }

      // Accepts ids 1 to length; with 3 parameters, ids 0 and 4 are rejected and id 3 writes slot
      // 2.
      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // An explicit null is stored the same way as a slot never set.
      parameterValues[parameterId - 1] = null;
   }

   public void setBoolean(String parameterName, boolean x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setBoolean(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setBoolean(int parameterId, boolean x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setBoolean(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Autoboxed to Boolean before storing.
      parameterValues[parameterId - 1] = x;
   }

   public void setInt(String parameterName, int x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setInt(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setInt(int parameterId, int x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setInt(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Boxed explicitly so the array holds an Integer for the query service.
      parameterValues[parameterId - 1] = new Integer(x);
   }

   public void setDouble(String parameterName, double x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setDouble(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setDouble(int parameterId, double x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setDouble(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Boxed to Double in the same way as setInt.
      parameterValues[parameterId - 1] = new Double(x);
   }

   public void setBigDecimal(String parameterName, BigDecimal x)
         throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setBigDecimal(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setBigDecimal(int parameterId, BigDecimal x)
         throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setBigDecimal(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // A null BigDecimal is stored as is, just as setNull would.
      parameterValues[parameterId - 1] = x;
   }

   public void setString(String parameterName, String x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setString(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setString(int parameterId, String x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setString(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // The string is stored unchanged, with no conversion to the view parameter's type.
      parameterValues[parameterId - 1] = x;
   }

   public void setDate(String parameterName, Date x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setDate(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setDate(int parameterId, Date x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setDate(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Kept as a java.sql.Date object rather than converted.
      parameterValues[parameterId - 1] = x;
   }

   public void setTime(String parameterName, Time x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setTime(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setTime(int parameterId, Time x) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setTime(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Kept as a java.sql.Time object.
      parameterValues[parameterId - 1] = x;
   }

   public void setTimestamp(String parameterName, Timestamp x)
         throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setTimestamp(" + parameterName + ", " + x + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setTimestamp(int parameterId, Timestamp x)
         throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setTimestamp(" + parameterId + ", " + x + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Kept as a java.sql.Timestamp object.
      parameterValues[parameterId - 1] = x;
   }

   public void setObject(String parameterName, Object value) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setObject(" + parameterName + ", " + value + ")");
      }
      throw new UnsupportedOperationException();
   }

   public void setObject(int parameterId, Object value) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("setObject(" + parameterId + ", " + value + ")");
      }

      if (parameterId < 1 || parameterId > parameterValues.length)
      {
         throw new OdaException("Parameter index " + parameterId + 
               " out of bounds (0, " + parameterValues.length + ").");
      }
      
      // Any object is stored with no type check against the view's declared parameter.
      parameterValues[parameterId - 1] = value;
   }

   /**
    * Throws, so there is no way here to map a parameter name to its id.
    */
   public int findInParameter(String parameterName) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getParameterMetaData(" + parameterName + ")");
      }
      throw new UnsupportedOperationException();
   }

   public IParameterMetaData getParameterMetaData() throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getParameterMetaData()");
      }
      // Builds fresh metadata from the current view on each call; before prepare it receives a
      // null view.
      return new ParameterMetaData(view);
   }

   public void setSortSpec(SortSpec sortBy) throws OdaException
   {
      log.debug("setSortSpec()");
      // Sorting is not supported; the unchecked exception escapes callers expecting OdaException.
      throw new UnsupportedOperationException();
   }

   public SortSpec getSortSpec() throws OdaException
   {
      log.debug("getSortSpec()");
      throw new UnsupportedOperationException();
   }

   public void setSpecification(QuerySpecification querySpec) throws OdaException
   {
      // Query specifications are neither accepted nor returned.
      log.debug("setSpecification()");
      throw new UnsupportedOperationException();
   }

   public QuerySpecification getSpecification()
   {
      log.debug("getSpecification()");
      throw new UnsupportedOperationException();
   }

   public String getEffectiveQueryText()
   {
      log.debug("getEffectiveQueryText()");
      // The effective query text is not available; callers only have the XML text given to
      // prepare.
      throw new UnsupportedOperationException();
   }

   public void cancel() throws OdaException
   {
      log.debug("cancel()");
      // Throws, so a running executeQuery cannot be stopped through this object.
      throw new UnsupportedOperationException();
   }
}
