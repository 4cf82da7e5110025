// Stand-in for the topology graph library's node type (not served by any registry): a vertex of a road graph.
package fr.michaelm.topology;

public interface INode {
}
