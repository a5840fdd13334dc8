/*
 * Groups map items into clusters by on-screen distance and draws one marker per cluster. A
 * single-thread executor projects each item to a screen point and adds it to the first existing
 * group within clusterRadius pixels. The finished list is posted to handler, which swaps it into
 * clusters and redraws. A rebuild runs at construction and whenever a finished camera move changes
 * the zoom. Markers appear only through the loader's icon callback, and a clicked marker is
 * matched back to its group and reported with the group's items.
 */
package com.ct.iptv.cluster;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合代理
 */
public class ClusterManager implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private AMap map;
    private ClusterIconProvider loader;
    /**
     * Taken once in the constructor and reused for every rebuild.
     */
    private Projection projection;
    private int clusterRadius;
    private List<ClusterItem> items;
    private List<ClusterGroup> clusters;
    private ClusterClickListener clickListener;
    private Context context;
    /**
     * 线程池
     */
    private ExecutorService executor;

    /**
     * Starts at 0, so the first finished camera move at any other zoom triggers a rebuild.
     */
    private float lastZoom = 0;

    /**
     * 构造函数
     *
     * @param map           相关地图
     * @param items         相关点条目
     * @param clusterRadius 位移半径
     */
    public ClusterManager(AMap map, List<ClusterItem> items, int clusterRadius, Context context) {
        // A null list becomes an empty one so grouping has nothing to do. A given list is held by
        // reference and read later on the executor thread.
        if (null != items) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;

        this.clusters = new ArrayList<ClusterGroup>();

        this.map = map;
        this.map.setOnCameraChangeListener(this);
        this.map.setOnMarkerClickListener(this);

        this.projection = this.map.getProjection();

        this.clusterRadius = clusterRadius;
        // One thread, so the groupings finish in the order the zooms asked for them.
        this.executor = Executors.newFixedThreadPool(1);
        // The result arrives later through handler. When the constructor runs on the main thread,
        // a setLoader call made right after it is in place before the first draw.
        rebuildClusters();
    }

    /**
     * Bound to the thread that creates the manager. It replaces clusters with the posted list and
     * redraws from it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clusters = (List<ClusterGroup>) msg.obj;
            renderMarkers();
        }
    };

    /**
     * Straight-line distance in screen pixels, for example (0,0) to (3,4) gives 5.
     */
    private double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Returns the first group in list order strictly inside clusterRadius, not the nearest one.
     * With radius 100, a point 99 px away joins and one exactly 100 px away does not.
     */
    private ClusterGroup findCluster(List<ClusterGroup> clusters, Point point) {
        for (ClusterGroup clusterGroup : clusters) {
            Point clusterPoint = clusterGroup.getPoint();
            double distance = distance(point.x, point.y, clusterPoint.x, clusterPoint.y);
            if (distance < clusterRadius) {
                return clusterGroup;
            }
        }
        return null;
    }

    private void renderMarkers() {
        // Removes every marker on the map first, so each rebuild redraws all groups from scratch.
        this.map.clear();
        for (final ClusterGroup group : clusters) {
            drawCluster(group);
        }
    }

    /**
     * 显示聚合体
     */
    private void drawCluster(final ClusterGroup group) {

        // The marker is created and stored only when the callback fires. A group whose icon never
        // arrives keeps a null marker and cannot be matched on click.
        requestIcon(group, new IconCallback() {
            @Override
            public void onIconReady(BitmapDescriptor bitmapDescriptor) {
                LatLng latLng = group.getLatLng();
                MarkerOptions options = new MarkerOptions();
                options.anchor(0.5f, 0.5f).icon(bitmapDescriptor).position(latLng);
                Marker marker = map.addMarker(options);
                group.setMarker(marker);
            }
        });
    }

    /**
     * 加载图标
     *
     * @param group    点集合
     * @param callback 回调信息
     */
    private void requestIcon(ClusterGroup group, IconCallback callback) {
        // Without a loader no callback ever fires, so nothing is drawn.
        if (null != this.loader) {
            loader.loadIcon(group, callback);
        }
    }

    private void rebuildClusters() {
        // Empties the current list at once, so clicks match no group until the new list arrives.
        clusters.clear();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Grouped into a list of its own, which the main thread takes over before drawing:
                // the list it draws and clicks is never changed by a grouping under way.
                List<ClusterGroup> groups = new ArrayList<ClusterGroup>();
                // For example, with radius 50 and items at screen points (0,0), (30,40) and
                // (60,80): the first opens group A. The second is exactly 50 from A, so it opens
                // B. The third is 100 from A and 50 from B, so it opens C.
                for (ClusterItem item : items) {
                    LatLng latLng = item.getLatLng();
                    Point point = projection.toScreenLocation(latLng);
                    ClusterGroup cluster = findCluster(groups, point);
                    if (null != cluster) {
                        cluster.addItem(item);
                    } else {
                        ClusterGroup group = new ClusterGroup(point, latLng);
                        groups.add(group);
                        group.addItem(item);
                    }
                }
                // Posts what 0 with the new list as obj to handler.
                handler.obtainMessage(0, groups).sendToTarget();
            }
        });
    }

    /**
     * 设置回调方法
     *
     * @param listener
     */
    public void setClickListener(ClusterClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置加载图片的方法
     *
     * @param loader
     */
    public void setLoader(ClusterIconProvider loader) {
        this.loader = loader;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reads the zoom from the map rather than the argument. A pan that keeps the zoom does not
        // rebuild.
        float zoom = map.getCameraPosition().zoom;
        if(zoom != lastZoom){
            // 地图缩放比例发生变化，才进行一次重绘
            rebuildClusters();
            lastZoom = zoom;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (null != clickListener) {
            for (ClusterGroup group : clusters) {
                // Stops at the first group whose marker equals the clicked one.
                if (marker.equals(group.getMarker())) {
                    clickListener.onClusterClick(marker, group.getItems());
                    break;
                }
            }
        }
        // Returns false even when a group matched, so the click is not reported as consumed.
        return false;
    }
}
