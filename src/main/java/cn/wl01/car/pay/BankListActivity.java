/*
 * Lists the user's bank cards fetched from the server and routes taps to BankModLogin.
 * getBankInfoRequest runs in initData, on each onRestart and on taps of the error layout.
 * connectServer shows a progress dialog around the request and, on a good response, hands the
 * parsed list to setBank, which installs a new adapter. bankItemInfoList is the list that adapter
 * was built from, so item positions index into it. A separate icon path queues bank icon names in
 * downList, fetches or reuses local files and decodes them into downBitmap. It then signals the
 * handler, which passes the collected bitmaps to the adapter.
 */
package cn.wl01.car.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.bean.BankIconInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BankCardInfoRequest;
import cn.wl01.car.entity.BankItemInfo;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.pay.adapter.BankListAdapter;

import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BankListActivity extends BaseActivity{

    private static final String TAG = BankListActivity.class.getSimpleName();
    private ListView bankListView;
    private LinearLayout layout_error;
    private Button lv_bank_records_add_new;
    private Button bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab;
    BankListAdapter bankListAdapter;
    /**
     * Latest parsed server list, kept even when empty; the handler reads icon names from it.
     */
    private List<BankItemInfo> bcard = new ArrayList<BankItemInfo>();
    /**
     * The list currently shown; setBank replaces it only together with the adapter.
     */
    private List<BankItemInfo> bankItemInfoList = new ArrayList<BankItemInfo>();
    
    /**
     * Icon paths waiting to be fetched; its size decides which message a finished fetch sends.
     */
    private LinkedList<String> downList = new LinkedList<String>();
    /**
     * Decoded icons, keyed by the absolute path of the local file.
     */
    private HashMap<String,BankIconInfo> downBitmap = new HashMap<String,BankIconInfo>();

    @Override
    public void createActivity(Bundle paramBundle) {
        setContentView(R.layout.activity_bank_list);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list on return to this screen, for example after a card is added or edited.
        getBankInfoRequest();
    }

    @Override
    public void initUI() {
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText(getString(R.string.bank_list_title));
        bankListView = (ListView) findViewById(R.id.lv_bank_records);
        layout_error = (LinearLayout) findViewById(R.id.layout_error);
        lv_bank_records_add_new = (Button) findViewById(R.id.lv_bank_records_add_new);
        lv_bank_records_add_new.setOnClickListener(this);
        layout_error.setOnClickListener(this);
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_title_bar_cancel_lab.setOnClickListener(this);
    }

    private void setBtnEnable(boolean enable) {
        lv_bank_records_add_new.setEnabled(enable);
    }
    @Override
    public void initData() {
    	
    	bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes bankItemInfoList, which setBank keeps in step with the adapter.
				BankItemInfo bankItemInfo=bankItemInfoList.get(position);
				Bundle mbundle = new Bundle();
				mbundle.putString("ebank_id", bankItemInfo.getEbank_id());
				// Only the card id is passed, and BankModLogin reads it back as "ebank_id".
				startActivity(BankModLogin.class,mbundle);
			}
		});
    	

        getBankInfoRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_bank_records_add_new:
                // A new card starts with an empty bundle, so no ebank_id is given.
                startActivity(BankModLogin.class, new Bundle());
                break;
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                iActManage.finishActivity(this);
                break;
            case R.id.layout_error:
                getBankInfoRequest();
                break;
        }
    }

    private void getBankInfoRequest() {

        // Sends a request only for a logged-in user with a positive id; otherwise nothing happens
        // and the list keeps its content.
        if (myuser != null && myuser.getUserInfo().getUserId() > 0) {
            BankCardInfoRequest request = new BankCardInfoRequest("" + myuser.getUserInfo().getUserId());
            ClientAPI.requestAPIServer(BankListActivity.this,request.getMap(),new connectServer());
        }
    }

    private class connectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(BankListActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            Log.d(TAG, "List Bank Data================>" + reobj.getData());
            // Both the flag and code 200 are needed. Any other response leaves the shown list as
            // it is, because setBank ignores null, and shows the server's description.
            if (reobj.getFlag()&& reobj.getCode() == 200) {
                bcard = reobj.getObjList(BankItemInfo.class);
                setBank(bcard);
            } else {
                setBank(null);
                if (reobj != null) {
                    showToastShort(reobj.getDescription());
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // On transport failure the list is unchanged and the message appears as a long toast.
            setBank(null);
            showToastLong(msg);
        }
    }
    
    
    private class DownFileCallBack implements ClientAPIAbstract.MyFileCallBack{

		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(File file) {
			Log.d("bk", "onSuccess=====file path:"+file.getAbsolutePath());
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds=false;
			// inSampleSize 1 decodes the icon at full size, keeping every pixel.
			options.inSampleSize=1;
			Bitmap bitmap=BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			BankIconInfo temp=new  BankIconInfo();
			temp.bitmap=bitmap;
			downBitmap.put(file.getAbsolutePath(), temp);
			
			// Sends 1 while icons remain queued and 2 once downList is empty; message 2 makes
			// handleMessage refresh the adapter's icons.
			if(downList.size()>0){
				handler.sendEmptyMessage(1);
			}else if(downList.size()<=0){
				handler.sendEmptyMessage(2);
			}
			
		}

		@Override
		public void onProgress(long current, long count) {
			
			
		}

		@Override
		public void onFailure(int statusCode, String result) {
			// A failed download stores nothing but signals the same way as a success, so the
			// refresh still follows.
			if(downList.size()>0){
				handler.sendEmptyMessage(1);
			}else if(downList.size()<=0){
				handler.sendEmptyMessage(2);
			}
			
		}

		@Override
		public void onFinish() {
			
			
		}
    	
    }
    
    private void downLoadFile(String fileUrl){
    	try {
    		
			// The icon path is resolved under external storage, and an existing file is reused
			// rather than downloaded again.
			File file=new File(Environment.getExternalStorageDirectory(),fileUrl);
			Log.d("bk", "file path:"+file.getAbsolutePath());
			if(file.exists()){
				Log.d("bk", "file exists!!!!");
				if(downList.size()>0){
					handler.sendEmptyMessage(1);
				}else if(downList.size()<=0){
					handler.sendEmptyMessage(2);
				}
			}else{
				ClientAPI.downloadFile(this, "http://www.freight-service.example/"+fileUrl, file,new DownFileCallBack());
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Created during field initialization, so its messages are handled on the thread that built
     * the activity, which is why it may touch the adapter.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 queues each card's icon path, then sends 1 if anything was queued.
			case 0:
				if (bcard != null && bcard.size() > 0) {
	                for (int i = 0; i < bcard.size(); i++) {
	                	downList.add((bcard.get(i)).getBank_icon());
	                }
	            }
				
				if(downList.size()>0){
					handler.sendEmptyMessage(1);
				}
				
				
				break;

			case 2:
				if(bankListAdapter!=null){
					bankListAdapter.refreshIcon(downBitmap);
				}
				break;
			default:
				break;
			}
		}
    };
    
    public void setBank(List<BankItemInfo> card) {

        // Null or empty input changes nothing, so the previous list stays visible after a failed
        // reload.
        if (card != null &&  card.size() != 0) {
        	bankItemInfoList=card;
        	bankListAdapter=new BankListAdapter(card,this);
        	bankListView.setAdapter( bankListAdapter);
        	
        }

    }

}
