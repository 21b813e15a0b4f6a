package com.android.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.common.lib.R;

/**
 * Progress dialog whose content is the customdialog layout, with its text in R.id.logining.
 */
public class CustomeDialog extends ProgressDialog {

	/**
	 * theme is the style resource id passed straight to ProgressDialog.
	 */
	public CustomeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customdialog);
	}
}
