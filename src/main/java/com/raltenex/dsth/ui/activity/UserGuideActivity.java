/*
 * Runs a tap-through onboarding guide of nine full-screen images loaded from app assets with
 * Fresco. The field index is the position shown: onCreate builds imageList and shows image 0, and
 * each tap on the action button moves index on, loads the next image and moves the button to a new
 * spot over that image. The skip button or a tap past the last image closes the screen. Finishing
 * the guide the first time stores the HAD_LOAD flag and sends a broadcast.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.util.UIUtils;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener{

    private SimpleDraweeView guideImageView;
    private Button actionBtn;
    private RadioButton skipBtn;

    /**
     * Asset URIs in display order. They are filled only in onCreate, and onClick reads this array,
     * so onCreate must run before any tap.
     */
    private String[] imageList;
    /**
     * Position of the image now shown. It runs from 0 up to imageList.length, and reaching the
     * length means the guide is done.
     */
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userguide);
        guideImageView = (SimpleDraweeView) findViewById(R.id.guide_image);
        actionBtn = (Button) findViewById(R.id.guide_action);
        skipBtn = (RadioButton) findViewById(R.id.guide_skip_btn);

        // Skipping marks the guide as seen no matter how far the user got, but unlike finishing
        // through the last image it sends no broadcast and sets no transition.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(UserGuideActivity.this,"HAD_LOAD",true);
                finish();
            }
        });
        actionBtn.setOnClickListener(this);

        String guide0 = "asset:///"+"guide0.png";
        String guide1 = "asset:///"+"guide1.png";
        String guide2 = "asset:///"+"guide2.png";
        String guide3 = "asset:///"+"guide3.png";
        String guide4 = "asset:///"+"guide4.png";
        String guide5 = "asset:///"+"guide5.png";
        String guide6 = "asset:///"+"guide6.png";
        String guide7 = "asset:///"+"guide7.png";
        String guide8 = "asset:///"+"guide8.png";
        imageList = new String[]{guide0,guide1,guide2,guide3,guide4,guide5,guide6,guide7,guide8};

        // The first image has to be loaded here, because onClick moves index on before it loads,
        // so it never shows index 0.
        Uri uri = Uri.parse(imageList[index]);
        // Resizing to the screen size lets Fresco decode a smaller bitmap, which limits the memory
        // used by each full-size PNG.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(UIUtils.getScreenWidth(),UIUtils.getScreenHeight())).build();
        // Passing the old controller lets Fresco reuse it when the image changes instead of
        // building a new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(guideImageView.getController()).setControllerListener(new BaseControllerListener()).setImageRequest(request).build();
        guideImageView.setController(controller);
    }

    // Advances to the next guide image and moves the action button over the highlighted area
    @Override
    public void onClick(View v) {
        // A tap after the last image does nothing. With nine images, the ninth tap makes index 9,
        // which equals the length and closes the guide instead of reading past the array.
        if (index >= imageList.length) return;
        index++;
        if (index == imageList.length){
            finish();
            // Only the first full run stores the flag and broadcasts. For example, with HAD_LOAD
            // unset, the ninth tap sets it to true and sends the intent, while later runs through
            // the guide just close.
            if (!SPUtils.getBoolean(this,"HAD_LOAD")) {
                SPUtils.put(this, "HAD_LOAD", true);
                // This is called right after finish, so the two custom animations apply to this
                // screen's closing transition.
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                // The action and the extra key are the same string, so a receiver registered for
                // this action reads 4 under that key.
                Intent intent = new Intent("KLineActivity_changeFragment");
                intent.putExtra("KLineActivity_changeFragment",4);
                sendBroadcast(intent);
            }
        }else {
            Uri uri = Uri.parse(imageList[index]);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(UIUtils.getScreenWidth(),UIUtils.getScreenHeight())).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(guideImageView.getController()).setControllerListener(new BaseControllerListener()).setImageRequest(request).build();
            guideImageView.setController(controller);

            // The cast assumes the button's parent is a FrameLayout. Any other parent would throw
            // a ClassCastException here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionBtn.getLayoutParams();
            // The same params object is changed in place, and each case sets width, height,
            // margins and gravity, so nothing is left over from the step before. For example, at
            // index 2 the button fills the width, is 150dp tall and sits 102dp above the bottom.
            switch (index){
                case 0:
                    params.width = (int) CommonUtils.dpToPx(this,90);
                    params.height = (int) CommonUtils.dpToPx(this,90);
                    params.setMargins(0,0,0,(int)CommonUtils.dpToPx(this,2));
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case 1:
                    params.width = SizeUtils.dp2px(90);
                    params.height = SizeUtils.dp2px(75);
                    params.setMargins(SizeUtils.dp2px(17),SizeUtils.dp2px(65),0,0);
                    params.gravity = Gravity.TOP;
                    break;
                case 2:
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = SizeUtils.dp2px(150);
                    params.setMargins(0,0,0,SizeUtils.dp2px(102));
                    params.gravity = Gravity.BOTTOM;
                    break;
                case 3:
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = SizeUtils.dp2px(50);
                    params.setMargins(0,0,0,SizeUtils.dp2px(57));
                    params.gravity = Gravity.BOTTOM;
                    break;
                case 4:
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = SizeUtils.dp2px(240);
                    params.setMargins(0,0,0,SizeUtils.dp2px(86));
                    params.gravity = Gravity.BOTTOM;
                    break;
                case 5:
                    params.width = SizeUtils.dp2px(100);
                    params.height =  SizeUtils.dp2px(55);
                    params.setMargins(0,0,0,0);
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 6:
                    params.width = SizeUtils.dp2px(90);
                    params.height = SizeUtils.dp2px(44);
                    params.setMargins(0,SizeUtils.dp2px(15),SizeUtils.dp2px(95),0);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 7:
                    params.width = SizeUtils.dp2px(90);
                    params.height = SizeUtils.dp2px(40);
                    params.setMargins(0,0,SizeUtils.dp2px(8),SizeUtils.dp2px(205));
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 8:
                    params.width = SizeUtils.dp2px(120);
                    params.height = SizeUtils.dp2px(40);
                    params.setMargins(0,SizeUtils.dp2px(10),0,0);
                    params.gravity = Gravity.CENTER;
                    break;
            }
            // Setting the params back asks for a new layout. Changing the fields of the object
            // alone would not move the button.
            actionBtn.setLayoutParams(params);
        }
    }

}
