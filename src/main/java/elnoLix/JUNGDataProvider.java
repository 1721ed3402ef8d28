/*
 * Declares two graph accessors: a bipartite graph of populations and substrates, and a directed
 * graph of trophic rings.
 */
package elnoLix;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

import graphComponents.BiPartiteGraph;
import graphComponents.MyLink;
import graphComponents.MyNode;

/** Provides Data for displaiyng in jung project(s)
 */
public interface JUNGDataProvider
{
	abstract BiPartiteGraph<MyNode, MyLink> getPopulationsSubstratesGraph();
	abstract DirectedSparseGraph<MyNode, MyLink> getTrophicRingsGraph();
}
