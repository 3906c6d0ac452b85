/*
 * Shows the logged-in driver's profile page: name, plate line, verification badge, avatar, income
 * total and bank-card and oil-card counts. initView looks up the views, and initData wires clicks
 * and draws the header from the cached user in myuser. Each onStart sends network requests, and
 * each callback class writes only its own view. The profile response is saved through
 * MyUserManager before the header is redrawn. onClick opens the child screens by view id and asks
 * for login when no user is cached.
 */
package cn.wl01.car.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.bean.OicardInfo;
import cn.wl01.car.carnet.MyCarnetListActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AllMsgGetRequest;
import cn.wl01.car.common.http.request.BankCardInfoRequest;
import cn.wl01.car.common.http.request.DriverCarCardGetRequest;
import cn.wl01.car.common.http.request.ListOilCardRequest;
import cn.wl01.car.common.http.request.VhcIncomeRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.CircleImageView;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.ImageManager;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BankItemInfo;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.entity.PictureItem;
import cn.wl01.car.entity.UserInfo;
import cn.wl01.car.module.carordriver.DriverCityActivity;
import cn.wl01.car.module.carordriver.DriverReseachActivity;
import cn.wl01.car.module.carordriver.ModCarCardsActivity;
import cn.wl01.car.module.carordriver.MyOilCardListActivity;
import cn.wl01.car.module.person.IncomeActivity;
import cn.wl01.car.module.setting.SettingActivity;
import cn.wl01.car.pay.BankListActivity;

import com.brimerio.ghy.vhc.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment {
	private static final String TAG = MeFragment.class.getSimpleName();
	private CircleImageView circlev_tx;
	private TextView tv_myname,tv_car_no,rl_me_oil_card_total,tv_bank_card_number,tv_money;
	private ImageView iv_attestation,iv_go_set;
	private KVActivitys kvAct; 
	private  View rl_me_driver,rl_me_men,rl_me_bank_card,rl_me_runcity,rl_me_oil_card_rl,rl_me_others;
	private LinearLayout ll_income;
	/**
	 * Only inflates the layout and looks up views. Every view field stays null until this has run,
	 * so initData and all the callbacks depend on it running first.
	 */
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		ll_income=(LinearLayout)view.findViewById(R.id.ll_income);
		rl_me_driver=view.findViewById(R.id.rl_me_driver);
		rl_me_men=view.findViewById(R.id.rl_me_men);
		rl_me_bank_card=view.findViewById(R.id.rl_me_bank_card);
		rl_me_runcity=view.findViewById(R.id.rl_me_runcity);
		rl_me_oil_card_rl=view.findViewById(R.id.rl_me_oil_card_rl);
		iv_attestation=(ImageView)view.findViewById(R.id.iv_attestation);
		rl_me_others=view.findViewById(R.id.rl_me_others);
		iv_go_set=(ImageView)view.findViewById(R.id.iv_go_set);
		rl_me_oil_card_total=(TextView)view.findViewById(R.id.rl_me_oil_card_total);
		tv_myname=(TextView)view.findViewById(R.id.tv_myname);
		tv_car_no=(TextView)view.findViewById(R.id.tv_car_no);
		circlev_tx=(CircleImageView)view.findViewById(R.id.circlev_tx);
		tv_bank_card_number=(TextView)view.findViewById(R.id.tv_bank_card_number);
		tv_money=(TextView)view.findViewById(R.id.tv_money);
		return view;
	}

	/**
	 * Registers this fragment as the listener for eight views, and onClick tells them apart by id.
	 * It then draws the header from the cached user without waiting for the network.
	 */
	@Override
	public void initData() {
		kvAct=new KVActivitys(act);
		rl_me_driver.setOnClickListener(this);
		rl_me_men.setOnClickListener(this);
		rl_me_bank_card.setOnClickListener(this);
		rl_me_runcity.setOnClickListener(this);
		iv_go_set.setOnClickListener(this);
		rl_me_oil_card_rl.setOnClickListener(this);
		ll_income.setOnClickListener(this);
		rl_me_others.setOnClickListener(this);
		setMyMsg();
	}

	/**
	 * Runs on every start, so totals and counts refresh after returning from a child screen. The
	 * four requests run independently, and their responses may arrive in any order because each
	 * one updates a different view.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getAllMsgHttp();
		getTotalMoney();
		getBankInfoRequest();
		getoilList();
	}
	/**
	 * Sends the request only when the user id is positive. The response is read by
	 * OilRequestCallback.
	 */
	private void getoilList(){
		if(myuser!=null){
			if(myuser.getUserInfo().getUserId()>0){
				ListOilCardRequest request=new ListOilCardRequest(myuser.getUserInfo().getUserId());
				ClientAPI.requestAPIServer(getActivity(), request.getMap(), new OilRequestCallback(0));
			}
		}
	}
	private void getBankInfoRequest(){
		if(myuser!=null){
			if(myuser.getUserInfo().getUserId()>0){
				BankCardInfoRequest  request=new BankCardInfoRequest(myuser.getUserInfo().getUserId()+"");
				ClientAPI.requestAPIServer(getActivity(), request.getMap(), new BankServer());
			}
		}
	}
	/**
	 * Unlike the oil and bank requests, this does not check the user id value before sending.
	 */
	private void getTotalMoney(){
		if(myuser!=null){
			getFreightMoneyInfo(myuser.getUserInfo().getUserId(),new RequestCallback());//获取当前车主运费收益信息
		}
	}
	/**
	 * The caller supplies the callback, so the same income request can feed other handlers.
	 */
	public void getFreightMoneyInfo(int userId ,ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback) {//获取当前车主运费收益信息
		VhcIncomeRequest reuqest = new VhcIncomeRequest(userId);
		ClientAPI.requestAPIServer(getActivity(), reuqest.getMap(),httpRequestCallback);
	}
	/**
	 * Empty data, which is what RequestCallback.onFailure passes, shows a toast. Otherwise paid
	 * and unpaid are added and rounded half-up to two decimals, for example 100.5 + 20.257 gives
	 * "120.76元". A null parse leaves the old text in place.
	 */
	public void handlerMsg(String data) {
		if (TextUtils.isEmpty(data)) {
			showToastShort("读取数据失败");
		} else {
			VhcIncomeRequest.VhcIncome mVhcIncome = GsonUtils.fromJson(data,
					VhcIncomeRequest.VhcIncome.class);
			if (mVhcIncome != null) {
				double temp=mVhcIncome.getPaid()+mVhcIncome.getUnpaid();
				BigDecimal bigDecimal = new BigDecimal(temp);
				double f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				tv_money.setText(String.valueOf(f1) + "元");
			}
		}
	}
	private void getMyTxHttp(){
		if(myuser!=null){
			if(myuser.getcDriver()!=null){
				DriverCarCardGetRequest request=new DriverCarCardGetRequest(myuser.getcDriver().getDriverId());
				ClientAPI.requestAPIServer(getActivity(), request.getMap(), new ConnectServer());
			}
		}
	}
	/**
	 * The profile request runs whenever user info exists. ConnectServer then stores the returned
	 * UserInfo and redraws the header.
	 */
	private void getAllMsgHttp(){
		if(myuser!=null){
			if(myuser.getUserInfo()!=null){
				AllMsgGetRequest request=new AllMsgGetRequest(myuser.getUserInfo().getUserId()+"");
				ClientAPI.requestAPIServer(getActivity(), request.getMap(), new ConnectServer());
			}
		}
	}
	
	/**
	 * Draws nothing unless both the user and the driver object exist. An empty driver name shows
	 * fixed placeholder text. A non-empty mt_name is prefixed with a colon, so mt_name "A" and
	 * name "B" give "A:B".
	 */
	private void setMyMsg(){
		if(myuser!=null){
			if(myuser.getcDriver()!=null){
				String  term="";
				if(!TextUtils.isEmpty(myuser.getUserInfo().getMt_name())){
					term=myuser.getUserInfo().getMt_name()+":";
				}
				tv_myname.setText(TextUtils.isEmpty(myuser.getcDriver().getDriverName())?"无昵称":myuser.getcDriver().getDriverName());
				tv_car_no.setText(term+myuser.getUserInfo().getName());
				// 用户状态:1未认证,2确认,4审核中,5已经认证
				switch (myuser.getUserInfo().getStatus()) {
				// Only statuses 2 and 5 show the authentication drawable. Status 1, status 4 and
				// any other value show the unauthorized one.
				case 1:
					iv_attestation.setImageResource(R.drawable.unauthorized);
					break;
				case 2:
					iv_attestation.setImageResource(R.drawable.authentication);
					break;
				case 4:
					iv_attestation.setImageResource(R.drawable.unauthorized);
					break;
				case 5:
					iv_attestation.setImageResource(R.drawable.authentication);
					break;
				default:
					iv_attestation.setImageResource(R.drawable.unauthorized);
					break;
				}
			}
		}
	}

	/**
	 * The income entry opens with no login check. Every other entry calls needLogin when myuser is
	 * null.
	 */
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_go_set:
				if (myuser == null) {
					needLogin();
				}else{
					startActivity(SettingActivity.class);
				}
				break;
			case R.id.ll_income:
				startActivity(IncomeActivity.class);
				break;
			case R.id.rl_me_driver:
				if(myuser!=null){
					startActivity(ModCarCardsActivity.class);
				}else{
					needLogin();
				}
				break;
			case R.id.rl_me_men:
				if(myuser!=null){
					// Passes status 1 in the bundle to the research screen.
					Bundle bundle=new Bundle();
					bundle.putInt("status", 1);
					startActivity(DriverReseachActivity.class,bundle);
				}else{
					needLogin();
				}
			break;
			case R.id.rl_me_runcity:
				if(myuser!=null){
					startActivity(DriverCityActivity.class);
				}else{
					needLogin();
				}
				break;
			case R.id.rl_me_bank_card:
				if(myuser!=null){
					startActivity(BankListActivity.class);
				}else{
					needLogin();
				}
				break;
				case R.id.rl_me_oil_card_rl:
					if(myuser!=null){
						startActivity(MyOilCardListActivity.class);
					}else{
						needLogin();
					}
					break;
					case R.id.rl_me_others:
						if(myuser!=null){
							startActivity(MyCarnetListActivity.class);
						}else{
							needLogin();
						}
					break;
			default:
				break;
			}
	}
	/**
	 * Saves the parsed UserInfo before calling setcDriver. setMyMsg comes last because it returns
	 * early when getcDriver() is null.
	 */
	private void doCallMyMsg(BaseResponse userResponse) {
		UserInfo info = userResponse.getObj(UserInfo.class);
		MyUserManager.getInstance(getActivity()).setUserInfo(info);
		myuser.setcDriver();
		setMyMsg();
	}
	/**
	 * Looks for DRIVER_HEADER pictures that have a non-empty guid. Each match stores the guid on
	 * the driver, saves the driver through MyUserManager and loads the avatar, with a default icon
	 * as the placeholder. With several matches, the last one is the one that stays.
	 */
	private void doCallMyTx(ArrayList<PictureItem> listCards){
		if(listCards!=null){
			for(PictureItem pic:listCards){
				if(pic.getCode().equals("DRIVER_HEADER")){
					if(!TextUtils.isEmpty(pic.getGuid())){
						CarDriver tem=myuser.getcDriver();
						tem.setGuid(pic.getGuid());
						MyUserManager.getInstance(getActivity()).setCarDriver(
								tem);
						ImageManager.showImage(getActivity(),"http://www.files.example/remoting/file/get?guid="+pic.getGuid(),circlev_tx, R.drawable.person_default_icon);
						}
					}
				}
			}
	}
	
	/**
	 * Success needs both flag true and code 200. Any other reply shows the server's description. A
	 * network failure sends an empty string to handlerMsg so its failure toast appears.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag() && res.getCode()==200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
			}
		}
		@Override
		public void onFailure(int code, String msg) {
			handlerMsg("");
		}

		@Override
		public void onFinish() {
		}
	}
	
	/**
	 * Shows the number of bank cards in the list. Failures and non-200 replies leave the count
	 * text as it was.
	 */
	class BankServer implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			Log.d(TAG, "List Bank Data================>");
			if (reobj.getFlag()&&reobj.getCode()==200) {
				List<BankItemInfo> bcard = reobj
						.getObjList(BankItemInfo.class);
				if(bcard!=null){
					tv_bank_card_number.setText(String.valueOf(bcard.size()));
				}
			}
		}
		@Override
		public void onFailure(int code, String msg) {
		}
	}

	/**
	 * Failure shows a long toast of the message followed by the code in parentheses, for example
	 * "timeout(408)".
	 */
	class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag()&&reobj.getCode()==200) {
				doCallMyMsg(reobj);
			}
		}
		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg+"("+code+")");
		}
	}
	/**
	 * The data is parsed only when it is non-empty, and the oil card count is set to the list
	 * size. Empty data or a failed reply leaves the text unchanged.
	 */
	class OilRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;
		private OilRequestCallback(int status){
			this.status=status;
		}
		@Override
		public void onStart() {
		}
		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag()&&res.getCode()==200) {
				if(!TextUtils.isEmpty(res.getData())){
					List<OicardInfo> list=GsonUtils.fromJsonList(res.getData(), OicardInfo.class);
					if(list!=null){
						rl_me_oil_card_total.setText(""+list.size());
					}
				}
			} 
		}
		@Override
		public void onFailure(int code, String msg) {
		}
		@Override
		public void onFinish() {
		}
	}
}
