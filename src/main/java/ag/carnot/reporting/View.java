package ag.carnot.reporting;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A named view of the process database: one SQL statement whose ? placeholders take the
 * parameters in list order. A data set's query text is a View in java.beans.XMLEncoder form.
 */
public class View implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String name;
   private String statement;
   private List parameters = new ArrayList();

   /**
    * Reads a View from its XMLEncoder form. Classes are resolved through View's own class
    * loader, since inside the host the thread's loader may not see this plug-in.
    */
   public static View readFromXMLEncoded(String text) throws ProcessDatabaseQueryException
   {
      final Exception[] failure = new Exception[1];
      Object result = null;
      try
      {
         XMLDecoder decoder = new XMLDecoder(
               new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null,
               new ExceptionListener()
               {
                  public void exceptionThrown(Exception e)
                  {
                     failure[0] = e;
                  }
               }, View.class.getClassLoader());
         result = decoder.readObject();
         decoder.close();
      }
      catch (RuntimeException e)
      {
         // no object at all, or no text
         failure[0] = e;
      }
      if (failure[0] != null || !(result instanceof View))
      {
         throw new ProcessDatabaseQueryException("The query text is not an XML-encoded View: " //$NON-NLS-1$
               + (failure[0] != null ? failure[0] : result));
      }
      return (View) result;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getStatement()
   {
      return statement;
   }

   public void setStatement(String statement)
   {
      this.statement = statement;
   }

   /**
    * @return the Parameter objects, in the order of the statement's placeholders
    */
   public List getParameters()
   {
      return parameters;
   }

   public void setParameters(List parameters)
   {
      this.parameters = parameters;
   }

   public String toString()
   {
      return "View " + name + ": " + statement; //$NON-NLS-1$ //$NON-NLS-2$
   }
}
