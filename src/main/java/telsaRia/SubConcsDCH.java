/*
 * Mouse handler that, on a double-click, opens a new substrate chart built from the view and the
 * current chart, registers it with the view and shows it.
 */
package telsaRia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SubConcsDCH extends MouseAdapter {

	private ECView view;
	private SubConcsChart scc;
	
	public SubConcsDCH(SubConcsChart s, ECView v) {
		view = v;
		scc = s;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		int count = e.getClickCount();
		if (2 == count) {
			// scc is replaced here, so a later double-click copies from the newest chart.
			scc = new SubConcsChart(view, scc, new MyBoolean(false));
			scc.runIt(scc.getChart().getXYPlot().getDataset());
			view.addSubConcsChart(scc);
			scc.visualizeFrame();
		}

	}
	
}
