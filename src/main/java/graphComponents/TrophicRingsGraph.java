/*
 * Shows one directed graph in two JUNG viewers, each with a circle layout: a compact one placed in
 * the given panel with "Expand" and "Center graph" buttons, and a large one in its own frame,
 * which is hidden until expanded. Both viewers share the label, font, fill and shape transformers.
 * Selection lives on the nodes themselves: the pick listener toggles a node's flag, and the edge
 * paint transformers read those flags to draw edges touching a selected node, and their labels, in
 * green. Opening or closing the large frame runs deselectVertices, which clears the picks in both
 * viewers and every node's flag. The constructor builds both views, and runIt sizes and centres
 * the frame and sets up its close handling.
 */
package graphComponents;

import edu.uci.ics.jung.algorithms.layout.CircleLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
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
import org.apache.commons.collections15.functors.ChainedTransformer;
import org.jfree.ui.RefineryUtilities;

public class TrophicRingsGraph {
	private JFrame frame = new JFrame("Trophic rings' graph");
	
	private JPanel panel;
	/**
	 * Shared by both layouts and read by the edge transformers at paint time, so both views draw
	 * the same vertices and selection flags.
	 */
	private DirectedSparseGraph<MyNode, MyLink> graph;

	/**
	 * Kept as fields because the edge paint transformers swap the edge label transformer on these
	 * contexts while painting, after construction has finished.
	 */
	private RenderContext<MyNode, MyLink> rc;
	private RenderContext<MyNode, MyLink> rc1;

	/**
	 * Black-label and green-label variants, chosen by the edge paint transformers.
	 */
	private Transformer labelTransformer1;
	private Transformer labelTransformer2;
	
	private VisualizationViewer<MyNode, MyLink> vv1;
	VisualizationViewer<MyNode, MyLink> vv;
		
		/**
		 * Toggles on every item event, picked or unpicked alike, because the event's state change
		 * is never checked; picking and then unpicking a vertex therefore flips its flag twice.
		 */
		private class MyItemListener implements ItemListener {
			public void itemStateChanged(ItemEvent e) {
				Object subject = e.getItem();
				if ( subject instanceof MyNode) {
					final MyNode vertex = (MyNode)subject;
					vertex.changeSelection();
				}
			} 
		}

		/**
		 * The loop runs after both clears, so whatever the listener toggled while the picks were
		 * cleared, every vertex ends unselected.
		 */
		private void deselectVertices() {
			final PickedState<MyNode> ps = vv1.getPickedVertexState();
			ps.clear();
			final PickedState<MyNode> ps0 = vv.getPickedVertexState();
			ps0.clear();
			
			Collection<MyNode> vs = graph.getVertices();
			MyNode node = null;
			Iterator<MyNode> iter = vs.iterator();
			while (iter.hasNext()) {
				node = iter.next();
				if (node.isSelected()) {
					node.setSelected(false);
				}
			}	
		}

	    
		public void runIt() {

			// Closing only hides the frame, so the "Expand" button can show it again with the same
			// viewer.
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					deselectVertices();
					frame.setVisible(false);
				}
			});

			
			frame.setSize(700, 700);
			RefineryUtilities.centerFrameOnScreen(frame);
			frame.setVisible(false);
		}
		
		@SuppressWarnings("unchecked")
		public TrophicRingsGraph(DirectedSparseGraph<MyNode, MyLink> g, Dimension dim, JPanel p) {
			
			graph = g;
			panel = p;
			
		
			// The ToStringLabeller output is prefixed with an HTML font tag, so Swing renders the
			// label as HTML in black; the green variant below uses #00AA00, the same colour as the
			// (0,170,0) edge paint.
			this.labelTransformer1 = new ChainedTransformer(new Transformer[]{
					new ToStringLabeller(),
					new Transformer<String, String>(){
						public String transform(String input) {
							return "<html><font color=\"#000000\">" + input;
						}	            	
					}});

			this.labelTransformer2 = new ChainedTransformer(new Transformer[]{
					new ToStringLabeller(),
					new Transformer<String, String>(){
						public String transform(String input) {
							return "<html><font color=\"#00AA00\">" + input;
						}	            	
					}});

			
			
			Layout<MyNode, MyLink> lt = new CircleLayout(graph);
			lt.setSize(dim);

	        Transformer<MyNode, String> vtr = 
	        		new Transformer<MyNode, String>() {
	        			public String transform(MyNode b) {
	        				return b.toString();
	        			}
	        		};
	        Transformer<MyLink, String> etr = 
	        		new Transformer<MyLink, String>() {
	        			public String transform(MyLink b) {
	        				return b.toString();
	        			}
	        		};
	        
	        Transformer<MyNode, Font> ftr1 = 
	        		new Transformer<MyNode, Font>() {
	        			public Font transform(MyNode b) {
	        				return new Font("Arial", Font.BOLD, 12);
	        			}
	        		};
	        Transformer<MyLink, Font> ftr2 = 
	        		new Transformer<MyLink, Font>() {
	        			public Font transform(MyLink b) {
	        				return new Font("Arial", Font.BOLD, 12);
	        			}
	        		};
	        
	        Transformer<MyNode, Paint> vFillTr = 
	        		new Transformer<MyNode, Paint>() {
	        			public Paint transform(MyNode vertex) {
	        				Paint p;
	        				// Type "N", in any case, is filled blue (0,0,255); every other type,
	        				// red.
	        				if (vertex.getType().equalsIgnoreCase("N")) {
	        					p = new Color(0, 0, 255);
	        				}
	        				else {
	        					p = new Color(255, 0, 0);	        					
	        				}
	        				return p;
	        			}
	        		};

	        // edges touching a selected vertex are drawn green and switch the label colour as well
	        Transformer<MyLink, Paint> eDrawTr = 
	        		new Transformer<MyLink, Paint>() {
	        			// Any selected endpoint stops the scan and gives green (0,170,0);
	        			// otherwise the edge stays black. The label transformer is set on the
	        			// whole render context, not per edge, so the label colour follows the most
	        			// recently painted edge.
	        			public Paint transform(MyLink e) {
	        				Paint p = new Color(0, 0, 0);
	        				MyNode node = null;
	        				Collection<MyNode> col = graph.getIncidentVertices(e);
	        				Iterator<MyNode> iter = col.iterator();
	        				while (iter.hasNext()) {
	        					node = iter.next();
	        					if (node.isSelected()) {
	        						p =  new Color(0, 170, 0);
	        						rc.setEdgeLabelTransformer(labelTransformer2);
	        						break;
	        					}
	        					else {
	        						rc.setEdgeLabelTransformer(labelTransformer1);
	        					}
	        				}
	        				
	        				return p;
	        			}
	        		};

	        
	        Transformer<MyLink, Paint> eDrawTr1 = 
	        		new Transformer<MyLink, Paint>() {
	        			public Paint transform(MyLink e) {
	        				Paint p = new Color(0, 0, 0);
	        				MyNode node = null;
	        				Collection<MyNode> col = graph.getIncidentVertices(e);
	        				Iterator<MyNode> iter = col.iterator();
	        				while (iter.hasNext()) {
	        					node = iter.next();
	        					if (node.isSelected()) {
	        						p =  new Color(0, 170, 0);
	        						rc1.setEdgeLabelTransformer(labelTransformer2);
	        						break;
	        					}
	        					else {
	        						rc1.setEdgeLabelTransformer(labelTransformer1);
	        					}
	        				}
	        				
	        				return p;
	        			}
	        		};

	        
	        AbstractVertexShapeTransformer<MyNode> vShapeTr = new AbstractVertexShapeTransformer<MyNode>() {
                public Shape transform(MyNode node) {
                    // "Pop" vertices get a constant size of 20 before the factory builds their
                    // ellipse.
                    if(node.getType().equalsIgnoreCase("Pop")) {
                    	setSizeTransformer(new Transformer<MyNode, Integer>() {
    						public Integer transform(MyNode vertex) {
    							return new Integer(20);
    						}
                    	});
                        return factory.getEllipse(node);
                    }
                    // other vertices are drawn as a cluster of four small ellipses
    				Area ar = new Area();
    				// The union spans x from -9 to 19 and y from -5 to 12, so it is offset from
    				// the vertex position rather than centred on it.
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
            
	        
	        vv = 
	        		new VisualizationViewer<MyNode, MyLink>(lt);

			// Picking in either viewer reaches the same MyNode objects, so a selection made in one
			// view also colours edges in the other.
			final PickedState<MyNode> pickedState = vv.getPickedVertexState();
			pickedState.addItemListener(new MyItemListener());
			
	        rc = vv.getRenderContext();

	        rc.setLabelOffset(15);
	        rc.setVertexLabelTransformer(vtr);
	        rc.setEdgeLabelTransformer(etr);
	        rc.setVertexFontTransformer(ftr1);
	        rc.setEdgeFontTransformer(ftr2);
	        rc.setVertexFillPaintTransformer(vFillTr);
			rc.setVertexShapeTransformer(vShapeTr);
	        rc.setArrowFillPaintTransformer(eDrawTr);
	        rc.setArrowDrawPaintTransformer(eDrawTr);
	        rc.setEdgeDrawPaintTransformer(eDrawTr);
	        vv.setPreferredSize(new Dimension(dim.width, dim.height)); 
	        final DefaultModalGraphMouse<MyNode,MyLink> gm = 
                new DefaultModalGraphMouse<MyNode, MyLink>();
            // Picking mode lets mouse clicks select vertices instead of panning the view.
            gm.setMode(ModalGraphMouse.Mode.PICKING);
	        vv.setGraphMouse(gm);

			frame.getContentPane().add(vv);
			
			Layout<MyNode, MyLink> lt1 = new CircleLayout(graph);
	        // Layout is 80% of the panel's current size, rounded by adding 0.5 before truncating:
	        // a 500x400 panel gives 400x320. A panel not yet laid out gives 0x0.
	        Dimension dim1 = new Dimension((int)(0.5 + 0.8*panel.getSize().width), (int)(0.5 + 0.8*panel.getSize().height));
			lt1.setSize(dim1);

	        
	        vv1 = 
	        		new VisualizationViewer<MyNode, MyLink>(lt1);
	        
			final PickedState<MyNode> pickedState1 = vv1.getPickedVertexState();
			pickedState1.addItemListener(new MyItemListener());
			
	        rc1 = vv1.getRenderContext();

	        rc1.setLabelOffset(15);
	        rc1.setVertexLabelTransformer(vtr);
	        rc1.setEdgeLabelTransformer(etr);
	        rc1.setVertexFontTransformer(ftr1);
	        rc1.setEdgeFontTransformer(ftr2);
	        rc1.setVertexFillPaintTransformer(vFillTr);
			rc1.setVertexShapeTransformer(vShapeTr);
	        rc1.setArrowFillPaintTransformer(eDrawTr);
	        rc1.setArrowDrawPaintTransformer(eDrawTr);
	        rc1.setEdgeDrawPaintTransformer(eDrawTr1);
	        
	        // Preferred size is twice the layout size, so 400x320 asks for 800x640.
	        vv1.setPreferredSize(new Dimension(2*dim1.width, 2*dim1.height)); 
	        
	        final DefaultModalGraphMouse<MyNode,MyLink> gm1 = 
	                new DefaultModalGraphMouse<MyNode, MyLink>();
	            gm1.setMode(ModalGraphMouse.Mode.PICKING);
	        vv1.setGraphMouse(gm1);
	        
	        panel.add(vv1);

			
			// Page-axis layout stacks the viewer and the two buttons vertically.
			BoxLayout bl = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
			
			panel.setLayout(bl);
			
			JButton but = new JButton("Expand");
			but.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deselectVertices();
					frame.setVisible(true);
				}
			});
			JButton but2 = new JButton("Center graph");
			but2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
			        // Recomputes the 80% size from the panel's current size, then reset re-runs
			        // the circle placement so the vertices fit the resized area.
			        Dimension d = new Dimension((int)(0.5 + 0.8*panel.getSize().width), (int)(0.5 + 0.8*panel.getSize().height));
    				Layout<MyNode, MyLink> layout = vv1.getGraphLayout();
    				layout.setSize(d);
    				layout.reset();
    				panel.repaint();				
				}
			});
			panel.add(but);
			panel.add(but2);
		}
	}
