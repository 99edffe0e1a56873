package com.pelvarel.maxisgetit.business;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import android.widget.Spinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Spinners as on a device: a selection set in code is reported at the spinner's next layout, not at
 * once (Robolectric's own shadow reports it at once, before the screen has finished its set-up).
 */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAbsSpinner {

	@RealObject
	private AbsSpinner spinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(Real.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface Real {
		@Direct
		void setSelection(int position);
	}

	/** The same for Spinner, so that its shadow is this one whichever screens ran before. */
	@Implements(Spinner.class)
	public static class OfSpinner extends DeviceSpinner {
	}
}
