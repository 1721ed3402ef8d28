/*
 * Toggle action for a chart's scale button. Unless the settings model is empty, it flips the
 * shared log-scale flag and rebuilds the chart from its current dataset.
 */
package telsaRia;

import elnoLix.SettingsModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jfree.data.xy.XYDataset;

public class LogButtonListener implements ActionListener
{
	private MyBoolean isLogScale;
	private ECChart ecc;
	
	public LogButtonListener(MyBoolean ils, ECChart e)
	{
		isLogScale=ils;
		ecc=e;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		SettingsModel sm = SettingsModel.getInstance();
		if(sm.isEmpty())
			return;
		isLogScale.setOppositeValue();
		XYDataset d=ecc.getChart().getXYPlot().getDataset();
		ecc.runIt(d);
        
	}
}
