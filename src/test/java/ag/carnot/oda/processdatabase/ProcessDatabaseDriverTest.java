/*
 * Drives the ODA driver the way the report host does: a connection from ProcessDatabaseDriver
 * opened with a HOME property, a query prepared from an XML-encoded View, parameters bound, and
 * the result set read. Once per class the BIRT platform starts and a named in-memory H2 database
 * is created and filled. Static helpers build the HOME strings, encoded Views, parameters and
 * prepared queries, and each prepared query comes with its own newly opened connection. The shared
 * setup connection is closed, and the platform shut down, only after all tests.
 */
package ag.carnot.oda.processdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ag.carnot.reporting.Parameter;
import ag.carnot.reporting.View;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.core.framework.PlatformConfig;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The driver's jobs as BIRT joins them: driver, connection, query, parameters, result set. BIRT's
 * platform supplies the extension registry; H2 in memory is the process database.
 */
public class ProcessDatabaseDriverTest
{
   /**
    * Connections made by the driver and by the setup reach the same database through this name.
    */
   private static final String URL = "jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1";

   /** Keeps the in-memory database alive; its password is only known Base64-encoded to HOME. */
   private static java.sql.Connection database;

   @BeforeClass
   public static void startPlatformAndDatabase() throws Exception
   {
      Platform.startup(new PlatformConfig());
      database = DriverManager.getConnection(URL, "sa", "secret");
      Statement statement = database.createStatement();
      // Row 1 has every value; row 2 has a NULL start time, which the null-reading tests use. The
      // archive schema holds one entry, 7, for the default-schema test.
      statement.execute("CREATE TABLE process (id INTEGER, name VARCHAR(40), started TIMESTAMP,"
            + " amount DECIMAL(10, 2))");
      statement.execute("INSERT INTO process VALUES (1, 'Intake', TIMESTAMP '2026-01-05 09:30:00',"
            + " 120.50), (2, 'Review', NULL, 80.00)");
      statement.execute("CREATE SCHEMA archive");
      statement.execute("CREATE TABLE archive.entry (id BIGINT)");
      statement.execute("INSERT INTO archive.entry VALUES (7)");
   }

   @AfterClass
   public static void stop() throws Exception
   {
      database.close();
      Platform.shutdown();
   }

   /**
    * Builds a '|'-separated HOME: split at each '|', the driver class is token 3, the URL 4, the
    * account 5, the Base64 password 6 and the default schema 9, with tokens 0, 1, 7, 8 and 10
    * empty.
    */
   static String home(String driverClassName, String defaultSchema)
   {
      String password = Base64.getEncoder().encodeToString("secret".getBytes());
      return "||processes|" + driverClassName + "|" + URL + "|sa|" + password + "|||" + defaultSchema
            + "|";
   }

   static IConnection open() throws OdaException
   {
      // An empty schema keeps H2's own default schema.
      return open(home("org.h2.Driver", ""));
   }

   static IConnection open(String home) throws OdaException
   {
      IConnection connection = new ProcessDatabaseDriver().getConnection("processes");
      Properties properties = new Properties();
      properties.setProperty("HOME", home);
      connection.open(properties);
      return connection;
   }

   /**
    * Encodes a View with XMLEncoder, the form that a query's prepare takes as its text; the
    * parameters keep the order given, which is placeholder order.
    */
   static String view(String statement, Parameter... parameters)
   {
      View view = new View();
      view.setName("processes");
      view.setStatement(statement);
      view.setParameters(new ArrayList(Arrays.asList(parameters)));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XMLEncoder encoder = new XMLEncoder(out);
      encoder.writeObject(view);
      encoder.close();
      return out.toString();
   }

   static Parameter parameter(String name, boolean nullable)
   {
      Parameter parameter = new Parameter();
      parameter.setName(name);
      parameter.setNullable(nullable);
      return parameter;
   }

   static IQuery prepare(String statement, Parameter... parameters) throws OdaException
   {
      // The connection opened here stays open; only its query is returned.
      IQuery query = open().newQuery(null);
      query.prepare(view(statement, parameters));
      return query;
   }

   @Test
   public void getConnectionGivesUnopenedConnectionThatHomeOpens() throws Exception
   {
      IConnection connection = new ProcessDatabaseDriver().getConnection("processes");
      // A connection from the driver stays closed until open() gets properties.
      assertFalse(connection.isOpen());
      Properties properties = new Properties();
      properties.setProperty("HOME", home("org.h2.Driver", ""));
      connection.open(properties);
      assertTrue(connection.isOpen());
      // A calculator id that names no installed extension leaves the calculator out.
      assertTrue(open(home("org.h2.Driver", "").replace("|||", "||no.such.calculator|")).isOpen());
   }

   @Test
   public void openFailsWithoutPropertiesOrWithUnknownDriverClass() throws Exception
   {
      IConnection connection = new ProcessDatabaseDriver().getConnection("processes");
      try
      {
         // Without properties, open fails and the connection stays closed; the same connection is
         // then reused for the next attempt.
         connection.open(null);
         fail();
      }
      catch (OdaException expected)
      {
         assertFalse(connection.isOpen());
      }
      Properties properties = new Properties();
      // A driver class that cannot be loaded also fails the open.
      properties.setProperty("HOME", home("no.such.Driver", ""));
      try
      {
         connection.open(properties);
         fail();
      }
      catch (OdaException expected)
      {
         assertFalse(connection.isOpen());
      }
   }

   @Test
   public void metaDataNamesTheProduct() throws Exception
   {
      assertEquals("Process Database", open().getMetaData(null).getDataSourceProductName());
   }

   @Test
   public void newQueryNeedsAnOpenConnection() throws Exception
   {
      IConnection connection = open();
      assertNotNull(connection.newQuery(null));
      // After close, the connection refuses new queries.
      connection.close();
      try
      {
         connection.newQuery(null);
         fail();
      }
      catch (OdaException expected)
      {
      }
   }

   @Test
   public void prepareDescribesTheViewsColumns() throws Exception
   {
      // H2 folds unquoted identifiers to upper case, so the second column's name is NAME and its
      // label, from the alias, is TITLE.
      IResultSetMetaData metaData = prepare(
            "SELECT id, name AS title, started, amount FROM process").getMetaData();
      assertEquals(4, metaData.getColumnCount());
      assertEquals("NAME", metaData.getColumnName(2));
      assertEquals("TITLE", metaData.getColumnLabel(2));
      // Each expected code follows from the Java class name of the column's values, mapped to a
      // java.sql.Types code.
      int[] types = {Types.INTEGER, Types.VARCHAR, Types.TIMESTAMP, Types.DECIMAL};
      for (int i = 0; i < types.length; i++)
      {
         assertEquals(types[i], metaData.getColumnType(i + 1));
      }
      try
      {
         // Plain SQL is not an XML-encoded View, so prepare fails.
         open().newQuery(null).prepare("SELECT id FROM process");
         fail();
      }
      catch (OdaException expected)
      {
      }
   }

   @Test
   public void parametersAreBoundByPosition() throws Exception
   {
      IQuery query = prepare("SELECT name FROM process WHERE id = ? AND amount > ?",
            parameter("id", false), parameter("amount", false));
      // id = 2 and amount > 0 leave only Review (id 2, amount 80.00), so exactly one row comes
      // back.
      query.setInt(1, 2);
      query.setBigDecimal(2, BigDecimal.ZERO);
      IResultSet result = query.executeQuery();
      assertTrue(result.next());
      assertEquals("Review", result.getString(1));
      assertFalse(result.next());
      // With two parameters, positions 0 and 3 both lie outside 1 to 2 and must be refused.
      for (int id : new int[] {0, 3})
      {
         try
         {
            query.setInt(id, 1);
            fail();
         }
         catch (OdaException expected)
         {
         }
      }
   }

   @Test
   public void executeQueryGivesTheRows() throws Exception
   {
      IResultSet result = prepare("SELECT id, name, started, amount FROM process ORDER BY id")
            .executeQuery();
      assertTrue(result.next());
      assertEquals(1, result.getInt(1));
      // Names resolve ignoring case: name and STARTED both find their columns.
      assertEquals("Intake", result.getString("name"));
      assertEquals(Timestamp.valueOf("2026-01-05 09:30:00"), result.getTimestamp("STARTED"));
      // BigDecimal.equals compares scale too, so the DECIMAL(10, 2) value must keep its two
      // places, 120.50.
      assertEquals(new BigDecimal("120.50"), result.getBigDecimal(4));
      assertTrue(result.next());
      // After two successful next() calls the row number is 2, and a third call finds no more
      // rows.
      assertEquals(2, result.getRow());
      assertFalse(result.next());
   }

   @Test
   public void parameterMetaDataDescribesTheViewsParameters() throws Exception
   {
      IParameterMetaData metaData = prepare("SELECT name FROM process WHERE id = ? AND name = ?",
            parameter("id", true), parameter("name", false)).getParameterMetaData();
      assertEquals(2, metaData.getParameterCount());
      assertEquals("id", metaData.getParameterName(1));
      assertEquals("name", metaData.getParameterName(2));
      // The nullable flag of each Parameter becomes parameterNullable or parameterNoNulls, in list
      // order.
      assertEquals(IParameterMetaData.parameterNullable, metaData.isNullable(1));
      assertEquals(IParameterMetaData.parameterNoNulls, metaData.isNullable(2));
   }

   @Test
   public void resultSetConvertsValuesAndNullsWithinMaxRows() throws Exception
   {
      IResultSet result = prepare("SELECT id, started, amount FROM process ORDER BY id")
            .executeQuery();
      // With a limit of 1, next() stops after the first of the two rows.
      result.setMaxRows(1);
      assertTrue(result.next());
      // getDate drops the time of day from the TIMESTAMP value.
      assertEquals("2026-01-05", result.getDate(2).toString());
      // 120.50 read as an int gives 120, and a present value leaves wasNull false.
      assertEquals(120, result.getInt(3));
      assertFalse(result.wasNull());
      assertFalse(result.next());
      result = prepare("SELECT started FROM process WHERE id = 2").executeQuery();
      assertTrue(result.next());
      // Row 2's NULL start time reads as 0.0, and wasNull reports it.
      assertEquals(0, result.getDouble(1), 0);
      assertTrue(result.wasNull());
      try
      {
         // An unknown column name is an OdaException, not an index.
         result.findColumn("nothing");
         fail();
      }
      catch (OdaException expected)
      {
      }
   }

   @Test
   public void defaultSchemaAndDatabaseErrorsReachTheDriver() throws Exception
   {
      // With ARCHIVE as the default schema, the unqualified table entry resolves to archive.entry.
      IQuery query = open(home("org.h2.Driver", "ARCHIVE")).newQuery(null);
      query.prepare(view("SELECT id FROM entry"));
      IResultSet result = query.executeQuery();
      assertTrue(result.next());
      // The BIGINT value 7 comes back as BigDecimal 7, with scale 0.
      assertEquals(new BigDecimal(7), result.getBigDecimal(1));
      try
      {
         prepare("SELECT nothing FROM process");
         fail();
      }
      catch (OdaException expected)
      {
         // The database's own message, which must contain the upper-cased column name NOTHING, has
         // to reach the OdaException.
         assertTrue(expected.getMessage(), expected.getMessage().contains("NOTHING"));
      }
   }
}
