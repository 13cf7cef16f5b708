/*
 * Reads views over plain JDBC, opening a new connection for each call and closing it, with its
 * statement and result, before the call returns. Both public methods prepare the view's SQL on a
 * connection from connect(), and metaData() copies the driver's column metadata into the
 * serializable reporting metadata. executeQuery reads every row into an Object[], so the returned
 * rows stay readable after the connection is gone. An SQLException becomes
 * ProcessDatabaseQueryException carrying only its message.
 */
package ag.carnot.reporting;

import ag.carnot.base.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads views straight from the process database over JDBC, one connection a call.
 */
class JdbcQueryService implements ProcessDatabaseQueryService
{
   private final String databaseURL;
   private final String account;
   private final String password;
   private final String defaultSchema;

   JdbcQueryService(String databaseURL, String account, String password, String defaultSchema)
   {
      this.databaseURL = databaseURL;
      this.account = account;
      this.password = password;
      this.defaultSchema = defaultSchema;
   }

   public ResultSetMetaData getMetaData(View view) throws ProcessDatabaseQueryException
   {
      try (Connection connection = connect();
            PreparedStatement statement = connection.prepareStatement(view.getStatement()))
      {
         // Describes the columns from the prepared statement alone, without executing it.
         return metaData(view, statement.getMetaData());
      }
      catch (SQLException e)
      {
         throw new ProcessDatabaseQueryException(e.getMessage());
      }
   }

   public ResultSet executeQuery(View view, Object[] parameterValues)
         throws ProcessDatabaseQueryException
   {
      try (Connection connection = connect();
            PreparedStatement statement = connection.prepareStatement(view.getStatement()))
      {
         // Binds one value per array entry at JDBC's 1-based positions, so value i fills
         // placeholder i + 1; a null value goes in as SQL NULL with type Types.NULL.
         for (int i = 0; i < parameterValues.length; i++)
         {
            if (parameterValues[i] == null)
            {
               statement.setNull(i + 1, Types.NULL);
            }
            else
            {
               statement.setObject(i + 1, parameterValues[i]);
            }
         }
         try (java.sql.ResultSet result = statement.executeQuery())
         {
            ResultSetMetaData metaData = metaData(view, result.getMetaData());
            int columnCount = metaData.getColumnNames().length;
            List rows = new ArrayList();
            while (result.next())
            {
               Object[] row = new Object[columnCount];
               for (int i = 0; i < columnCount; i++)
               {
                  row[i] = result.getObject(i + 1);
               }
               rows.add(row);
            }
            return new ResultSet(metaData, rows);
         }
      }
      catch (SQLException e)
      {
         throw new ProcessDatabaseQueryException(e.getMessage());
      }
   }

   private Connection connect() throws SQLException
   {
      Connection connection = DriverManager.getConnection(databaseURL, account, password);
      // A null or empty schema leaves the connection's own default in place.
      if (!StringUtils.isEmpty(defaultSchema))
      {
         try
         {
            connection.setSchema(defaultSchema);
         }
         catch (SQLException e)
         {
            // Closes the connection before rethrowing, since the caller never receives it and so
            // cannot close it.
            connection.close();
            throw e;
         }
      }
      return connection;
   }

   private static ResultSetMetaData metaData(View view, java.sql.ResultSetMetaData columns)
         throws SQLException
   {
      int count = columns.getColumnCount();
      String[] names = new String[count];
      String[] typeNames = new String[count];
      String[] labels = new String[count];
      for (int i = 0; i < count; i++)
      {
         names[i] = columns.getColumnName(i + 1);
         // Records the Java class name of each column's values, such as java.lang.Integer, rather
         // than the SQL type name; the ODA metadata maps these names to java.sql.Types codes.
         typeNames[i] = columns.getColumnClassName(i + 1);
         // The label is the AS alias when there is one, while the name stays the underlying
         // column.
         labels[i] = columns.getColumnLabel(i + 1);
      }
      return new ResultSetMetaData(view.getName(), names, typeNames, labels);
   }
}
