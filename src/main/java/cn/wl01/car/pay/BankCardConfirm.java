/*
 * Lets the user check and edit bank card details before handing them back to the caller. initData
 * fills the two fields from the "data" bundle of the launching intent. Confirm packs the current
 * field text into a new "data" bundle under the same keys and finishes, so the caller and this
 * screen share one key layout. Reselect opens the camera in bank-card mode, writing to the file
 * from ModifyBankInfoActivity.getSaveFile; when the camera returns RESULT_OK, that same path is
 * sent to OCR, whose callback overwrites the fields.
 */
package cn.wl01.car.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.base.BaseActivity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.brimerio.ghy.vhc.R;

import java.io.File;

public class BankCardConfirm extends BaseActivity{
    private Button confrim, tv_title_bar_cancel;
    private EditText bank_man, bank_no;
    private TextView reselect;

    private TextView tv_title_bar_title;

    /**
     * Request code that ties the camera result back to onActivityResult; it is the only request
     * started here.
     */
    private static final Integer REQUEST_CODE_BANKCARD = 1;

    @Override
    public void createActivity(Bundle paramBundle) {
        setContentView(R.layout.bankcardconfirm);
    }

    @Override
    public void initUI() {
        bank_man = (EditText) findViewById(R.id.bank_man);
        bank_no = (EditText) findViewById(R.id.bank_no);
        confrim = (Button) findViewById(R.id.confirm);
        reselect = (TextView) findViewById(R.id.reselect);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("卡片编辑");

        tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
    }


    @Override
    public void initData() {
       // Reads the bundle the caller put under "data"; a missing key gives null from getString,
       // which leaves that field empty.
       Bundle mBundle = getIntent().getBundleExtra("data");

        bank_man.setText(mBundle.getString("card_name"));
        bank_no.setText(mBundle.getString("card_no"));

        confrim.setOnClickListener(this);
        tv_title_bar_cancel.setOnClickListener(this);
        reselect.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.confirm:
                Intent in = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("card_name", bank_man.getText().toString());
                mBundle.putString("card_no", bank_no.getText().toString());
                in.putExtra("data", mBundle);
                // Result code 0 goes back with the edited values, and the caller reads them from
                // the "data" extra.
                setResult(0, in);
                finish();

                break;
            case R.id.tv_title_bar_cancel:
               iActManage.finishActivity(this);
                break;

            case R.id.reselect:
                Intent intent = new Intent(BankCardConfirm.this, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        ModifyBankInfoActivity.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_BANK_CARD);
                startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 识别成功回调，银行卡识别
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == RESULT_OK) {
            recBankCard(ModifyBankInfoActivity.getSaveFile(getApplicationContext()).getAbsolutePath());
        }

    }

    /**
     * 银行卡识别
     */
    public void recBankCard(String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        // Recognition runs through the OCR SDK's shared instance. On success the first field gets
        // the recognized bank name and the second the card number, replacing any edits; on error a
        // short toast appears and the fields stay unchanged.
        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                bank_man.setText(result.getBankName());
                bank_no.setText(result.getBankCardNumber());
            }

            @Override
            public void onError(OCRError error) {
                Toast.makeText(BankCardConfirm.this, "解析失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
