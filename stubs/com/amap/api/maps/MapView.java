package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's MapView (the map renderer): a plain view with no map tiles that draws its
 * map's markers where the camera projects them; a drag pans the camera, a tap clicks a marker.
 */
public class MapView extends View {

    private final AMap map = new AMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing of the map is saved, so there is nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** No tiles or renderer are held outside the view, so there is nothing to release. */
    public void onDestroy() {
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null || marker.getOptions().getIcon() == null)
                continue;
            Bitmap icon = marker.getOptions().getIcon().getBitmap();
            Point p = map.toScreen(marker.getPosition());
            canvas.drawBitmap(icon, p.x - marker.getOptions().getAnchorU() * icon.getWidth(),
                    p.y - marker.getOptions().getAnchorV() * icon.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags and taps are handled; pinch, double-tap and rotate gestures, which
        // AMap's own view turns into zoom and bearing changes, do nothing in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragged || Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragged = true;
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged)
                    map.cameraMoved(true);
                else
                    map.click(event.getX(), event.getY());
                break;
        }
        return true;
    }
}
