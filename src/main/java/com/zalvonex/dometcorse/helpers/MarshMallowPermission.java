/*
 * Checks the camera and external-storage write permissions against the Activity held since
 * construction. When either is missing, it asks for the missing ones through a Fragment.
 */
package com.zalvonex.dometcorse.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is useful to handle marsmallow permissions
 */
public class MarshMallowPermission {

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true if permission granted
     */
    public boolean checkAndRequestPermissions(Fragment fragment, int requestCode) {
        // Both permissions are checked before any request, so one request covers everything that
        // is missing.
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The answer arrives in this fragment's onRequestPermissionsResult with requestCode.
            // False here means a request was started, not that it was refused.
            fragment.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            return false;
        }

        // True only when both permissions were already granted, so no request is made.
        return true;
    }
}
