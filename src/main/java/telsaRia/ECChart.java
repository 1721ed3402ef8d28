/*
 * Base for XY charts that are shown either embedded in a panel or in a detached window copied from
 * another chart; subclasses supply runIt to draw a dataset. Each panel stacks the chart above a
 * button that toggles between logarithmic and linear scale. The button's listener receives the
 * same MyBoolean passed in, so the chart and the button share that flag.
 */
package telsaRia;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RefineryUtilities;

public abstract class ECChart {

	protected ChartPanel chartPanel;
	protected JFreeChart chart;
	protected MyBoolean isLogScale;
	protected boolean hasGrid = false;
	protected ECView view;
	protected JFrame frame;
	protected JPanel panel;

	MyBoolean isLogScale() {
		return isLogScale;
	}

	/**
	 * Embedded form: no chart, view or frame yet, so visualizeFrame needs a frame from the copying
	 * constructor.
	 */
	public ECChart(MyBoolean ils) {
		isLogScale = ils;
		chartPanel = new ChartPanel(null);
		chartPanel.setPreferredSize(new Dimension(1000, 500));
		view = null;
		frame = null;
		panel = new JPanel();
		BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
		panel.setLayout(bl);
		panel.add(chartPanel);
		JButton logButton = new JButton(
				"Toggle logarithmic/linear scale");
		logButton.addActionListener(new LogButtonListener(isLogScale, this));
		panel.add(logButton);
	}

	public ECChart(ECView v, ECChart ecc, MyBoolean ils) {

		isLogScale = ils;
		// The new plot reuses the source plot's dataset, axes and renderer objects rather than
		// copying them.
		XYPlot op = (XYPlot) ecc.getChart().getPlot();
		XYPlot p = new XYPlot(op.getDataset(), op.getDomainAxis(),
				op.getRangeAxis(), op.getRenderer());
		chart = new JFreeChart(p);
		chartPanel = new ChartPanel(chart);
		view = v;
		// The window is packed and centred but stays hidden until visualizeFrame is called.
		frame = new JFrame("Populations' sizes");
		frame.setVisible(false);
		panel = new JPanel();
		BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
		panel.setLayout(bl);
		panel.add(chartPanel);
		JButton logButton = new JButton(
				"Toggle logarithmic/linear scale");
		logButton.addActionListener(new LogButtonListener(isLogScale, this));
		panel.add(logButton);
		frame.add(panel);
		frame.pack();
		RefineryUtilities.centerFrameOnScreen(frame);
		
	}

	public void visualizeFrame() {

		frame.setVisible(true);

	}
	
	public abstract void runIt(XYDataset dataset);

	public ChartPanel getChartPanel() {

		return chartPanel;

	}

	public JFreeChart getChart() {

		return chart;

	}

	public JFrame getFrame() {

		return frame;

	}

	public JPanel getPanel() {

		return panel;

	}
	
}
