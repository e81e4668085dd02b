/*
 * Switches the rear camera flash on and off as a torch. From Android M it calls
 * CameraManager.setTorchMode on the first back-facing camera with a flash; on older versions it
 * opens the legacy Camera, sets torch flash mode and starts the preview. The opened Camera stays
 * in a static field until flashLightOff stops and releases it. After each change a DrawerActivity
 * context is told the new state.
 */
package com.zalvonex.dometcorse.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.Toast;

import com.zalvonex.dometcorse.activities.DrawerActivity;

public class TorcheHelper {

	/**
	 * Legacy camera opened by flashLightOn, shared with flashLightOff; null while no legacy torch
	 * is held.
	 */
	private static Camera cam;

	@SuppressLint("NewApi")
	public static void flashLightOff(Context ppContext) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			final CameraManager camManager = (CameraManager) ppContext
					.getSystemService(Context.CAMERA_SERVICE);
			final String cameraId = getFrontBackCameraId (camManager);
			// With no flash-capable back camera nothing changes and the activity state is left as
			// it was.
			if (cameraId != null) {
				try {
					// setTorcheState runs only after setTorchMode succeeds, so a failure leaves
					// the recorded state untouched.
					camManager.setTorchMode(cameraId, false);
					if(ppContext instanceof DrawerActivity){
						((DrawerActivity)ppContext).setTorcheState(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			try {
				if (ppContext.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH)) {
					// If no camera was opened here, turning off does nothing to the hardware but
					// still reports false to the activity.
					if (cam != null) {
						cam.stopPreview();
						cam.release();
						cam = null;
					}
                    if(ppContext instanceof DrawerActivity){
                        ((DrawerActivity)ppContext).setTorcheState(false);
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only the legacy path shows a toast on failure; the M path just prints the trace.
				Toast.makeText(ppContext, "Exception flashLightOff", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	@SuppressLint("NewApi")
	public static void flashLightOn(Context ppContext) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			final CameraManager camManager = (CameraManager) ppContext
					.getSystemService(Context.CAMERA_SERVICE);
			final String cameraId = getFrontBackCameraId (camManager);
			if (cameraId != null) {
				try {
					camManager.setTorchMode(cameraId, true);
					if(ppContext instanceof DrawerActivity){
						((DrawerActivity)ppContext).setTorcheState(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			// Fall back to the legacy Camera API
			try {
				if (ppContext.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH)) {
					// Camera.open() opens the first back-facing camera and throws if it is
					// unavailable, which lands in the catch below.
					cam = Camera.open();
					Camera.Parameters p = cam.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam.setParameters(p);
					cam.startPreview();
                    if(ppContext instanceof DrawerActivity){
                        ((DrawerActivity)ppContext).setTorcheState(true);
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ppContext, "Exception flashLightOn()",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static String getFrontBackCameraId(CameraManager camManager) {
		try {
			final String[] ids = camManager.getCameraIdList();
			for (String id : ids) {
				final CameraCharacteristics c = camManager.getCameraCharacteristics(id);
				Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				Integer lensDirection = c.get(CameraCharacteristics.LENS_FACING);
				// First id in the system's list order that has a flash and faces back wins; null
				// is returned if none qualifies or access fails.
				if (flashAvailable && lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
					return id;
				}
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

}
