package com.pelvarel.maxisgetit.ui.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvarel.maxisgetit.R;

/**
 * Asks where a picture comes from: the camera or the gallery. The choice goes to the screen's
 * IOnSubmitGallery as 1999 (camera) or 2000 (gallery), the request codes the screens then use.
 */
public class CameraFragmentDialog extends DialogFragment implements View.OnClickListener {

	/** Request code the screens use for a picture taken with the camera. */
	private static final int FROM_CAMERA = 1999;
	/** Request code the screens use for a picture picked from the gallery. */
	private static final int FROM_GALLERY = 2000;

	private IOnSubmitGallery submitListner;

	public void setSubmitListner(IOnSubmitGallery listener) {
		submitListner = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_gallery_dialog, container, false);
		view.findViewById(R.id.cameraBtn).setOnClickListener(this);
		view.findViewById(R.id.galleryBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (submitListner == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.cameraBtn:
			submitListner.setOnSubmitListner(FROM_CAMERA);
			break;
		case R.id.galleryBtn:
			submitListner.setOnSubmitListner(FROM_GALLERY);
			break;
		default:
			break;
		}
	}

	/** The screen that takes the choice. */
	public interface IOnSubmitGallery {
		void setOnSubmitListner(int type);
	}
}
