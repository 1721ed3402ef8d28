/*
 * Directed JUNG sparse graph that also keeps two vertex lists supplied by the caller, one for each
 * partition, and exposes them through getters. The constructor stores the given list references as
 * they are. It does not check them against the graph's vertices, so adding a vertex to the graph
 * does not put it in either list.
 */
package graphComponents;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.KPartiteGraph;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections15.Predicate;

public class BiPartiteGraph<V, E> extends DirectedSparseGraph<V, E> implements KPartiteGraph<V, E>{
	private static final long serialVersionUID = 5089369151095387678L;
	private ArrayList<V> classAvertices;
	private ArrayList<V> classBvertices;
	
	public ArrayList<V> getClassAvertices() {
		return classAvertices;
	}
	public ArrayList<V> getClassBvertices() {
		return classBvertices;
	}

	@Override
	public Collection<V> getVertices(Predicate<V> partition) {
		return null;
	}
	@Override
	public Collection<Predicate<V>> getPartitions() {
		return null;
	}

	public BiPartiteGraph(ArrayList<V> vA, ArrayList<V> vB) {
		classAvertices = vA; classBvertices = vB;
	}
	
}
