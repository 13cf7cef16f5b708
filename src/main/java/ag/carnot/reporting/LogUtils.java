package ag.carnot.reporting;

/**
 * Hands out loggers and marks where an API call is entered and left.
 */
public final class LogUtils
{
   public static Logger getLogger(Class type)
   {
      return new Logger(java.util.logging.Logger.getLogger(type.getName()));
   }

   public static void enterApi(Logger log, String method)
   {
      log.debug("--> " + method); //$NON-NLS-1$
   }

   public static void exitApi(Logger log, String method)
   {
      log.debug("<-- " + method); //$NON-NLS-1$
   }

   private LogUtils()
   {
   }
}
