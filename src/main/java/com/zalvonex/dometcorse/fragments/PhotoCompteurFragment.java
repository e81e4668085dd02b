/*
 * Lets the client photograph their meter and email the picture. onCreateView attaches a presenter
 * and shows one capture button for base-type contracts, or two (HP and HC) otherwise. A tap checks
 * permissions, creates a temporary JPEG in the cache and launches the camera with that file as its
 * output. onActivityResult hands the photo to setPic, which rotates, resizes and recompresses it
 * into the external cache. It then opens an email chooser with the photo attached and the contract
 * details in the subject and body. mCurrentPhotoPath is the state shared by these steps, and it
 * survives recreation through the saved instance state.
 */
package com.zalvonex.dometcorse.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OfferType;
import com.zalvonex.dometcorse.data.datamodels.responses.RateOptionCode;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.ImageHelper;
import com.zalvonex.dometcorse.helpers.MarshMallowPermission;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class PhotoCompteurFragment extends BaseFragment implements PhotoCompteurProtocol.View {


    /* Factory */
    public static PhotoCompteurFragment newInstance() {
        PhotoCompteurFragment fragment = new PhotoCompteurFragment();

        return fragment;
    }

    /* UI */
    private TextView mClientName;
    private TextView mClientCommuneAdress;
    private TextView mClientCompAdress;
    private TextView mClientNumContrat;
    private TextView mClientAdress;
    /**
     * HP capture button; it is shown only for contracts that are not base-type.
     */
    private TextView mConsoFactureHP;
    /**
     * HC capture button; for base-type contracts it is the only button and gets the generic
     * capture label.
     */
    private TextView mConsoFactureHC;

    /* Props */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HP = 108;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HC = 109;
    public static final int EMAIL_ACTIVITY_REQUEST_CODE = 110;

    /**
     * JPEG quality (0-100) used when the photo is recompressed.
     */
    public static final int PHOTO_COMPRESS_QUALITY = 90;
    /**
     * Pixel bound passed to ImageHelper.getResizedBitmap before compression.
     */
    public static final int PHOTO_MAX_SIZE = 2000;

    private PhotoCompteurPresenter<PhotoCompteurFragment> presenter;
    /**
     * Absolute path of the current photo. createImageFile sets it, setPic replaces it with the
     * compressed copy's path, and the email step reads it.
     */
    private String mCurrentPhotoPath;
    /**
     * Created in onActivityCreated; dispatchTakePictureIntent uses it to check and request the
     * permissions that capture needs.
     */
    private MarshMallowPermission marshMallowPermission;

    /**
     * True when only one capture button is shown; in that case the email subject carries no meter
     * type.
     */
    private boolean isBase = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_compteur;
    }


    /**
     * region UI setup
     **/

    /**
     * View Initialisation
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The presenter is attached here, before any later lifecycle method uses it.
        presenter = new PhotoCompteurPresenter<>();
        presenter.onAttach(this);

                /* Views INIT */
        mClientNumContrat = (TextView) view.findViewById(R.id.drawer_user_contract_number);
        mClientName = (TextView) view.findViewById(R.id.drawer_user_name);
        mClientAdress = (TextView) view.findViewById(R.id.drawer_user_adress);
        mClientCompAdress = (TextView) view.findViewById(R.id.drawer_user_comp_adress);
        mClientCommuneAdress = (TextView) view.findViewById(R.id.drawer_user_commune_cop);

        mConsoFactureHP = (TextView) view.findViewById(R.id.conso_facture_hp);
        mConsoFactureHC = (TextView) view.findViewById(R.id.conso_facture_hc);
        // Each button passes its own request code, which later selects the HP or HC label in the
        // email subject.
        mConsoFactureHP.setOnClickListener(v -> dispatchTakePictureIntent(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HP));

        mConsoFactureHC.setOnClickListener(v -> dispatchTakePictureIntent(CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HC));

        ContractInfoResponse contractInfo = presenter.getContractInfo();
        // A contract is base-type when its rate option is BASE or TPN_BASE, or its offer type is
        // TARIF_IEG; with no contract info, the two-button layout is used.
        if ( (contractInfo != null &&
                contractInfo.getRateOption().getContractRateOptionCode() ==
                RateOptionCode.BASE) ||
                (contractInfo != null &&  contractInfo.getRateOption()
                        .getContractRateOptionCode() == RateOptionCode.TPN_BASE) ||
                (contractInfo != null && contractInfo.getOfferType().getOfferType() ==
                OfferType.TARIF_IEG)) {
            mConsoFactureHC.setVisibility(View.VISIBLE);
            mConsoFactureHC.setText(getResources().getString(R.string.photo_compteur_btn_txt));
            isBase = true;
        } else {
            mConsoFactureHP.setVisibility(View.VISIBLE);
            mConsoFactureHC.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Setting data & Adapters
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Client container
        ContractInfoResponse contractInfo = presenter.getContractInfo();
        // This fills the header the same way as the contract screen: empty address parts are
        // hidden and a null city becomes an empty string.
        if (contractInfo != null) {
            mClientName.setText(
                    StringHelper.getFullName(contractInfo.getLastName(), contractInfo.getFirstName())
            );

            mClientNumContrat.setText(getString(R.string.contract_number, contractInfo.getReference()));
            mClientAdress.setText(StringHelper.capitalizeFirstLetters(contractInfo.getEdl().getAddress().getRoute()));
            if (mClientAdress.getText().toString().equalsIgnoreCase(""))
                mClientAdress.setVisibility(View.GONE);
            mClientCompAdress.setText(StringHelper.capitalizeFirstLetters(contractInfo.getEdl().getAddress().getAddressLine()));
            if (mClientCompAdress.getText().toString().equalsIgnoreCase(""))
                mClientCompAdress.setVisibility(View.GONE);

            mClientCommuneAdress.setText(StringHelper.capitalizeFirstLetters(TextUtils.join(" ", new ArrayList<>(Arrays.asList(
                    contractInfo.getEdl().getAddress().getPostalCode(),
                    (contractInfo.getEdl().getAddress().getCity() != null ? contractInfo.getEdl().getAddress().getCity() : ""))))));
            if (mClientCommuneAdress.getText().toString().equalsIgnoreCase(""))
                mClientCommuneAdress.setVisibility(View.GONE);
        }

        marshMallowPermission = new MarshMallowPermission(getActivity());
    }



    /**
     * region Lifecycle Management
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo path when the fragment is recreated, so a capture result that arrives
        // after recreation can still find the file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the path that onCreate restores; without it a recreated fragment would see a
        // null path and ignore the capture result.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // instanceof is false for null, so no separate activity check is needed; the screen-view
        // analytics event also fires only under DrawerActivity.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).
                    setToolbarTitle(getResources().getString(R.string.drawer_photocompteur));
            sendScreenNameTag(getString(R.string.ecran_affichee_nom_ecran_counter_picture));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // HP and HC share one path, and requestCode is forwarded so the email knows which button
        // was used; cancelled captures, or results with no stored path, are ignored.
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HP:
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HC:
                if (resultCode == Activity.RESULT_OK) {
                    if (mCurrentPhotoPath != null) {
                        setPic(requestCode);
                    }
                }
                break;
            case EMAIL_ACTIVITY_REQUEST_CODE:
                // Returning from the email chooser only hides the keyboard.
                if (getActivity() != null) {
                    hideKeyboardOnLayout();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts the granted entries (PERMISSION_GRANTED is 0) and retries capture only if every
        // entry was granted, so an empty array also retries. The permission request code is reused
        // as the capture request code, which keeps the HP/HC choice.
        int permSuccessCount = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == 0) {
                permSuccessCount++;
            }
        }
        if (permSuccessCount == grantResults.length) {
            dispatchTakePictureIntent(requestCode);
        }
    }


    private void dispatchTakePictureIntent(int requestCode) {
        if (getActivity() != null) {
            // In demo mode a tap does nothing: no analytics and no camera.
            if (!SharedPreferencesHelper.getIsDemoMode(getActivity())) {

                presenter.sendClickTag(getString(R.string.clique_nom_ecran_photo_counter), getString(R.string.clique_bouton_take_picture_my_counter));

                // The camera starts only when this returns true; otherwise capture can resume from
                // onRequestPermissionsResult with the same code.
                if (marshMallowPermission.checkAndRequestPermissions(this, requestCode)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Proceeds only if some app can handle the capture intent.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        // If file creation throws, photoFile stays null and no camera is started.
                        try {
                            photoFile = createImageFile(getActivity());
                        } catch (IOException ex) {
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // Up to KitKat a plain file URI is passed; later versions get a
                            // content URI from FileProvider, whose authority must match a
                            // configured provider or getUriForFile throws.
                            Uri photoURI =
                                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                                            ? Uri.fromFile(photoFile)
                                            : FileProvider.getUriForFile(getActivity(), "com.zalvonex.dometcorse.provider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, requestCode);
                        }
                    }
                }
            }
        }
    }

    /**
     * The name is "ereleve" plus a yyyyMMdd_HHmmss timestamp and "_". createTempFile adds a unique
     * part before ".jpg", so two shots in the same second still get distinct files in the internal
     * cache dir. As a side effect, it overwrites mCurrentPhotoPath.
     */
    private File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "ereleve" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                context.getCacheDir()      /* directory */
        );

        // Remember the path of the created file
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Fixes rotation, resizes to PHOTO_MAX_SIZE, encodes JPEG at quality 90 and writes the result
     * under the same file name in the external cache dir. The original is deleted and the path
     * switched only after a successful write; a null bitmap or a write error stops before the
     * email.
     */
    private void setPic(int requestCode) {
        if (mCurrentPhotoPath != null && getActivity() != null) {
            // Load the bitmap with its orientation corrected
            Bitmap bitmap = ImageHelper.rotateBitmap(mCurrentPhotoPath);
            if (bitmap == null) {
                return;
            }

            // Compress image
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap resizedBitmap = ImageHelper.getResizedBitmap(bitmap, PHOTO_MAX_SIZE); // image size in pixels
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_COMPRESS_QUALITY, bytes); //image compress quality; 0-100

            // Create a new File & fill it with image bytes
            File myImageFile = new File(getActivity().getExternalCacheDir() + File.separator + new File(mCurrentPhotoPath).getName());
            try {
                myImageFile.createNewFile();
                FileOutputStream myFileOutStr = new FileOutputStream(myImageFile);
                try {
                    myFileOutStr.write(bytes.toByteArray());
                } finally {
                    myFileOutStr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Remove previous image file from  cache
            new File(mCurrentPhotoPath).delete();
            // Replace with compressed image path
            mCurrentPhotoPath = myImageFile.getAbsolutePath();

            // The request code is passed on only to choose the HP or HC subject label.
            sendUserPhotoProfile(requestCode);
        }
    }

    /**
     * Launch an Email with the photo attached
     */
    private void sendUserPhotoProfile(int requestCode) {

        if (getActivity() == null) {
            return;
        }

            try {
                String to = "";
                String messageTypeString = "";
                String subject = "";
                String body = "";

                // HC is the default label and only the HP code switches it, e.g. 108 gives " -
                // type compteur : HP" and 109 gives "... HC"; base contracts get no label.
                if (!isBase) {
                    messageTypeString = " - type compteur : HC";
                    if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HP) {
                        messageTypeString = " - type compteur : HP";
                    }
                }

                // Create Intent and Add Data to it
                ContractInfoResponse contractInfo = presenter.getContractInfo();
                // Without contract info, the recipient, subject and body stay empty strings, but
                // the chooser still opens.
                if (contractInfo != null) {
                    // Get Email depending on territory
                    to = TerritoireHelper.getPhotoCompteurEmailFromTerritoire(getActivity());
                    subject = getString(R.string.objet_mail) + " contrat n° " + contractInfo.getReference() + " le " + DateHelper.getPhotoDate(new Date()) + messageTypeString;
                    // A null postal code or city becomes "", so the joined line reads e.g. "12345
                    // " instead of containing "null".
                    String postalCode = (contractInfo.getEdl().getAddress().getPostalCode() != null) ?
                            contractInfo.getEdl().getAddress().getPostalCode() : "";
                    String city = (contractInfo.getEdl().getAddress().getCity() != null) ? contractInfo.getEdl().getAddress().getCity() : "";
                    // message_mail takes four arguments in order: contract reference, EDL
                    // reference, address line (or ""), and postal code joined with city.
                    body = getString(
                            R.string.message_mail,
                            contractInfo.getReference(),
                            contractInfo.getEdl().getReference(),
                            (contractInfo.getEdl().getAddress().getAddressLine() != null) ? contractInfo.getEdl().getAddress().getAddressLine() : "",
                            TextUtils.join(" ", new ArrayList<>(Arrays.asList(
                                    postalCode,
                                    city))));

                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                if (Uri.parse("file://" + mCurrentPhotoPath) != null) {
                    // Rebuilds the path from the file name inside the external cache dir; after
                    // setPic, this is the compressed file itself.
                    File myImageFile = new File(getActivity().getExternalCacheDir() + File.separator + new File(mCurrentPhotoPath).getName());
                    Uri photoUri =
                            Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                                    ? Uri.fromFile(myImageFile)
                                    : FileProvider.getUriForFile(getActivity(), "com.zalvonex.dometcorse.provider", myImageFile);
                    intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                }

                // The body is empty when no contract info was found.
                intent.putExtra(Intent.EXTRA_TEXT, body);
                //Send Mail with a chooser screen
                startActivityForResult(Intent.createChooser(intent, "Sending email..."), EMAIL_ACTIVITY_REQUEST_CODE);
            } catch (Throwable t) {
            }

    }


    /**
     * Logs an "ecran_affiche" analytics event with the screen name under "nom_ecran"; onResume
     * calls it.
     */
    public void sendScreenNameTag(String screenName) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("nom_ecran", screenName);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", parameters);
    }

}
