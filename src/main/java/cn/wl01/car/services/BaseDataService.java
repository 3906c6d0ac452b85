/*
 * Fetches four sets of base data each time the service is started and saves each one under its own
 * key: car types, provinces and cities, the bank list and the comment config. Each request gets a
 * BaseInfoCallBack that carries a type number from 1 to 4. On success, the type picks the storage
 * key. On failure, the same number is posted to the handler 3 s later, and only that one request
 * is sent again. The service never stops itself.
 */
package cn.wl01.car.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BankListRequest;
import cn.wl01.car.common.http.request.CommentCfgRequest;
import cn.wl01.car.common.http.request.ProvinceAndCityRequest;
import cn.wl01.car.common.http.request.RegCarTypeRequest;
import cn.wl01.car.common.http.request.Request;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.BaseResponse;

public class BaseDataService extends Service {


	/**
	 * These values are also the handler's message codes and the switch cases in onSuccess, so all
	 * three must stay matched as 1 to 4.
	 */
	private final int REGCARTYPE = 1;
	private final int PROVINCEANDCITY = 2;
	private final int BANKLIST = 3;
	private final int COMMENTCFG = 4;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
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
	 * All four requests are sent one after another without waiting, so they can finish in any
	 * order.
	 */
	private void initData(){
		getCarTypeRequest();
		getProvinceAndCityRequest();
		getBankListCityRequest();
		getCommontCfgRequest();
	}
	private void getCommontCfgRequest(){
		CommentCfgRequest request = new CommentCfgRequest();
		ClientAPI.requestAPIServer(this, request.getMap(), new BaseInfoCallBack(COMMENTCFG));
	}

	private void getCarTypeRequest(){
		Request request = new RegCarTypeRequest();
		ClientAPI.requestAPIServer(this, request.getMap(), new BaseInfoCallBack(REGCARTYPE));
	}

	private void getProvinceAndCityRequest(){
		Request request = new ProvinceAndCityRequest();
		ClientAPI.requestAPIServer(this, request.getMap(), new BaseInfoCallBack(PROVINCEANDCITY));
	}

	private void getBankListCityRequest(){
		Request request = new BankListRequest();
		ClientAPI.requestAPIServer(this, request.getMap(), new BaseInfoCallBack(BANKLIST));
	}


	/**
	 * msg.what is the type of the request that failed. For example, a province-and-city failure
	 * posts 2, and only that request is sent again.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				getCarTypeRequest();
			}
			if(msg.what == 2){
				getProvinceAndCityRequest();
			}
			if(msg.what == 3){
				getBankListCityRequest();
			}
			if(msg.what == 4){
				getCommontCfgRequest();
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 基础信息回调
	 *
	 */
	class BaseInfoCallBack implements ClientAPIAbstract.MyHttpRequestCallback{
		/**
		 * Chooses both the storage key used on success and the message code used on failure.
		 */
		private int type;
		public BaseInfoCallBack (int type){
			this.type = type;
		}
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onSuccess(String result) {
			BaseResponse req = new BaseResponse(result);
			// A response whose flag is false or whose code is not 200 is dropped and not retried.
			// Only onFailure schedules another attempt.
			if(req.getFlag()){
				if(req.getCode() == 200){
					switch (type) {
					case 1:
						BaseInfoManager.save(BaseDataService.this, req.getData(), "regcartype");
						break;
					case 2:
						BaseInfoManager.save(BaseDataService.this, req.getData(), "ProvinceAndCity");
						break;
					case 3:
						BaseInfoManager.save(BaseDataService.this, req.getData(), "banklist");
						break;
					case 4:
						BaseInfoManager.save(BaseDataService.this, req.getData(), "commentcfg");
						break;
					}
				}
			}
		}
		@Override
		public void onFailure(int code, String msg) {
			// Waits 3000 ms and then retries, and this repeats after every failure of the same
			// request.
			handler.sendEmptyMessageDelayed(type, 3000);
		}
	}
}
