/*
 * Binds one oil card record to a freshly inflated list row, filling in name, balance and number, a
 * company or electronic-card icon, and badges taken from the card's main flag and status. Tapping
 * the row opens the card detail screen with the card number and card type. Tapping the record area
 * opens the transaction list with the card number alone. Both handlers skip the launch when
 * ClickUtils reports a fast repeat click, so a double tap starts one screen.
 */
package com.brimerio.ghy.vhc.module.oil.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.module.oil.OilCardDealListActivity;
import com.brimerio.ghy.vhc.module.oil.OilCardDetailActivity;
import com.brimerio.ghy.vhc.module.oil.entity.OiCardInfo;

import java.util.List;

public class OilCardListAdapter extends GenericityMuAdapter<OiCardInfo> {
    /**
     * Company codes compared against the card's code field to pick the logo for type 0 cards; a
     * code matching neither leaves the layout's default image.
     */
    private static final String OIL_COMPANY_ZSH = "OIL_COMPANY_ZSH";
    private static final String OIL_COMPANY_ZSY = "OIL_COMPANY_ZSY";
    /**
     * Card status values; the display below compares against BIND and CONFIRM and treats every
     * negative status alike.
     */
    private static final int OILCARD_STATE_NEW          = 1;
    private static final int OILCARD_STATE_SEND         = 2;
    private static final int OILCARD_STATE_BIND         = 3;
    private static final int OILCARD_STATE_CONFIRM      = 4;

    private static final int OILCARD_STATE_SHENQINGGUASHI = -1;
    private static final int OILCARD_STATE_GUASHI       = -2;
    private static final int OILCARD_STATE_FEIQI        = -5;

    public OilCardListAdapter(Context context, List<OiCardInfo> list) {
        super(context, list);

    }

    @Override
    public View getListItemView(int position, View converView, ViewGroup parent) {
        final OiCardInfo oilCardInfo = mData.get(position);
        // Each call inflates a fresh row rather than reusing converView, so badges the layout
        // leaves hidden need no resetting between positions.
        final View view = View.inflate(mContext, R.layout.activity_oil_list_item, null);
        TextView tvOilName = (TextView) view.findViewById(R.id.oil_shihua_name);
        TextView tvCardNumber = (TextView) view.findViewById(R.id.oil_card_number);
        TextView tvCardMoney = (TextView) view.findViewById(R.id.oil_card_money);
        TextView tvGuashi = (TextView) view.findViewById(R.id.oil_card_guashi);
        ImageView ivCompType = (ImageView)view.findViewById(R.id.oil_comp_type);
        LinearLayout llItem = (LinearLayout)view.findViewById(R.id.oil_list_item_ll);

        LinearLayout llGuashi = (LinearLayout)view.findViewById(R.id.oil_card_guashi_ll);
        LinearLayout llRecord = (LinearLayout)view.findViewById(R.id.oil_card_record_ll);
        LinearLayout llBottom = (LinearLayout)view.findViewById(R.id.oil_card_bottom);
        TextView tvDefault = (TextView)view.findViewById(R.id.oil_card_default);
        ImageView ivLoss = (ImageView)view.findViewById(R.id.iv_oilloss);
        ImageView ivWaitConfirm = (ImageView)view.findViewById(R.id.waitConfirm);
        TextView tvCode = (TextView)view.findViewById(R.id.tv_code);
        LinearLayout llCode = (LinearLayout)view.findViewById(R.id.ll_code);
        // The default tag appears only for the main card (main equal to "1") whose status is
        // positive; for example, a main card with status -2 stays untagged.
        if ((oilCardInfo!=null)&&("1".equals(oilCardInfo.getMain()))&&oilCardInfo.getStatus()>0){
            tvDefault.setVisibility(View.VISIBLE);
        }

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows a rapid second tap so the detail screen is not started twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                Intent i = new Intent(mContext, OilCardDetailActivity.class);
                i.putExtra("card_no", oilCardInfo.getNo());
                i.putExtra("type", oilCardInfo.getOilCardType());
                mContext.startActivity(i);
            }
        });
        // Type 0 shows a company logo and hides the code row; type 5 shows the electronic icon and
        // the card code; other types keep the layout's defaults for both.
        if (oilCardInfo.getOilCardType() == 0) {
            if (OIL_COMPANY_ZSH.equals(oilCardInfo.getCode())) {
                ivCompType.setImageResource(R.drawable.oil_company_zsh);
            } else if (OIL_COMPANY_ZSY.equals(oilCardInfo.getCode())) {
                ivCompType.setImageResource(R.drawable.oil_company_zsy);
            }
            llCode.setVisibility(View.GONE);
        }else if (oilCardInfo.getOilCardType() == 5) {
            ivCompType.setImageResource(R.drawable.oil_elec);
            tvCode.setText(oilCardInfo.getCardCode());
            llCode.setVisibility(View.VISIBLE);
        }

        // Status 4 shows the waiting-for-confirmation badge, and the negative states (loss applied
        // for, lost, scrapped) are shown as reported lost. New and sent cards are not marked.
        if (oilCardInfo.getStatus() != OILCARD_STATE_BIND) {
            if (oilCardInfo.getStatus() == OILCARD_STATE_CONFIRM){
                ivWaitConfirm.setVisibility(View.VISIBLE);
            }else if (oilCardInfo.getStatus() < 0) {
                tvGuashi.setText("已挂失");
                ivLoss.setVisibility(View.VISIBLE);
            }
        }
        String nickName = oilCardInfo.getOrgan_name();

        tvOilName.setText(nickName);
        // The balance is the charge value's string form with 元 appended, so a charge printed as 50
        // shows as 50元.
        tvCardMoney.setText(oilCardInfo.getCharge()+"元");
        tvCardNumber.setText(oilCardInfo.getNo());

        llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Only the card number is passed here, while the detail screen also receives the
                // card type.
                Intent intent = new Intent(mContext, OilCardDealListActivity.class);
                intent.putExtra("card_no", oilCardInfo.getNo()) ;
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
