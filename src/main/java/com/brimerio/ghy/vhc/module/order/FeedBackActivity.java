/*
 * Collects a feedback report for an order, made of typed text, up to three pictures and one
 * recorded voice clip, and submits it to the server. A draft is stored per user and order under
 * the key FEEDBACK through SavaFillMsgDao. It is restored in initData and written back on cancel,
 * on back and after each recording. Field flag orders the recording steps: 1 idle, 2 recording
 * once permission request 1008 is granted, 3 while a background thread encodes, then 1 again.
 * Sending uploads the clip and pictures and counts pending uploads in currentSize;
 * ConnectionCheckRunnable polls that count before finishUp posts the returned file ids.
 */
package com.brimerio.ghy.vhc.module.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.SuggestServiceRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.FileUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.widget.GalleryDialog;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.constant.Constant;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.FileUploadManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.SysFile;
import com.brimerio.ghy.vhc.media.AudioRecorder2Mp3Util;
import com.brimerio.ghy.vhc.module.photo.PickPhotoUtil;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 货运单的异常反馈
 */
public class FeedBackActivity extends BaseActivity {

	private Chronometer chmt_player_time;
	private Chronometer timedown;
	private ImageView bntRecord;
	private AudioRecorder2Mp3Util recordUtil = null;
	private GalleryDialog dialog;
	private PictureButton iv_card1;
	private PictureButton iv_card2;
	private PictureButton iv_card3;
	private TextView tv_play;
	private TextView tv_title_bar_title;
	private TextView tv_send;
	/**
	 * Static, so the playback instance is shared across instances of this screen; closeSound and
	 * onStop release it and set it back to null.
	 */
	private static MediaPlayer player = null;
	private View view_play;
	private final static int POLL_INTERVAL = 300;
	/**
	 * Directory holding both the raw capture and the encoded mp3; soundPlay creates it if needed.
	 */
	private String fpath = Constant.SOUND_PATH;
	private String voiceNamePre = "feedback";
	/**
	 * File name of the current clip inside fpath; the empty string means no clip, which hides the
	 * play view.
	 */
	private String voiceName = "";
	private long fileTotalInS = 0;// 语音文件总秒数
	/**
	 * Seconds left in the recording countdown; reset to limitTime in initTimer and after each
	 * recording.
	 */
	private long timeLeftInS = 0;
	/**
	 * Maximum recording length in seconds.
	 */
	private long limitTime = 30;
	/**
	 * Recording state: 1 idle, 2 recording, 3 encoding. Picture, play and send actions only run at
	 * 1.
	 */
	private int flag = 1;
	/**
	 * True while the clip plays; blocks starting a recording or a second playback.
	 */
	private boolean isUsed = false;
	private EditText ed_msg;
	/**
	 * Main-thread handler: message 1 submits the report via finishUp, and message 2 refreshes the
	 * play view once encoding has finished on a background thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				finishUp();
			} else if(msg.what==2){
				soundPlay();
			}
		}
	};
	private String orderId;
	private ImageView tv_title_bar_cancel;
	private long startVoiceT;
	private long endVoiceT;
	private SharedPreferences sp;
	/**
	 * Maps each selected picture's local path to its uploaded file id; values stay empty until
	 * FileCallBack fills them.
	 */
	Map<String, String> jpgMaps = new HashMap<String, String>();
	private final String MP3 = "mp3";
	/**
	 * mp3Id receives the voice file id from a successful upload and is sent with the report when
	 * not empty.
	 */
	String mp3Path = "", mp3Id = "";
	/**
	 * Prefix of the draft key; initData appends the user id and the order id.
	 */
	private String FEEDBACK = "feed_back";
	private SavaFillMsgDao sdbObject;
	/**
	 * Seconds left in the playback countdown, reset to fileTotalInS when playback starts or
	 * closes.
	 */
	private long mtimeLeftInS = 0;
	/**
	 * Number of uploads started but not yet called back; ConnectionCheckRunnable waits for it to
	 * reach zero.
	 */
	private int currentSize = 0;
	/**
	 * Set by any failed upload so that the poll shows an error instead of submitting.
	 */
	private volatile boolean uploadFailed = false;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initUI() {
		bntRecord = (ImageView) findViewById(R.id.iv_voice);
		timedown = (Chronometer) findViewById(R.id.timedown);
		timedown.setText(getString(R.string.free_back_press_say));
		timedown.setTextColor(getResources()
				.getColorStateList(R.color.color_a8a8a8));

		dialog = new GalleryDialog(this);
		
		iv_card1 = (PictureButton) findViewById(R.id.iv_card1);
		iv_card2 = (PictureButton) findViewById(R.id.iv_card2);
		iv_card3 = (PictureButton) findViewById(R.id.iv_card3);

		iv_card1.setOnClickListener(this);
		iv_card2.setOnClickListener(this);
		iv_card3.setOnClickListener(this);

		ed_msg = (EditText) findViewById(R.id.ed_msg);

		view_play = findViewById(R.id.view_play);
		view_play.setOnClickListener(this);
		chmt_player_time = (Chronometer) findViewById(R.id.chmt_player_time);
		tv_play = (TextView) findViewById(R.id.tv_play);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);

		tv_title_bar_title.setText(getString(R.string.order_free_back));

		tv_send = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setText(getString(R.string.register_upaccount_btn_name));
		tv_send.setOnClickListener(this);

		tv_title_bar_cancel.setOnClickListener(this);

		ed_msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setSendAble();
			}
		});
	}

	// 是否可以发送
	public void setSendAble() {
		// Rebuilds jpgMaps from the three picture buttons first, so the count below matches what
		// is shown; send is enabled while any of text, picture or clip is present.
		getJpgMaps();
		if (TextUtils.isEmpty(ed_msg.getText().toString().trim())
				&& jpgMaps. size()==0
				&& voiceName=="") {
			tv_send.setEnabled(false);
		} else {
			tv_send.setEnabled(true);
		}
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("orderid");
			tv_title_bar_title.setText("异常反馈");
		}
		// Gives each user and order its own draft, e.g. user 12 and order A7 give the key
		// feed_back12_A7; this must run before getSaveData reads the draft.
		FEEDBACK = FEEDBACK + myuser.getUserInfo().getUserId() + "_" + orderId;
		sdbObject = new SavaFillMsgDao(mApplication);
		getSaveData();
		// Pressing starts a recording and releasing ends it; see recordTouch.
		bntRecord.setOnTouchListener(new recordTouch());

		// 语音文件是否已经生成并且存在
		soundPlay();
		// Resets the playing state and also assigns sp, which closeSound later writes to.
		openSound(false);
		recordUtil = new AudioRecorder2Mp3Util(this);

		// initPlayTimer runs after getSaveData so the playback countdown starts from the restored
		// clip length.
		initTimer(); // 录制
		initPlayTimer(); // 播放
	}

	// 属性的初始化
	private void getSaveData() {
		HashMap<String, String> maps = sdbObject.getWidgetValue(FEEDBACK);
		// An empty map means no draft exists for this key, so the fields keep their defaults.
		if (maps.size() != 0) {
			// A missing stored value falls back to zero seconds and an empty clip name.
			fileTotalInS = TextUtils.isEmpty(maps.get("mp3_time")) ? 0 : Long
					.parseLong(maps.get("mp3_time"));
			voiceName = TextUtils.isEmpty(maps.get("mp3")) ? "" : maps
					.get("mp3");
			ed_msg.setText(TextUtils.isEmpty(maps.get("msg")) ? "" : maps
					.get("msg"));
			if (!TextUtils.isEmpty("iv_card1")) {
				iv_card1.setPicture(maps.get("iv_card1"));
			}
			if (!TextUtils.isEmpty("iv_card2")) {
				iv_card2.setPicture(maps.get("iv_card2"));
			}
			if (!TextUtils.isEmpty("iv_card3")) {
				iv_card3.setPicture(maps.get("iv_card3"));
			}
		}
		// Recomputed here because the text watcher fired before the pictures were restored, and it
		// does not fire at all when no draft exists.
		setSendAble();

	}
	// 保存数据
	private void saveData() {
		// Writes each field on a background thread under the same keys that getSaveData reads; MP3
		// is the key mp3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sdbObject.save(FEEDBACK, MP3, voiceName);
				sdbObject.save(FEEDBACK, "mp3_time", "" + fileTotalInS);
				sdbObject.save(FEEDBACK, "msg", ed_msg.getText().toString());
				sdbObject.save(FEEDBACK, "iv_card1", iv_card1.getValue());
				sdbObject.save(FEEDBACK, "iv_card2", iv_card2.getValue());
				sdbObject.save(FEEDBACK, "iv_card3", iv_card3.getValue());
			}
		}).start();

	}

	private void clearFeedBack() {
		// Called after a successful submission, so reopening the screen for this order starts
		// empty.
		voiceName = "";
		sdbObject.delWidgets(FEEDBACK);
	}

	/**
	 * 语音播放
	 */
	private void soundPlay() {
		FileUtils.createDirs(fpath);
		// No clip hides the play view; a clip whose file is missing leaves the view as it was.
		if (TextUtils.isEmpty(voiceName)) {
			view_play.setVisibility(View.GONE);
			return;
		}
		File file = new File(fpath + File.separator + voiceName);
		if (file.exists()) {
			view_play.setVisibility(View.VISIBLE);
			setSendAble();
			chmt_player_time.setText(String.format(
					getString(R.string.free_back_play_left), "" + fileTotalInS));
		}
	}

	private void openSound(boolean b) {
		// Sets the playing state and its label, and persists the state as ISUSED in the
		// customSound preferences.
		if (b) {
			isUsed = true;
			tv_play.setText(getString(R.string.free_back_playing));
		} else {
			isUsed = false;
			tv_play.setText(getString(R.string.free_back_toplay));
		}
		sp = getSharedPreferences("customSound", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("ISUSED", isUsed);
		edit.commit();
	}

	private void closeSound() {
		showToastLong(getString(R.string.free_back_play_finish));
		// The null check lets this run twice, once from the completion listener and once from the
		// countdown reaching zero.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		isUsed = false;
		chmt_player_time.stop();
		// Restores the full countdown so the next playback starts from the clip length.
		mtimeLeftInS = fileTotalInS;
		tv_play.setText(getString(R.string.free_back_toplay));
		chmt_player_time.setText(String.format(
				getString(R.string.free_back_play_left), "" + fileTotalInS));
		sp.edit().putBoolean("ISUSED", false).commit();
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeated taps.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_card1:
			// Pictures can only be picked while idle. The first missing permission requests all
			// three under code 2 and returns; the proxy handles only code 1008, so selectPic runs
			// only on a tap made once all three are granted.
			if (flag == 1) {

				String[] permisson = new String[] {
						Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE };
				for (String item : permisson) {
					if (ContextCompat
							.checkSelfPermission(FeedBackActivity.this, item) != PackageManager.PERMISSION_GRANTED) {
						MPermissions.requestPermissions(this, 2,
								Manifest.permission.CAMERA,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
						return;
					}
				}
				selectPic(iv_card1);
			}
			break;
		case R.id.iv_card2:
			// Same permission check as the first picture button.
			if (flag == 1) {

				String[] permisson = new String[] {
						Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE };
				for (String item : permisson) {
					if (ContextCompat
							.checkSelfPermission(FeedBackActivity.this, item) != PackageManager.PERMISSION_GRANTED) {
						MPermissions.requestPermissions(this, 2,
								Manifest.permission.CAMERA,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
						return;
					}
				}

				selectPic(iv_card2);
			}
			break;
		case R.id.iv_card3:
			if (flag == 1) {

				String[] permisson = new String[] {
						Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE };
				for (String item : permisson) {
					if (ContextCompat
							.checkSelfPermission(FeedBackActivity.this, item) != PackageManager.PERMISSION_GRANTED) {
						MPermissions.requestPermissions(this, 2,
								Manifest.permission.CAMERA,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
						return;
					}
				}
				selectPic(iv_card3);
			}
			break;
		case R.id.iv_title_bar_cancel:
			saveData(); // 保存录音数据
			iActManage.finishActivity(FeedBackActivity.this);
			break;

		case R.id.view_play:
			if (flag == 1) {
				// A running playback is not restarted.
				if (isUsed) {
					showToastShort(getString(R.string.free_back_play_on));
					return;
				}
				// Marks the clip as playing before preparing; each failure below resets this with
				// openSound(false).
				openSound(true);
				player = new MediaPlayer();
				try {
					player.setDataSource(fpath + File.separator + voiceName);
					player.prepare();
					player.start();
					player.setOnCompletionListener(new playFinish());

					// Starts the countdown from the clip length; the play chronometer then
					// decrements it once per tick.
					mtimeLeftInS = fileTotalInS;

					chmt_player_time.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					openSound(false);
					showToastShort(getString(R.string.free_back_play_fail));
				} catch (SecurityException e) {
					e.printStackTrace();
					openSound(false);
					showToastShort(getString(R.string.free_back_play_fail));
				} catch (IllegalStateException e) {
					e.printStackTrace();
					openSound(false);
					showToastShort(getString(R.string.free_back_play_fail));
				} catch (IOException e) {
					e.printStackTrace();
					openSound(false);
					showToastShort(getString(R.string.free_back_play_fail));
				}
			}
			break;
		case R.id.tv_title_bar_save:
			if (flag == 1) {
				getJpgMaps();
				// Same emptiness rule as setSendAble, applied again because getJpgMaps has just
				// rebuilt the map.
				if (TextUtils.isEmpty(ed_msg.getText().toString().trim())
						&& jpgMaps.size()==0
						&& voiceName=="") {
					showToastShort(getString(R.string.free_back_enter));
					return;
				}
				popDialog.show(this);
				// The counter and the failure flag are reset before any upload starts.
				currentSize = 0;
				uploadFailed = false;
				if (voiceName != "" || mp3Id != "") {
					// Each upload increments the counter before it is started, e.g. a clip and two
					// pictures give 3, and each callback decrements it.
					currentSize++;
					mp3Path = fpath + "/" + voiceName;
					FileUploadManager.uploadMP3(FeedBackActivity.this, MP3,
							mp3Path, new FileCallBack());
				}
				// getJpgMaps left every value empty, so every selected picture is uploaded on each
				// send, tagged by its path.
				for (Map.Entry<String, String> jpgMap : jpgMaps.entrySet()) {
					if (TextUtils.isEmpty(jpgMap.getValue())) {
						currentSize++;
						FileUploadManager.upload2(FeedBackActivity.this,
								jpgMap.getKey(), jpgMap.getKey(),
								new FileCallBack());
					}
				}
				// Polls until every upload has called back, then submits through handler message
				// 1 if none of them failed.
				handler.post(new ConnectionCheckRunnable());
				// Stays disabled until the upload poll or the request callback reports a failure.
				tv_send.setEnabled(false);
			}else{
				// flag is 2 or 3, so the clip is still recording or encoding.
				showToastShort("录音还没有完成");;
			}
			break;

		default:
			break;
		}
	}

	private void getJpgMaps() {
		// Keys are the local paths of the shown pictures, so the same path on two buttons
		// collapses into one entry; clearing drops any ids from an earlier send.
		jpgMaps.clear();
		if (!StringUtil.isNull(iv_card1.getValue())) {
			jpgMaps.put(iv_card1.getValue(), "");
		}
		if (!StringUtil.isNull(iv_card2.getValue())) {
			jpgMaps.put(iv_card2.getValue(), "");
		}
		if (!StringUtil.isNull(iv_card3.getValue())) {
			jpgMaps.put(iv_card3.getValue(), "");
		}

	}

	private void selectPic(PictureButton target) {
		// An empty button opens the dialog for it; a filled one opens its existing picture.
		String value = target.getValue();
		if (TextUtils.isEmpty(value)) {
			dialog.show(target);
		} else {
			dialog.startGalleryActivity(target, value);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A playing clip is stopped and released when the screen stops.
		if (player != null && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Runs closeSound when the clip ends.
	 */
	private class playFinish implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			closeSound();
		}
	}

	private class recordTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press at flag 1 requests RECORD_AUDIO and storage under code 1008; when granted,
			// the proxy calls permissionError, which starts recording.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isUsed) {
					timedown.setText(getString(R.string.free_back_play_not_recorde));
					return false;
				}

				if (flag == 1) { // ----- 开始录音逻辑 -----

					// 申请录音权限
					MPermissions.requestPermissions(FeedBackActivity.this,
							1008, Manifest.permission.RECORD_AUDIO,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);

				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				if (isUsed) {
					timedown.setText(getString(R.string.free_back_press_say));
					return false;
				}
				// Release ends only a running recording; at flag 3 a timeout has already ended it.
				if (flag == 2) { // ----- 结束录音逻辑 -----
					endRecorde(true);
				}
			}
			return false;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes the results to MPermissions so the proxy can dispatch code 1008.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Runs when request 1008 is denied; it only logs.
	 */
	@PermissionDenied(1008)
	public void permissionOk() {
		L.d("permisson_denied");
	}

	/**
	 * Runs when request 1008 is granted and starts recording.
	 */
	@PermissionGrant(1008)
	public void permissionError() {

		startRecorde();

	}

	// 开始录音
	private void startRecorde() {
		// Without external storage nothing is recorded and flag stays 1.
		if (!Environment.getExternalStorageDirectory().exists()) {
			showToastShort("没有内存卡");
			return;
		}

		startVoiceT = System.currentTimeMillis();
		// Both file names share the start time, e.g. 123 gives feedback123.raw and
		// feedback123.mp3; voiceName is replaced now, before encoding finishes.
		voiceName = voiceNamePre + startVoiceT + ".mp3";

		String string = voiceNamePre + startVoiceT + ".raw";
		recordUtil.setPath(fpath + File.separator + string, fpath
				+ File.separator + voiceName);
		recordUtil.startRecording();

		timedown.setVisibility(View.VISIBLE);
		timedown.start();
		// From here, either a release or the countdown ends the recording.
		flag = 2;
	}

	private void endRecorde(boolean b) {
		// b is true for a release and false for a timeout.
		timedown.stop();
		// 3 blocks new recordings and sending until the background encoding resets flag to 1.
		flag = 3;
		if (b) {
			showToastShort(getString(R.string.free_back_recorde_finish));
		} else {
			showToastShort(getString(R.string.free_back_recorde_timeout));
		}

		timedown.setText(getString(R.string.free_back_press_say));
		timedown.setTextColor(getResources().getColorStateList(
				R.color.color_a8a8a8));

		// The recorded length is the limit minus the remaining seconds, e.g. 30 - 18 = 12; the
		// countdown is then reset for the next recording.
		fileTotalInS = limitTime - timeLeftInS;
		timeLeftInS = limitTime;
		chmt_player_time.setText(String.format(
				getString(R.string.free_back_play_left), "" + fileTotalInS));

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Encoding runs off the main thread, and the 200 ms sleep follows it before
					// the clip is marked ready.
					recordUtil.stopRecordingAndConvertFile();
					recordUtil.cleanFile(1);
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				flag = 1; // 录音和编码完毕
				saveData();
				// Message 2 makes the main thread run soundPlay to show the new clip.
				handler.sendEmptyMessage(2);
			}
		}).start();

	}

	// 计时器
	private void initTimer() {
		// Counts down one second per tick from 30 to 0; the tick after reaching 0 ends the
		// recording as a timeout.
		timeLeftInS = limitTime;
		timedown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public void onChronometerTick(Chronometer timedown) {
				if (timeLeftInS <= 0) {
					endRecorde(false);
				} else {
					timeLeftInS--;
					refreshTimeLeft();
				}
			}
		});
	}

	private void refreshTimeLeft() {
		// Remaining time is shown in blue while recording; endRecorde sets it back to grey.
		timedown.setTextColor(getResources().getColorStateList(
				R.color.blue_0AA5F8));
		timedown.setText(String.format(getString(R.string.free_back_recorde_left), timeLeftInS
				+ ""));
	}

	// 播放计时器
	private void initPlayTimer() {
		mtimeLeftInS = fileTotalInS;
		chmt_player_time
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					public void onChronometerTick(Chronometer timedown) {
						// At 0 playback is closed, which can overlap with the completion listener
						// also calling closeSound.
						if (mtimeLeftInS <= 0) {
							closeSound();
						} else {
							mtimeLeftInS--;
							chmt_player_time.setText(String.format(
									getString(R.string.free_back_play_left), mtimeLeftInS + ""));
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// For request 201, success adds the photo at the dialog's current path to the gallery and
		// passes it to dialog.setImageView; otherwise the temporary file is deleted. For request
		// 202, result 2023 clears the picture and 2021 sets the path from the extra
		// pickphoto_local_tag. Send enablement is recomputed after each change.
		switch (requestCode) {
		case 201:
			String currentPhotoPath = dialog.getCurrentPhotoPath();
			if (resultCode == RESULT_OK) {
				PickPhotoUtil.galleryAddPic(FeedBackActivity.this,
						currentPhotoPath);
				dialog.setImageView(currentPhotoPath);
				setSendAble();
			} else {
				PickPhotoUtil.deleteTempFile(currentPhotoPath);
			}
			break;
		case 202:
			if (resultCode == 2023) {
				currentPhotoPath = dialog.getCurrentPhotoPath();
				dialog.setImageView("");
				setSendAble();
			} else if (resultCode == 2021 && intent != null) {
				dialog.setImageView(intent
						.getStringExtra("pickphoto_local_tag"));
				setSendAble();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String createImageFile() {
		// Builds a name of wlcar_ followed by the yyyyMMdd_HHmmss time and .jpg.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "wlcar_" + timeStamp + ".jpg";
		return imageFileName;
	}

	class ConnectionCheckRunnable implements Runnable {
		@Override
		public void run() {
			// Re-posts itself every 2000 ms until no upload is pending. Then a failure hides the
			// progress dialog and re-enables send; otherwise message 1 submits.
			if (currentSize == 0) {
				if (uploadFailed) {
					popDialog.hide();
					tv_send.setEnabled(true);
					showToastShort("文件上传失败");
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.postDelayed(new ConnectionCheckRunnable(), 2000);
			}
		}
	}

	public synchronized void finishUp() {
		String userId = "0";
		// Uses user id 0 when no user is set.
		if (myuser != null) {
			userId = myuser.getUserInfo().getUserId() + "";
		}
		SuggestServiceRequest request = new SuggestServiceRequest(userId,
				orderId, ed_msg.getText().toString().trim());
		if (jpgMaps.size() > 0) {
			// Joins the uploaded ids with commas and trims the final one, e.g. ids a and b give
			// a,b; the map is non-empty here, so the trim never sees an empty string.
			String str = "";
			for (Map.Entry<String, String> jpgMap : jpgMaps.entrySet()) {
				str += jpgMap.getValue() + ",";
			}
			str = str.substring(0, str.length() - 1);
			request.putpicFileIds(str);
		}
		// The voice id is added when an upload has set it.
		if (mp3Id != "") {
			request.putvoiceFileId(mp3Id);
		}
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback());
	}

	/**
	 * Only flag true, code 200 and data parsing as true count as success: the draft is cleared and
	 * the screen closes. Every other outcome re-enables send and shows the server description.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String content) {
			BaseResponse response = new BaseResponse(content);
			if (response.getFlag()) {
				if (response.getCode() == 200) {
					boolean data = Boolean.parseBoolean(response.getData());
					if (data) {
						clearFeedBack();
						showToastShort(getString(R.string.free_back_sucess));
						
						iActManage.finishActivity(FeedBackActivity.this);
					} else {
						tv_send.setEnabled(true);
						showToastShort(response.getDescription());
					}
				} else {
					tv_send.setEnabled(true);
					showToastShort(response.getDescription());
				}
			} else {
				tv_send.setEnabled(true);
				showToastShort(response.getDescription());
			}
		}

		@Override
		public void onFailure(int statusCode, String message) {
			tv_send.setEnabled(true);
			showToastLong((message + "(" + statusCode + ")"));
		}

		@Override
		public void onFinish() {
			// Hides the progress dialog opened at send.
			popDialog.hide();
		}
	}

	private class FileCallBack implements FileUploadManager.FileUploadCallBack {

		@Override
		public void onSuccess(Object tag, SysFile sysFile) {
			// The tag says which upload finished: MP3 for the clip, otherwise the picture path
			// used as the key.
			if (tag.toString().equals(MP3)) {
				mp3Id = sysFile.getId();
			} else {
				jpgMaps.put(tag.toString(), sysFile.getId());
			}
			// Decremented on success and on failure alike, so the poll can end after failures too.
			currentSize--;
		}

		@Override
		public void onFailure(Object tag, String arg1) {
			uploadFailed = true;
			currentSize--;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the draft before the usual back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			saveData(); 
		}
		return super.onKeyDown(keyCode, event);
	}
}
