/*
 * Renders custom IM chat messages as goods or order cards. onDraw reads the message's first
 * element as custom JSON, picks a layout from its "type" field, decodes the nested "data" string
 * into a goods or order bean and lets showGoodMessage or showOrderMessage fill the card and attach
 * a click that opens the matching detail screen. The finished view is added to the chat's content
 * area.
 */
package com.quasatro.youbo.ui.im.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quasatro.youbo.BaseApplication;
import com.quasatro.youbo.R;
import com.quasatro.youbo.model.GoodsInfoNewBean;
import com.quasatro.youbo.model.OrderDetailBean;
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity;
import com.quasatro.youbo.ui.mine.activity.OrderDetailSecondActivity;
import com.quasatro.youbo.ui.supplier.activity.SupplierOrderInfoActivity;
import com.quasatro.youbo.utils.tool.StringUtils;
import com.quasatro.youbo.utils.tool.mPreferenceDelegates;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.HashMap;

/**
 * 自定义会话界面消息的解析和展现。
 */
public class CustomMessage {

    /**
     * 实现 IOnCustomMessageDrawListener 解析自定义消息。
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {
        /**
         * Static, so shared by every drawer instance; records the wall-clock milliseconds of the
         * latest onDraw.
         */
        private static long lastTimeCustomerTime = 0L;

        public CustomMessageDraw() {

        }
        /**
         * 实现自定义消息的解析和展现关键方法。
         *
         * @param viewGroup 自定义消息展现区
         * @param messageInfo 当前消息面板MessageInfo实体
         */
        @Override
        public void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo messageInfo) {
            //获取自定义消息TIMElem 对象
            TIMCustomElem elem = (TIMCustomElem) messageInfo.getTIMMessage().getElement(0);

            Gson gson = new Gson();
            // Parsed first as a loose map to test for a "type" key and to see the raw JSON type of
            // "data"; Gson turns a JSON string into String and an object into a map. The bytes are
            // decoded with the platform default charset.
            HashMap bean = gson.fromJson(new String(elem.getData()), HashMap.class);
            if (bean.get("type") == null) {
                return;
            }
            // The same bytes are parsed again into the typed bean once "type" is known to exist.
            CustomMessageBean messagebean = gson.fromJson(new String(elem.getData()), CustomMessageBean.class);
            View view = null;

            if (1==messagebean.getType()) {
                //自定义界面
                view = LayoutInflater.from(BaseApplication.Companion.instance()).inflate(R.layout.message_adapter_content_good, null, false);
                // Only a JSON-string payload, e.g. {"type":1,"data":"{...}"}, is decoded;
                // otherwise the goods layout is shown without data filled in.
                if (bean.get("data") instanceof String) {
                    GoodsInfoNewBean.Data mGoods = gson.fromJson(messagebean.getData(), GoodsInfoNewBean.Data.class);
                    showGoodMessage(view, messageInfo.getTIMMessage().getSender(), mGoods);

                }

            } else if (2==messagebean.getType()) {
                //自定义界面
                view = LayoutInflater.from(BaseApplication.Companion.instance()).inflate(R.layout.message_adapter_content_order, null, false);
                // Unlike goods, the order payload is decoded without first checking its JSON type.
                OrderDetailBean.Data mOrder = gson.fromJson(messagebean.getData(), OrderDetailBean.Data.class);
                showOrderMessage(view, messageInfo.getTIMMessage().getSender(), mOrder);

            }
            viewGroup.addMessageContentView(view);
            lastTimeCustomerTime = System.currentTimeMillis();
        }

        private void showOrderMessage(View view, final String id, OrderDetailBean.Data mOrderData) {
            // With no order decoded, the card keeps its layout defaults.
            if (mOrderData == null) {
                return;
            }
            ImageView imgViewUrl = view.findViewById(R.id.img_good);
            TextView tvCustomerTitle = view.findViewById(R.id.tv_order_number);
            TextView tvCustomerText = view.findViewById(R.id.tv_create_time);
            TextView tvActionText = view.findViewById(R.id.tv_consignee);

            // Only the first goods item's thumbnail is shown, and only when the list has any
            // items.
            if (mOrderData.getGoodsList().size() > 0) {
                Glide.with(imgViewUrl.getContext()).load(mOrderData.getGoodsList().get(0).getGoods_thumb()).into(imgViewUrl);
            }
            tvCustomerTitle.setText(mOrderData.getOrderList().getOrder_sn());

            tvCustomerText.setText("创建时间：" + mOrderData.getOrderList().getFormated_add_time());
            tvActionText.setText("收货人：" + mOrderData.getOrderList().getConsignee());

            view.findViewById(R.id.message_order_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the local IM user id stored in preferences, empty when absent.
                    String tximUserid = mPreferenceDelegates.INSTANCE.preference(view.getContext(), "TXIMUserid", "").findPreference("TXIMUserid", "");
                    // id is the message sender: a card sent by the local user opens the buyer's
                    // order detail, one from anyone else opens the supplier order page; both pass
                    // flag 0 and the order id.
                    if (id.equals(tximUserid)) {
                        Intent mIntent = new Intent(view.getContext(), OrderDetailSecondActivity.class);
                        mIntent.putExtra("flag", 0);
                        mIntent.putExtra("order_id", mOrderData.getOrderList().getOrder_id());
                        view.getContext().startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(view.getContext(), SupplierOrderInfoActivity.class);
                        mIntent.putExtra("flag", 0);
                        mIntent.putExtra("order_id", mOrderData.getOrderList().getOrder_id());
                        view.getContext().startActivity(mIntent);
                    }
                }
            });
        }

        private void showGoodMessage(View view, String id, GoodsInfoNewBean.Data goodData) {
            if (goodData == null) {
                return;
            }
            ImageView imgViewUrl = view.findViewById(R.id.img_good);
            TextView tvCustomerTitle = view.findViewById(R.id.tv_good_name);
            TextView tvCustomerText = view.findViewById(R.id.tv_good_price);
            // Loads the first image's thumbnail only; with no images the view keeps its layout
            // default.
            if (goodData.getImg().size() > 0) {
                Glide.with(imgViewUrl.getContext()).load(goodData.getImg().get(0).getThumb_url()).into(imgViewUrl);
            }
            tvCustomerTitle.setText(goodData.getGoods_name());
            // With a null market price this yields "¥null", so the formatter is also told whether
            // the price was null.
            String goodsPrice ="¥"+goodData.getMarket_price();
            tvCustomerText.setText(new StringUtils().changNewFistPricesizeWithNull(goodsPrice,goodData.getMarket_price()==null?true:false));

            view.findViewById(R.id.message_good_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(view.getContext(), GoodsDetailInfoActivity.class);
                    // The detail screen receives only the goods id.
                    mIntent.putExtra("goods_id", goodData.getGoods_id());
                    view.getContext().startActivity(mIntent);
                }
            });
        }
    }
}
