/*
 * Draws allele-frequency bar charts for one population at a time, with a "Select Population"
 * button under the chart. A histogram is either embedded, built by the no-argument constructor
 * with no chart, frame or view, or a detached window copied from another histogram. drawIt fetches
 * frequencies from the shared data provider, and runIt rebuilds the chart and rewires the panel. A
 * detached window removes itself from the view as it closes.
 */
package telsaRia;

import elnoLix.JFreeChartDataProvider;
import elnoLix.PostJNIbag;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.plot.CategoryMarker;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RefineryUtilities;
import org.jfree.ui.TextAnchor;

public class AlleleHistograms {
	
	private ChartPanel chartPanel;
	private JFreeChart chart;
	private int pop_num;
	private ECView view;
	private JFrame frame;
	private JPanel panel;
	
	/**
	 * Unregisters the given histogram from the enclosing object's view when its window starts
	 * closing; only the copying constructor attaches it, and that constructor sets view.
	 */
	class MyWindowAdapter extends WindowAdapter{
		private AlleleHistograms alHist;
		public MyWindowAdapter(AlleleHistograms ah){
			alHist = ah;
		}
		public void windowClosing(WindowEvent e){
			view.removeAlleleHistogram(alHist);
        }
	}
	
	public AlleleHistograms(){
		// Installing the theme is global: every chart created afterwards through ChartFactory uses
		// it, not only this one.
		StandardChartTheme theme = (StandardChartTheme)StandardChartTheme.createLegacyTheme();
		theme.setShadowVisible(false);
		ChartFactory.setChartTheme(theme);
		BarRenderer.setDefaultShadowsVisible(false);
		// Starts at population 1; chart stays null until drawIt runs, so getChart and getDataset
		// need a prior drawIt.
		pop_num = 1;
		chartPanel = new ChartPanel(null);
		chartPanel.setPreferredSize(new Dimension(1000, 500));
		view = null;
		frame = null;
		panel = new JPanel();
		BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
		panel.setLayout(bl);
		panel.add(chartPanel);
		JButton selButton = new JButton("Select Population");
        // frame is still null here, so this listener gets null; runIt later builds a fresh button
        // with the frame current at that time.
        selButton.addActionListener(new SelPopButton(this, frame));
        panel.add(selButton);
	}
	
	public AlleleHistograms(ECView v, AlleleHistograms ah) {

		StandardChartTheme theme = (StandardChartTheme)StandardChartTheme.createLegacyTheme();
		theme.setShadowVisible(false);
		ChartFactory.setChartTheme(theme);
		BarRenderer.setDefaultShadowsVisible(false);
		pop_num = ah.pop_num;
		// The new plot reuses the source plot's dataset, axes and renderer objects rather than
		// copying them, so both charts share them until drawIt replaces this chart.
		CategoryPlot op = (CategoryPlot)ah.chart.getPlot();
		CategoryPlot p = new CategoryPlot(op.getDataset(), op.getDomainAxis(), op.getRangeAxis(), op.getRenderer());
		chart = new JFreeChart(p);
		chartPanel = new ChartPanel(chart);
		view = v;
		frame = new JFrame("Alleles' frequencies");
		// Disposing on close pairs with MyWindowAdapter, which removes this histogram from the
		// view as the window closes.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(false);
		panel = new JPanel();
		BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
		panel.setLayout(bl);
		panel.add(chartPanel);
		JButton selButton = new JButton("Select Population");
        selButton.addActionListener(new SelPopButton(this, frame));
        panel.add(selButton);
		frame.add(panel);
		frame.addWindowListener(new MyWindowAdapter(this));
		frame.pack();
		RefineryUtilities.centerFrameOnScreen(frame);
		
	}
	
	/**
	 * Builds a vertical bar chart titled with the current pop_num and adds a translucent grey
	 * background marker, labelled with the category name, for each category. The loop calls next()
	 * before hasNext(), so the dataset needs at least one category.
	 */
	private JFreeChart createChart(CategoryDataset dataset) {
		
		JFreeChart chart = ChartFactory.createBarChart(
				"Population " + pop_num,
	            "Allele value",
	            "Allele concentration",
	            dataset,
	            PlotOrientation.VERTICAL,
	            true,
	            true,
	            false);
		
	    chart.setBackgroundPaint(Color.white);
	    CategoryPlot p = chart.getCategoryPlot();
	    Iterator<String> it = p.getCategories().iterator();
	    while(true){
		    String cat = it.next();
	    	CategoryMarker cm = new CategoryMarker(cat);
	    	cm.setAlpha(0.4f);
	    	cm.setPaint(Color.GRAY);
	    	cm.setLabel(cat);
	    	cm.setLabelAnchor(RectangleAnchor.TOP);
	    	cm.setLabelTextAnchor(TextAnchor.TOP_CENTER);
	    	cm.setLabelOffsetType(LengthAdjustmentType.CONTRACT);
	    	chart.getCategoryPlot().addDomainMarker(cm, Layer.BACKGROUND);
	    	if(it.hasNext() == false){
	    		break;
	    	}
	    }

	    return chart;
	    
	}

	public void visualizeFrame(){
		
		frame.setVisible(true);
		
	}
	
	public ChartPanel getChartPanel(){
		
		return chartPanel;
		
	}
	
	public CategoryDataset getDataset(){
		
		return chart.getCategoryPlot().getDataset();
		
	}
	
	public int getPop_num(){
		
		return pop_num;
		
	}
	
	public JFreeChart getChart(){
		
		return chart;
		
	}
	
	public JFrame getFrame(){
		
		return frame;
		
	}
	
	public JPanel getPanel(){
		
		return panel;
		
	}
	
	public void drawIt(int pop_num){
		
		// Records the population first because createChart reads pop_num for the title; drawIt(3)
		// yields a chart titled "Population 3".
		this.pop_num = pop_num;
		JFreeChartDataProvider jfcdp = PostJNIbag.getJFreeChartDataProviderInstance();
		runIt(jfcdp.getAlleleFrequencies(this.pop_num));
		
	}
	
	private void runIt(CategoryDataset dataset) {

		// Expects the chart panel and the selection button as the panel's first two children, as
		// both constructors and earlier runIt calls leave them; both are removed and added back in
		// the same order.
		panel.remove(0);
		panel.remove(0);
		chart = createChart(dataset);
		// The same ChartPanel object is kept and only its chart is swapped.
		chartPanel.setChart(chart);
		panel.add(chartPanel);
		
		JButton selButton = new JButton("Select Population");
        selButton.addActionListener(new SelPopButton(this, frame));
        panel.add(selButton);
        // revalidate and repaint are needed because children were removed and added after the
        // panel was laid out.
        panel.revalidate();
        panel.repaint();
        
	}
	
}
