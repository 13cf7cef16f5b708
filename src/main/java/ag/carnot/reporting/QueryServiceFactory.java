package ag.carnot.reporting;

import ag.carnot.base.StringUtils;

import javax.ejb.CreateException;

/**
 * Creates the query services through which the driver reads the process database.
 */
public class QueryServiceFactory
{
   private static final QueryServiceFactory INSTANCE = new QueryServiceFactory();

   public static QueryServiceFactory getInstance()
   {
      return INSTANCE;
   }

   /**
    * Loads the JDBC driver class, and the worktime calculator class when one is named, and
    * returns a service that reads the database over JDBC. The data source name, partition and
    * schema patterns are taken for the service's callers' sake; JDBC needs none of them.
    *
    * @throws CreateException when a class can't be loaded
    */
   public ProcessDatabaseQueryService createProcessDatabaseQueryService(String dataSourceName,
         String driverClassName, String databaseURL, String account, String password,
         String partition, String defaultSchema, String schemaPatterns,
         String worktimeCalculatorClassName) throws CreateException
   {
      loadClass(driverClassName);
      if (!StringUtils.isEmpty(worktimeCalculatorClassName))
      {
         loadClass(worktimeCalculatorClassName);
      }
      return new JdbcQueryService(databaseURL, account, password, defaultSchema);
   }

   private static void loadClass(String className) throws CreateException
   {
      try
      {
         Class.forName(className);
      }
      catch (ClassNotFoundException | RuntimeException | LinkageError e)
      {
         throw new CreateException("Cannot load class " + className + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   private QueryServiceFactory()
   {
   }
}
