package ag.carnot.reporting;

/**
 * The worktime calculator that plugin.xml registers as the default extension. The query service
 * factory loads it by name; nothing calls a member of it.
 */
public class DefaultWorktimeCalculator
{
   public DefaultWorktimeCalculator()
   {
   }
}
