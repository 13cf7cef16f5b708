/*
 * Checks how Tokenizer splits a pipe-separated string into numbered tokens, and how
 * EncodingChecker turns a Base64 string into text or returns null.
 */
package ag.carnot.reporting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The rules by which Connection.open reads HOME: positional tokens and the encoded password.
 */
public class HomeTokensTest
{
   @Test
   public void emptyTokensKeepTheirPlaceAndTokensPastTheLastAreNull()
   {
      // The pipes split off indexes 1 to 3: an empty token between the two pipes at index 1, and
      // an empty index 3 after the trailing pipe.
      Tokenizer tokenizer = new Tokenizer("jndi||jdbc:h2:mem:a;MODE=Oracle|");
      assertEquals("", tokenizer.getToken(1));
      assertEquals("jdbc:h2:mem:a;MODE=Oracle", tokenizer.getToken(2));
      assertEquals("", tokenizer.getToken(3));
      assertNull(tokenizer.getToken(4));
      assertNull(new Tokenizer(null).getToken(0));
   }

   @Test
   public void passwordIsDecodedFromBase64AndAnythingElseGivesNull()
   {
      assertEquals("s\u00e9cret", EncodingChecker.instance().checkDecoding("c8OpY3JldA=="));
      // Input outside the Base64 alphabet, the empty string and null all yield null rather than
      // throwing.
      assertNull(EncodingChecker.instance().checkDecoding("not Base64!"));
      assertNull(EncodingChecker.instance().checkDecoding(""));
      assertNull(EncodingChecker.instance().checkDecoding(null));
   }
}
