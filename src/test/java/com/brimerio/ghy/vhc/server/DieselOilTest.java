package com.brimerio.ghy.vhc.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.Oil.OilGuideAct;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.util.FileUtils;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.OilItem;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Both tests sign in first, and every text asserted below is data that TestServer returns for the
 * station list.
 */
@RunWith(RobolectricTestRunner.class)
public class DieselOilTest extends Screens {

    /** The stations near where the location stand-in puts the truck (Zhengzhou), nearest first, paged; a station is shown on a map app. */
    @Test
    public void stationsNearTheTruckAreListedAndShownOnAMap() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        DieselOilActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), DieselOilActivity.class));
        TextView found = (TextView) screen.findViewById(R.id.oil_list_txt);
        // The count line is awaited before any row is read, so the rows checked below belong to
        // the loaded first page of 10.
        TestServer.await(() -> "共找到\"加油站\"相关10个结果".equals(found.getText().toString()));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_tran)).getRefreshableView();
        // A ListView puts its header views before the data rows, so station i sits at position
        // getHeaderViewsCount() + i.
        int first = list.getHeaderViewsCount();
        View nearest = row(list, first);
        assertEquals("中国石化郑州京广路加油站", text(nearest, R.id.tv_name));
        assertEquals("3.8km", text(nearest, R.id.tv_distc));
        assertEquals("6.90", text(nearest, R.id.tv_dieseloil_price));
        assertEquals(View.VISIBLE, nearest.findViewById(R.id.hui).getVisibility());
        PullToRefreshListView stations = (PullToRefreshListView) screen.findViewById(R.id.lv_tran);
        // Pulling for more raises the count from 10 to 11: the next page adds one station.
        pull(stations, true);
        TestServer.await(() -> "共找到\"加油站\"相关11个结果".equals(found.getText().toString()));

        // The second station opens the map app straight away; the first one opens the guide, as
        // the next test shows.
        View plain = row(list, first + 1);
        tap(plain);
        Intent map = next(screen);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Here only the encoded address and name go into the query, with 0,0 as the position. The
        // guide's intent in the next test sends real coordinates.
        assertEquals("geo:0,0?q=" + Uri.encode("河南省郑州市中原区西三环与建设路交叉口中国石油郑州西三环加油站"), map.getData().toString());
    }

    /** A station with the guide: its picture is downloaded from the server and saved, and the map app is asked to go there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved file, which only the native mode does
    public void guideSavesThePictureAndAsksForTheMapApp() throws Exception {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        DieselOilActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), DieselOilActivity.class));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_tran)).getRefreshableView();
        // The first OilItem and the first row after the headers are the same station, so its
        // fields can be compared with the guide's intent.
        TestServer.await(() -> !items(list, OilItem.class).isEmpty());
        OilItem station = items(list, OilItem.class).get(0);
        tap(row(list, list.getHeaderViewsCount()));
        // The guide's hint animation restarts itself for as long as the screen is up: frames (and the
        // replies queued behind them) wait for the clock to move on.
        ShadowChoreographer.setPaused(true);
        OilGuideAct guide = open(next(screen));

        tap(guide.findViewById(R.id.download));
        TestServer.await(() -> {
            // While frames are paused, each check moves the main looper on by 16 ms (about one
            // frame at 60 Hz). Without that, the download reply and its toast would not get
            // through.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return "下载已完成".equals(ShadowToast.getTextOfLatestToast());
        });
        // Exactly one file is expected in that folder, and it must match the served picture byte
        // for byte.
        File[] saved = new File(FileUtils.getSPath(guide, 4)).listFiles();
        assertEquals(1, saved.length);
        try (InputStream served = getClass().getResourceAsStream("/stubserver/ytyewm.jpg")) {
            assertArrayEquals(served.readAllBytes(), java.nio.file.Files.readAllBytes(saved[0].toPath()));
        }
        ContentValues gallery = shadowOf(guide.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("二维码", gallery.getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        tap(guide.findViewById(R.id.guide));
        Intent map = next(guide);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Unlike the list's intent, the station's coordinates come first and the query is the
        // address then the name, not encoded.
        assertEquals("geo:" + station.getLat() + "," + station.getLon() + "?q=" + station.getAddress() + station.getName(),
                map.getData().toString());
    }
}
