package ag.carnot.oda.processdatabase;

import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.Parameter;
import ag.carnot.reporting.View;

import java.sql.Types;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Parameter metadata for a View. Most answers are fixed values that do not depend on the parameter
 * index.
 */
public class ParameterMetaData
   implements IParameterMetaData
{
   private static final Logger log = LogUtils.getLogger(ParameterMetaData.class);

   private View view;

   public ParameterMetaData(View view)
   {
      if(log.isDebugEnabled())
      {
         log.debug("=> ParameterMetaData("+view+")");            //$NON-NLS-1$ //$NON-NLS-2$
      }
      this.view = view;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getParameterCount()
    */
   public int getParameterCount() throws OdaException
   {
      log.debug("getParameterCount()");
      return view.getParameters().size();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getParameterMode(int)
    */
   public int getParameterMode(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getParameterMode(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      return IParameterMetaData.parameterModeIn;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getParameterType(int)
    */
   public int getParameterType(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getParameterType(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // Fixed type code Types.CHAR and type name "string" for every index.
      return Types.CHAR;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getParameterTypeName(int)
    */
   public String getParameterTypeName(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getParameterTypeName(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      return "string";
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getParameterName(int)
    */
   public String getParameterName(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getParameterName(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // Parameter ids are 1-based, so id n reads the view's parameter list at index n-1.
      return ((Parameter)view.getParameters().get(param-1)).getName();
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getPrecision(int)
    */
   public int getPrecision(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getPrecision(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // Precision and scale are both fixed at 1.
      return 1;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#getScale(int)
    */
   public int getScale(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("getScale(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      return 1;
   }

   /* (non-Javadoc)
    * @see org.eclipse.datatools.connectivity.oda.IParameterMetaData#isNullable(int)
    */
   public int isNullable(int param) throws OdaException
   {
      if(log.isDebugEnabled())
      {
         log.debug("isNullable(" + param + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // Same param - 1 indexing as getParameterName. The parameter's own flag picks nullable or
      // no-nulls.
      return ((Parameter)view.getParameters().get(param-1)).isNullable()
         ? IParameterMetaData.parameterNullable
         : IParameterMetaData.parameterNoNulls;
   }

}
