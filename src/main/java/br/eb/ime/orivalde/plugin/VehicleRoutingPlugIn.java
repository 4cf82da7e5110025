/*
 * Workbench plug-in that turns client, depot and road layers into vehicle routes and shows them as
 * a new layer. execute stores the context and opens the input dialog, and createRoutes then runs a
 * fixed pipeline: read the layers into a fresh MDVRPdata, build the road graph and shortest-path
 * matrix, check depot capacity, assign clients to depots, route each depot's vehicles, and draw
 * the result. The steps share state through the fields: the dialog supplies every input value,
 * mdvrpData carries data between steps, and mdvrpSolver is created by the assignment step and read
 * by the later ones. execute and the assignment of progressDialog must both happen before
 * createRoutes, because every step reads context, dataDialog or progressDialog.
 */
package br.eb.ime.orivalde.plugin;

import br.eb.ime.orivalde.algo.MDVRPSolver;
import br.eb.ime.orivalde.algo.MDVRPdata;
import br.eb.ime.orivalde.algo.ParallelAssignmentAndCWLS;
import br.eb.ime.orivalde.algo.VRPSolver;
import br.eb.ime.orivalde.model.Route;
import br.eb.ime.orivalde.model.local.Local;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.operation.linemerge.LineMerger;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheckFactory;
import com.vividsolutions.jump.workbench.plugin.MultiEnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.ColorThemingStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class VehicleRoutingPlugIn extends AbstractPlugIn {

    private String name = "VehicleRouting";
    private VehicleRoutingDialog dataDialog;
    /**
     * Null until execute runs; createGraphicRoutes and setColorThemingStyle use it to reach the
     * layer manager.
     */
    private PlugInContext context;
    /**
     * Public and assigned from outside this class; printTime and the progress calls dereference
     * it, so it must be set before createRoutes starts.
     */
    public ProgressDialog progressDialog;
    private MDVRPdata mdvrpData;
    private MDVRPSolver mdvrpSolver;
    /**
     * Builds the route geometry from the line strings produced by LineMerger.
     */
    private GeometryFactory factory = new GeometryFactory();
    /**
     * Reference to the thread doing the work; createRoutes clears it through killProcess only when
     * every step finishes without throwing.
     */
    private Thread process = null;

    /**
     * Inicializar a o plugn-in
     *
     * @param context
     * @throws Exception
     */
    public void initialize(PlugInContext context) throws Exception {
        // The menu item is enabled only while a task window is active and at least one layer
        // exists.
        context.getFeatureInstaller().addMainMenuItem(
                this,
                new String[]{I18N("br.eb.ime.orivalde.plugin.VehicleRoutingDialog.Routing")},
                I18N("br.eb.ime.orivalde.plugin.VehicleRoutingDialog.Vehicle-Routing"),
                false,
                null,
                new MultiEnableCheck()
                .add(new EnableCheckFactory(context.getWorkbenchContext())
                .createTaskWindowMustBeActiveCheck()).add(new EnableCheckFactory(context
                .getWorkbenchContext()).createAtLeastNLayersMustExistCheck(1)));

    }

    /**
     * Executar o plug-in
     *
     * @return true
     * @param aContext
     * @throws Exception
     */
    public boolean execute(PlugInContext aContext) throws Exception {
        // Stored before the dialog is built, since the dialog receives this plug-in and can read
        // the context through getPlugInContext.
        context = aContext;
        dataDialog = new VehicleRoutingDialog(this);
        dataDialog.setVisible(true);
        return true;
    }

    /**
     * Retorna o nome do plugin
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Inicia a execução de criação de rotas
     */
    public void createRoutes() {
        // A new data object on each run, so nothing from an earlier run is reused; each following
        // step reads what the previous one left in mdvrpData or mdvrpSolver.
        mdvrpData = new MDVRPdata(this);
        printTime(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Reading-Layers"));
        readMDVRPData();
        printTime(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Getting-Distance-Matrix"));
        createGraph();
        createShortPathMatrix();
        printTime(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Solving-Assignment-Problem-(Parallel-Urgency-Assignment)"));
        // A shortfall only writes a status line; the run still goes on to assignment and routing.
        verifyCapacityAndDemand();
        assignmentProblem();
        printTime(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Solving-Routing-Problem-(Clarke-&-Wright)"));
        vehicleRoutingProblem();
        printTime(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Creating-Graphic-Routes"));
        createGraphicRoutes();
        killProcess();
    }

    /**
     * Informa a hora no Progress Dialog
     *
     * @param msg
     */
    private void printTime(String msg) {
        // Calendar.HOUR is the 12-hour field and no field is zero-padded, so 15:05:09 prints as
        // "3:5:9 - msg".
        msg = Calendar.getInstance().get(Calendar.HOUR) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND) + " - " + msg;
        progressDialog.writeStatus(msg);
    }

    /**
     * Cria a Layer com as rotas
     */
    private void createGraphicRoutes() {
        int routeNumber;
        int routeNumberGeral;
        // Adds the cost of every route, including routes whose geometry could not be built, and is
        // printed as the total at the end.
        double costRoutes = 0.0;

        FeatureSchema aFeatureSchema = mdvrpData.getBlankFeatureSchema();

        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Route"), AttributeType.STRING);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Depot"), AttributeType.STRING);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Vehicle"), AttributeType.STRING);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Distance"), AttributeType.DOUBLE);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Time"), AttributeType.DOUBLE);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Demand"), AttributeType.DOUBLE);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Cost"), AttributeType.DOUBLE);
        aFeatureSchema.addAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Path"), AttributeType.STRING);


        FeatureCollection aFeatureCollection = mdvrpData.createBlankFeatureCollection(aFeatureSchema);

        // Counts only routes that became features, numbering them across all depots, while
        // routeNumber (i + 1) restarts for each depot's solver.
        routeNumberGeral = 0;
        for (Iterator iterator = mdvrpSolver.getSolution().iterator(); iterator.hasNext();) {
            VRPSolver aVRPSolver = (VRPSolver) iterator.next();

            for (int i = 0; i < aVRPSolver.bestSolution.getRoutes().size(); i++) {
                Route aRoute = aVRPSolver.bestSolution.getRoutes().get(i);
                costRoutes += aRoute.cost;

                String aRouteString = "";

                LineMerger merger = new LineMerger();
                ArrayList visitedLocals = aRoute.visitedLocals;

                if (visitedLocals.size() > 0) {
                    // Starts at 1 so each local is paired with the one before it; for [D, A, B]
                    // the path text is "D -> A -> B" and the segments D-A and A-B are merged. A
                    // route with a single local adds no segment and ends up in the error branch.
                    for (int j = 1; j < visitedLocals.size(); j++) {
                        Local current = (Local) visitedLocals.get(j);
                        Local previous = (Local) visitedLocals.get(j - 1);

                        if (j == 1) {
                            aRouteString += previous.getLocalName() + " -> " + current.getLocalName();
                        } else {
                            aRouteString += " -> " + current.getLocalName();
                        }
                        Geometry geometryPath = mdvrpData.getShortPathMatrix().getGeometryPath(previous, current);
                        merger.add(geometryPath);
                    }
                }

                // Usa todas as linhas resultantes da fusão como geometria da rota
                Geometry aGeometryPath;
                // If the shortest paths do not join end to end, several line strings come back and
                // buildGeometry turns them into one multi-line geometry; a single string stays a
                // plain line.
                Collection geoms = merger.getMergedLineStrings();
                aGeometryPath = null;
                if (!geoms.isEmpty()) {
                    aGeometryPath = factory.buildGeometry(geoms);
                }

                if (aGeometryPath != null) {
                    routeNumber = i + 1;
                    routeNumberGeral++;
                    com.vividsolutions.jump.feature.Feature aFeature = new BasicFeature(aFeatureSchema);
                    aFeature.setGeometry(aGeometryPath);

                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Route"), I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Route") + " " + routeNumberGeral);
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Depot"), aVRPSolver.depot.getName());
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Vehicle"), I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Vehicle") + " " + routeNumber);
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Distance"), round(aRoute.totalDistance, 2));
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Time"), round(aRoute.time, 2));
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Demand"), aRoute.demand);
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Cost"), round(aRoute.cost, 2));
                    aFeature.setAttribute(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Path"), aRouteString);

                    aFeatureCollection.add(aFeature);
                } else {
                    // Uses i, the zero-based index inside this depot, unlike the Vehicle
                    // attribute, which shows i + 1.
                    progressDialog.writeStatus(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Error-for-create-geometryPath-(Route") + " " + i + ")");
                }
            }
        }

        Layer aLayer = new Layer(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Route"), context.getLayerManager().generateLayerFillColor(), aFeatureCollection, context.getLayerManager());
        aLayer.setFeatureCollection(aFeatureCollection);
        // The layer goes into the "System" category and is then themed by the route attribute,
        // which is unique for each feature.
        context.getLayerManager().addLayer(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.System"), aLayer);
        setColorThemingStyle(aLayer, I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Route"));
        
        // One of the three fixed progress units counted in calculeNumber4MaxProgressBar.
        progressDialog.upProgressBar();
        printTime(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Total-Cost-$") + " " + round(costRoutes, 2));
    }

    /**
     * VRP - Resolve o problema de roteamento de veiculos
     */
    private void vehicleRoutingProblem() {
        // Uses the solver created in assignmentProblem, so this must run after it.
        mdvrpSolver.searchRoutes(1);
        progressDialog.upProgressBar();
    }

    /**
     * AP - Resolve o problema de atribuição
     */
    private void assignmentProblem() {
        // The solver is built from the client and depot lists that readMDVRPData loaded into
        // mdvrpData.
        mdvrpSolver = new ParallelAssignmentAndCWLS(mdvrpData, mdvrpData.getClientList(), mdvrpData.getDepotList());
        mdvrpSolver.searchAssignments(1);
        progressDialog.upProgressBar();
    }

    /**
     * Verifica se a capacidade dos depósitos é suficiente
     */
    private void verifyCapacityAndDemand() {
        if(!mdvrpData.verifyCapacityAndDemand()){
            progressDialog.writeStatus(I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.The-capacity-of-depots-is-not-enougth"));
        }
    }

    /**
     * Monta a matriz de distancias mínimas entre os nos do grafo
     */
    private void createShortPathMatrix() {
        mdvrpData.createShortPathMatrix(dataDialog.getRoadCostAttributeName());
    }

    /**
     * Monta o grafo com os dados obtidos
     */
    private void createGraph() {
        // Both the graph and the shortest-path matrix take their edge costs from the road cost
        // attribute chosen in the dialog.
        mdvrpData.createGraph(dataDialog.getRoadCostAttributeName(), dataDialog.isDirectedRoads());
    }

    /**
     * Lê as informações da camada do MDVRP (clientes, depósitos e ruas)
     */
    private void readMDVRPData() {
        mdvrpData.setVehicleData(dataDialog.getVelocidade(), dataDialog.getCustoKm(), dataDialog.getDownloadTime(), dataDialog.getVehicleCapacity(), dataDialog.getMaximumWorkTime());

        mdvrpData.readClientData(dataDialog.getClientLayer(), dataDialog.getClientDescriptionAttributeName(), dataDialog.getClientAddressAttributeName(), dataDialog.getClientDemandAttributeName());
        mdvrpData.readDepotData(dataDialog.getDepotLayer(), dataDialog.getDepotDescriptionAttributeName(), dataDialog.getDepotAddressAttributeName(), dataDialog.getDepotCapacityAttributeName());
        // Must follow the client and depot reads, and must come before
        // calculeNumber4MaxProgressBar, which sizes the bar from this list.
        mdvrpData.createLocalList();

        calculeNumber4MaxProgressBar();

        mdvrpData.readRoadsData(dataDialog.getRoadsLayer(), dataDialog.getRoadAttributeName(), dataDialog.getRoadCostAttributeName(), dataDialog.getAdjustCoefficient(), dataDialog.isUseRoadsLayer());
    }

    /**
     * Calcula a quantidade de etapas que serão realizadas no processo
     */
    private void calculeNumber4MaxProgressBar() {
        // With 10 locals the maximum is 100 + 10 + 3 = 113 units, or 10 + 10 + 3 = 23 when
        // Euclidean distance is chosen; the three single units are the ones advanced in this
        // class.
        int localSize = mdvrpData.getLocalList().size();
        int max = 0;

        if (dataDialog.isUseEuclidianDistance()) {
            max += localSize;
        } else {
            max += localSize * localSize;
        }
        max += localSize;
        max++; //createGraphicRoutes
        max++; //vehicleRoutingProblem
        max++; //assignmentProblem
        progressDialog.setMaximum(max);
    }

    /**
     * @return the context
     */
    public PlugInContext getPlugInContext() {
        return context;
    }

    /**
     * Retorna um decimal truncado (sem arredontar)
     *
     * @param value
     * @param decimais
     * @return
     */
    public static double trunc(double value, int decimais) {
        double p = Math.pow(10.0d, decimais);
        // Uses floor, so negative values move away from zero: trunc(1.239, 2) gives 1.23, while
        // trunc(-1.231, 2) gives -1.24.
        return Math.floor(value * p) / p;
    }

    /**
     * Retorna um número decimal com arredondamento a partir de uma quantidade de casas decimais
     *
     * @param value
     * @param decimais
     * @return
     */
    public static double round(double value, int decimais) {
        double p = Math.pow(10.0, decimais);
        // Scales, rounds half up with Math.round, then scales back: round(12.3456, 2) gives
        // 1234.56, then 1235, then 12.35.
        return Math.round(value * p) / p;
    }

    /**
     * Configurando o estilo para as rotas. Uma paleta única para cada rota visualmente
     * diferenciada dos demais.
     *
     * @param aLayer
     * @param attributeName
     */
    private void setColorThemingStyle(Layer aLayer, String attributeName) {
        // Keyed by attribute value, so features sharing a value share the last style put; each
        // route has its own "Route N" value, so each gets its own fill colour.
        Map aMap = new HashMap();
        com.vividsolutions.jump.feature.Feature aFeature;
        BasicStyle aBasicStyle;
        for (Iterator it = aLayer.getFeatureCollectionWrapper().iterator(); it.hasNext();) {
            aFeature = (com.vividsolutions.jump.feature.Feature) it.next();
            aBasicStyle = new BasicStyle(context.getLayerManager().generateLayerFillColor());
            aBasicStyle.setLineWidth(3);
            aMap.put(aFeature.getAttribute(attributeName), aBasicStyle);
        }

        final ColorThemingStyle aColorThemingStyle = new ColorThemingStyle(attributeName, aMap, new BasicStyle());
        boolean firingEvents = aLayer.getLayerManager().isFiringEvents();
        // Events are held while the styles are swapped and restored in finally, so a single
        // appearance change is fired at the end, even if the swap throws.
        aLayer.getLayerManager().setFiringEvents(false);

        try {
            // Any earlier theming style is removed first, so the layer keeps only one.
            aLayer.removeStyle(ColorThemingStyle.get(aLayer));
            aLayer.addStyle(aColorThemingStyle);

            ColorThemingStyle.get(aLayer).setAlpha(aLayer.getBasicStyle().getAlpha());
            ColorThemingStyle.get(aLayer).setEnabled(true);
            // The basic style is switched off so the per-route colours are the ones drawn, and it
            // keeps only its alpha, which is copied to the theming style.
            aLayer.getBasicStyle().setEnabled(false);
        } finally {
            aLayer.getLayerManager().setFiringEvents(firingEvents);
        }

        aLayer.fireAppearanceChanged();
    }

    /**
     * @return the process
     */
    public Thread getProcess() {
        return process;
    }

    /**
     * @param process the process to set
     */
    public void setProcess(Thread process) {
        this.process = process;
    }

    /**
     * Descarta a referência à thread do processamento
     */
    public void killProcess() {
        process = null;
    }

    /**
     * Tradutor para Itens de Idioma
     *
     * @param key
     * @return
     */
    public static final String I18N(String key) {
        ResourceBundle messages;

        try {
            // The bundle is looked up again on every call, using the default locale.
            messages = ResourceBundle.getBundle("language/locale", Locale.getDefault());
            return messages.getString(key);
        } catch (Exception e) {
            System.out.println("ResourceBundle not found: " + key);
            // When the bundle or the key is missing, the text after the last dot is returned with
            // hyphens turned into spaces, for example "...VehicleRoutingPlugIn.Total-Cost-$"
            // becomes "Total Cost $".
            return key.substring(key.lastIndexOf(".") + 1).replace("-", " ");
        }
    }
}
