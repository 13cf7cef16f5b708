package ag.carnot.base;

/**
 * String helpers shared by the reporting code.
 */
public final class StringUtils
{
   /**
    * A null or zero-length string is empty; white space is not.
    */
   public static boolean isEmpty(String value)
   {
      return value == null || value.length() == 0;
   }

   private StringUtils()
   {
   }
}
