/*
 * Turns invoice data into histogram columns and opens a sample PDF invoice bundled in the app's
 * assets. Bar colours depend on the invoice's reading type, which is compared case-insensitively
 * with three known values. openLocalPDFInvoice copies the asset for the selected territory into
 * the public downloads folder with copyAssetsBrochure, which uses copyFile and closeQuietly. It
 * then opens the PDF through a file Uri below API 23, or through a FileProvider Uri once storage
 * permission is held. Without that permission it only requests it.
 */
package com.zalvonex.dometcorse.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;
import com.zalvonex.dometcorse.ui.views.HistogramColumn;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FactureHelper {

    /**
     * Absence and estimated readings share the green colours. Client readings use orange, and
     * anything else, null included, uses the primary colours.
     */
    private static final String TYPE_RELEVE_ABSENCE = "absence";
    private static final String TYPE_RELEVE_ESTIME = "estim\u00e9e";
    private static final String TYPE_RELEVE_CLIENT = "client";

    /**
     * Checks READ_EXTERNAL_STORAGE, the permission that decides whether the API 23+ path opens the
     * reader.
     */
    private static boolean checkIfAlreadyHavePermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the asset folder/fileName, where folder is the lower-cased territory id, and writes it
     * to the given file. Any exception is logged and swallowed, so the file may be missing or
     * partial afterwards. The finally block closes both streams even when opening or copying fails
     * midway.
     */
    private static void copyAssetsBrochure(Activity activity, String fileName, File file) {
        if (activity == null)
            return;
        AssetManager assetManager = activity.getAssets();
        String folder = TerritoireHelper.getSelectedTerritoireId(activity).toLowerCase();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(folder + "/" + fileName);
            out = new FileOutputStream(file);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch(Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream, so the caller
     * must close them.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Lighter shade used for the off-peak bar. See the reading-type constants for how the colour
     * is chosen.
     */
    public static int getHeureCreuseColorFromFacture(Context context, String typeReleve) {
        if (typeReleve != null && (typeReleve.equalsIgnoreCase(TYPE_RELEVE_ABSENCE) ||
                typeReleve.equalsIgnoreCase(TYPE_RELEVE_ESTIME))) {
            return context.getResources().getColor(R.color.green_light);
        } else if (typeReleve != null && typeReleve.equalsIgnoreCase(TYPE_RELEVE_CLIENT)) {
            return context.getResources().getColor(R.color.orange_light);
        }
        return context.getResources().getColor(R.color.PrimaryLightColor);
    }

    /**
     * Darker shade used for the peak bar, and also for the single bar.
     */
    public static int getHeurePleineColorFromFacture(Context context, String typeReleve) {
        if (typeReleve != null && (typeReleve.equalsIgnoreCase(TYPE_RELEVE_ABSENCE) ||
                typeReleve.equalsIgnoreCase(TYPE_RELEVE_ESTIME))) {
            return context.getResources().getColor(R.color.green_e2f);
        } else if (typeReleve != null && typeReleve.equalsIgnoreCase(TYPE_RELEVE_CLIENT)) {
            return context.getResources().getColor(R.color.orange);
        }
        return context.getResources().getColor(R.color.PrimaryColor);
    }

    /**
     * A column is not drawable when the invoice is null or all three consumption strings are
     * empty. Values are parsed after commas are replaced with dots, so "123,5" becomes 123.5f. A
     * non-numeric string makes parseFloat throw NumberFormatException.
     */
    public static HistogramColumn getHistogrammeColumn(Context context, Facture facture) {
        HistogramColumn histogrammeItem = new HistogramColumn();

        if (facture == null || (StringHelper.isEmpty(facture.getConsommationHC()) &&
                StringHelper.isEmpty(facture.getConsommationHP()) &&
                StringHelper.isEmpty(facture.getConsommationFacture())))  {
            histogrammeItem.setiSDrawable(false);
        } else {
            // Two bars only when both peak and off-peak values are present. Example: HC "12" with
            // empty HP and empty total is not all-empty, so it falls to the single-bar branch and
            // draws a value of 0.
            if (!StringHelper.isEmpty(facture.getConsommationHC()) && !StringHelper.isEmpty(facture.getConsommationHP())) {
                float values[] = new float[2];
                int colors[] = new int[2];
                String labels[] = new String[2];

                // Writes "0" into the caller's invoice object, so the change is visible outside
                // this method.
                if (facture.getConsommationFacture() == null) {
                    facture.setConsommationFacture("0");
                }

                // Index 1 holds the off-peak value and index 0 the peak value, and the colours
                // follow the same order.
                values[1] = Float.parseFloat(!StringHelper.isEmpty(facture.getConsommationHC()) ?
                        facture.getConsommationHC().replace(',', '.') : String.valueOf(0));
                values[0] = Float.parseFloat(!StringHelper.isEmpty(facture.getConsommationHP()) ?
                        facture.getConsommationHP().replace(',', '.') : String.valueOf(0));


                colors[1] = getHeureCreuseColorFromFacture(context, facture.getTypeReleve());
                colors[0] = getHeurePleineColorFromFacture(context, facture.getTypeReleve());


                labels[0] = context.getResources().getString(R.string.conso_facture_popup, facture.getDatePeriodeConsoDebut(), facture.getDatePeriodeConsoFin());
                labels[1] = "label";

                histogrammeItem.setValue(values);
                histogrammeItem.setColor(colors);
                histogrammeItem.setLabel(labels);
                histogrammeItem.setTypeReleve(facture.getTypeReleve());
            } else {
                // The single bar shows the invoice total, or 0 when the total is empty.
                float values[] = new float[1];
                int colors[] = new int[1];
                String labels[] = new String[1];

                values[0] = Float.parseFloat(!StringHelper.isEmpty(facture.getConsommationFacture()) ?
                        facture.getConsommationFacture().replace(',', '.') : String.valueOf(0));

                colors[0] = getHeurePleineColorFromFacture(context, facture.getTypeReleve());


                labels[0] = context.getResources().getString(R.string.conso_facture_popup, facture.getDatePeriodeConsoDebut(), facture.getDatePeriodeConsoFin());

                histogrammeItem.setValue(values);
                histogrammeItem.setColor(colors);
                histogrammeItem.setLabel(labels);
                histogrammeItem.setTypeReleve(facture.getTypeReleve());
            }
        }

        return histogrammeItem;
    }

    /**
     * Below API 23 the reader opens at once. From API 23, if permission is missing, this call only
     * raises the request and returns without opening anything, so the caller has to call again
     * once it is granted.
     */
    public static void openLocalPDFInvoice(Activity activity) {
        if (activity == null)
            return;

        // Copy the bundled invoice into the downloads folder
        String fileName = new StringBuilder("facture")
                .append(TerritoireHelper.getSelectedTerritoireId(activity).toLowerCase())
                .append(".pdf").toString();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
        copyAssetsBrochure(activity, fileName, file);

        // Case v < 6
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openPDFReaderWithoutDynaPermission(activity, file);
        } else { // Case v >= 6
            if (!checkIfAlreadyHavePermission(activity)) {
                requestForSpecificPermission(activity);
            } else {
                openPDFReaderOverMarshmallow(activity, file);
            }
        }
    }

    /**
     * FileProvider turns the file into a content Uri, and the authority must match the provider
     * declared for the app. FLAG_GRANT_READ_URI_PERMISSION lets the viewer read it. If no viewer
     * exists, an error dialog is shown only when the activity is a DrawerActivity, and otherwise
     * nothing is shown.
     */
    private static void openPDFReaderOverMarshmallow(Activity activity, File file) {
        if (activity == null)
            return;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri photoURI = FileProvider.getUriForFile(activity, "com.zalvonex.dometcorse.provider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(photoURI, "application/pdf");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (activity instanceof DrawerActivity)
                ((DrawerActivity)activity).showDialog(activity.getString(R.string.generic_error));
        }
    }

    /**
     * Used below API 23, where a raw file Uri is passed to the viewer. NEW_TASK is added on this
     * path only, and a missing viewer is handled as in the API 23+ path.
     */
    private static void openPDFReaderWithoutDynaPermission(Activity activity, File file) {
        if (activity == null)
            return;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/pdf");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (activity instanceof DrawerActivity)
                ((DrawerActivity)activity).showDialog(activity.getString(R.string.generic_error));
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 101. The result arrives in the activity's
     * onRequestPermissionsResult under that code.
     */
    private static void requestForSpecificPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }
}
