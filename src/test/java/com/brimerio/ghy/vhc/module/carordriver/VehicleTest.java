package com.brimerio.ghy.vhc.module.carordriver;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.LayoutButton;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.carordriver.fragment.MCarCardFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest extends Screens {

    /**
     * The camera is allowed because the paper test picks a picture.
     */
    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
        allowCamera();
    }

    /** Me tab → 车辆信息: the stored vehicle is shown and a changed load saved; the saved form sent again is refused. */
    @Test
    public void baseInfoIsShownAndSaved() {
        ModCarCardsActivity screen = open(fromHome(MeFragment.class, R.id.rl_me_driver));
        EditText weight = (EditText) screen.findViewById(R.id.edt_carmsg_weight);
        assertEquals("高栏车", ((LayoutButton) screen.findViewById(R.id.lbtn_car_type)).getValue());
        assertEquals("13.5", ((LayoutButton) screen.findViewById(R.id.lbtn_car_board_length)).getValue());

        tap(screen.findViewById(R.id.ll_perfect_info));
        type(weight, "20.5");
        tap(screen.findViewById(R.id.btn_mod));
        tapDialog("确定");
        awaitToast("修改成功");
        // The store keeps the weight as a number; a delta of 0 asks for exactly 20.5.
        assertEquals(20.5, StubServer.store().find("users", "vhcId", 2001).get("maxWeight").getAsDouble(), 0);

        // Signing in again and building the screen afresh loads the vehicle from the store. The
        // weight then shows with two decimals, "20.50".
        TestServer.signIn(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(ModCarCardsActivity.class).setup().get();
        assertEquals("20.50", ((EditText) screen.findViewById(R.id.edt_carmsg_weight)).getText().toString());
        // The form is sent unchanged, so the screen refuses it before sending.
        tap(screen.findViewById(R.id.btn_mod));
        assertEquals("车辆信息未发生变动", ShadowToast.getTextOfLatestToast());
    }

    /** 证件相片: the rejected road licence is chosen anew (the picker's result), uploaded and sent for review. */
    @Test
    public void rejectedPaperIsUploadedAgain() {
        ModCarCardsActivity screen = Robolectric.buildActivity(ModCarCardsActivity.class).setup().get();
        View page = fragment(screen.getSupportFragmentManager(), MCarCardFragment.class).getView();
        PictureButton road = (PictureButton) page.findViewById(R.id.iv_card5);
        // The paper statuses load after setup, so the test waits for the rejected mark.
        TestServer.await(() -> road.getText().endsWith("审核未通过"));

        tap(road);
        // The button's value becomes the path of the file the picker hands back.
        assertEquals(pickPicture(screen, "road.jpg", 0).getAbsolutePath(), road.getValue());

        tap(page.findViewById(R.id.btn_mod));
        awaitToast("修改成功");
        JsonObject paper = paper("vhcId", "2001", "ROAD_LICENCE");
        // Status 0 after the upload. The fileId stored is the picture id the button got from its
        // upload.
        assertEquals(0, paper.get("status").getAsInt());
        assertEquals(road.getPicId(), paper.get("fileId").getAsString());
        assertEquals("道路运输证审核中", road.getText());
    }
}
