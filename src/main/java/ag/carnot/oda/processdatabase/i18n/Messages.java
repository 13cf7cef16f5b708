package ag.carnot.oda.processdatabase.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the process database ODA driver, read from messages.properties in this package.
 */
public final class Messages
{
   private static final String BUNDLE_NAME = "ag.carnot.oda.processdatabase.i18n.messages"; //$NON-NLS-1$

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

   /**
    * A key that the bundle lacks comes back marked as !key!, so the gap shows in the message.
    */
   public static String getString(String key)
   {
      try
      {
         return RESOURCE_BUNDLE.getString(key);
      }
      catch (MissingResourceException e)
      {
         return '!' + key + '!';
      }
   }

   private Messages()
   {
   }
}
