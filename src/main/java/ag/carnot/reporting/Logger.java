package ag.carnot.reporting;

import java.util.logging.Level;

/**
 * Logger of the reporting code over java.util.logging: debug logs at FINE, error at SEVERE.
 */
public class Logger
{
   private final java.util.logging.Logger delegate;

   Logger(java.util.logging.Logger delegate)
   {
      this.delegate = delegate;
   }

   public boolean isDebugEnabled()
   {
      return delegate.isLoggable(Level.FINE);
   }

   public void debug(Object message)
   {
      delegate.log(Level.FINE, String.valueOf(message));
   }

   /**
    * A Throwable is logged with its stack trace, anything else as its text.
    */
   public void error(Object message)
   {
      if (message instanceof Throwable)
      {
         delegate.log(Level.SEVERE, ((Throwable) message).getMessage(), (Throwable) message);
      }
      else
      {
         delegate.log(Level.SEVERE, String.valueOf(message));
      }
   }
}
