/*
 * Runs and renders the example report design to HTML in memory through BIRT's report engine, then
 * checks the page. The platform must be started before the engine factory is looked up, and
 * teardown goes the other way: the engine is destroyed, then the platform shut down, even when an
 * assertion fails.
 */
package ag.carnot.oda.processdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.junit.Test;

/**
 * Runs example/processes.rptdesign in BIRT's report engine, as the host runs the driver.
 */
public class ExampleReportTest
{
   @Test
   public void exampleReportShowsTheProcessesFromTheSmallestAmountOn() throws Exception
   {
      EngineConfig config = new EngineConfig();
      Platform.startup(config);
      IReportEngine engine = ((IReportEngineFactory) Platform.createFactoryObject(
            IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY)).createReportEngine(config);
      try
      {
         IRunAndRenderTask task = engine.createRunAndRenderTask(
               engine.openReportDesign("example/processes.rptdesign"));
         // With minAmount 100, the page must show the Order intake row and its 310.25, and neither
         // Credit check nor Invoice.
         task.setParameterValue("minAmount", new BigDecimal("100"));
         HTMLRenderOption options = new HTMLRenderOption();
         ByteArrayOutputStream html = new ByteArrayOutputStream();
         options.setOutputFormat("html");
         options.setOutputStream(html);
         task.setRenderOption(options);
         task.run();
         // No errors may have been gathered while the task ran before the output is read.
         assertEquals(0, task.getErrors().size());
         task.close();
         String output = html.toString("UTF-8");
         assertTrue(output.contains("Order intake"));
         assertTrue(output.contains("310.25"));
         assertFalse(output.contains("Credit check"));
         assertFalse(output.contains("Invoice"));
      }
      finally
      {
         engine.destroy();
         Platform.shutdown();
      }
   }
}
