/*
 * Shows agencies as markers on a Google map, framed by the bounds of the selected territory. The
 * first onActivityCreated asks the child SupportMapFragment for the map asynchronously, and
 * onMapReady stores it and loads the data; later passes load directly. loadMapData takes the
 * filtered list from the parent AgenciesTabFragment, clears the map, installs an info window that
 * shows each marker's snippet, and adds markers only when the territory has both corners. The
 * parent also calls loadMapData when the filter changes, so it relies on the map having been
 * delivered.
 */
package com.zalvonex.dometcorse.fragments;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.models.Agence;
import com.zalvonex.dometcorse.models.Territoire;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.WeakHashMap;

public class AgenciesMapFragment extends Fragment implements OnMapReadyCallback {
    private GoogleMap mGoogleMap;
    private View view;
    /**
     * Keys are marker ids from addMarker, each paired with the agency it was built from.
     */
    private WeakHashMap<String, Agence> markerAgences = new WeakHashMap<>();
    /**
     * Built from the territory's south-east and north-west corners, so it spans the whole
     * territory whatever markers exist.
     */
    private LatLngBounds bounds;
    /**
     * Taken from the parent on each load; left unchanged when the parent is not an
     * AgenciesTabFragment.
     */
    private List<Agence> agencies;

    public static AgenciesMapFragment newInstance() {
        AgenciesMapFragment fragment = new AgenciesMapFragment();
        return fragment;
    }

    /**
     * Agencies without a location get no marker. The agency name goes into the snippet, which the
     * info window adapter shows. The camera then animates to the territory bounds with 30 pixels
     * of padding, however many markers were added.
     */
    private void showMarkers(LatLngBounds bounds, List<Agence> agences) {
        MarkerOptions marker;
        for (Agence agence : agences) {
            if (agence.getLocation() != null) {
                marker = new MarkerOptions()
                        .snippet(agence.getName())
                        .position(new LatLng(agence.getLocation().getLatitude(), agence.getLocation().getLongitude()));
                Marker m = mGoogleMap.addMarker(marker);
                markerAgences.put(m.getId(), agence);
            }
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
    }

    /**
     * Must run after onMapReady has set mGoogleMap. It clears the map first, so repeated loads
     * after filter changes replace the markers instead of stacking them.
     */
    public void loadMapData() {
        Territoire territoire = TerritoireHelper.getSelectedTerritoire(getActivity());
        if (getParentFragment() instanceof AgenciesTabFragment)
            agencies = ((AgenciesTabFragment) getParentFragment()).getMyAgencies();
        mGoogleMap.clear();
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());

        // Each part of the bounds is checked. If the territory or either corner is missing, the
        // map stays cleared with no markers and the camera does not move.
        if (territoire != null && territoire.getBounds() != null && territoire.getBounds().getSe() != null && territoire.getBounds().getNw() != null) {
            bounds = new LatLngBounds.Builder().include(new LatLng(territoire.getBounds().getSe().getLatitude(), territoire.getBounds().getSe().getLongitude()))
                    .include(new LatLng(territoire.getBounds().getNw().getLatitude(), territoire.getBounds().getNw().getLongitude())).build();
            showMarkers(bounds, agencies);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first pass requests the map; the callback then loads the data. On later passes
        // the stored map is reused and reloaded at once.
        if (mGoogleMap == null) {
            SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);
        } else {
            loadMapData();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        loadMapData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from an earlier pass is detached from its old parent. If inflating fails, the
        // catch leaves view unchanged, so this detached older view is what gets returned and it
        // can be attached again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_agences_map, container, false);
        } catch (InflateException e) {

        }
        return view;
    }

    /**
     * Inflates one info window view when it is constructed, which needs the activity, and reuses
     * it for every marker. getInfoWindow always returns that view, so the map uses it as the whole
     * window and does not consult getInfoContents.
     */
    class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View mymarkerview = getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);

        MarkerInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mymarkerview);
            return mymarkerview;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Only the snippet text is written, which showMarkers sets to the agency name.
         */
        private void render(Marker marker, View view) {

            final TextView tvNbBateaux = (TextView) view.findViewById(R.id.info_window_txt);
            tvNbBateaux.setText(marker.getSnippet());
        }
    }
}
