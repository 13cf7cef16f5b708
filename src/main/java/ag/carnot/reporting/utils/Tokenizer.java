package ag.carnot.reporting.utils;

/**
 * Splits a value into positional tokens at '|'. An empty token keeps its place, so positions
 * never shift; a null value has no tokens.
 */
public class Tokenizer
{
   private final String[] tokens;

   public Tokenizer(String value)
   {
      this.tokens = value == null ? new String[0] : value.split("\\|", -1); //$NON-NLS-1$
   }

   /**
    * @return the token at the 0-based position, or null past the last token
    */
   public String getToken(int position)
   {
      return position < tokens.length ? tokens[position] : null;
   }
}
