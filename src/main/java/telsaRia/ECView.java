/*
 * Builds and refreshes the main simulation window. It is a GridBagLayout panel with four regions:
 * tabbed graphs (populations/substrates and trophic rings), tabbed read-only current and initial
 * model scripts, tabbed charts (population sizes, substrate concentrations, allele frequencies)
 * and a block of interaction buttons. The constructor lays everything out with placeholder
 * components. handleModelChangedEvent, called as a ModelChangeListener, then swaps chart tabs and
 * graph children according to the event type, pulling data from SettingsModel and PostJNIbag. Each
 * chart list keeps the embedded chart at index 0, and the renew methods re-attach the double-click
 * handlers to those charts after each rebuild.
 */
package telsaRia;

import dormeRio.DeleteGenes;
import dormeRio.EnvironmentalSettings;
import dormeRio.HGT;
import dormeRio.Iterate;
import dormeRio.Mutate;

import elnoLix.JFreeChartDataProvider;
import elnoLix.JUNGDataProvider;
import elnoLix.ModelChangeListener;
import elnoLix.ModelChangedEvent;
import elnoLix.PostJNIbag;
import elnoLix.SettingsModel;

import graphComponents.PopSubGraph;
import graphComponents.TrophicRingsGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class ECView extends JPanel implements ModelChangeListener 
{
	private static final long serialVersionUID = 458309051287102308L;
	/**
	 * Off-screen image that paint draws over the children; updateBuffer sizes it to the panel and
	 * setBuf can replace it.
	 */
	private BufferedImage buf;
    private JFrame owner;
    private JTextArea modelScript;
    private JTextArea initialModelScript;
    private JTabbedPane charts;
    /**
     * Index 0 is the embedded chart that handleModelChangedEvent fills and renewPopSizeDCH listens
     * on; addPopSizeChart appends further charts after it.
     */
    private ArrayList<PopSizeChart> popSizeCharts;
    private ArrayList<SubConcsChart> subConcsCharts;
    private ArrayList<AlleleHistograms> alHists;
    /**
     * Current double-click listener on the embedded chart panel, kept so the renew methods can
     * detach it before installing a new one.
     */
    private PopSizeDCH psdch;
    private SubConcsDCH scdch;
    private AlHistDCH ahdch;
    /**
     * The same instance is handed to both embedded charts, so a scale toggle made through one is
     * seen by the other on its next rebuild.
     */
    private MyBoolean isLogScale;
    /**
     * popSub and trophicRings each start with three children, which the graph rebuild removes by
     * index before drawing new graphs.
     */
    private JPanel popSub;
    private JPanel trophicRings;
    
    private JButton iterateButton;
    JButton mutateButton;
    JButton hgtButton;
    JButton del_genesButton;
    JButton env_setsButton;
    private JPanel cardPanel;
	private JLabel pleaseWait;
    
	/**
	 * Disabling the buttons shows the please-wait label and enabling them hides it, so the label
	 * is visible exactly while interaction is blocked; revalidate and repaint make the change show
	 * at once.
	 */
	public void setEnabledInteractionsButtons(boolean b)
	{
		pleaseWait.setVisible(!b);
		iterateButton.setEnabled(b);
		mutateButton.setEnabled(b);
	    hgtButton.setEnabled(b);
	    del_genesButton.setEnabled(b);
	    env_setsButton.setEnabled(b);
	    
	    this.revalidate();
        this.repaint();
	}
	
	
	/**
	 * Replaces buf with a white image the current size of the panel and requests a repaint so
	 * paint draws it.
	 */
	public void updateBuffer()
    {
        // BufferedImage rejects a zero width or height, so this needs the panel to have been laid
        // out with a non-empty size.
        buf = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB );
        Graphics2D gbuf = buf.createGraphics();
        gbuf.setPaint(Color.WHITE);

        Rectangle r = getBounds();
        gbuf.fillRect(r.x, r.y-25, r.width, r.height);
        gbuf.setColor(getForeground());
        
        repaint();
    }
    
    @Override
    public void paint(Graphics g) 
    {
        // Children are painted first, then buf is drawn on top at the origin.
        super.paint(g);
        g.drawImage(buf, 0, 0, null);
    }
	
	public int getChartsTabSelectedIndex()
	{
		return charts.getSelectedIndex();
	}
	
    public ArrayList<AlleleHistograms> getAlleleHistograms()
    {
    	return alHists;
    }
    
    public JFrame getOwner()
    {
    	return owner;
    }
    
    public BufferedImage getBuf()
    {
    	return buf;
    }
    
    public JPanel getCardPanel()
    {
    	return cardPanel;
    }
    
    public void setBuf(BufferedImage buf)
    {
    	this.buf=buf;
    }
    
    public void setModelScript(String ms)
    {
        modelScript.setText(ms);
    }
    
    public void addAlleleHistogram(AlleleHistograms ah)
    {
    	alHists.add(ah);
    }
    
    public void removeAlleleHistogram(AlleleHistograms ah)
    {
    	alHists.remove(ah);
    }
    
    public void addPopSizeChart(PopSizeChart psc)
    {
    	popSizeCharts.add(psc);
    }
    
    public void removePopSizeChart(PopSizeChart psc)
    {
    	popSizeCharts.remove(psc);
    }
    
    public void addSubConcsChart(SubConcsChart scc)
    {
    	subConcsCharts.add(scc);
    }
    
    public void removeSubConcsChart(SubConcsChart scc)
    {
    	subConcsCharts.remove(scc);
    }
    
    
    /**
     * Wraps a centred label in a one-cell grid so the label fills the tab.
     */
    private JPanel makeTextPanel(String text) 
    {
        JPanel panel = new JPanel(new GridLayout(1, 1));
        JLabel filler = new JLabel(text, JLabel.CENTER);
        panel.add(filler);
        return panel;
    }
    
    /**
     * Detaches the previous handler before creating a new one, so the embedded chart panel never
     * carries two handlers and a double-click opens only one window. On the first call psdch is
     * null, which removeMouseListener ignores. Requires popSizeCharts to be non-empty.
     */
    public void renewPopSizeDCH()
    {
    	popSizeCharts.get(0).getChartPanel().removeMouseListener(psdch);
        psdch = new PopSizeDCH(popSizeCharts.get(0), this);
        popSizeCharts.get(0).getChartPanel().addMouseListener(psdch);
    }
    
    /**
     * Same detach-then-attach sequence as renewPopSizeDCH, applied to the embedded substrate
     * chart.
     */
    public void renewSubConcsDCH()
    {
    	subConcsCharts.get(0).getChartPanel().removeMouseListener(scdch);
        scdch = new SubConcsDCH(subConcsCharts.get(0), this);
        subConcsCharts.get(0).getChartPanel().addMouseListener(scdch);
    }
    
    /**
     * Same sequence for the histogram at index 0; once alHists has been replaced, the old handler
     * stays on the discarded histogram's panel and the new one goes on the fresh panel.
     */
    public void renewAlHistDCH()
    {
    	alHists.get(0).getChartPanel().removeMouseListener(ahdch);
        ahdch = new AlHistDCH(alHists.get(0), this);
        alHists.get(0).getChartPanel().addMouseListener(ahdch);
    }
    
    /**
     * Places graphs at column 0 rows 0-1, scripts at column 1 rows 0-2, charts at column 0 rows
     * 2-3 and interactions at column 1 row 3. Each chart list gets one embedded element here,
     * which later get(0) calls rely on.
     */
    public ECView(JFrame ow, GridBagLayout lt) 
    {
        super(lt);
        owner = ow;
        isLogScale = new MyBoolean(false);
    
        popSizeCharts = new ArrayList<PopSizeChart>(1);
        {
        	popSizeCharts.add( new PopSizeChart(isLogScale) );
        }
        
        subConcsCharts = new ArrayList<SubConcsChart>(1);
        {
        	subConcsCharts.add( new SubConcsChart(isLogScale) );
        }
        
        alHists = new ArrayList<AlleleHistograms>(1);
        {
        	alHists.add(new AlleleHistograms());
        }
        
        // Column weights 8:1 give the left column about 8/9 of any extra width; the final tiny
        // weights let a trailing column and row take almost no extra space.
        lt.columnWeights = new double[] {8, 1, Double.MIN_VALUE};
        lt.rowWeights = new double[] {1, 1, 1, 1, Double.MIN_VALUE};
        //graph
        JTabbedPane graphs = new JTabbedPane();
        GridBagConstraints cgraphs = new GridBagConstraints();
        cgraphs.gridx = 0;
        cgraphs.gridy = 0;
        cgraphs.gridheight = 2;
        cgraphs.insets = new Insets(5,5,5,5);
        cgraphs.fill = GridBagConstraints.BOTH;
        popSub = new JPanel(new BorderLayout());
        // Two empty labels plus the centred title make three children. BorderLayout shows only the
        // last one added to CENTER, but all three count for the remove(0) calls in
        // handleModelChangedEvent.
        popSub.add(new JLabel(""));
        popSub.add(new JLabel(""));
        popSub.add(new JLabel("Populations/Substrates", SwingConstants.CENTER),BorderLayout.CENTER);
        graphs.addTab("Populations/Substrates", null, popSub,
        		"Does nothing");
        trophicRings = new JPanel(new BorderLayout());
        trophicRings.add(new JLabel(""));
        trophicRings.add(new JLabel(""));
        trophicRings.add(new JLabel("Trophic Rings", SwingConstants.CENTER),BorderLayout.CENTER);
        graphs.addTab("Trophic Rings", null, trophicRings,
        		"Does nothing");
        add(graphs, cgraphs);

        
        
        JTabbedPane textInfo = new JTabbedPane();
        GridBagConstraints ctextInfo = new GridBagConstraints();
        ctextInfo.gridx = 1;
        ctextInfo.gridy = 0;
        ctextInfo.gridheight = 3;
        ctextInfo.insets = new Insets(5,5,5,5);
        ctextInfo.fill = GridBagConstraints.BOTH;
        // Read-only; setModelScript fills it with the script regenerated on each model change that
        // is not type 3.
        modelScript = new JTextArea( "Current Model Script" );
        modelScript.setFont(ApplicationSettings.scriptFont);
        modelScript.setEditable(false);
        JPanel pn = new JPanel(new BorderLayout());
        pn.add(modelScript);
        JScrollPane spn = new JScrollPane(pn, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                								JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textInfo.addTab("Current Model Script", null, spn,
        		"Displays current state of the model described in HEC script language");
        // Set only on event types 2 and 3, from SettingsModel's initial declare script.
        initialModelScript = new JTextArea( "Initial Model Script" );
        initialModelScript.setFont(ApplicationSettings.scriptFont);
        initialModelScript.setEditable(false);
        JPanel pn1 = new JPanel(new BorderLayout());
        pn1.add(initialModelScript);
        JScrollPane spn1 = new JScrollPane(pn1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                								JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textInfo.addTab("Initial Model Script", null, spn1,
        		"Displays initial script of the model");
        add(textInfo, ctextInfo);

        charts = new JTabbedPane();
     
        GridBagConstraints ccharts = new GridBagConstraints();
        ccharts.gridx = 0;
        ccharts.gridy = 2;
        ccharts.gridheight = 2;
        ccharts.insets = new Insets(5,5,5,5);
        ccharts.fill = GridBagConstraints.BOTH;
        // Empty placeholder until a type-1 event inserts the embedded population chart's panel at
        // tab 0.
        JPanel psChart = new JPanel();
        charts.addTab("Population statistics", null, psChart,
                        "Population statistics");
        
        JPanel subCon = makeTextPanel("Substrates' concentration");
        charts.addTab("Substrates' concentration", null, subCon,
        	"Does nothing");
        
        // Tab 2 shows the embedded histogram panel from the start; event types 2 and 3 replace it
        // with a fresh histogram's panel.
        JPanel alFreq = alHists.get(0).getPanel();
        charts.addTab("Allele frequencies", null, alFreq,
            "Allele frequencies");
        
        add(charts, ccharts);
    
        JPanel interactions = new JPanel();
        GridBagConstraints cints = new GridBagConstraints();
        cints.gridx = 1;
        cints.gridy = 3;
        cints.insets = new Insets(5,5,5,5);
        cints.fill = GridBagConstraints.BOTH;
        
        //Iterate
        iterateButton = new JButton("Iterate ");
        // Starts at 1 and is limited to 1..30000; the arrows step by 100, so from 1 they give 101,
        // then 201.
        SpinnerModel model =
            new SpinnerNumberModel(1, 1, 30000, 100);
        JSpinner iterSpinner = new JSpinner(model);
        JCheckBox stoch = new JCheckBox("Allow stochastics");
        {//Actions
            mutateButton = new JButton("Mutate");
            hgtButton = new JButton("HGT");
            del_genesButton = new JButton("Delete genes");
            env_setsButton = new JButton("Change model settings");
            // Each action listener gets the owner frame, except Iterate, which instead gets the
            // spinner, the stochastics box and its own button.
            env_setsButton.addActionListener(new EnvironmentalSettings(owner));
            pleaseWait = new JLabel("Please wait while your model is computing...");
            pleaseWait.setVisible(false);
            Iterate itl = new Iterate(iterSpinner, stoch, iterateButton);
            iterateButton.addActionListener(itl);
            mutateButton.addActionListener(new Mutate(owner));
         }
         {
        	    del_genesButton.addActionListener(new DeleteGenes(owner));
        	    hgtButton.addActionListener(new HGT(owner));
         }
         // Interaction grid: row 0 holds the wait label, row 1 Iterate with its spinner and
         // checkbox, row 2 Mutate, HGT and Delete genes, and row 3 the settings button.
         interactions.setLayout(new GridBagLayout());
         GridBagConstraints c00 = new GridBagConstraints();
         c00.gridy = 0;
         c00.gridx = 0;
         c00.insets = new Insets(1,1,1,1);
         c00.fill = GridBagConstraints.HORIZONTAL;
         interactions.add( pleaseWait, c00 );
         
         GridBagConstraints c10 = new GridBagConstraints();
         c10.gridy = 1;
         c10.gridx = 0;
         c10.insets = new Insets(1,1,1,1);
         interactions.add(iterateButton, c10);
         GridBagConstraints c11 = new GridBagConstraints();
         c11.gridy = 1;
         c11.gridx = 1;
         c11.insets = new Insets(1,1,1,1);
         interactions.add(iterSpinner, c11);
         GridBagConstraints c12 = new GridBagConstraints();
         c12.gridy = 1;
         c12.gridx = 2;
         c12.insets = new Insets(1,1,1,1);
         interactions.add(stoch, c12);
         GridBagConstraints c20 = new GridBagConstraints();
         c20.gridy = 2;
         c20.gridx = 0;
         c20.insets = new Insets(1,1,1,1);
         interactions.add(mutateButton, c20);
         GridBagConstraints c21 = new GridBagConstraints();
         c21.gridy = 2;
         c21.gridx = 1;
         c21.insets = new Insets(1,1,1,1);
         interactions.add(hgtButton, c21);
         GridBagConstraints c22 = new GridBagConstraints();
         c22.gridy = 2;
         c22.gridx = 2;
         c22.insets = new Insets(1,1,1,1);
         interactions.add(del_genesButton, c22);
         GridBagConstraints c30 = new GridBagConstraints();
         c30.gridy = 3;
         c30.gridx = 0;
         c30.insets = new Insets(1,1,1,1);
         c30.fill = GridBagConstraints.HORIZONTAL;
         interactions.add(env_setsButton, c30);
         
         add(interactions, cints);
    }
    
    /**
     * Types 1 and 2 take their own branches below; every type other than 3 then regenerates the
     * script, redraws the histograms and may rebuild the graphs.
     */
    @Override
	public void handleModelChangedEvent(ModelChangedEvent evt) 
	{
    	int type = evt.getType();
    	SettingsModel sm = SettingsModel.getInstance();
    	// event type 3: only the allele histograms and the initial script are reset
    	if( 3 == type )
    	{
    		alHists = new ArrayList<AlleleHistograms>(1);
        	alHists.add(new AlleleHistograms());
        	
    		// Removing and then inserting at the same index keeps tab order; the charts pane must
    		// already hold at least three tabs.
    		charts.removeTabAt(2);
    		JPanel alFreq = alHists.get(0).getPanel();
            charts.insertTab("Allele frequencies", null, alFreq,
                "Allele frequencies", 2);
			initialModelScript.setText( sm.getInitialDeclareScript() );
			return;
    	}
    	
    	// Each generated line gets a trailing newline, so {"a", "b"} becomes "a\nb\n"; an empty
    	// array leaves the script text empty.
    	String[] ss = sm.generateDeclareScript(false);
		String s = "";
		for( int i = 0; i < ss.length; i++ )
		{
			s+=ss[i]+"\n";
		}
    	setModelScript(s);
    	
    	if( 1 == type )
    	{
	    	{
	    		charts.removeTabAt(0);
	    	    JPanel psChart = popSizeCharts.get(0).getPanel();
	            charts.insertTab("Population statistics", null, psChart,
	                            "Population statistics", 0);
	            
	            // Both charts read from this one provider instance.
	            JFreeChartDataProvider jfcdp = PostJNIbag.getJFreeChartDataProviderInstance();
	            popSizeCharts.get(0).runIt(jfcdp.getPopSizes());
	            
	            // Re-attaches the double-click handler so exactly one is registered on the
	            // embedded chart panel after the rebuild.
	            renewPopSizeDCH();
	            
	            charts.removeTabAt(1);
	            JPanel scChart = subConcsCharts.get(0).getPanel();
	            charts.insertTab("Substrate concentrations", null, scChart,
                                        "Substrate concentrations", 1);
	            
	            subConcsCharts.get(0).runIt(jfcdp.getSubstratesConcentrations());
	            
	            renewSubConcsDCH();
	    	}
    	}
    	else if( 2 == type )
    	{
    		// Replacing the list drops every histogram added through addAlleleHistogram, leaving
    		// only a fresh one at index 0.
    		alHists = new ArrayList<AlleleHistograms>(1);
        	alHists.add(new AlleleHistograms());
        	
        	// Population and substrate tabs revert to empty panels, while popSizeCharts and
        	// subConcsCharts keep their old entries.
        	charts.removeTabAt(0);
    	    JPanel psChart = new JPanel();
            charts.insertTab("Population statistics", null, psChart,
                            "Population statistics", 0);
            
            charts.removeTabAt(1);
            charts.insertTab("Substrate concentrations", null, new JPanel(),
                                        "Substrate concentrations", 1);
            
    		charts.removeTabAt(2);
    		JPanel alFreq = alHists.get(0).getPanel();
            charts.insertTab("Allele frequencies", null, alFreq,
                "Allele frequencies", 2);
			initialModelScript.setText( sm.getInitialDeclareScript() );
    	}
	    revalidate();
	    // Restores the tab selection stored in ApplicationSettings, since removing and inserting
	    // tabs can shift the selected index.
	    charts.setSelectedIndex(ApplicationSettings.getChartsTabSelectedIndex());
	    
	    // Each histogram is redrawn for the population index it already holds.
	    for( int i = 0; i < alHists.size(); i++ )
	    {
	    	int pop_num = alHists.get(i).getPop_num();
	    	alHists.get(i).drawIt(pop_num);
	    }
	    renewAlHistDCH();
	    // graphs are rebuilt unless a run (1) or push (4) left them unchanged
        if( !((1 == type ||
        	  4 == type) &&
        	  SettingsModel.getInstance().isTheSameGraphs()) )
        {
        	// Assumes the panel still holds at least three children, as the constructor sets up;
        	// the new graph is then given popSub to draw into.
        	popSub.remove(0);
    		popSub.remove(0);
    		popSub.remove(0);
        	
            JUNGDataProvider dpi;
            
            // Type 4 takes graph data from SettingsModel itself; every other type that reaches
            // here takes it from the JNI provider.
            if(4 == type)
            {
		    	dpi = SettingsModel.getInstance();
            }
            else
            {
		    	dpi = PostJNIbag.getJUNGDataProviderInstance();
            }
	    	// Both graphs are drawn at 650 by 650 into their host panels.
	    	PopSubGraph psg = new PopSubGraph(dpi.getPopulationsSubstratesGraph(),
										  new Dimension(650,650),
										  popSub);
	        
	    	psg.runIt();
		  
	        trophicRings.remove(0);
	        trophicRings.remove(0);
	        trophicRings.remove(0);
	        TrophicRingsGraph trg = new TrophicRingsGraph(dpi.getTrophicRingsGraph(),
	        								 new Dimension(650, 650),
	        								 trophicRings);
	        trg.runIt();
        }
	}
}
