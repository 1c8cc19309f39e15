/*
 * Static helpers for two dialogs. createInputDialog builds an AlertDialog without showing it; the
 * dialog holds an EditText prefilled with the given text and two buttons that report to an
 * InputListener. showRedPacketDialog shows a dialog whose image is the redpacket bitmap with the
 * price drawn on top. It keeps the dialog, the bitmaps and their size in static fields that
 * drawRedPacket then reads, so these values are shared across calls and each call overwrites the
 * previous ones.
 */
package com.fenvolix.dyl.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;

public class InputDialog {

    private static int width;
    private static int height;
    private static Bitmap redPacketBitmap;
    private static Bitmap resultBitmap;
    private static Dialog dialog;
    private static ImageView img;

    /**
     * Neither button dismisses the dialog here: cancel calls onCancel and sure passes the current
     * text to onSure, so dismissing it is up to the caller.
     */
    public static AlertDialog createInputDialog(Context context,String content,InputListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_widget_input_dialog, null);
        final EditText inputEdit = (EditText) view.findViewById(R.id.et_input);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel_btn);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_sure_btn);
        // Moving the selection to content.length() places the cursor after the prefilled text; an
        // empty or null content leaves the field as it was inflated.
        if(!TextUtils.isEmpty(content)){
            inputEdit.setText(content);
            inputEdit.setSelection(content.length());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSure(inputEdit.getText().toString());
            }
        });
        builder.setView(view);
        return builder.create();
    }

    public static void showRedPacketDialog(Context context, String currentPrice, Resources resources, final PricePopupListener priceListener) {
        MainActivity.isHomeVisible = false;
        dialog = new Dialog(context, R.style.RedpacketDialog);

        dialog.setContentView(R.layout.dialog_redpacket);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        img = (ImageView) dialog.findViewById(R.id.red_packet_img);
        // width and height must be set from this bitmap before drawRedPacket runs, because it uses
        // them to size the result bitmap and to place the text.
        redPacketBitmap = BitmapFactory.decodeResource(resources, R.mipmap.redpacket);
        //取红包图片的实际宽高
        width = redPacketBitmap.getWidth();
        height = redPacketBitmap.getHeight();

        img.setImageDrawable(drawRedPacket(currentPrice, resources));

        TextView cancel = (TextView) dialog.findViewById(R.id.redpacket_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView goToWallet = (TextView) dialog.findViewById(R.id.redpacket_goto_wallet);
        goToWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before onWalletClick runs, so the callback finds it
                // already closed.
                dialog.dismiss();
                priceListener.onWalletClick();
            }
        });

        dialog.show();

    }

    /**
     * Copies the redpacket bitmap onto a new bitmap of the same size, draws the price and a unit
     * label over it and returns the result as a drawable.
     */
    private static Drawable drawRedPacket(String currentPrice, Resources resources) {

        //drawText text内容 与  红包图片 合成一张图片
        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(redPacketBitmap, src, dst, paint);

        //以开发机375 * 667 尺寸为基准, 来放置text内容
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Taking the smaller ratio means the text scales only as far as the tighter screen
        // dimension allows; a 750 x 1334 screen gives min(2, 2) = 2, so the price size is 30 * 2 =
        // 60 pixels.
        float scale = Math.min(((float) metrics.widthPixels) / 375f, ((float) metrics.heightPixels) / 667f);

        Paint priceTextpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        priceTextpaint.setTextSize(30 * scale);
        priceTextpaint.setTypeface(Typeface.DEFAULT_BOLD);
        priceTextpaint.setColor(Color.parseColor("#FF5B58"));

        float priceX = priceTextpaint.measureText(currentPrice);
        // margin centres the price horizontally and then shifts it left by width * 2 / 35; for a
        // 350 pixel wide image and a 100 pixel price that is (350 - 100) * 0.5 - 20 = 105.
        float margin = (width - priceX) * 0.5f - width * 2f / 35f;

        // The baseline sits at 125/310 of the image height, so a 310 pixel tall image puts it at
        // 125.
        float marginTop = height * 125f / 310f;
        canvas.drawText(currentPrice, margin, marginTop, priceTextpaint);

        Paint unitpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        unitpaint.setTextSize(12f * scale);
        unitpaint.setTypeface(Typeface.DEFAULT_BOLD);
        unitpaint.setColor(Color.parseColor("#FF5B58"));
        // The unit's x is the price width plus width * 11 / 35, not the price's starting margin;
        // with the numbers above it lands at 100 + 110 = 210.
        canvas.drawText("元", priceX + width * 11f / 35f, height * 125f / 310f, unitpaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Passing resources lets the drawable take its target density from them.
        return new BitmapDrawable(resources, resultBitmap);
    }


    /**
     * Callbacks for the two buttons of createInputDialog; onSure receives the EditText text as it
     * is at the moment of the tap.
     */
    public interface InputListener{
        public void onSure(String output);
        public void onCancel();
    }

    public interface PricePopupListener {
        void onWalletClick();
    }

}
