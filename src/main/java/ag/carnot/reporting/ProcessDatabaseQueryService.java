package ag.carnot.reporting;

import java.rmi.RemoteException;

/**
 * Reads views of the process database. RemoteException lets an implementation live in another
 * process.
 */
public interface ProcessDatabaseQueryService
{
   /**
    * Describes the view's columns without running its statement.
    */
   ResultSetMetaData getMetaData(View view) throws ProcessDatabaseQueryException, RemoteException;

   /**
    * Runs the view's statement with the values bound by position, a null value as SQL NULL.
    */
   ResultSet executeQuery(View view, Object[] parameterValues)
         throws ProcessDatabaseQueryException, RemoteException;
}
