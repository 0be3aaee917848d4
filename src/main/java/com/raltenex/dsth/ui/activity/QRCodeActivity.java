/*
 * Shows an invite code as a QR image and lets the user save or share a full-screen picture built
 * around it. If the launching intent has extras, the code is read, a loading dialog is shown and a
 * background thread encodes the QR bitmap. Back on the UI thread, that bitmap goes into the
 * on-screen image and into an off-screen layout. The navigation-bar button and the share button
 * both request permissions first. They then render the off-screen layout into a cached bitmap and
 * either write it to the gallery or open the share board, whose results come back through a
 * listener that holds the activity weakly.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.widget.StateButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class QRCodeActivity extends BaseActivity {
    /**
     * Text encoded into the QR code, read from the "InviteCode" extra; it stays null when the
     * intent has no extras.
     */
    private String inviteCode;
    private ImageView mCodeImage;
    private UMShareListener mShareListener;
    /**
     * Share board built once in initShareMenu and opened by openShare; its click callback builds a
     * separate ShareAction for the chosen platform.
     */
    private ShareAction mShareAction;
    private Runnable mSharedRunnable;
    /**
     * Off-screen layout filled in initSharedView; it stays null until the QR bitmap is ready, and
     * until then granted permission callbacks do nothing.
     */
    private View saveView;
    private Runnable mRunnable;
    /**
     * Rendered image of saveView, created on the first granted save or share and reused
     * afterwards, so every later save and share sends the same picture.
     */
    private Bitmap saveBp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mImmersionBar.init();
        // bindView runs whether or not extras exist, so the navigation buttons and the share board
        // are always wired.
        bindView();
        // Without extras no QR code is generated, so saveView stays null and save or share has no
        // effect.
        if (getIntent().getExtras() != null) {
            inviteCode = getIntent().getStringExtra("InviteCode");
            // The dialog is dismissed in doSomething when the encoded bitmap reaches the UI
            // thread.
            LoadDialog.show(this);
            initView();
        }

    }

    private void initView() {
        ImageView bgImage = (ImageView) findViewById(R.id.qr_code_bg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        bgImage.setLayoutParams(layoutParams);

        mCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        // The QR view is a square half the screen width: a 1080 px wide screen gives 540x540 px,
        // centred horizontally and 80 dp below the top.
        int qrSize = ScreenUtils.getScreenWidth() / 2;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(qrSize, qrSize);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.setMargins(0, SizeUtils.dp2px(80), 0, 0);
        // 设置 LayoutParams 给 ImageView
        mCodeImage.setLayoutParams(layoutParams1);

        StateButton shareBtn = (StateButton) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true routes a granted request to the share board; the navigation button passes
                // false to save to the gallery instead.
                initPermission(true);
            }
        });
        // Encoding runs off the UI thread; the thread reaches the activity only through a weak
        // reference.
        new qRCodeThread(this, inviteCode).start();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    private void bindView() {
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPermission(false);
            }
        });
        initShareMenu();
    }

    /**
     * Asks for storage and camera access under request code 100; isSharedBtn decides what happens
     * after the grant.
     */
    private void initPermission(final boolean isSharedBtn) {
        // 请求存储和相机权限
        XPermissionUtils.requestPermissions(QRCodeActivity.this, 100, new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The work is posted to a Handler on the current thread's looper, so it runs after
                // this callback returns rather than inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveView != null) {
                            // Renders the off-screen layout only once; later presses reuse the
                            // cached bitmap.
                            if (saveBp == null) {
                                saveBp = viewSaveToImage(saveView);
                            }
                            if (isSharedBtn) {
                                openShare();
                            } else {
                                // The boolean returned by saveImageToGallery picks a success or
                                // failure snackbar anchored on the QR view.
                                boolean is = CommonUtils.saveImageToGallery(QRCodeActivity.this, saveBp);
                                if (is) {
                                    SnackbarUtils.with(mCodeImage).setMessage("保存成功").showSuccess();
                                } else {
                                    SnackbarUtils.with(mCodeImage).setMessage("保存失败").showError();
                                }
                            }

                        }
                    }
                });

            }

            @Override
            public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                Toast.makeText(QRCodeActivity.this.getApplication(), "获取选取照片权限失败", Toast.LENGTH_SHORT).show();
                // A permanent denial leads to the permission-management dialog; otherwise an
                // explanatory dialog offers to re-request only the denied permissions with the
                // same code 100.
                if (alwaysDenied) {
                    DialogUtil.showPermissionManagerDialog(QRCodeActivity.this, "选取照片");
                } else {
                    new AlertDialog.Builder(QRCodeActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("我们需要相机权限才能正常使用该功能")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XPermissionUtils.requestPermissionsAgain(QRCodeActivity.this, deniedPermissions, 100);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Worker thread that keeps only weak references, so a finished activity can be collected while
     * encoding is pending; run returns early once the activity is gone.
     */
    private static class qRCodeThread extends Thread {
        WeakReference<QRCodeActivity> mThreadActivityRef;
        WeakReference<String> weakUrl;

        qRCodeThread(QRCodeActivity activity, String url) {
            mThreadActivityRef = new WeakReference<QRCodeActivity>(activity);
            weakUrl = new WeakReference<String>(url);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null || mThreadActivityRef.get() == null) {
                return;
            }
            // doSomething executes on this worker thread, not the UI thread.
            mThreadActivityRef.get().doSomething(weakUrl.get());
        }
    }

    /**
     * Encodes url into an opaque black QR bitmap with the launcher icon as its centre logo, then
     * passes it to the UI thread.
     */
    private void doSomething(String url) {
        // qrSize is in pixels, but it is passed through dp2px. On a density-3 screen, 540 becomes
        // about 1620 px, and the ImageView scales that bitmap down to its 540 px box.
        float qrSize = (float) (ScreenUtils.getScreenWidth() * 0.5);
        final Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        final Bitmap qrCodeBp = QRCodeEncoder.syncEncodeQRCode(url, SizeUtils.dp2px(qrSize), 0xFF000000, logo);
        if (qrCodeBp != null) {
            // The view updates must run on the main thread, so they are posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadDialog.dismiss(QRCodeActivity.this);
                    mCodeImage.setImageBitmap(qrCodeBp);
                    initSharedView(qrCodeBp);
                }
            });
        }
    }

    /**
     * Lists six platforms; picking one shares the cached saveBp image with empty text and reports
     * through mShareListener.
     */
    private void initShareMenu() {
        mShareListener = new ShareListener(this);

        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // saveBp is read at click time, so it holds the image that the permission
                        // callback rendered just before it called openShare.
                        UMImage image = new UMImage(QRCodeActivity.this, saveBp);
                        new ShareAction(QRCodeActivity.this).withMedia(image)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .withText("").share();
                    }
                });
    }

    /**
     * Opens the board at the bottom with circular icons, a visible title and no page indicator.
     */
    private void openShare() {
        ShareBoardConfig configs = new ShareBoardConfig();
        configs.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        configs.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        configs.setTitleVisibility(true);
        configs.setIndicatorVisibility(false);
        mShareAction.open(configs);

    }


    private void initSharedView(Bitmap qrCodeBp) {
        // Inflated without a parent and never attached to a window, so it must be measured and
        // laid out by hand; otherwise its width and height would be zero when drawn.
        saveView = LayoutInflater.from(this).inflate(R.layout.view_save, null);
        layoutView(saveView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        ImageView codeImage = (ImageView) saveView.findViewById(R.id.save_qr_code);
        // Uses the same half-screen-width sizing as the on-screen QR view.
        int qrSize = ScreenUtils.getScreenWidth() / 2;
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(qrSize, qrSize);
        codeImage.setLayoutParams(layoutParams1);
        codeImage.setImageBitmap(qrCodeBp);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                viewSaveToImage(saveView);
            }
        };
        // This posted pass renders saveView once and discards the result; saveBp is filled only in
        // the permission callback.
        new Handler().post(mRunnable);
    }

    /**
     * 设置页面的布局属性
     *
     * @param v      设置的view
     * @param width  宽度参数
     * @param height 高度参数
     */
    private void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        // Width is fixed to the given width, while height may shrink to fit the content, capped at
        // the given height.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。 */
        v.measure(measuredWidth, measuredHeight);
        // This second layout replaces the first full-size one with the measured size, so later
        // getWidth and getHeight calls report the measured bounds.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    /****
     * 根据布局生成图片
     */
    public Bitmap viewSaveToImage(View view) {
        LogUtils.e("ssh", "a");
        // The local variable shadows the saveBp field; the field is set only by the caller.
        Bitmap saveBp = loadBitmapFromView(view);
        view.destroyDrawingCache();
        return saveBp;
    }

    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // The bitmap matches the view's laid-out size; Bitmap.createBitmap throws
        // IllegalArgumentException if either dimension is 0.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(0xFFFFFFFF);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        // Draws the whole view hierarchy onto the white canvas.
        v.draw(c);
        return bmp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so platform share flows can report back to
        // mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns share callbacks into toasts, reaching the activity through a weak reference.
     */
    private static class ShareListener implements UMShareListener {

        private WeakReference<QRCodeActivity> mActivity;

        private ShareListener(QRCodeActivity activity) {
            mActivity = new WeakReference<QRCodeActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favorite target gets its own collect message; other platforms get a label, and
            // any platform not listed gets an empty label.
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                Toast.makeText(mActivity.get(), "微信 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                String s = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    s = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    s = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    s = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    s = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    s = "微博";
                }

                Toast.makeText(mActivity.get(), s + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                Toast.makeText(mActivity.get(), "微信 收藏失败", Toast.LENGTH_SHORT).show();
            } else {
                String s = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    s = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    s = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    s = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    s = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    s = "微博";
                }

                Toast.makeText(mActivity.get(), s + " 分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The cancel message prints the enum constant itself rather than a localized label.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
