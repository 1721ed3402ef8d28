/*
 * Shows a bipartite graph of MyNode vertices in two JUNG viewers that share one set of rendering
 * transformers. One is a small viewer embedded in a caller's panel; the other is a larger viewer
 * in a separate frame opened by the panel's Expand button. Selection is stored on each MyNode:
 * picking or unpicking a vertex in either viewer toggles its flag, and edge colour is computed
 * from the flags of the edge's endpoints. The constructor builds both viewers and the panel
 * controls; runIt then sets up the frame, which stays hidden until Expand is pressed.
 */
package graphComponents;

import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;
import edu.uci.ics.jung.visualization.picking.PickedState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.collections15.Transformer;
import org.jfree.ui.RefineryUtilities;

public class PopSubGraph {
	
	private JFrame frame = new JFrame("Populations/Substrates graph");
	private JPanel panel;
	private BiPartiteGraph<MyNode,MyLink> graph;
	private VisualizationViewer<MyNode, MyLink> vv1;
	/**
	 * Viewer shown in the pop-up frame; vv1 is the one embedded in the caller's panel.
	 */
	VisualizationViewer<MyNode, MyLink> vv;
	
	/**
	 * Toggles the vertex's own flag on every picked-state event, so a pick followed by an unpick
	 * cancels out; events for items that are not MyNode are ignored.
	 */
	private class MyItemListener implements ItemListener{
		
		public void itemStateChanged(ItemEvent e){
			  
			Object subject = e.getItem();
			  
			if (subject instanceof MyNode) {
				MyNode vertex = (MyNode)subject;
				vertex.changeSelection();
			} 			
		}
	}


	/**
	 * Clears the picks in both viewers and then forces every vertex's flag to false. The loop runs
	 * last so that any toggles the clears fire through MyItemListener cannot leave a vertex marked
	 * selected.
	 */
	private void deselectVertices() {
		PickedState<MyNode> ps = vv1.getPickedVertexState();
		ps.clear();
		ps = vv.getPickedVertexState();
		ps.clear();
		Collection<MyNode> vs = graph.getVertices();
		MyNode node = null;
		Iterator<MyNode> iter = vs.iterator();
		while (iter.hasNext()) {
			node = iter.next();
			if (node.isSelected())
				node.setSelected(false);
		}
	}

	public void runIt() {
		
		// Closing the frame hides it rather than disposing it, so Expand can show the same frame
		// again; selection is reset first.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				deselectVertices();
				frame.setVisible(false);
			}
		});
		
		frame.setSize(700,700);
		RefineryUtilities.centerFrameOnScreen(frame);
		// The frame starts hidden; only the Expand button makes it visible.
		frame.setVisible(false);
	}
	
	public PopSubGraph(BiPartiteGraph<MyNode,MyLink> g, Dimension dim, JPanel p) {
		
		graph = g;
		panel = p;
		Layout<MyNode, MyLink> lt = new FRLayout<MyNode, MyLink>(graph);
		lt.setSize(dim);
		Transformer<MyNode, String> vtr = new Transformer<MyNode,String>() {
			@Override
			public String transform(MyNode vertex) {
				return vertex.toString();
			}
		};
		Transformer<MyNode, Font> ftr = new Transformer<MyNode,Font>() {
			@Override
			public Font transform(MyNode vertex) {
				return new Font("Arial", Font.BOLD, 12);
			}
		};
		// Colours by type, ignoring case: "Pop" is red, "N" is blue and anything else is yellow.
		Transformer<MyNode, Paint> vFillTr = new Transformer<MyNode,Paint>() {
			@Override
			public Paint transform(MyNode vertex) {
				Paint p;
				if (vertex.getType().equalsIgnoreCase("Pop"))
					p = new Color(255, 0, 0);
				else if (vertex.getType().equalsIgnoreCase("N"))
					p = new Color(0, 0, 255);
				else
					p = new Color(255, 255, 0);
				return p;
			}
		};
		// Edges are black unless an endpoint is selected. The first selected endpoint found
		// decides the colour: direction true gives green, false gives orange.
		Transformer<MyLink, Paint> eDrawTr = new Transformer<MyLink,Paint>() {
			@Override
			public Paint transform(MyLink edge) {
				Paint p = new Color(0, 0, 0);
				MyNode node = null;
				Collection<MyNode> col = graph.getIncidentVertices(edge);
				Iterator<MyNode> iter = col.iterator();
				while (iter.hasNext()) {
					node = iter.next();
					if (node.isSelected()) {
						if (edge.getDirection())
							p = new Color(0, 170, 0);
						else 
							p = new Color(255, 127, 0);
						break;
					}
				}
				return p;
			}
		};
		// Population vertices get a 20-pixel ellipse from the factory; all others are the union of
		// four 10 by 7 ellipses at offsets around the origin.
		AbstractVertexShapeTransformer<MyNode> vShapeTr = new AbstractVertexShapeTransformer<MyNode>() {
			public Shape transform(MyNode vertex) {
				if (vertex.getType().equalsIgnoreCase("Pop")) {
					setSizeTransformer(new Transformer<MyNode, Integer>() {
						public Integer transform(MyNode vertex) {
							return new Integer(20);
						}
					});
					return factory.getEllipse(vertex);
				}
				// non-population vertices are drawn as a cluster of four ellipses
				Area ar = new Area();
				Shape shape = new Ellipse2D.Double(-5, -5, 10, 7);
				ar.add(new Area(shape));
				shape = new Ellipse2D.Double(5, 5, 10, 7);
				ar.add(new Area(shape));
				shape = new Ellipse2D.Double(-9, 5, 10, 7);
				ar.add(new Area(shape));
				shape = new Ellipse2D.Double(9, -5, 10, 7);
				ar.add(new Area(shape));
				return ar;
			}
		};
		
		vv = new VisualizationViewer<MyNode, MyLink>(lt);
    
		PickedState<MyNode> pickedState = vv.getPickedVertexState();
		pickedState.addItemListener(new MyItemListener());

		RenderContext<MyNode, MyLink> rc = vv.getRenderContext();
		rc.setVertexLabelTransformer(vtr);
		rc.setVertexFontTransformer(ftr);
		rc.setVertexFillPaintTransformer(vFillTr);
		rc.setVertexShapeTransformer(vShapeTr);
		rc.setArrowFillPaintTransformer(eDrawTr);		
		rc.setArrowDrawPaintTransformer(eDrawTr);		
		rc.setEdgeDrawPaintTransformer(eDrawTr);		
		// The frame viewer prefers three times the layout size, e.g. a 200x150 dim gives 600x450.
		vv.setPreferredSize(new Dimension(3*dim.width, 3*dim.height)); 

		DefaultModalGraphMouse<MyNode, MyLink> gm = new DefaultModalGraphMouse<MyNode, MyLink>();
		gm.setMode(ModalGraphMouse.Mode.PICKING);
		vv.setGraphMouse(gm);
		
		frame.getContentPane().add(vv);

		
		Layout<MyNode, MyLink> lt1 = new FRLayout<MyNode, MyLink>(graph); 
	        // The embedded layout takes 90% of the panel's width and 85% of its height, rounded to
	        // nearest by adding 0.5 before truncating: an 800x600 panel gives 720x510.
	        Dimension dim1 = new Dimension((int)(0.90*panel.getSize().width+0.5), (int)(0.85*panel.getSize().height+0.5));
	        lt1.setSize(dim1);
	        vv1 = new VisualizationViewer<MyNode, MyLink>(lt1);
		    
			PickedState<MyNode> pickedState1 = vv1.getPickedVertexState();
			pickedState1.addItemListener(new MyItemListener());

			RenderContext<MyNode, MyLink> rc1 = vv1.getRenderContext();
			rc1.setVertexLabelTransformer(vtr);
			rc1.setVertexFontTransformer(ftr);
			rc1.setVertexFillPaintTransformer(vFillTr);
			rc1.setVertexShapeTransformer(vShapeTr);			
			rc1.setArrowFillPaintTransformer(eDrawTr);		
			rc1.setArrowDrawPaintTransformer(eDrawTr);		
			rc1.setEdgeDrawPaintTransformer(eDrawTr);		
			vv1.setPreferredSize(dim1); 

			DefaultModalGraphMouse<MyNode, MyLink> gm1 = new DefaultModalGraphMouse<MyNode, MyLink>();
			gm1.setMode(ModalGraphMouse.Mode.PICKING);
			vv1.setGraphMouse(gm1);	        
	    panel.add(vv1);
	    // Components stack vertically in the order they were added: the embedded viewer, then
	    // Expand, then Center graph.
	    BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
	    panel.setLayout(bl);
		JButton but = new JButton("Expand"); 
		but.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deselectVertices();
				frame.setVisible(true);
			}
		});
		JButton but2 = new JButton("Center graph");
		but2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Recomputes the size from the panel's current dimensions with the same rounding,
				// then resets the embedded layout so the graph is placed again to fit a resized
				// panel.
				Dimension d = new Dimension((int)(0.90*panel.getSize().width+0.5), (int)(0.85*panel.getSize().height+0.5));
				Layout<MyNode, MyLink>  layout = vv1.getGraphLayout();
				layout.setSize(d);
				layout.reset();
				panel.repaint();
			}
		});
		panel.add(but);
		panel.add(but2);
	}

}
