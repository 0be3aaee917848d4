/*
 * Beginner help screen with a video player above a pager of three IssueFragment tabs. The video is
 * played from a file in a folder on external storage. After storage permission is granted, the
 * file is copied there from the app's assets, its first frame is extracted and compressed to PNG
 * bytes, and Glide shows it as the player's thumbnail. Once the pager's tabs exist, setTab reaches
 * the support TabLayout's private tab strip by reflection to give each tab equal width and fixed
 * margins. Playback is released on pause, and back presses go to the player first.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.andsync.xpermission.XPermissionUtils;
import com.bumptech.glide.Glide;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.HelpAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.ui.fragment.IssueFragment;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.FileStorageHelper;
import com.raltenex.dsth.util.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GreenHandActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Computed once when the class loads. The video is expected at path/video/video.mp4, where
     * onPermissionGranted copies it.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dsth";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private JZVideoPlayerStandard jzvdStd;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);

        // The player is pointed at the file path before permission is requested, so the file may
        // not exist until the asset copy in onPermissionGranted finishes.
        bindViews();

        initPermission();

        mTabLayout = (TabLayout) findViewById(R.id.help_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.help_viewpager);

        // Clearing first keeps the list at exactly three fragments, one per tab index 0 to 2.
        fragments.clear();
        fragments.add(new IssueFragment(0));
        fragments.add(new IssueFragment(1));
        fragments.add(new IssueFragment(2));

        mViewPager.setAdapter(new HelpAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 2 keeps every page alive from any position, so fragments
        // are not rebuilt when tabs change.
        mViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager builds the tab views from the adapter, so setTab must run after it to
        // find children in the tab strip.
        mTabLayout.setupWithViewPager(mViewPager);
        // Reflection failures are only printed. The tabs then keep their default layout.
        try {
            setTab(mTabLayout);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private void bindViews() {
        ((TextView) findViewById(R.id.nav_title)).setText("新人学堂");
        findViewById(R.id.nav_left).setOnClickListener(this);

        //这个定义了全局
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // These are static settings, so they apply to every JZVideoPlayer in the app, not just
        // this screen.
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        jzvdStd = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        jzvdStd.setUp(path + "/video/video.mp4", 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initPermission() {
        // Request code 100 is reused by requestPermissionsAgain, so both requests report back
        // under the same code.
        XPermissionUtils.requestPermissions(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The thumbnail must be read after this copy, because it is taken from the copied
                // file and not from the asset.
                FileStorageHelper.copyFilesFromAssets(GreenHandActivity.this, "video.mp4", path + "/video");

                Bitmap bitmap = getVideoThumbnail(path + "/video/video.mp4");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The one-argument getVideoThumbnail returns null on any extraction failure. In
                // that case the player keeps its default thumbnail.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    Glide.with(jzvdStd.getContext()).load(bytes).into(jzvdStd.thumbImageView);
                }
            }


            @Override
            public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                // If the user chose not to be asked again, only a dialog pointing to settings is
                // shown. Otherwise a rationale dialog offers to ask again.
                if (alwaysDenied) {    // 拒绝后不再询问 -> 提示跳转到设置
                    DialogUtil.showPermissionManagerDialog(GreenHandActivity.this, "读写内存卡");
                } else {
                    new AlertDialog.Builder(GreenHandActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("我们需要读写SD卡权限才能正常播放视频")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the permissions still denied are requested again.
                                    XPermissionUtils.requestPermissionsAgain(GreenHandActivity.this, deniedPermissions, 100);
                                }
                            }).show();
                }
            }

        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
        }
    }

    private void setTab(TabLayout tab) throws NoSuchFieldException, IllegalAccessException {

        // Throws NoSuchFieldException if the TabLayout class has no declared field named
        // mTabStrip. onCreate catches it.
        Field field = tab.getClass().getDeclaredField("mTabStrip");
        field.setAccessible(true);
        LinearLayout ll_tab = (LinearLayout) field.get(tab);
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, and each tab gets
            // a 30dp margin on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = UIUtils.dip2Px(30);
            params.rightMargin = UIUtils.dip2Px(30);
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    /**
     * 获取指定时间的视频缩略图
     *
     * @param videoPath 视频文件路径
     * @param timeUnit  时间（单位：微秒）
     * @return 位图
     */
    public static Bitmap getVideoThumbnail(String videoPath, long timeUnit) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // 设置视频文件路径
            media.setDataSource(videoPath);
            return media.getFrameAtTime(timeUnit, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                media.release();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取视频文件的第一帧图片
     *
     * @param filePath 视频文件路径
     * @return 位图
     */
    private static Bitmap getVideoThumbnail(String filePath) {
        // Stays null if setDataSource or getFrameAtTime throws, since both exceptions are
        // swallowed below.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {

        } catch (RuntimeException e) {

        } finally {
            try {
                // Releasing in finally frees the retriever on success and on failure alike. Errors
                // from release itself are ignored.
                retriever.release();
            } catch (Exception e) {

            }
        }

        return bitmap;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playing video so it does not keep going in the background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressedSupport() {
        // backPress returns true when the player handled the press itself. Only otherwise does the
        // normal back action close the activity.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressedSupport();
        }
    }

}
