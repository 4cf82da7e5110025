/*
 * Stores a Path per origin and destination pair, indexed by local ID, and computes those paths
 * over a road graph. calcShortestPath runs Dijkstra between the road coordinates of two locals and
 * prices the edges either by a feature attribute or by merged geometry length. When no road route
 * is found, it falls back to a scaled straight-line distance. getGeometryPath later rebuilds a
 * drawable line for a stored Path from its type. setGraph must be called before any road lookup,
 * and coefficientAdjust scales only the straight-line fallback.
 */
package br.eb.ime.orivalde.matrix;

import br.eb.ime.orivalde.model.local.Local;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.operation.linemerge.LineMerger;
import com.vividsolutions.jump.feature.Feature;

import fr.michaelm.topology.INode;
import fr.michaelm.topology.Node2D;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org._3pq.jgrapht.Graph;
import org._3pq.jgrapht.LabeledElement;
import org._3pq.jgrapht.alg.DijkstraShortestPath;

public class ShortestPathMatrix extends Matrix{
    /**
     * Shared by getLineString to build the two-point straight-line geometry.
     */
    private GeometryFactory factory = new GeometryFactory();
    /**
     * Road network searched by Dijkstra; its edges are labelled with features whose geometry and
     * attributes give the path's shape and cost.
     */
    private Graph graph;
    /**
     * Multiplier applied only to straight-line fallback distances, defaulting to 1 so that
     * fallback costs are just the distance times 100.
     */
    private double coefficientAdjust = 1;

    public ShortestPathMatrix() {
    }

    public ShortestPathMatrix(int linhas, int colunas) {
        super(linhas, colunas);
    }

    public ShortestPathMatrix clone(){
        // The copy gets only the cells; its graph stays null and its coefficient stays 1 unless
        // they are set again on the copy.
        ShortestPathMatrix copia = new ShortestPathMatrix(this.lins,this.cols);
        for(int i = 0; i< this.lins; i++){
            for(int j = 0; j< this.cols; j++){
                copia.setElement(i,j,this.getPath(i,j));
            }
        }
        return copia;
    }

    public double getCost(int i, int j){
        Path path = (Path) super.getElement(i, j);
        return path.getCost();
    }

    public Path getPath(int i, int j){
        return (Path) super.getElement(i, j);
    }

    public Geometry getGeometryPath(Local origin, Local destination){
        // Cells are addressed by local ID, so each ID must fall within the matrix's row and column
        // range.
        Path path = (Path) super.getElement(origin.getLocalID(), destination.getLocalID());

        if(path.getType() == Path.EUCLIDIAN_DISTANCE){
            return getLineString(origin.getCoordinate(),destination.getCoordinate());

        }else if(path.getType()==Path.ROADS_DISTANCE){
            // The road geometry is not stored in the Path, so the Dijkstra search is run again
            // here from the road coordinates.
            List shortPath = calcShortestPathList(origin.getCoordinateRoad(),destination.getCoordinateRoad());
            return shortPathListToGeometry(shortPath);
        }
        // Reached only for a Path type other than the two handled above.
        return null;
    }

    private Geometry getLineString(Coordinate origin, Coordinate destination){
        Coordinate[] listCoordinates = new Coordinate[2];
        listCoordinates[0] = origin;
        listCoordinates[1] = destination;
        return factory.createLineString(listCoordinates);
    }

    private List calcShortestPathList(Coordinate begin, Coordinate end){
        INode nodeI = new Node2D(begin);
        INode nodeF = new Node2D(end);
        // The search uses the graph set by setGraph, with nodes built fresh from the given
        // coordinates.
        return DijkstraShortestPath.findPathBetween(graph, nodeI, nodeF);
    }

    public Path calcShortestPath(Local begin, Local end, String nameAttributeLayerCost){
        /*
         * If result of shortest Path is empty, complete path by Euclidian Distance
         */
        double cost = 0;
        List shortPath = calcShortestPathList(begin.getCoordinateRoad(), end.getCoordinateRoad());
        Path path;


        // Both a null result and an empty edge list count as "no road route" and take the
        // straight-line branch below.
        if (shortPath!=null && !shortPath.isEmpty()){
            cost = shortPathListToCost(shortPath, nameAttributeLayerCost);
            path = new Path(cost, Path.ROADS_DISTANCE);
        }else{
            // The fallback measures between the plain coordinates, not the road coordinates used
            // for the search.
            cost = calcEuclidianDistanceAdjusted(begin.getCoordinate(), end.getCoordinate(), coefficientAdjust);
            path = new Path(cost, Path.EUCLIDIAN_DISTANCE);
        }
        return path;
    }

    public double calcEuclidianDistanceAdjusted(Coordinate origin, Coordinate destination, double coefficientAdjust){
        double distance = origin.distance(destination);
        // scaled by 100 and by the adjustment coefficient
        distance *= 100;
        distance *= coefficientAdjust;
        return distance;
    }


    public double shortPathListToCost(List shortPath, String nameAttributeLayerCost){
        LineMerger merger = new LineMerger();
        double cost = 0;
        Iterator iterator = shortPath.iterator();
        while (iterator.hasNext()){
            LabeledElement element = (LabeledElement)iterator.next();
            Feature aFeature = (Feature)element.getLabel();
            Geometry aGeometry = aFeature.getGeometry();
            merger.add(aGeometry);
            // With a named attribute, the cost is the sum of that attribute over every edge
            // feature, so each feature's schema must contain it.
            if(!nameAttributeLayerCost.equals("Geometry length")){
                cost += aFeature.getDouble(aFeature.getSchema().getAttributeIndex(nameAttributeLayerCost));
            }
        }

        // Merging joins the edge geometries end to end, so that the length can be taken over the
        // whole route.
        Collection geoms = merger.getMergedLineStrings();
        Geometry aGeometryPath = null;
        Iterator iterator1 = geoms.iterator();
        while (iterator1.hasNext()){
            aGeometryPath = (Geometry)iterator1.next();
        }
        if(nameAttributeLayerCost.equals("Geometry length")){
            // With "Geometry length", any attribute sums are ignored and the cost becomes the
            // length of the last merged line string times 100; for example, a length of 0.25 gives
            // 25.
            cost = aGeometryPath.getLength() * 100;
        }
        return cost;
    }

    public Geometry shortPathListToGeometry(List shortPath){
        LineMerger merger = new LineMerger();
        Iterator iterator = shortPath.iterator();
        while (iterator.hasNext()){
            LabeledElement element = (LabeledElement)iterator.next();
            Feature aFeature = (Feature)element.getLabel();
            Geometry aGeometry = aFeature.getGeometry();
            merger.add(aGeometry);
        }

        Collection geoms = merger.getMergedLineStrings();
        Geometry aGeometryPath = null;
        Iterator iterator1 = geoms.iterator();
        while (iterator1.hasNext()){
            aGeometryPath = (Geometry)iterator1.next();
        }
        // Null when the merger yields no line string, for example for an empty edge list.
        return aGeometryPath;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    public double getCoefficientAdjust() {
        return coefficientAdjust;
    }

    public void setCoefficientAdjust(double coefficientAdjust) {
        this.coefficientAdjust = coefficientAdjust;
    }
}
