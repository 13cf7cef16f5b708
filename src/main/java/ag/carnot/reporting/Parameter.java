package ag.carnot.reporting;

import java.io.Serializable;

/**
 * A parameter of a View: its name and whether it takes null.
 */
public class Parameter implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String name;
   private boolean nullable;

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public boolean isNullable()
   {
      return nullable;
   }

   public void setNullable(boolean nullable)
   {
      this.nullable = nullable;
   }
}
