/*
 * Population-size line chart built on ECChart, used both embedded in the main view and as a copy
 * in its own window. runIt builds a JFreeChart from a dataset, choosing a logarithmic or linear
 * range axis from the shared flag. It puts the chart, together with a scale-toggle button, into
 * the inherited panel. The copying constructor adds a window listener so that closing the copy's
 * frame removes it from the view's chart list.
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

public class PopSizeChart extends ECChart
{
    
    /**
     * Closing the window unregisters this chart from the view's population chart list.
     */
    class MyWindowAdapter extends WindowAdapter 
    {
    	private PopSizeChart psc;
    	public MyWindowAdapter(PopSizeChart p)
    	{
    		psc=p;
    	}
        public void windowClosing(WindowEvent e) 
        {
        	view.removePopSizeChart(psc);
        }
    }
	
    public PopSizeChart(MyBoolean ils)
    {
    	super(ils);
    }
    
    public PopSizeChart(ECView v, PopSizeChart psc, MyBoolean ils) 
    {
		super(v, psc, ils);
		frame.addWindowListener(new MyWindowAdapter(this));
		
	}

	/**
     * Creates the population size chart.
     * 
     * @param dataset  a dataset.
     * 
     * @return The chart.
     */
    private JFreeChart createChart(XYDataset dataset) 
    {
        
        JFreeChart chart = ChartFactory.createXYLineChart(
            "Population Size Dynamics",  // chart title
            "Generations",               // x axis label
            "Populations' sizes",        // y axis label
            dataset,                       // data
            PlotOrientation.VERTICAL,
            true,                          // include legend
            true,                          // tooltips
            false                          // urls
        );

        chart.setBackgroundPaint(Color.white);

        // get a reference to the plot for further customisation...
        XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.white);

        if( hasGrid )
        {
            plot.setDomainGridlinePaint(Color.black);
            plot.setRangeGridlinePaint(Color.black);
        }
     
        NumberAxis domAxis = (NumberAxis) plot.getDomainAxis();
        // Integer tick units keep generation numbers whole on the x axis.
        domAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        plot.setDomainAxis(domAxis);
        if(isLogScale.getValue())
        {
            LogarithmicAxis rangeAxis = new LogarithmicAxis("Size");
            // Non-strict mode lets the log axis tolerate zero or negative sizes instead of
            // throwing, and tick labels use exponential notation.
            rangeAxis.setStrictValuesFlag(false);
            rangeAxis.setExpTickLabelsFlag(true);
            plot.setRangeAxis(rangeAxis);
        }
        else
        {
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setStandardTickUnits(
                    NumberAxis.createStandardTickUnits());
            plot.setRangeAxis(rangeAxis);
        }
        
        BasicStroke bs = new BasicStroke(1.5f);
        XYItemRenderer rend = plot.getRenderer();
        // Every series is drawn with a 1.5-pixel line, set per series index.
        for(int i = 0; i < dataset.getSeriesCount(); i++)
        {
            rend.setSeriesStroke(i, bs);
        }
        return chart;
        
    }

    public void runIt(XYDataset dataset)
    {
    	// Assumes the panel holds at least two children. Both are replaced by the chart panel and
    	// a new toggle button, which keeps the count at two for the next call.
    	panel.remove(0);
        panel.remove(0);
        chart = createChart(dataset);
        chartPanel.setChart(chart);
        panel.add(chartPanel);
        JButton logButton = new JButton("Toggle logarithmic/linear scale");
        logButton.addActionListener(new LogButtonListener(isLogScale,this));
        panel.add(logButton);
        
        panel.revalidate();
        panel.repaint();
    }
    
}
