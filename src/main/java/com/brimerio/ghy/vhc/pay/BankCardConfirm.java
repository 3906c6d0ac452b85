/*
 * Lets the user check and edit a bank card's two text values before handing them back to the page
 * that opened it. The values arrive in the "data" bundle under card_name and card_no, and they
 * leave the same way on confirm. Reselect opens the OCR camera, which writes a photo to the file
 * from ModifyBankInfoActivity.getSaveFile. On return, that same file is passed to the OCR bank
 * card recognizer, which overwrites both fields.
 */
package com.brimerio.ghy.vhc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

import java.io.File;

/**
 * 银行卡确认页面
 */
public class BankCardConfirm extends BaseActivity {

	private ImageView tv_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView reselect;
	private EditText bank_man, bank_no;
	private Button confrim;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.bankcardconfirm);
	}

	/**
	 * Matches the camera result in onActivityResult. The Integer is unboxed for the comparison.
	 */
	private static final Integer REQUEST_CODE_BANKCARD = 1;
	@Override
	public void initUI() {
		bank_man = (EditText) findViewById(R.id.bank_man);
		bank_no = (EditText) findViewById(R.id.bank_no);
		confrim = (Button) findViewById(R.id.confirm);
		reselect = (TextView) findViewById(R.id.reselect);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("卡片编辑");
		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
	}

	@Override
	public void initData() {

		// Expects the opener to supply a "data" bundle, and its two strings prefill the fields.
		Bundle bundle = getIntent().getBundleExtra("data");
		bank_man.setText(bundle.getString("card_name"));
		bank_no.setText(bundle.getString("card_no"));

		confrim.setOnClickListener(this);
		tv_title_bar_cancel.setOnClickListener(this);
		reselect.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		// 确认
		case R.id.confirm:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("card_name", bank_man.getText().toString());
			bundle.putString("card_no", bank_no.getText().toString());
			intent.putExtra("data", bundle);
			// The result code is 0, the value of Activity.RESULT_CANCELED, so the caller has to
			// read the extras without testing for RESULT_OK.
			setResult(0, intent);
			finish();
			break;
		// 退出
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.reselect:
			// 调用OCR SDK拍照识别银行卡卡号
			Intent intent2 = new Intent(this, CameraActivity.class);
			// This path must match the one read back in onActivityResult, since the camera writes
			// the photo there and recognition reads it from there.
			intent2.putExtra("outputFilePath",
					ModifyBankInfoActivity.getSaveFile(getApplication()).getAbsolutePath());
			intent2.putExtra("contentType", "bankCard");
			startActivityForResult(intent2, REQUEST_CODE_BANKCARD);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or any other result leaves the fields as they were.
		if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
			recBankCard(ModifyBankInfoActivity.getSaveFile(getApplicationContext()).getAbsolutePath());
		}
	}

	public void recBankCard(String filePath) {
		BankCardParams param = new BankCardParams();
		param.setImageFile(new File(filePath));
		OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
			@Override
			public void onResult(BankCardResult result) {
				// bank_man receives the recognized bank name and bank_no the card number,
				// replacing whatever the user typed.
				bank_man.setText((result.getBankName()));
				bank_no.setText(result.getBankCardNumber());
			}

			@Override
			public void onError(OCRError error) {
				// On failure both fields stay unchanged.
				Toast.makeText(BankCardConfirm.this, "解析失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
