package br.eb.ime.orivalde.algo;

import br.eb.ime.orivalde.matrix.Path;
import br.eb.ime.orivalde.matrix.ShortestPathMatrix;
import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;
import br.eb.ime.orivalde.model.local.GeographicPosition;
import br.eb.ime.orivalde.model.local.Local;
import br.eb.ime.orivalde.model.local.Locality;
import br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.geom.InteriorPointFinder;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import fr.michaelm.topology.GraphFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org._3pq.jgrapht.Graph;

/**
 * O objetivo dessa classe é manter as informações necessárias e que
 * serão comuns a todos os algoritmos. Além disso, fornece funções para ler,
 * criar e modificar parâmetros.
 */
public class MDVRPdata {

	/**Lista de clientes que necessitam serem atendidos.*/
	ArrayList<Client> clientList;

	/**Lista de depósitos que atendem aos clientes.*/
	ArrayList<Depot> depotList;

	/** Lista de todos os locais do MDVRP.*/
	ArrayList<Local> localList;

	/** Velocidade dos veículos.*/
	private double speed;

	/** Custo por quilometro dos veículos.*/
	private double costPerKm;


	private double downloadTime;

	private double vehicleCapacity;

	private double maximumWorkTime;

	/** Coeficiente de ajuste. Ajusta o comprimento das vias e também a distância euclidiana.*/
	private double coefficientAdjust;

	/** Indica se será utilizada a camada de vias.*/
	private boolean isUseRoadsLayer;

	/** Matriz de caminhos mínimos entre os locais.*/
	private ShortestPathMatrix shortestPathMatrix;

	/** Representa a camada de vias, reduzida à região dos locais.*/
	private Layer roadsLayer;

	/** O grafo utilizado para criar a matriz de menores caminhos.*/
	private Graph graph;

	private VehicleRoutingPlugIn vehicleRoutingPlugIn;

	private PlugInContext context;

	protected int localIDSequence = 0;

	private GeometryFactory factory = new GeometryFactory();

	public MDVRPdata(VehicleRoutingPlugIn vehicleRoutingPlugIn){
		this.vehicleRoutingPlugIn = vehicleRoutingPlugIn;
		this.context = vehicleRoutingPlugIn.getPlugInContext();
		clientList = new ArrayList<Client>();
		depotList = new ArrayList<Depot>();
		localList = new ArrayList<Local>();
	}
//---------------------- GETTERS E SETTERS -----------------------------------
	public ArrayList<Client> getClientList() {
			return this.clientList;
		}
	public void setClientList(ArrayList<Client> clientList) {
		this.clientList = clientList;
	}

	public ArrayList<Depot> getDepotList() {
		return this.depotList;
	}
	public void setDepotList(ArrayList<Depot> depotList) {
		this.depotList = depotList;
	}

	public double getSpeed() {
			return speed;
		}
	public void setSpeed(double speed) {
			this.speed = speed;
		}

	public double getCostPerKm() {
		return costPerKm;
	}
	public void setCostPerKm(double costPerKm) {
		this.costPerKm = costPerKm;
	}

	public double getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(double downloadTime) {
		this.downloadTime = downloadTime;
	}

	public double getVehicleCapacity() {
		return vehicleCapacity;
	}
	public void setVehicleCapacity(double vehicleCapacity) {
		this.vehicleCapacity = vehicleCapacity;
	}

	public double getMaximumWorkTime() {
		return maximumWorkTime;
	}
	public void setMaximumWorkTime(double maximumWorkTime) {
		this.maximumWorkTime = maximumWorkTime;
	}

	public double getCoefficientAdjust() {
		return coefficientAdjust;
	}
	public void setCoefficientAdjust(double coefficientAdjust) {
		this.coefficientAdjust = coefficientAdjust;
	}

//---------------------------------------------------------------------------

	/**
	* Lê os parâmetros da malha viária e atribui as variáveis isUseRoadsLayer e coefficientAdjust.
	* Reduz a camada de vias às feições que cruzam o envelope dos locais e
	* conecta os locais às vias.
	*
	* @param roadsLayer Representa a malha viária.
	* @param nomeAtributoVia de atributo que representa a via
	* @param nomeAtributoCustoMalhaViaria de atributo que represeta o custo de percorrer um trecho da malha viária. Exemplo: metros.
	* @param coeficienteAjuste Coeficiente de correção das medidas.
	* @param isUseRoadsLayer indica se a camada de vias será usada.
	*/
	@SuppressWarnings("unchecked")
	public void readRoadsData (Layer roadsLayer, String nomeAtributoVia, String nomeAtributoCustoMalhaViaria, String coeficienteAjuste, boolean isUseRoadsLayer) {
		try {
			// A parse failure is shown in the status and stops the run.
			this.coefficientAdjust = Double.parseDouble(coeficienteAjuste);
			this.isUseRoadsLayer = isUseRoadsLayer;
		} catch (Exception e) {
			System.out.println(e);
			vehicleRoutingPlugIn.progressDialog.writeStatus(e.toString());
			throw e;
		}

		//Se roadsLayer for vazia não podemos remover os dados desnecessários das vias.
		if(roadsLayer != null){
			//Cria um Envelope que engloba todos os locais.
			Envelope envelope = new Envelope();
			for(Local aLocal : localList){
				envelope.expandToInclude(aLocal.getCoordinate());
			}
			List aFeatureCollection = roadsLayer.getFeatureCollectionWrapper().getFeatures(); //Coleção de Features da malha viária.
			FeatureCollection aNewFeatureCollection = createBlankFeatureCollection(getFeatureSchema(roadsLayer)); //Cria uma nova FeatureCollection em branco com os atributos da camada de vias.

			for (Iterator iterator = aFeatureCollection.iterator(); iterator.hasNext();) {
				Feature aFeature = (Feature) iterator.next();
				Geometry geo = aFeature.getGeometry();
				Geometry env = geo.getEnvelope();

				// Keeps a road when its bounding box touches the locals' envelope; a road running
				// just outside that envelope is dropped, even if it would give a shorter path.
				if(env.intersects(factory.toGeometry(envelope))){
		      		aNewFeatureCollection.add(aFeature);
				}

			}
			Layer newShortLayer = new Layer(roadsLayer.getName()+"_short" ,context.getLayerManager().generateLayerFillColor(), aNewFeatureCollection,context.getLayerManager());
			this.roadsLayer = newShortLayer;
		}
		// Runs even when roadsLayer is null; if isUseRoadsLayer is true in that case, snap
		// dereferences a null roadsLayer.
		connectVerticesWithRoads();
	}
	/**
	 * Cria um grafo a partir da camada de vias.
	 *
	 * @param nameAtributeCost nome do atributo de custo
	 * @param directed indica se o grafo é orientado
	 */
	public void createGraph(String nameAtributeCost, boolean directed){
		if(roadsLayer != null){
			this.graph = GraphFactory.createGraph(roadsLayer.getFeatureCollectionWrapper(), nameAtributeCost, directed, false);
		}
	}

	/**
	* Lê os parâmetros do MDVRP, cliente e insere em nossas listas.
	*
	* @param clientLayer Camada do cliente.
	* @param clientDescriptionAttributeName de atributo que represeta o nome do cliente.
	* @param clientAddressAttributeName de atributo que representa o endereço do cliente.
	* @param clientDemandAttributeName de atributo que representa a demanda do cliente.
	*/
	public void readClientData(Layer clientLayer, String clientDescriptionAttributeName, String clientAddressAttributeName, String clientDemandAttributeName){
		if(clientLayer != null){
		 	List aFeatureCollection = clientLayer.getFeatureCollectionWrapper().getFeatures(); //Coleção de Features.
		 	for (int i = 0; i < aFeatureCollection.size(); i++) {
		 		Feature aFeature = (Feature) aFeatureCollection.get(i);
		 		String name = aFeature.getString(clientDescriptionAttributeName);
		 		String address = aFeature.getString(clientAddressAttributeName);

		 		double demand = 0;
		 		// Demand may be stored as DOUBLE or INTEGER; any other type falls into getInteger.
		 		if(aFeature.getSchema().getAttributeType(clientDemandAttributeName) == AttributeType.DOUBLE){
		 			demand = aFeature.getDouble(aFeature.getSchema().getAttributeIndex(clientDemandAttributeName));
		 		}else{
		 			demand = aFeature.getInteger(aFeature.getSchema().getAttributeIndex(clientDemandAttributeName));
		 		}

		 		Geometry aGeo =	aFeature.getGeometry();
		 		// Locals get consecutive IDs from a shared counter, and the matrices index by
		 		// these IDs, so clients and depots must be read into the same instance before the
		 		// matrix of size localList.size() is built.
		 		Locality aLocality = new Locality(localIDSequence, new GeographicPosition(aGeo), address);
		 		localIDSequence++;
		 		Client aClient = new Client(name, demand, aLocality);
		 		clientList.add(aClient);

		 	}
		}
	}

	/**
	* Lê os parâmetros do MDVRP, depósito e insere em nossas listas.
	*
	* @param depotLayer Camada do depósito.
	* @param depotDescriptionAttributeName de atributo que represeta o nome do depósito.
	* @param depotAddressAttributeName de atributo que representa o endereço do depósito.
	* @param depotCapacityAttributeName de atributo que representa a capacidade do depósito.
	*/
	public void readDepotData(Layer depotLayer, String depotDescriptionAttributeName, String depotAddressAttributeName, String depotCapacityAttributeName){
		if(depotLayer != null){
		 	List aFeatureCollection = depotLayer.getFeatureCollectionWrapper().getFeatures(); //Coleção de Features.
		 	for (int i = 0; i < aFeatureCollection.size(); i++) {
		 		Feature aFeature = (Feature) aFeatureCollection.get(i);
		 		String name = aFeature.getString(depotDescriptionAttributeName);
		 		String adress = aFeature.getString(depotAddressAttributeName);

		 		double capacity = 0;
		 		// Same DOUBLE/INTEGER split as client demand.
		 		if(aFeature.getSchema().getAttributeType(depotCapacityAttributeName) == AttributeType.DOUBLE){
		 			capacity = aFeature.getDouble(aFeature.getSchema().getAttributeIndex(depotCapacityAttributeName));
		 		}else{
		 			capacity = aFeature.getInteger(aFeature.getSchema().getAttributeIndex(depotCapacityAttributeName));
		 		}

		 		Geometry aGeo =	aFeature.getGeometry();
		 		Locality aLocality = new Locality(localIDSequence, new GeographicPosition(aGeo), adress);
		 		localIDSequence++;
		 		Depot aDepot = new Depot(name, capacity, aLocality);
		 		depotList.add(aDepot);
		 	}
		}
	}

	/**
	* Cria a matriz de menores caminhos entre os locais, pela camada de vias ou pela distância euclidiana.
	* Exemplo:<br>
	* P1 P2 P3<br>
	* P1 0 3 6<br>
	* P2 2 1 4<br>
	* P3 3 9 0<br>
	* Onde P1, P2 e P3 são locais. A diagonal é zero por ser o mesmo lugar. A matriz não é necessariamente simétrica, pois o caminho P1-P2 nem sempre é igual a P2-P1.
	*
	* @param nameAttributeLayerCost parâmetro de atributo com valor do custo (distância).
	*/
	public void createShortPathMatrix(String nameAttributeLayerCost){
		if(isUseRoadsLayer){
			shortestPathMatrix = createShortPathMatrix(graph, localList , nameAttributeLayerCost);
		}else{
			shortestPathMatrix = createEuclidianPathMatrix(localList);
		}
	}

	public ShortestPathMatrix createShortPathMatrix( Graph aGraph, List<Local> listLocal, String nameAttributeLayerCost){
		ShortestPathMatrix shortestPathMatrix = new ShortestPathMatrix(listLocal.size(), listLocal.size());
		// Uses the field graph, not the aGraph parameter, so createGraph must have run first.
		shortestPathMatrix.setGraph(graph);
		shortestPathMatrix.setCoefficientAdjust(coefficientAdjust);

		Local origin;
		Local destination;
		Path path;
		int localSize = listLocal.size();

		for(int i=0 ; i<localSize ; i++){//Lê todos os locais
			origin = listLocal.get(i);
			// One call to upProgressBar per (i, j) pair, n*n in total; the Euclidean version
			// advances only n times.
			vehicleRoutingPlugIn.progressDialog.writeStatus("  "+ VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.algo.MDVRPData.Getting-Dijkstra-Shortest-Paths-for-Local") + " " + i);
			for(int j=0 ; j<localSize ; j++){
				destination = listLocal.get(j);
				// The diagonal is fixed at zero cost without running a path search.
				if (i!=j){
					//Dijkstra
					path = shortestPathMatrix.calcShortestPath( origin, destination, nameAttributeLayerCost);
				} else {
					path = new Path(0.0);
				}
				// Stored by localID rather than by position i, j, which assumes the IDs run
				// 0..n-1.
				shortestPathMatrix.setElement( origin.getLocalID(), destination.getLocalID(), path );
				vehicleRoutingPlugIn.progressDialog.upProgressBar();
			}
		}
		return shortestPathMatrix;
	}

	/**
	* Aproxima o ponto de uma extremidade das vias de RoadsLayer, aumentando o raio de busca até o limite.
	*
	* @param originalCoordinate coordenada original de Local
	*
	* @return a coordenada da extremidade de via encontrada, ou null se nenhuma estiver dentro do limite
	*/
	public Coordinate snap(Coordinate originalCoordinate){
		InteriorPointFinder interiorPointFinder = new InteriorPointFinder();
      // The search buffer is built directly from this value in layer units, so "km" holds only
      // when the roads layer uses kilometres.
      double limite_km_busca_vizinho = 1;
      double raio = 0.1;

      FeatureCollection aNewFeatureCollection = createBlankFeatureCollection(getFeatureSchema(roadsLayer));

		// Pre-filters the roads to those touching the 1-unit buffer, so each ring in the loop
		// below only scans nearby features.
		Geometry searchArea = factory.createPoint(originalCoordinate).buffer(limite_km_busca_vizinho);

		for (Iterator it = roadsLayer.getFeatureCollectionWrapper().iterator(); it.hasNext();) {
         Feature f = (Feature) it.next();
         if (f.getGeometry().intersects(searchArea) ) {aNewFeatureCollection.add(f);}
      }

      // Rings grow from 0.1 by 0.1 up to limite_km_busca_vizinho (1): 0.1, 0.2, ..., 1.0, and the
      // first road endpoint inside the ring is returned, so the nearest endpoint wins only to a
      // 0.1 resolution.
      while (true) { // endpoints próximos da coordenada original? se sim encontramos o nó mais próximo

         searchArea = factory.createPoint(originalCoordinate).buffer(raio);

         for (Iterator it = aNewFeatureCollection.iterator(); it.hasNext();){
            Feature f = (Feature) it.next();
            Geometry candidate = f.getGeometry();
            // Only the first and last coordinates of each road geometry are tested, so a local
            // snaps to a road end and never to an interior vertex.
            Geometry intersection1 = factory.createPoint(candidate.getCoordinates()[0]).intersection(searchArea);
            Geometry intersection2 = factory.createPoint(candidate.getCoordinates()[candidate.getCoordinates().length - 1]).intersection(searchArea);

            if (!intersection1.isEmpty()){ return interiorPointFinder.findPoint(intersection1); }

            if (!intersection2.isEmpty()){ return interiorPointFinder.findPoint(intersection2); }

         }

         // Repeated addition of 0.1 drifts in floating point, so the last ring can land just above
         // 1 and be skipped by the limit test below.
         raio = raio + 0.1;

         if(raio > limite_km_busca_vizinho) return null;
      }
	}

	public FeatureSchema getBlankFeatureSchema(){
	FeatureSchema aFeatureSchema = new FeatureSchema(); //Cria um Featureschema simples.

	aFeatureSchema.addAttribute("GEOMETRY", AttributeType.GEOMETRY);
	return aFeatureSchema;
	}

	public FeatureSchema getFeatureSchema(Layer aLayer){
		return aLayer.getFeatureCollectionWrapper().getFeatureSchema();
	}

	public FeatureCollection createBlankFeatureCollection(FeatureSchema featureSchema) {
      return new FeatureDataset(featureSchema);

	}

	/**
	 * setVehicleData
	 * speed Velocidade dos caminhões.
	 * costPerKm Custo por km
	 * downloadTime Tempo de descarregamento
	 * vehicleCapacity Capacidade do veículo
	 * maximumWorkTime Tempo máximo de trabalho
	 */
	public void setVehicleData(String speed, String costPerKm, String downloadTime, String vehicleCapacity, String maximumWorkTime){
		// A bad value is shown in the status and stops the run.
		try {
			this.speed = Double.parseDouble(speed);
			this.costPerKm = Double.parseDouble(costPerKm);
			this.downloadTime = Double.parseDouble(downloadTime);
			this.vehicleCapacity = Double.parseDouble(vehicleCapacity);
			this.maximumWorkTime = Double.parseDouble(maximumWorkTime);
		} catch (Exception e) {
			System.out.println(e);
			vehicleRoutingPlugIn.progressDialog.writeStatus(e.toString());
			throw e;
		}
	}

//----------------- SHORTESTPATH--------------------------------------
//----------------- GETTERS e SETTERS ---------------------------------

	/**
	 * Retorna a matriz dos menores caminhos entre os locais.
	 *@return Matriz de menores caminhos.
	 */
	public ShortestPathMatrix getShortPathMatrix(){
		return shortestPathMatrix;
	}

	public void setShortPathMatrix(ShortestPathMatrix shortestPathMatrix){
		this.shortestPathMatrix = shortestPathMatrix;
	}

//------------------------------------------------------------------------

	/**
	 * The method makes only one array of client and depot
	 */
	public void createLocalList() {
		// Clients come before depots; together with the read order this keeps each local's
		// position in the list equal to its ID.
		localList = new ArrayList<Local>();
		for ( int i=0 ; i < clientList.size() ; i++ ){
			localList.add(clientList.get(i));
		}
		for ( int i=0 ; i < depotList.size() ; i++ ){
			localList.add(depotList.get(i));
		}
	}

	/**
	 * Verifies if the capacity sum of all depots is at least
	 * the demand sum of all clients.
	 *
	 */
	public boolean verifyCapacityAndDemand() {

		double capacity = 0;
		double demand = 0;
		double unattendedDemand = 0;
		boolean response;
		for (Iterator it = clientList.iterator(); it.hasNext();) {
	         Client aClient = (Client) it.next();
	         demand = demand + aClient.getDemand();
	    }


		for (Iterator it = depotList.iterator(); it.hasNext();) {
	         Depot aDepot = (Depot) it.next();
	         capacity = capacity+aDepot.getCapacity();
	    }
		// The check is on totals only: equal capacity and demand pass, yet single clients can
		// still be left unassigned later.
		unattendedDemand = capacity - demand;

		if(unattendedDemand >=0){
			response = true;
		}else{
			response = false;
		}
		return response;
	}

	public Layer getRoadsLayer(){
		return this.roadsLayer;
	}

	public ArrayList<Local> getLocalList() {
		return localList;
	}

	public void setLocalList(ArrayList<Local> localList) {
		this.localList = localList;
	}

	public ShortestPathMatrix createEuclidianPathMatrix(List<Local> listLocal){
		ShortestPathMatrix shortestPathMatrix = new ShortestPathMatrix(listLocal.size(), listLocal.size());
		shortestPathMatrix.setCoefficientAdjust(coefficientAdjust);

		Local origin;
		Local destination;
		Path path;
		double cost = 0;
		int localSize = listLocal.size();

		for(int i=0 ; i<localSize ; i++){
			origin = listLocal.get(i);
			for(int j=0 ; j<localSize ; j++){
				destination = listLocal.get(j);
				if (i!=j){
					// The coefficient is applied again here while also being set on the matrix.
					cost = shortestPathMatrix.calcEuclidianDistanceAdjusted(origin.getCoordinate(), destination.getCoordinate(), coefficientAdjust);
					path = new Path(cost, Path.EUCLIDIAN_DISTANCE);
				}else {
					path = new Path(0.0);
				}
				shortestPathMatrix.setElement( origin.getLocalID(), destination.getLocalID(), path );
			}
			vehicleRoutingPlugIn.progressDialog.upProgressBar();
		}
		return shortestPathMatrix;
	}
	/**
	 * Percorre todos os pontos de localList e os conecta com as vias pelo método snap.
	 * A coordenada de via (coordinateRoad) se torna a mais próxima encontrada; se nenhuma for
	 * encontrada ou a camada de vias não for usada, recebe a coordenada original do local.
	 */
	private void connectVerticesWithRoads(){

		//Se a camada de vias não for usada, a coordenada de via será a coordenada original dos locais.
		if(isUseRoadsLayer){
			vehicleRoutingPlugIn.progressDialog.writeStatus("  "+ VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.algo.MDVRPData.Connecting-locals-to-vertice-road-using-Nearest-Neighbor"));

			for (Iterator iterator = getLocalList().iterator(); iterator.hasNext();) { //Relacionar a lista com os vertices da malha viária
				Local aLocal =  (Local) iterator.next();
				Coordinate originalCoordinate = aLocal.getCoordinate(); //Coordenada original do cliente
				Coordinate coordinateRoad = snap(originalCoordinate); //Coordenada da malha rodoviária mais próxima.
				// When no road endpoint lies within the search limit, the local falls back to its
				// own coordinate.
				if(coordinateRoad != null){
					aLocal.setCoordinateRoad(coordinateRoad);
				}else{
					aLocal.setCoordinateRoad(originalCoordinate);
				}
				vehicleRoutingPlugIn.progressDialog.upProgressBar();
			}
		}else{
			for (Iterator iterator = getLocalList().iterator(); iterator.hasNext();) {
				Local aLocal = (Local) iterator.next();
				Coordinate originalCoordinate = aLocal.getCoordinate();
				aLocal.setCoordinateRoad(originalCoordinate);
				vehicleRoutingPlugIn.progressDialog.upProgressBar();
			}
		}
	}
}
