package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's AMap (the map, see MapView): keeps the camera and the markers, projects
 * points to the view's pixels (Web Mercator, 256 px world at zoom 0), and tells the listeners of
 * camera moves and marker taps. It has no tiles, no my-location layer and no info windows.
 */
public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The my-location layer is never turned on, so the source is not activated. */
    public void setLocationSource(LocationSource source) {
    }

    /**
     * The type is ignored, whereas AMap uses it to choose how the my-location layer follows the
     * device.
     */
    public void setMyLocationType(int type) {
    }

    /** Markers here carry no title, so no info window opens. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * The adapter is ignored, so views it would supply are never shown, unlike AMap.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        cameraMoved(true);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    Point toScreen(LatLng latLng) {
        CameraPosition c = camera;
        double[] p = world(latLng, c.zoom);
        double[] centre = world(c.target, c.zoom);
        return new Point((int) Math.round(p[0] - centre[0] + view.getWidth() / 2.0),
                (int) Math.round(p[1] - centre[1] + view.getHeight() / 2.0));
    }

    /** Moves the camera so the map follows a drag of (dx, dy) pixels. */
    void panBy(float dx, float dy) {
        CameraPosition c = camera;
        double size = 256 * Math.pow(2, c.zoom);
        double[] centre = world(c.target, c.zoom);
        double x = centre[0] - dx, y = Math.max(0, Math.min(size, centre[1] - dy));
        double n = Math.PI - 2 * Math.PI * y / size;
        LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
        camera = new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        cameraMoved(false);
    }

    void cameraMoved(boolean finished) {
        view.invalidate();
        if (cameraListener == null)
            return;
        cameraListener.onCameraChange(camera);
        if (finished)
            cameraListener.onCameraChangeFinish(camera);
    }

    /** A tap at (x, y): the topmost marker whose icon holds it is clicked. */
    void click(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null)
                continue;
            Point p = toScreen(marker.getPosition());
            Bitmap icon = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap();
            // A marker without an icon is hit-tested as one pixel, whereas AMap draws its default
            // marker icon for it.
            int w = icon == null ? 1 : icon.getWidth(), h = icon == null ? 1 : icon.getHeight();
            float left = p.x - marker.getOptions().getAnchorU() * w, top = p.y - marker.getOptions().getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (markerClickListener != null)
                    markerClickListener.onMarkerClick(marker);
                return;
            }
        }
    }

    private static double[] world(LatLng latLng, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        return new double[]{(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}
