/*
 * Shows a six-page guide of bundled images with a dot indicator, and the last page leads the user
 * to registration. The constructor inflates the layout and looks up the pager and indicator.
 * initData then attaches the adapter, builds the circle navigator and binds it to the pager so the
 * dots and pages follow each other. The adapter loads each page's image through Fresco with
 * rounded corners and a fixed decode size. A page-change listener hides the dots near the end, and
 * a preference flag records that the guide was loaded.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.raltenex.dsth.R;
import com.raltenex.dsth.ui.activity.RegisterActivity;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.views.ScaleCircleNavigator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class GuideDialog extends Dialog {


    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;

    /**
     * The adapter reads GUIDE_PAGES, declared below, only when its methods run. Every field
     * initializer has finished by then, because initData is called from the constructor body, so
     * the declaration order here does not matter.
     */
    private PagerAdapter mAdapter = new PagerAdapter(){
        @Override
        public int getCount() {
            // The page count follows the asset list, and the navigator's circle count reads the
            // same length, so adding an entry adds both a page and a dot.
            return GUIDE_PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key object, so an
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with a null parent and added to the container further down,
            // because a PagerAdapter's instantiateItem must attach the page it returns.
            View view = View.inflate(container.getContext(), R.layout.infoheadimage,null);
            SimpleDraweeView draweeView = (SimpleDraweeView)view.findViewById(R.id.welcome_image);

            Uri uri = Uri.parse(GUIDE_PAGES[position]);
            // Converts the 320 by 371.5 dp target to pixels and passes it to the request below as
            // its resize options.
            int width = SizeUtils.dp2px(320);
            int height = SizeUtils.dp2px(371.5f);

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(SizeUtils.dp2px(10));
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
            // Passing the view's current controller as the old one lets Fresco reuse it. The
            // listener is the base class, which does nothing.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().
                    setOldController(draweeView.getController()).setControllerListener(new BaseControllerListener<ImageInfo>()).
                    setImageRequest(imageRequest).
                    build();
            // The 10 dp corner rounding is set on the view's hierarchy, not on the request, so it
            // applies to whatever image the controller delivers.
            draweeView.getHierarchy().setRoundingParams(roundingParams);
            draweeView.setController(draweeController);

            // The last page opens registration when tapped
            if (position == GUIDE_PAGES.length - 1){
                draweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Registration starts first and the dialog is dismissed right after. Back
                        // presses and outside taps are disabled, so in this class this tap is the
                        // only thing that closes the guide.
                        Intent intent = new Intent(getContext(), RegisterActivity.class);
                        intent.putExtra("Type", 1);
                        getContext().startActivity(intent);
                        dismiss();
                    }
                });
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page is removed only when it falls outside the offscreen limit. With a limit of 5
            // and six pages, no page ever does once all of them are built.
            container.removeView((View) object);
        }
    };

    /**
     * Fresco asset URIs, one per page in display order. The length drives the adapter count, the
     * dot count and the last-page check, but the listener's fixed indexes 3 and 5 do not follow
     * it.
     */
    private String  []  GUIDE_PAGES = {
        "asset:///guide2_1.png",
        "asset:///guide2_2.png",
        "asset:///guide2_3.png",
        "asset:///guide2_4.png",
        "asset:///guide2_5.png",
        "asset:///guide2_6.png",
    };

    public GuideDialog(@NonNull Context context) {
        // Back presses and outside taps are disabled just after this, so the dialog stays open
        // until code calls dismiss.
        super(context, R.style.GongGaoDialogTheme);

        setContentView(R.layout.dialog_guide);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        magicIndicator = (MagicIndicator) findViewById(R.id.dialog_indicator);
        mViewPager = (ViewPager) findViewById(R.id.dialog_viewpager);

        // Must run after setContentView and the two lookups, since it uses both views.
        initData();
    }

    private void initData() {
        mViewPager.setAdapter(mAdapter);

        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(getContext());
        scaleCircleNavigator.setCircleCount(GUIDE_PAGES.length);
        scaleCircleNavigator.setNormalCircleColor(Color.parseColor("#f0f0f0"));
        scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#babfc9"));

        // Tapping a dot jumps the pager to that page. ViewPagerHelper.bind below sends pager
        // scrolling back to the indicator.
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                mViewPager.setCurrentItem(index);
            }
        });

        magicIndicator.setNavigator(scaleCircleNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // With six pages, a limit of 5 keeps every page alive from any position, so each image is
        // requested once and is not reloaded when the user swipes back.
        mViewPager.setOffscreenPageLimit(5);

        // Hide the indicator while approaching and on the last pages
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is the left-hand page of the scroll in progress. For example, dragging
                // from page 3 to page 4 hides the dots once the offset reaches 0.5 and shows them
                // again if the drag falls back below it. Resting on page 4 (position 4, offset 0)
                // shows them, and page 5 hides them.
                if (position == 3) {
                    if (positionOffset >= 0.5) {
                        magicIndicator.setVisibility(View.INVISIBLE);
                    } else {
                        magicIndicator.setVisibility(View.VISIBLE);
                    }

                } else if (position == 5) {
                    magicIndicator.setVisibility(View.INVISIBLE);
                } else {
                    magicIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The flag is written as soon as the dialog is built, before it is shown and before the
        // user reaches registration.
        SPUtils.put(getContext(), "HAD_LOAD", true);
    }
}
