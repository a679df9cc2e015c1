/*
 * Shared, stateless dialog button handler that only dismisses the dialog; the private constructor
 * keeps DISMISS_LISTENER the sole instance.
 */
package com.bradanor.mobilemet.modules.home.utils;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public static final DismissClickListener DISMISS_LISTENER = new DismissClickListener();

	@Override
	public final void onClick(DialogInterface dialogInterface, int button) {
		dialogInterface.dismiss();
	}

	private DismissClickListener() {}
}
