/*
 * Click listener that flips the check box of its CheckBoxRow on each click, whatever view was
 * clicked.
 */
package com.pelsavio.tmmssuite.util2;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	
	final CheckBoxRow owner;
	
	ToggleClickListener(CheckBoxRow owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Reads and writes the row's package-private checkBox field directly.
		owner.checkBox.setChecked(!owner.checkBox.isChecked());
	}
}
