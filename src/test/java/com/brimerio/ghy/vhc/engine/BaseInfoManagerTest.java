package com.brimerio.ghy.vhc.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.YinDaoActivity;
import com.brimerio.ghy.vhc.db.service.BaseDataInfoService;
import com.brimerio.ghy.vhc.entity.Dict;
import com.brimerio.ghy.vhc.entity.DriverRegion;
import com.brimerio.ghy.vhc.entity.RegionInfo;
import com.brimerio.ghy.vhc.services.BaseDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoManagerTest extends Screens {

    /**
     * The guide screen starts BaseDataService, which caches the server's dictionaries, regions, banks and comment
     * settings; BaseInfoManager then hands them to the screens in the shapes they read.
     */
    @Test
    public void baseDataIsFetchedCachedAndShaped() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(YinDaoActivity.class).setup();
        runStartedService(BaseDataService.class);
        loadBaseData();
        Map<String, String> cache = BaseDataInfoService.getInstance(app).getMap();
        TestServer.await(() -> cache.containsKey("regcartype") && cache.containsKey("ProvinceAndCity")
                && cache.containsKey("banklist") && cache.containsKey("commentcfg"));

        List<String> lengths = new ArrayList<>();
        for (Dict d : BaseInfoManager.getCarType(app).get("VHC_LENGTH")) {
            lengths.add(d.getName());
        }
        assertEquals("[4.2, 5.2, 6.8, 7.6, 9.6, 12.5, 13, 13.5, 15, 17.5]", lengths.toString());
        assertEquals("高栏车", BaseInfoManager.getCarType(app).get("VHC_CATEGORY").get(1).getName());

        RegionInfo zhengzhou = null;
        for (RegionInfo r : BaseInfoManager.getProvinceAndCity(app)) {
            if ("410100".equals(r.getId())) {
                zhengzhou = r;
            }
        }
        assertEquals("河南省", zhengzhou.getProvince());
        assertEquals("郑州", zhengzhou.getCity());
        for (DriverRegion p : BaseInfoManager.getDriverRegion(app)) {
            if ("广东".equals(p.getShort_name())) {
                assertEquals(3, p.getCitys().size());
            }
        }
        assertEquals("440300", BaseInfoManager.getCityCode(app, "深圳市"));
        assertEquals("320412", BaseInfoManager.getCityCode(app, "拉萨市"));

        assertEquals(7, BaseInfoManager.getBankList(app).size());
        assertTrue(BaseInfoManager.getBankList(app).get(0).getName().endsWith("银行"));
        assertEquals(5, BaseInfoManager.getCommentCfg(app).getV2S().size());
        assertEquals("非常满意", BaseInfoManager.getCommentCfg(app).getS2V().get(4).getName());
    }
}
