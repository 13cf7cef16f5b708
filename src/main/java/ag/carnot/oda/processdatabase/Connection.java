/*
 * Opens a process-database connection for an ODA runtime by unpacking the single HOME connection
 * property into positional tokens, resolving a worktime calculator class through the Eclipse
 * extension registry, and asking QueryServiceFactory for a ProcessDatabaseQueryService built from
 * those settings. open must succeed before newQuery, which refuses to run while isOpen is false
 * and hands each new Query this connection together with the path taken from token 0. Query and
 * DataSetMetaData objects receive this Connection itself, and getQueryService exposes the service
 * that open created. close only clears that path and the open flag; commit and rollback throw
 * UnsupportedOperationException.
 */
package ag.carnot.oda.processdatabase;

import ag.carnot.base.StringUtils;
import ag.carnot.oda.processdatabase.i18n.Messages;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.ProcessDatabaseQueryService;
import ag.carnot.reporting.QueryServiceFactory;
import ag.carnot.reporting.utils.EncodingChecker;
import ag.carnot.reporting.utils.Tokenizer;

import java.util.Enumeration;
import java.util.Properties;

import javax.ejb.CreateException;

import com.ibm.icu.util.ULocale;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Implements a connection to a datasource.
 * Before an ODA runtime driver returns an IConnection instance,
 * it calls the open method on the instance,
 * so that the runtime properties specified for the connection instance
 * are made available for processing.
 */
public class Connection implements IConnection
{
   private static final Logger log =  LogUtils.getLogger(Connection.class);

   /**
    * Token 0 of HOME; passed to every Query created by newQuery and set to null by close.
    */
   private String jndiPath;
   private String modelFilePath;
   private String dataSourceName;
   private String driverClassName;
   private String databaseURL;
   private String databaseAccount;
   private String databasePassword;
   private String databasePartition;
   private String databaseDefaultSchema;
   private String schemaPatterns;
   private String worktimeCalculatorExtensionIdentifier;
   /**
    * Becomes true only as the last step of a successful open and false again in close; newQuery
    * checks it through isOpen().
    */
   private boolean isOpen = false;

   /**
    * Holds an instance of ProcessDatabaseQueryService to retrieve process data.
    */
   private ProcessDatabaseQueryService queryService;


   /**
    * @see org.eclipse.datatools.connectivity.oda.IConnection#open(java.util.Properties)
    */
   public void open(Properties connProperties) throws OdaException
   {
      LogUtils.enterApi(log, "open()");
      
      if(null == connProperties)
      {
         throw new OdaException(Messages.getString("Connection.CONNECTION_PROPERTIES_MISSING")); //$NON-NLS-1$
      }
      
      // Every key is cast to String, so the properties must hold only string keys.
      Enumeration keys = connProperties.keys();
      
      while (keys.hasMoreElements())
      {
         String key = (String)keys.nextElement();
         // Values are not logged, the HOME property carries the database password
         log.debug( "Property " + key);
      }

      Tokenizer tokenizer;

      // Connection properties
      this.jndiPath = connProperties.getProperty("HOME");

      tokenizer = new Tokenizer(jndiPath);

      this.jndiPath = tokenizer.getToken(0);

      this.modelFilePath = null;

      this.dataSourceName = tokenizer.getToken(2);
      this.driverClassName = tokenizer.getToken(3);
      this.databaseURL = tokenizer.getToken(4);
      this.databaseAccount = tokenizer.getToken(5);
      // The password defaults to empty and is replaced only when the checked value of token 6 is
      // non-empty.
      this.databasePassword = "";
      String checkedPassword = EncodingChecker.instance().checkDecoding(tokenizer.getToken(6));
      if(!StringUtils.isEmpty(checkedPassword))
      {
         this.databasePassword = checkedPassword;
      }
      this.schemaPatterns = tokenizer.getToken(7);
      this.worktimeCalculatorExtensionIdentifier = tokenizer.getToken(8);
      
      // An empty token 8 falls back to the default calculator extension id, so the registry lookup
      // below always has an id to search for.
      if(StringUtils.isEmpty(worktimeCalculatorExtensionIdentifier))
      {
         worktimeCalculatorExtensionIdentifier = "ag.carnot.reporting.common.defaultWorktimeCalculator"; //$NON-NLS-1$
      }
      this.databaseDefaultSchema = tokenizer.getToken(9);
      this.databasePartition = tokenizer.getToken(10);
      
      // The password is not among the logged values.
      log.debug("JNDI-Path: " + this.jndiPath);
      log.debug("Model File Path: " + this.modelFilePath);
      log.debug("Datasource Name: " + this.dataSourceName);
      log.debug("Driver Class Name: " + this.driverClassName);
      log.debug("Database URL: " + this.databaseURL);
      log.debug("Database Account: " + this.databaseAccount);
      log.debug("Database Partition: " + this.databasePartition);
      log.debug("Database Default Schema: " + this.databaseDefaultSchema);
      log.debug("Schema Patterns: " + this.schemaPatterns);
      log.debug("Worktime Calculator: " + this.worktimeCalculatorExtensionIdentifier);
      
      IExtensionRegistry registry = Platform.getExtensionRegistry();
      // A missing extension point is fatal, while a missing extension is not: the loop below then
      // leaves the class name null and it is passed on to the factory as null.
      IExtensionPoint point = registry.getExtensionPoint("ag.carnot.reporting.common.worktimeCalculator"); //$NON-NLS-1$
      if (point == null)
      {
         log.error("Extension point not found."); //$NON-NLS-1$
         throw new OdaException(Messages.getString("Connection.EXTENSION_POINT_MISSING")); //$NON-NLS-1$
      }
      IExtension extension = point.getExtension(worktimeCalculatorExtensionIdentifier); // can be null!
      // Stays null if the extension is not installed or has no worktimeCalculator element. If
      // several elements match, the last one's class attribute wins.
      String worktimeCalculatorClassName = null;
      for (int i = 0; extension != null && i < extension.getConfigurationElements().length; i++)
      {
         if (extension.getConfigurationElements()[i].getName().equals("worktimeCalculator")) //$NON-NLS-1$
         {
            worktimeCalculatorClassName = extension.getConfigurationElements()[i].getAttribute("class"); //$NON-NLS-1$
         }
      }   
      
      log.debug("Worktime Calculator Class Name: " + worktimeCalculatorClassName);

      try
      {
         // isOpen is set only after this call returns, so a failed first open leaves the
         // connection closed; a CreateException is logged and rethrown as an OdaException carrying
         // its localized message.
         queryService = QueryServiceFactory.getInstance().createProcessDatabaseQueryService(this.dataSourceName,
               this.driverClassName, this.databaseURL, this.databaseAccount, this.databasePassword, this.databasePartition, 
               this.databaseDefaultSchema, this.schemaPatterns, worktimeCalculatorClassName);
      }
      catch (CreateException ex)
      {
         log.error(ex);
         throw new OdaException(ex.getLocalizedMessage());
      }
      
      isOpen = true;
      
      LogUtils.exitApi(log, "open()");
   }

   /**
    * Returns null until open has created the service; the last created service is still returned
    * after close.
    */
   public ProcessDatabaseQueryService getQueryService()
   {
      log.debug("getQueryService()");
      return queryService;
   }

   /**
    * @see org.eclipse.datatools.connectivity.oda.IConnection#setAppContext(java.lang.Object)
    */
   public void setAppContext(Object context) throws OdaException
   {
      if (log.isDebugEnabled())
         log.debug("setAppContext(" + context + ")"); //$NON-NLS-1$ //$NON-NLS-2$
   }


   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#setLocale(com.ibm.icu.util.ULocale)
    */
   public void setLocale(ULocale locale) throws OdaException
   {
      if (log.isDebugEnabled())
         log.debug("setLocale(" + locale + ")"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#close()
    */
   public void close() throws OdaException
   {
      log.debug("close()");
      this.jndiPath = null;
      // Only the path and flag are reset; the query service and the other settings stay in place
      // until a later open overwrites them.
      isOpen = false;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#isOpen()
    */
   public boolean isOpen() throws OdaException
   {
      log.debug("isOpen()");
      return isOpen;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#getMetaData(java.lang.String)
    */
   public IDataSetMetaData getMetaData(String dataSetType) throws OdaException
   {
      LogUtils.enterApi(log, "getMetaData()");
      try
      {
         if(log.isDebugEnabled())
         {
            log.debug("=> getMetaData("+dataSetType+")");            //$NON-NLS-1$ //$NON-NLS-2$
         }
         // Does not require the connection to be open; the metadata object only keeps a reference
         // to this connection.
         return new DataSetMetaData(this);
      }
      finally
      {
         LogUtils.exitApi(log, "getMetaData()");      
      }
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#newQuery(java.lang.String)
    */
   public IQuery newQuery(String dataSourceType) throws OdaException
   {
      LogUtils.enterApi(log, "newQuery()");
      
      try
      {
         if(log.isDebugEnabled())
         {
            log.debug("newQuery(" + dataSourceType + ")");
         }

         // Checked through isOpen(), so calling newQuery before open or after close fails with an
         // OdaException.
         if(!isOpen()) {
            throw new OdaException(Messages.getString("Common.CONNECTION_HAS_NOT_OPEN")); //$NON-NLS-1$
         }

         // Each call builds a new Query; there is no limit on how many, matching getMaxQueries
         // returning 0.
         return new Query(this.jndiPath, this);
      }
      finally
      {
         LogUtils.exitApi(log, "newQuery()");
      }
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#commit()
    */
   public void commit()
         throws OdaException
   {
      log.debug("commit()");
      // Transactions are not supported: commit and rollback both throw the unchecked
      // UnsupportedOperationException rather than an OdaException.
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#rollback()
    */
   public void rollback()
         throws OdaException
   {
      log.debug("rollback()");
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IConnection#getMaxQueries()
    */
   public int getMaxQueries()
         throws OdaException
   {
      log.debug("getMaxQueries()");
      // 0 means no limit
      return 0;
   }

}
