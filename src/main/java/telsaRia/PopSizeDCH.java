/*
 * On a double-click on a population chart panel, opens a copy of the chart in its own window with
 * a fresh linear-scale flag and registers the copy with the view.
 */
package telsaRia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PopSizeDCH extends MouseAdapter
{
	private ECView view;
	private PopSizeChart psc;
	
	public PopSizeDCH(PopSizeChart p, ECView v)
	{
		view=v;
		psc=p;
	}
	
		public void mouseClicked(MouseEvent e)
		{
			int count = e.getClickCount();
			
			if(2 == count)
			{
				// psc is reassigned to the copy, so a later double-click copies the most recently
				// opened chart.
				psc = new PopSizeChart
					(view, psc, new MyBoolean(false));
				psc.runIt(psc.getChart().getXYPlot().getDataset());
				view.addPopSizeChart(psc);
				psc.visualizeFrame();
			}
		}
}
