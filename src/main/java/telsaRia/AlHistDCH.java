/*
 * On a double-click, copies the given histogram into its own window, redraws the copy for the same
 * population, registers it with the view, then shows it.
 */
package telsaRia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class AlHistDCH extends MouseAdapter {

	private ECView view;
	private AlleleHistograms alHist;
	
	public AlHistDCH(AlleleHistograms ah, ECView v){
		view = v;
		alHist = ah;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		int count = e.getClickCount();
		if (2 == count) {
			AlleleHistograms copy = new AlleleHistograms(view, alHist);
			copy.drawIt(copy.getPop_num());
			view.addAlleleHistogram(copy);
			copy.visualizeFrame();
		}
	}
}
