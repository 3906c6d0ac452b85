/*
 * Downloads four sets of base data each time the service is started: car types, provinces and
 * cities, banks, and comment configuration. Each request is built from its own request object,
 * sent to the API server, and tagged with a BaseInfoCallBack that carries a type constant. On
 * success the callback saves the data under a key chosen by that type. On a transport failure it
 * posts the same constant to the handler after three seconds, and the handler reissues only that
 * one request.
 */
package com.brimerio.ghy.vhc.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankListRequest;
import com.brimerio.ghy.vhc.common.http.request.CommentCfgRequest;
import com.brimerio.ghy.vhc.common.http.request.ProvinceAndCityRequest;
import com.brimerio.ghy.vhc.common.http.request.RegCarTypeRequest;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;

public class BaseDataService extends Service {
    /**
     * These constants serve both as callback tags and as Handler message what values, so they must
     * stay distinct.
     */
    private final int REGCARTYPE = 1;
    private final int PROVINCEANDCITY = 2;
    private final int BANKLIST = 3;
    private final int COMMENTCFG = 4;

    public BaseDataService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initData();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * All four requests are issued at once, and their responses may arrive in any order.
     */
    private void initData() {
        getCarTypeRequest();
        getProvinceAndCityRequest();
        getBankListCityRequest();
        getCommontCfgRequest();
    }

    private void getCommontCfgRequest() {
        CommentCfgRequest request = new CommentCfgRequest();
        ClientAPI.requestAPIServer(BaseDataService.this, request.getMap(), new BaseInfoCallBack(COMMENTCFG));
    }

    private void getCarTypeRequest() {
        RegCarTypeRequest request = new RegCarTypeRequest();
        ClientAPI.requestAPIServer(BaseDataService.this, request.getMap(), new BaseInfoCallBack(REGCARTYPE));
    }

    private void getProvinceAndCityRequest() {
        ProvinceAndCityRequest request = new ProvinceAndCityRequest();
        ClientAPI.requestAPIServer(BaseDataService.this, request.getMap(), new BaseInfoCallBack(PROVINCEANDCITY));
    }

    private void getBankListCityRequest() {
        BankListRequest request = new BankListRequest();
        ClientAPI.requestAPIServer(BaseDataService.this, request.getMap(), new BaseInfoCallBack(BANKLIST));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Maps a delayed retry message back to the single request that failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REGCARTYPE) {
                getCarTypeRequest();
            }
            if (msg.what == PROVINCEANDCITY) {
                getProvinceAndCityRequest();
            }
            if (msg.what == BANKLIST) {
                getBankListCityRequest();
            }
            if (msg.what == COMMENTCFG) {
                getCommontCfgRequest();
            }
        }
    };

    class BaseInfoCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
        private int type;

        public BaseInfoCallBack(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseString) {
            BaseResponse response = new BaseResponse(responseString);
            // Data is saved only when the flag is true and the code is 200. A response with flag
            // true and code 500, for example, is dropped and not retried, because only onFailure
            // schedules a retry.
            if (response.getFlag()) {
                if (response.getCode() == 200) {
                    switch (type) {
                        case REGCARTYPE:
                            BaseInfoManager.save(BaseDataService.this, response.getData(), "regcartype");
                            break;
                        case PROVINCEANDCITY:
                            BaseInfoManager.save(BaseDataService.this, response.getData(), "ProvinceAndCity");
                            break;
                        case BANKLIST:
                            BaseInfoManager.save(BaseDataService.this, response.getData(), "banklist");
                            break;
                        case COMMENTCFG:
                            BaseInfoManager.save(BaseDataService.this, response.getData(), "commentcfg");
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Waits 3 * 1000 = 3000 ms, with no cap on the number of retries.
            handler.sendEmptyMessageDelayed(type, 3 * 1000);
        }

        @Override
        public void onFinish() {

        }
    }
}
