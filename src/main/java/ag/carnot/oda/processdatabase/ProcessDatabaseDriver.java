/*
 * Serves as the ODA driver entry point: getConnection hands out a fresh, unopened Connection on
 * each call, and the runtime must call open on it before querying. The data source id is only
 * logged, and no connection limit is imposed.
 */
package ag.carnot.oda.processdatabase;

import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.LogConfiguration;
import org.eclipse.datatools.connectivity.oda.OdaException;

public class ProcessDatabaseDriver
   implements IDriver
{
   private static Logger log =
      LogUtils.getLogger(ProcessDatabaseDriver.class);
   
   public ProcessDatabaseDriver()
   {
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDriver#getConnection(java.lang.String)
    */
   public IConnection getConnection(String dataSourceId)
         throws OdaException
   {
      LogUtils.enterApi(log, "getConnection()");
      
      try
      {
         log.debug("getConnection(" + dataSourceId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
         // A new instance per call, so connections never share parsed settings.
         return new Connection();
      }
      finally
      {
         LogUtils.exitApi(log, "getConnection()");
      }
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDriver#getMaxConnections()
    */
   public int getMaxConnections()
         throws OdaException
   {
      log.debug("getMaxConnections()");
      // 0 means there is no limit
      return 0;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDriver#setAppContext(java.lang.Object)
    */
   public void setAppContext(Object context)
         throws OdaException
   {
      // The application context is logged and otherwise ignored.
      if (log.isDebugEnabled())
         log.debug("setAppContext(" + context + ")"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IDriver#setLogConfiguration(org.eclipse.datatools.connectivity.oda.LogConfiguration)
    */
   public void setLogConfiguration(LogConfiguration logConfig)
         throws OdaException
   {
      log.debug("setLogConfiguration()");
      // Log configuration from the runtime is refused with an unchecked
      // UnsupportedOperationException, not an OdaException.
      throw new UnsupportedOperationException();
   }

}
