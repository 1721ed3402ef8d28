/*
 * Checks the settings, chart and graph jobs of the main window on one model loaded once for the
 * class, MODEL followed by iterate=5. The tests share that state, and later runs change it. Extra
 * chart and graph windows are found as frames by title and closed after use.
 */
package telsaRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dormeRio.Run;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import elnoLix.JNIstarter;

import graphComponents.MyLink;
import graphComponents.MyNode;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.apache.commons.collections15.Transformer;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.LogarithmicAxis;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the settings, the charts and the graphs: High-performance mode, Time elapsed, Charts, Graphs. */
public class ViewJobsTest extends WindowTest
{
	@BeforeClass
	public static void loadModel() throws Exception
	{
		// Five loaded generations give the charts data before any test runs.
		Gui.load(w, CoreJobsTest.MODEL + "iterate=5\n");
	}

	/** Waits for a shown frame of that title and returns it. */
	static Frame frame(String title) throws Exception
	{
		Frame[] f = new Frame[1];
		// Waits with Gui.waitFor's timeout; if several shown frames match, the last one found is
		// returned.
		Gui.waitFor(() -> {
			for (Frame fr : Frame.getFrames())
				if (fr.isShowing() && fr.getTitle().equals(title))
					f[0] = fr;
			return f[0] != null;
		});
		return f[0];
	}

	static void closeFrame(String title) throws Exception
	{
		Gui.close(frame(title));
	}

	static void doubleClick(ChartPanel c) throws Exception
	{
		// A MOUSE_CLICKED event with click count 2 at (20, 20) stands for a double click on the
		// chart.
		Gui.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 20, 20, 2, false)));
	}

	@Test
	public void highPerformanceModeSetsTheNumberOfCores() throws Exception
	{
		// the automatic choice (the default) takes the machine's cores
		Gui.clickLater(Gui.menuItem(w, "SwitchCalculationsMode"));
		// Ok without changes keeps the automatic choice.
		Gui.click(Gui.button(Gui.dialog("Settings for high-performance calculations mode"), "Ok"));
		Gui.close(Gui.dialog("Calculations mode has changed"));
		assertEquals(Runtime.getRuntime().availableProcessors(), JNIstarter.numberOfCores);

		Gui.clickLater(Gui.menuItem(w, "SwitchCalculationsMode"));
		JDialog d = Gui.dialog("Settings for high-performance calculations mode");
		Gui.onEdt(() -> {
			// Clearing the first checkbox turns the automatic choice off, so the spinner's 3
			// becomes the number of cores.
			Gui.all(d, JCheckBox.class, c -> true).get(0).setSelected(false);
			Gui.all(d, JSpinner.class, s -> true).get(0).setValue(3);
		});
		Gui.click(Gui.button(d, "Ok"));
		JDialog m = Gui.dialog("Calculations mode has changed");
		assertEquals("High-performance mode turned on", Gui.message(m));
		assertEquals(3, JNIstarter.numberOfCores);
		Gui.close(m);
	}

	@Test
	public void timeElapsedShowsTheLastRun() throws Exception
	{
		Gui.iterate(w, 20, false);
		// The time is read right after the run, and the message splits it into seconds and the
		// millisecond remainder, e.g. 1234 gives 1 sec 234 ms.
		long t = Run.getTimeElapsed();
		Gui.clickLater(Gui.menuItem(w, "TimeElapsed"));
		JDialog d = Gui.dialog("Timer");
		assertEquals("Time elapsed: " + t / 1000 + " sec " + t % 1000 + " ms (last run)", Gui.message(d));
		Gui.close(d);
	}

	/** The view's chart panel whose chart's title starts so. */
	static ChartPanel chart(String title) throws Exception
	{
		// Chart panels without a chart are skipped before their title is read.
		return Gui.get(() -> Gui.all(w.getPanel(), ChartPanel.class,
				c -> c.getChart() != null && c.getChart().getTitle().getText().startsWith(title)).get(0));
	}

	@Test
	public void chartsToggleScaleOpenTheirWindowAndSelectAPopulation() throws Exception
	{
		ChartPanel sizes = chart("Population Size");
		// Each click on the toggle button switches the range axis between linear and logarithmic.
		assertFalse(sizes.getChart().getXYPlot().getRangeAxis() instanceof LogarithmicAxis);
		Gui.click(Gui.button(sizes.getParent(), "Toggle logarithmic/linear scale"));
		assertTrue(sizes.getChart().getXYPlot().getRangeAxis() instanceof LogarithmicAxis);
		Gui.click(Gui.button(sizes.getParent(), "Toggle logarithmic/linear scale"));
		assertFalse(sizes.getChart().getXYPlot().getRangeAxis() instanceof LogarithmicAxis);

		// A double click opens a separate Populations' sizes frame.
		doubleClick(sizes);
		closeFrame("Populations' sizes");

		ChartPanel alleles = chart("Population 1");
		assertEquals("Population 1", alleles.getChart().getTitle().getText());
		doubleClick(alleles);
		closeFrame("Alleles' frequencies");
		Gui.clickLater(Gui.button(w.getPanel(), "Select Population"));
		JDialog d = Gui.dialog("Select population");
		// Choosing Population 2 retitles the alleles chart, whose first column is then S2.
		Gui.onEdt(() -> Gui.all(d, JRadioButton.class, r -> r.getText().equals("Population 2")).get(0).setSelected(true));
		Gui.click(Gui.button(d, "Ok"));
		assertEquals("S2", chart("Population 2").getChart().getCategoryPlot().getDataset().getColumnKey(0));
		// a second double click copies the chart as it is now, not the first copy
		doubleClick(alleles);
		Frame copy = frame("Alleles' frequencies");
		assertEquals("Population 2", Gui.all(copy, ChartPanel.class, c -> true).get(0).getChart().getTitle().getText());
		Gui.close(copy);
	}

	@Test
	public void graphsExpandAndColourThePickedVertexsEdges() throws Exception
	{
		Gui.click(Gui.button(w.getPanel(), "Expand"));
		closeFrame("Populations/Substrates graph");

		@SuppressWarnings("unchecked")
		VisualizationViewer<MyNode, MyLink> vv = Gui.get(() -> Gui.all(w.getPanel(), VisualizationViewer.class, v -> true).get(0));
		// Picks the Pop1 vertex of the populations/substrates graph.
		MyNode pop1 = vv.getGraphLayout().getGraph().getVertices().stream().filter(n -> n.toString().equals("Pop1")).findFirst().get();
		Gui.onEdt(() -> vv.getPickedVertexState().pick(pop1, true));
		Transformer<MyLink, java.awt.Paint> paint = vv.getRenderContext().getEdgeDrawPaintTransformer();
		ArrayList<String> colours = new ArrayList<String>();
		for (MyLink l : vv.getGraphLayout().getGraph().getEdges())
		{
			Color c = (Color) paint.transform(l);
			colours.add(vv.getGraphLayout().getGraph().getSource(l) + ">" + vv.getGraphLayout().getGraph().getDest(l)
					+ ":" + c.getRed() + "," + c.getGreen() + "," + c.getBlue());
		}
		colours.sort(null);
		// With Pop1 picked, N1>Pop1 is drawn in 255,127,0 and Pop1>S1 in 0,170,0, while S2>Pop2,
		// which does not touch Pop1, stays 0,0,0.
		assertEquals("[N1>Pop1:255,127,0, Pop1>S1:0,170,0, S2>Pop2:0,0,0]", colours.toString());
	}
}
