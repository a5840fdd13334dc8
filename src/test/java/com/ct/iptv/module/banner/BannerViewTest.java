/*
 * Tests which image URL BannerView loads for a banner. Each case builds a one-item carousel from
 * the real pager layout, reads the first page's ImageView through reflection, and asks the image
 * loader which URI it was asked to load there. A banner's own image path wins when it is usable;
 * otherwise a VOD banner falls back to its first image and a channel banner to its photo path. The
 * URLs point at port 1 on the local host and only serve as keys to compare.
 */
package com.ct.iptv.module.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.itv.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private static MediaDetail banner(String type, String imgPath) {
        MediaDetail item = new MediaDetail();
        item.setType(type);
        item.setImgPath(imgPath);
        // The fallback images, distinct per field, so each assertion shows which field was chosen.
        item.setFirstImage("http://127.0.0.1:1/first.png");
        item.setPhotoPath("http://127.0.0.1:1/photo.png");
        return item;
    }

    /** The URL that the image loader was asked to load into the first page of a one-banner carousel. */
    private static String shown(MediaDetail item) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View header = activity.getLayoutInflater().inflate(R.layout.a05_pager_viewpager, null);
        BannerView banner = new BannerView();
        // Nothing is passed for the fourth argument; the carousel gets its pager, dot group, title
        // and the single item.
        banner.setData(activity, (AdvViewPager) header.findViewById(R.id.a05_pager_viewpager),
                (LinearLayout) header.findViewById(R.id.a05_pager_viewgroup), null,
                (TextView) header.findViewById(R.id.a05_pager_title), Arrays.asList(item));
        // pageViews is private, so reflection is needed to reach the first page's ImageView.
        ImageView[][] pages = ReflectionHelpers.getField(banner, "pageViews");
        String key = ImageLoader.getInstance().getLoadingUriForView(pages[0][0]);
        // lastIndexOf cuts at the final underscore only, so underscores inside the URL itself are
        // kept.
        return key.substring(0, key.lastIndexOf('_')); // the loader's key ends in the target size
    }

    @Test
    public void vodAndChannelBannersShowTheirOwnImageWhenTheyHaveOne() {
        assertEquals("http://127.0.0.1:1/vod.png", shown(banner("vod", "http://127.0.0.1:1/vod.png")));
        assertEquals("http://127.0.0.1:1/ch.png", shown(banner("channel", "http://127.0.0.1:1/ch.png")));
        // An empty image path falls back to the first image for a VOD.
        assertEquals("http://127.0.0.1:1/first.png", shown(banner("vod", "")));
        // The text "null" counts as missing too, so a channel falls back to its photo path.
        assertEquals("http://127.0.0.1:1/photo.png", shown(banner("channel", "null")));
    }
}
