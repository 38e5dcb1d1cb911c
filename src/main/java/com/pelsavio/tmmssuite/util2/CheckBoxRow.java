/*
 * Makes a whole row layout act as the click target for its check box. bindClickToggle attaches a
 * ToggleClickListener that flips the box on every row click.
 */
package com.pelsavio.tmmssuite.util2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CheckBoxRow {
	private RelativeLayout layout = null;
	private LinearLayout linearLayout = null;
	/**
	 * Package-private so ToggleClickListener can read and flip it.
	 */
	CheckBox checkBox = null;
	
	public CheckBoxRow(RelativeLayout parentLayout, CheckBox chkbox) {
		layout = parentLayout;
		checkBox = chkbox;
	}
	
	public void bindClickToggle() {
		// toggle the check box when the row is clicked
		setClickListener(new ToggleClickListener(this));
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		// Nothing is attached without a check box or listener; the relative layout wins over the
		// linear one.
		if ((checkBox == null) || (clickListener == null)) return;
		if (layout != null) layout.setOnClickListener(clickListener);
		else if (linearLayout != null) linearLayout.setOnClickListener(clickListener);
	}
}
