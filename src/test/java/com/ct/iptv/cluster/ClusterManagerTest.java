/*
 * Tests ClusterManager, which groups map items whose markers lie within a screen radius and asks a
 * ClusterIconProvider for each group's icon. Grouping runs off the main thread and drawing is
 * posted to the main looper, so each test polls and idles the looper until groups arrive. Every
 * group passed to the icon loader is recorded in drawn, which is how the tests count and inspect
 * groups. The items are placed so that at zoom 18 the near pair merges and the far item stays
 * apart, while at zoom 10 all three merge.
 */
package com.ct.iptv.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {

    private Context context;
    private AMap map;
    private ClusterManager manager;
    /**
     * Every group the manager asks an icon for, in request order; each test counts groups only
     * through this list.
     */
    private final List<ClusterGroup> drawn = new ArrayList<ClusterGroup>();
    /**
     * near1 and near2 lie 0.0001° apart in latitude and longitude, so they fall within 80 on
     * screen at zoom 18.
     */
    private final ClusterItem near1 = item(28.1928, 113.0200);
    private final ClusterItem near2 = item(28.1929, 113.0201);
    /**
     * About 0.007° north and 0.01° east of near1, far enough to keep its own marker at zoom 18.
     */
    private final ClusterItem far = item(28.2000, 113.0300);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        map = new MapView(context).getMap();
        // The zoom is set before the manager is built, so the first grouping uses zoom 18.
        moveTo(18);
        // 80 is the grouping radius on screen.
        manager = new ClusterManager(map, Arrays.asList(near1, near2, far), 80, context);
        manager.setLoader(loader);
        // Setup returns only once the first grouping has drawn, so each test starts from the
        // zoom-18 groups.
        awaitDrawn();
    }

    /**
     * Records the group and answers at once with a plain view's bitmap, so drawing never waits on
     * real image loading.
     */
    private final ClusterIconProvider loader = new ClusterIconProvider() {
        @Override
        public void loadIcon(ClusterGroup group, IconCallback callback) {
            drawn.add(group);
            // The callback must be called, or the group never gets its icon.
            callback.onIconReady(BitmapDescriptorFactory.fromView(new View(context)));
        }
    };

    @Test
    public void itemsWithinTheRadiusOnScreenShareAMarkerAndAClickGivesItsItems() throws Exception {
        // Two groups at zoom 18: the near pair and far on its own.
        assertEquals(2, drawn.size());
        // Groups may arrive in either order, so the pair is picked by its size.
        ClusterGroup pair = drawn.get(0).getItems().size() == 2 ? drawn.get(0) : drawn.get(1);
        // Items keep the order in which they were given to the manager.
        assertEquals(Arrays.asList(near1, near2), pair.getItems());

        final List<ClusterItem> clicked = new ArrayList<ClusterItem>();
        manager.setClickListener(new ClusterClickListener() {
            @Override
            public void onClusterClick(Marker marker, List<ClusterItem> items) {
                clicked.addAll(items);
            }
        });
        // A click on the pair's marker must reach the listener with that group's items.
        manager.onMarkerClick(pair.getMarker());
        assertEquals(pair.getItems(), clicked);
    }

    @Test
    public void zoomingOutRegroupsByTheNewScreenDistances() throws Exception {
        // Cleared so only groups drawn after the zoom are counted.
        drawn.clear();
        moveTo(10);
        awaitDrawn();
        assertEquals(1, drawn.size());
        // At zoom 10 the screen distances shrink enough that all three items fall within one
        // radius.
        assertEquals(3, drawn.get(0).getItems().size());
        // The merged group starts with near1, the first item given.
        assertSame(near1, drawn.get(0).getItems().get(0));
    }

    @Test
    public void aZoomWhileTheGroupingStillRunsGroupsEachItemOnce() throws Exception {
        // many videos make a grouping slow; here each item takes 100 ms
        List<ClusterItem> slow = new ArrayList<ClusterItem>();
        for (final ClusterItem item : Arrays.asList(near1, near2, far)) {
            // Each wrapper delegates to the real item but blocks for 100 ms on every position
            // read.
            slow.add(new ClusterItem() {
                @Override
                public LatLng getLatLng() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    return item.getLatLng();
                }
            });
        }
        manager = new ClusterManager(map, slow, 80, context);
        manager.setLoader(loader);
        drawn.clear();
        // The zoom arrives while the slow grouping is still reading positions.
        moveTo(10);
        // Polls for up to 500 rounds of 10 ms, about five seconds, until two groups are drawn.
        for (int i = 0; i < 500 && drawn.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, drawn.size());
        for (ClusterGroup group : drawn) {
            // Every drawn group holds exactly three items, so no item is lost or added twice when
            // a zoom arrives during a grouping.
            assertEquals(3, group.getItems().size());
        }
    }

    private void moveTo(float zoom) {
        // Centred near the items, so all three are on screen.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(28.19, 113.02), zoom, 0, 0)));
    }

    /** Grouping runs on the manager's executor, then draws on the main looper. */
    private void awaitDrawn() throws InterruptedException {
        // Up to 500 rounds of 10 ms, idling the main looper each round so that posted draws run;
        // the loop stops at the first drawn group.
        for (int i = 0; i < 500 && drawn.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ClusterItem item(double lat, double lng) {
        // No data is attached; only the position matters for grouping.
        return new DataClusterItem(new LatLng(lat, lng), null);
    }
}
