/*
 * Shows the routing plugin's progress as a bar and a growing status log, in a dialog owned by the
 * workbench frame. The plugin sets the bar's maximum, then calls upProgressBar once per step and
 * writeStatus for each message. Close only hides the dialog. Cancel also asks the plugin to kill
 * its process and resets the bar.
 */
package br.eb.ime.orivalde.plugin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProgressDialog extends JDialog {
	private JTextArea textArea;
	/**
	 * Public, so callers may also set the bar directly besides using upProgressBar and setMaximum.
	 */
	public JProgressBar progressBar;
	/**
	 * The progress dialog box shows what the algorithm is doing.
	 * @param vehicleRoutingPlugIn is the plug in that send status. 
	 */
	public ProgressDialog(final VehicleRoutingPlugIn vehicleRoutingPlugIn) {
		super(vehicleRoutingPlugIn.getPlugInContext().getWorkbenchFrame());
		setTitle(VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.plugin.ProgressDialog.Routing-Progress")); //$NON-NLS-1$
		setBounds(100, 100, 440, 264);
		JPanel panel = new JPanel();
		// With a null layout, every child is placed by its setBounds rectangle, so resizing the
		// dialog does not move or stretch the children.
		panel.setLayout(null);
		getContentPane().add(panel, BorderLayout.CENTER);
		progressBar = new JProgressBar();
		progressBar.setDebugGraphicsOptions(-1);
		progressBar.setOpaque(false);
		progressBar.setBounds(10, 15, 412, 33);
		panel.add(progressBar);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 55, 412, 133);
		panel.add(scrollPane);

		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);

		JButton closeButton = new JButton();
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		closeButton.setText(VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.plugin.ProgressDialog.Close")); //$NON-NLS-1$
		closeButton.setBounds(316, 194, 106, 26);
		panel.add(closeButton);

		JButton cancelButton = new JButton();
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The process is stopped before the bar is reset, so a later step of that run
				// cannot push the bar up again.
				vehicleRoutingPlugIn.killProcess();
				progressBar.setValue(0);
				setVisible(false);
			}
		});
		cancelButton.setText(VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.plugin.ProgressDialog.Cancel")); //$NON-NLS-1$
		cancelButton.setBounds(202, 194, 106, 26);
		panel.add(cancelButton);
	}

	/**
	 * Write a sentence to textArea
	 * @param status
	 */
	public void writeStatus(String status) {
		// A newline goes only between entries; writing "a" and then "b" gives "a\nb", with no
		// leading blank line.
		if(!textArea.getText().equals("")){
			textArea.setText(textArea.getText() + "\n" + status);
		}else{
			textArea.setText(status);
		}
	}
	
	/**
	 * Call routine to up the progress bar.
	 */
	public void upProgressBar(){
		// Each call advances the bar by one; the bar's model keeps the value within its range, so
		// calls past the maximum leave it full.
		progressBar.setValue(progressBar.getValue()+1);
	}
	
	/**
	 * 
	 * @param maximum the maximum value of the progress bar
	 */
	public void setMaximum(int maximum){
		progressBar.setMaximum(maximum);
	}
}
