package ag.carnot.reporting.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes values that are carried Base64-encoded, such as the database password in HOME.
 */
public class EncodingChecker
{
   private static final EncodingChecker INSTANCE = new EncodingChecker();

   public static EncodingChecker instance()
   {
      return INSTANCE;
   }

   /**
    * @return the UTF-8 text that the Base64 value encodes, or null for a null, empty or
    *         not-Base64 value
    */
   public String checkDecoding(String encoded)
   {
      if (encoded == null || encoded.length() == 0)
      {
         return null;
      }
      try
      {
         return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
      }
      catch (IllegalArgumentException e)
      {
         return null;
      }
   }

   private EncodingChecker()
   {
   }
}
