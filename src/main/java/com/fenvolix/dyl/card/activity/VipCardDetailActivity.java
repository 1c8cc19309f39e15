/*
 * Shows the details of one member card received as JSON in the DATA extra and lets the user open
 * its usage records. initParams parses the card and keeps the raw JSON, and initData fills the
 * views from the parsed card. The record button passes the same JSON string on to the record
 * screen without serializing it again.
 */
package com.fenvolix.dyl.card.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.bean.VipCard;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.ToastUtil;

public class VipCardDetailActivity extends BaseActivity {

    private CardView cardContainer;
    private TextView name;
    private TextView timesText;
    private TextView content;
    private TextView dateText;
    private VipCard vipCard;
    private ImageView backButton;
    private TextView useRecordButton;
    /**
     * Raw card JSON, kept so the record screen gets exactly the string this screen received.
     */
    private String cardData;
    private TextView detailText;

    @Override
    protected void initParams() {
        cardData = getIntent().getStringExtra(ActivityRouter.DATA);
        vipCard = JsonParse.parse(cardData, VipCard.class);
        if (vipCard==null){
            ToastUtil.showShort(context,"数据获取失败");
            finish();
        }
    }

    @Override
    protected void initView() {
        cardContainer = (CardView) findViewById(R.id.vip_card_container);
        name = (TextView) findViewById(R.id.tv_vip_name);
        detailText = (TextView) findViewById(R.id.tv_content);
        timesText = (TextView) findViewById(R.id.tv_vip_times);
        content = (TextView) findViewById(R.id.tv_vip_content);
        dateText = (TextView) findViewById(R.id.tv_vip_date);
        backButton = (ImageView) findViewById(R.id.iv_back_btn);
        useRecordButton = (TextView) findViewById(R.id.tv_use_record);
    }

    @Override
    protected void initData() {
        cardContainer.setBackgroundResource(vipCard.getResId());
        // Only count-based cards show usage as used/total; for example, 3 uses out of 10 reads
        // "3/10". Other cards leave the field empty.
        if (vipCard.isCount()){
            String timeString=(vipCard.getCardUseCount()+"/"+vipCard.getCardCount());
            timesText.setText(timeString);
        }else{
            timesText.setText("");
        }
        // Trial cards get a "- 体验卡" suffix after the title; other cards show the title alone.
        if (vipCard.isExperienceCard()){
            name.setText(vipCard.getTitle()+"- 体验卡");
        }else{
            name.setText(vipCard.getTitle());
        }
        content.setText(vipCard.getCardNo());
        // Begin and end dates are joined with " - " as the card provides them, with no date
        // formatting.
        String dateString=vipCard.getBeginDate()+" - "+vipCard.getEndDate();
        dateText.setText(dateString);
        detailText.setText(vipCard.getDetailInfo());
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        useRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record screen parses this JSON again to get the card id it queries by.
                ActivityRouter.openCardVipRecord(context,cardData);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_activity_vip_detail;
    }
}
