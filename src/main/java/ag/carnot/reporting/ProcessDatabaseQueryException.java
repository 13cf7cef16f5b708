package ag.carnot.reporting;

/**
 * A query of the process database failed: the view could not be read, or the database refused it.
 */
public class ProcessDatabaseQueryException extends Exception
{
   private static final long serialVersionUID = 1L;

   public ProcessDatabaseQueryException(String message)
   {
      super(message);
   }
}
