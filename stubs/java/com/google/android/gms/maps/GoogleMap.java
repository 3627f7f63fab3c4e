// Stand-in for Google's GoogleMap (Google Play services/Firebase can't run here): keeps markers, camera, info window and listeners; tapping its view is a map click.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private FrameLayout view;
    private View infoWindow;
    private Marker infoWindowMarker;

    void setView(FrameLayout frame) {
        view = frame;
        infoWindow = null;
        infoWindowMarker = null;
        if (frame != null) frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performMapClick(target);
            }
        });
    }

    /** The stand-in draws no tiles, so every map type looks the same. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        hideInfoWindow(infoWindowMarker);
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A tap on the map at this point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** A tap on a marker: as Google's default, it opens the marker's info window. */
    public void performMarkerClick(Marker marker) {
        marker.showInfoWindow();
    }

    /** Called by Marker: asks the adapter for the window (else its contents, else title and snippet) and shows it on the view; tapping it is an info-window click. */
    public void showInfoWindow(final Marker marker) {
        if (!markers.contains(marker)) return;
        hideInfoWindow(infoWindowMarker);
        infoWindowMarker = marker;
        if (view == null) return;
        View v = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (v == null && infoWindowAdapter != null) v = infoWindowAdapter.getInfoContents(marker);
        if (v == null) {
            TextView t = new TextView(view.getContext());
            t.setText(marker.getTitle() + (marker.getSnippet() != null ? "\n" + marker.getSnippet() : ""));
            t.setBackgroundColor(0xFFFFFFFF);
            t.setPadding(12, 8, 12, 8);
            v = t;
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = v;
        view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker) return;
        if (view != null && infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

}
