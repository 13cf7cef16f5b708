/*
 * Maps type names, written as short names such as INT or as Java class names such as
 * java.lang.Long, to java.sql.Types codes. Lookups trim the name and upper-case it first, so "
 * java.lang.Long " becomes JAVA.LANG.LONG and yields Types.BIGINT. The table is filled once in the
 * static initializer and only read afterward.
 */
package ag.carnot.oda.processdatabase;

import ag.carnot.oda.processdatabase.i18n.Messages;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;

import java.sql.Types;
import java.util.HashMap;

import org.eclipse.datatools.connectivity.oda.OdaException;

public final class DataTypes
{
   private static Logger log = LogUtils.getLogger(DataTypes.class);
   
   /**
    * Keys are upper-case names, values are Integer type codes; several keys share one code, since
    * the byte, short and int names all map to INTEGER and float to DOUBLE.
    */
   private static HashMap typeStringIntPair = new HashMap();
   
   static
   {
      typeStringIntPair.put("INT", new Integer(Types.INTEGER)); //$NON-NLS-1$
      typeStringIntPair.put("DOUBLE", new Integer(Types.DOUBLE)); //$NON-NLS-1$
      typeStringIntPair.put("STRING", new Integer(Types.VARCHAR)); //$NON-NLS-1$
      typeStringIntPair.put("DATE", new Integer(Types.DATE)); //$NON-NLS-1$
      typeStringIntPair.put("TIME", new Integer(Types.TIME)); //$NON-NLS-1$
      typeStringIntPair.put("TIMESTAMP", new Integer(Types.TIMESTAMP)); //$NON-NLS-1$
      typeStringIntPair.put("BLOB", new Integer(Types.BLOB)); //$NON-NLS-1$
      typeStringIntPair.put("CLOB", new Integer(Types.CLOB)); //$NON-NLS-1$
      typeStringIntPair.put("BIGDECIMAL", new Integer(Types.DECIMAL)); //$NON-NLS-1$
      typeStringIntPair.put("NULL", new Integer(Types.NULL)); //$NON-NLS-1$

      // Java class names map onto the codes used above plus BOOLEAN and BIGINT; java.util.Date and
      // java.sql.Date both become DATE.
      typeStringIntPair.put("JAVA.LANG.BOOLEAN", new Integer(Types.BOOLEAN)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.BYTE", new Integer(Types.INTEGER)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.SHORT", new Integer(Types.INTEGER)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.INT", new Integer(Types.INTEGER)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.INTEGER", new Integer(Types.INTEGER)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.LONG", new Integer(Types.BIGINT)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.FLOAT", new Integer(Types.DOUBLE)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.DOUBLE", new Integer(Types.DOUBLE)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.LANG.STRING", new Integer(Types.VARCHAR)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.UTIL.DATE", new Integer(Types.DATE)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.SQL.DATE", new Integer(Types.DATE)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.SQL.TIME", new Integer(Types.TIME)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.SQL.TIMESTAMP", new Integer(Types.TIMESTAMP)); //$NON-NLS-1$
      typeStringIntPair.put("JAVA.MATH.BIGDECIMAL", new Integer(Types.DECIMAL)); //$NON-NLS-1$
   }

   public static int getTypeCode(String typeName) throws OdaException
   {
      // A null name fails here with a NullPointerException before any lookup.
      String preparedTypeName = typeName.trim().toUpperCase();
      
      log.debug("Retrieving type code for type " + preparedTypeName); //$NON-NLS-1$

      if(typeStringIntPair.containsKey(preparedTypeName))
      {
         return ((Integer) typeStringIntPair.get(preparedTypeName)).intValue();
      }
      
      log.debug("Invalid type name " + typeName); //$NON-NLS-1$
      
      // An unknown name is reported with the caller's original, untrimmed spelling appended to the
      // localized message.
      throw new OdaException(Messages.getString("DataTypes.TYPE_NAME_INVALID") + typeName); //$NON-NLS-1$
   }
   
   public static boolean isValidType(String typeName)
   {
      // Uses the same trim and upper-case normalization as getTypeCode, so a name valid here never
      // makes getTypeCode throw.
      return typeStringIntPair.containsKey(typeName.trim().toUpperCase());
   }

   /**
    * Holds only static members; the private constructor keeps it from being instantiated.
    */
   private DataTypes()
   {      
   }
}
