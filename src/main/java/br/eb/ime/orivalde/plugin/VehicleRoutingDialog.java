/*
 * Builds a modal routing dialog over the workbench frame, from which the plug-in later reads the
 * user's choices. Each layer choice lists the layers the layer manager held when the dialog was
 * built, and picking a layer refills that layer's attribute choices from its schema. The getters
 * return the selected layer, the attribute names and the raw field text; nothing is parsed or
 * checked here. OK hides the dialog, opens a progress dialog and starts the plug-in's route
 * creation on a new thread, which it hands to the plug-in.
 */
package br.eb.ime.orivalde.plugin;

import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Gathers the routing parameters: the client, depot and road layers with their attributes, the
 * distance to use and the vehicle data. OK starts the routing run in its own thread.
 */
public class VehicleRoutingDialog extends JDialog {

	/**
	 * Prefix of every label key; a name such as "OK" is appended to it before the translation
	 * lookup.
	 */
	private static final String KEY = "br.eb.ime.orivalde.plugin.VehicleRoutingDialog.";
	/**
	 * Extra road cost option that is not a layer attribute; it is listed first and preselected in
	 * the road cost choice.
	 */
	private static final String GEOMETRY_LENGTH = "Geometry length";

	VehicleRoutingPlugIn plugIn;
	/**
	 * Read once; a layer choice's index is also the index into this list, which getLayer relies
	 * on.
	 */
	private List<Layer> layers;

	/**
	 * The controls are package-private, and the plug-in test sets them directly before pressing
	 * OK.
	 */
	JComboBox<String> clientLayer = new JComboBox<String>();
	JComboBox<String> clientName = new JComboBox<String>();
	JComboBox<String> clientAddress = new JComboBox<String>();
	JComboBox<String> clientDemand = new JComboBox<String>();
	JComboBox<String> depotLayer = new JComboBox<String>();
	JComboBox<String> depotName = new JComboBox<String>();
	JComboBox<String> depotAddress = new JComboBox<String>();
	JComboBox<String> depotCapacity = new JComboBox<String>();
	JComboBox<String> roadsLayer = new JComboBox<String>();
	JComboBox<String> roadName = new JComboBox<String>();
	JComboBox<String> roadCost = new JComboBox<String>();
	JCheckBox directedRoads = new JCheckBox(VehicleRoutingPlugIn.I18N(KEY + "Directed-Roads"));
	JRadioButton useRoadsLayer = new JRadioButton(VehicleRoutingPlugIn.I18N(KEY + "Use-Roads-Layer"));
	/**
	 * Selected at start, so getRoadsLayer gives null until the user picks the roads option.
	 */
	JRadioButton useEuclidianDistance = new JRadioButton(VehicleRoutingPlugIn.I18N(KEY + "Use-Euclidian-Distance"), true);
	/**
	 * These defaults stay text until the run parses them, so an empty or non-numeric entry fails
	 * there, not here.
	 */
	JTextField adjustCoefficient = new JTextField("1");
	JTextField speed = new JTextField("60");
	JTextField costPerKm = new JTextField("1");
	JTextField downloadTime = new JTextField("0.25");
	JTextField vehicleCapacity = new JTextField("100");
	JTextField maximumWorkTime = new JTextField("8");
	JButton okButton = new JButton(VehicleRoutingPlugIn.I18N(KEY + "OK"));
	JButton cancelButton = new JButton(VehicleRoutingPlugIn.I18N(KEY + "Cancel"));

	public VehicleRoutingDialog(final VehicleRoutingPlugIn plugIn) {
		// The true flag makes the dialog modal, so showing it blocks the caller until the dialog
		// is hidden or disposed.
		super(plugIn.getPlugInContext().getWorkbenchFrame(), VehicleRoutingPlugIn.I18N(KEY + "Vehicle-Routing"), true);
		this.plugIn = plugIn;
		this.layers = plugIn.getPlugInContext().getLayerManager().getLayers();

		// Zero rows means as many rows as needed, two cells each: a label, then its field.
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		addRow(fields, "Client-Layer", clientLayer);
		addRow(fields, "Client-Name", clientName);
		addRow(fields, "Client-Address", clientAddress);
		addRow(fields, "Client-Demand", clientDemand);
		addRow(fields, "Depot-Layer", depotLayer);
		addRow(fields, "Depot-Name", depotName);
		addRow(fields, "Depot-Address", depotAddress);
		addRow(fields, "Depot-Capacity", depotCapacity);
		fields.add(useRoadsLayer);
		fields.add(useEuclidianDistance);
		addRow(fields, "Roads-Layer", roadsLayer);
		addRow(fields, "Road-Name", roadName);
		addRow(fields, "Road-Cost", roadCost);
		fields.add(directedRoads);
		// Empty filler that pairs with the check box, so the labels that follow stay in the left
		// column.
		fields.add(new JLabel());
		addRow(fields, "Adjust-Coefficient", adjustCoefficient);
		addRow(fields, "Vehicle-Speed", speed);
		addRow(fields, "Cost-per-Km", costPerKm);
		addRow(fields, "Download-Time", downloadTime);
		addRow(fields, "Vehicle-Capacity", vehicleCapacity);
		addRow(fields, "Maximum-Work-Time", maximumWorkTime);
		// The group makes the two options exclusive, which is why isUseEuclidianDistance can
		// simply negate isUseRoadsLayer.
		ButtonGroup distance = new ButtonGroup();
		distance.add(useRoadsLayer);
		distance.add(useEuclidianDistance);

		// Default layers are 0 for clients, 1 for depots and 2 for roads, clipped to the last
		// layer when there are fewer; the plug-in test loads its sample files in that order.
		followLayer(clientLayer, 0, clientName, clientAddress, clientDemand);
		followLayer(depotLayer, 1, depotName, depotAddress, depotCapacity);
		followLayer(roadsLayer, 2, roadName, roadCost);

		okButton.addActionListener(e -> {
			// Hiding the dialog first releases the modal block on whoever showed it.
			setVisible(false);
			plugIn.progressDialog = new ProgressDialog(plugIn);
			plugIn.progressDialog.setVisible(true);
			// The run happens off the event thread, so the event thread stays free while routes
			// are built.
			Thread process = new Thread(plugIn::createRoutes);
			// Stored before start, so the plug-in holds the thread from the moment it runs; the
			// test reads it back to join the run.
			plugIn.setProcess(process);
			process.start();
		});
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void addRow(JPanel panel, String labelKey, JComponent field) {
		panel.add(new JLabel(VehicleRoutingPlugIn.I18N(KEY + labelKey)));
		panel.add(field);
	}

	/**
	 * Lists the workbench's layers in layerChoice and selects the one at defaultLayer (or the
	 * last). On each change of layer, the attribute choices list that layer's attributes, the road
	 * cost choice with "Geometry length" first, and the n-th choice starts at the n-th attribute.
	 */
	private void followLayer(final JComboBox<String> layerChoice, int defaultLayer, final JComboBox<String>... attributeChoices) {
		// Items go in before the listener is added, so the automatic selection of the first item
		// triggers no refill.
		for (Layer layer : layers) {
			layerChoice.addItem(layer.getName());
		}
		layerChoice.addActionListener(e -> {
			FeatureSchema schema = getLayer(layerChoice).getFeatureCollectionWrapper().getFeatureSchema();
			for (int k = 0; k < attributeChoices.length; k++) {
				JComboBox<String> choice = attributeChoices[k];
				choice.removeAllItems();
				// Identity test: only the road cost choice gets the extra option.
				if (choice == roadCost) {
					choice.addItem(GEOMETRY_LENGTH);
				}
				for (int i = 0; i < schema.getAttributeCount(); i++) {
					if (schema.getAttributeType(i) != AttributeType.GEOMETRY) {
						choice.addItem(schema.getAttributeName(i));
					}
				}
				// Example: if the only non-geometry attributes are name and address, the client
				// choices name, address and demand get indices 0, 1 and 1. With no such attributes
				// the index is -1, nothing is selected and the getter returns null.
				choice.setSelectedIndex(choice == roadCost ? 0 : Math.min(k, choice.getItemCount() - 1));
			}
		});
		// Called after the listener is added, so this first selection fills the attribute choices;
		// JComboBox notifies its action listeners on this call even when the index is already
		// selected.
		layerChoice.setSelectedIndex(Math.min(defaultLayer, layers.size() - 1));
	}

	private Layer getLayer(JComboBox<String> layerChoice) {
		int index = layerChoice.getSelectedIndex();
		return index < 0 ? null : layers.get(index);
	}

	public Layer getClientLayer() {
		return getLayer(clientLayer);
	}

	public String getClientDescriptionAttributeName() {
		return (String) clientName.getSelectedItem();
	}

	public String getClientAddressAttributeName() {
		return (String) clientAddress.getSelectedItem();
	}

	public String getClientDemandAttributeName() {
		return (String) clientDemand.getSelectedItem();
	}

	public Layer getDepotLayer() {
		return getLayer(depotLayer);
	}

	public String getDepotDescriptionAttributeName() {
		return (String) depotName.getSelectedItem();
	}

	public String getDepotAddressAttributeName() {
		return (String) depotAddress.getSelectedItem();
	}

	public String getDepotCapacityAttributeName() {
		return (String) depotCapacity.getSelectedItem();
	}

	/**
	 * @return the road layer, or null when the Euclidean distance is chosen
	 */
	public Layer getRoadsLayer() {
		// A chosen road layer is ignored while the Euclidean option is on.
		return isUseRoadsLayer() ? getLayer(roadsLayer) : null;
	}

	public String getRoadAttributeName() {
		return (String) roadName.getSelectedItem();
	}

	public String getRoadCostAttributeName() {
		return (String) roadCost.getSelectedItem();
	}

	public boolean isDirectedRoads() {
		return directedRoads.isSelected();
	}

	public boolean isUseRoadsLayer() {
		return useRoadsLayer.isSelected();
	}

	public boolean isUseEuclidianDistance() {
		return !isUseRoadsLayer();
	}

	/**
	 * These return the fields' text unparsed; the plug-in test shows an empty coefficient or "6O"
	 * ending the run with a NumberFormatException.
	 */
	public String getAdjustCoefficient() {
		return adjustCoefficient.getText();
	}

	public String getVelocidade() {
		return speed.getText();
	}

	public String getCustoKm() {
		return costPerKm.getText();
	}

	public String getDownloadTime() {
		return downloadTime.getText();
	}

	public String getVehicleCapacity() {
		return vehicleCapacity.getText();
	}

	public String getMaximumWorkTime() {
		return maximumWorkTime.getText();
	}
}
