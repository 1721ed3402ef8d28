/*
 * JFreeChart line chart of substrate concentrations over generations, built on ECChart's frame,
 * panel and flags. runIt rebuilds the chart from a dataset each time and swaps it into the panel
 * with a fresh log/linear toggle button. The three-argument constructor also unregisters the chart
 * from the view when its frame is closing.
 */
package telsaRia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

public class SubConcsChart extends ECChart {
	
	/**
	 * Holds the chart so the closing handler can remove exactly this instance from the view.
	 */
	class MyWindowAdapter extends WindowAdapter{
		
		private SubConcsChart scc;
		
		public MyWindowAdapter(SubConcsChart s) {
			scc = s;
		}

		@Override
		public void windowClosing(WindowEvent e) {
			view.removeSubConcsChart(scc);
		}
		
	}

	
	public SubConcsChart(MyBoolean ils) {
		super(ils);
	}
	
	public SubConcsChart(ECView v, SubConcsChart scc, MyBoolean ils) {
		super(v, scc, ils);
		
		frame.addWindowListener(new MyWindowAdapter(this));
	}

	
	private JFreeChart createChart(XYDataset dataset) {
		
	    JFreeChart chart = ChartFactory.createXYLineChart(
	            "Substrate Concentrations Dynamics",      // chart title
	            "Generations",                      	  // x axis label
	            "Concentration",                          // y axis label
	            dataset,                                  // data
	            PlotOrientation.VERTICAL,
	            true,                                     // include legend
	            true,                                     // tooltips
	            false                                     // urls
	            );
	    
	    chart.setBackgroundPaint(Color.white);

        final XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.white);

        // hasGrid only adds black gridlines; without it the plot keeps its default gridline paint.
        if (hasGrid) {
	        plot.setDomainGridlinePaint(Color.black);
	        plot.setRangeGridlinePaint(Color.black);
        }

        final NumberAxis domAxis = (NumberAxis) plot.getDomainAxis();
        // Integer tick units keep the generation ticks on whole numbers.
        domAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot.setDomainAxis(domAxis);

        if (isLogScale.getValue()) {
	        LogarithmicAxis rangeAxis = new LogarithmicAxis("Concentration");
	        // Non-strict mode stops the log axis from throwing on non-positive values, and the
	        // tick labels use exponent form.
	        rangeAxis.setStrictValuesFlag(false);
	        rangeAxis.setExpTickLabelsFlag(true);
	        plot.setRangeAxis(rangeAxis);
        } else {
        	NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
	        rangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
	        plot.setRangeAxis(rangeAxis);
        }

        // Every series gets the same 1.5-pixel stroke.
        BasicStroke bs = new BasicStroke(1.5f); 
        XYItemRenderer rend = plot.getRenderer();
        for (int i=0; i<dataset.getSeriesCount(); i++)
        	rend.setSeriesStroke(i, bs);

        return chart;
	}

	@Override
	public void runIt(XYDataset dataset) {
		// remove the old chart panel and scale button
		panel.remove(0);
		// Precondition: the panel must hold at least two components, or remove(0) throws. Both
		// removals use index 0 because the first removal shifts the rest down.
		panel.remove(0);
		chart = createChart(dataset);
		chartPanel.setChart(chart);
		panel.add(chartPanel);
		JButton logButton = new JButton("Toggle logarithmic/linear scale");
		// A new listener is attached on each run, bound to the shared isLogScale flag and to this
		// chart.
		logButton.addActionListener(new LogButtonListener(isLogScale, this));
		panel.add(logButton);
		panel.revalidate();
		panel.repaint();
	}
	

}
