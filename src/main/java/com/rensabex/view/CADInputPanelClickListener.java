package com.rensabex.view;

/**
 * The buttons every input panel has: Done, Cancel and Change (switches the panel's input format).
 */
public interface CADInputPanelClickListener {
	void onDone();

	void onCancel();

	void onChange();
}
