/*
 * Tests the ad template layouts (reward, card, plain and gold interstitial) by subclassing each
 * abstract base with a minimal view tree and returning its pieces from the abstract getters. The
 * base classes' orientation, sizing, promotion-click and media logic then run against real Android
 * views under Robolectric. setUp points AppContext at the test application and builds a started
 * Activity to host the views. Getters that return null mark views a template lacks. Several tests
 * expect NotFoundException or IllegalArgumentException where the base class looks up resources by
 * names the test resources do not contain.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Converts with the application's display density, so expected sizes follow whatever density
     * Robolectric reports rather than fixed pixels.
     */
    private static int dp(float value) {
        return AndroidUtils.dp2px(RuntimeEnvironment.getApplication(), value);
    }

    /** A reward template with the views that the abstract getters return. */
    private static class RewardTemplate extends AdLayoutView {
        final MimoTemplateVideoTipsView tips;
        /**
         * Field initialisers run after super(activity), so getContext() already returns the
         * activity here.
         */
        final LinearLayout sixElements = new LinearLayout(getContext());
        final ImageView volume = new ImageView(getContext());
        final FrameLayout container = new FrameLayout(getContext());
        final LinearLayout brandContainer = new LinearLayout(getContext());
        final TextView brand = new TextView(getContext());
        /**
         * Stays null until a test sets it; while null, the bottom-content step of
         * setScreenOrientation does not run.
         */
        ViewGroup bottomContent;

        RewardTemplate(Activity activity) {
            super(activity);
            tips = new MimoTemplateVideoTipsView(activity);
            addView(tips, new RelativeLayout.LayoutParams(-1, -1));
            // The six-elements view sits inside an extra row because the orientation code sets
            // margins on its parent's layout params, which the test reads back.
            LinearLayout row = new LinearLayout(activity);
            row.addView(sixElements);
            addView(row, new RelativeLayout.LayoutParams(-1, -2));
            addView(volume, new RelativeLayout.LayoutParams(-2, -2));
            addView(container, new RelativeLayout.LayoutParams(-1, -2));
            // Zero width with weight 1 is the starting state that the brand-shrink test compares
            // against.
            brandContainer.addView(brand, new LinearLayout.LayoutParams(0, -2, 1f));
            addView(brandContainer, new RelativeLayout.LayoutParams(-1, -2));
        }

        @Override
        public void setupViews() {
        }

        @Override
        public FrameLayout getImageVideoContainer() {
            return container;
        }

        @Override
        public ViewFlipper getAppIconView() {
            // Null tells the base class this template has no app-icon flipper.
            return null;
        }

        @Override
        public View getBrandContainerView() {
            return brandContainer;
        }

        @Override
        public TextView getBrandView() {
            return brand;
        }

        @Override
        public MimoTemplateVideoTipsView getVideoTipsView() {
            return tips;
        }

        @Override
        public ViewGroup getBottomContentView() {
            return bottomContent;
        }

        @Override
        public LinearLayout getSixElementsView() {
            return sixElements;
        }

        @Override
        public ImageView getVolumeBtnView() {
            return volume;
        }

        @Override
        public View getSkipCountDownView() {
            return null;
        }
    }

    /** A card template with the views that the abstract getters return. */
    private static class CardTemplate extends BaseTemplateLayout {
        final MimoTemplateVideoTipsView tips;
        final FrameLayout container;

        CardTemplate(Activity activity) {
            super(activity);
            tips = new MimoTemplateVideoTipsView(activity);
            container = new FrameLayout(activity);
            addView(tips, new RelativeLayout.LayoutParams(-1, -1));
            addView(container, new RelativeLayout.LayoutParams(-1, -2));
        }

        @Override
        public void initViews() {
        }

        @Override
        public FrameLayout getImageVideoContainer() {
            return container;
        }

        @Override
        public ImageView getBRCardAppIconView() {
            return null;
        }

        @Override
        public ViewGroup getBRCardLayout() {
            return null;
        }

        @Override
        public View getBRCardBrandContainerView() {
            return null;
        }

        @Override
        public TextView getBRCardBrandView() {
            return null;
        }

        @Override
        public ImageView getTCardAppIconView() {
            return null;
        }

        @Override
        public ViewGroup getTCardLayout() {
            return null;
        }

        @Override
        public MimoTemplateVideoTipsView getVideoTipsView() {
            return tips;
        }
    }

    /** The views of the interstitial templates. */
    private static class InterstitialViews {
        /**
         * Shared by the plain and gold templates so both get the same tree: container, background
         * and app info inside the ad container, and the two gold images directly on the template.
         */
        final RelativeLayout adContainer;
        final FrameLayout container;
        final ImageView background;
        final ImageView left;
        final ImageView right;
        final MimoTemplateAppInfoView appInfo;

        InterstitialViews(RelativeLayout template) {
            Activity activity = (Activity) template.getContext();
            adContainer = new RelativeLayout(activity);
            container = new FrameLayout(activity);
            background = new ImageView(activity);
            left = new ImageView(activity);
            right = new ImageView(activity);
            appInfo = new MimoTemplateAppInfoView(activity);
            template.addView(adContainer, new RelativeLayout.LayoutParams(-1, -2));
            adContainer.addView(container, new RelativeLayout.LayoutParams(-1, -2));
            adContainer.addView(background, new RelativeLayout.LayoutParams(-1, -2));
            adContainer.addView(appInfo);
            template.addView(left);
            template.addView(right);
        }
    }

    /** A plain interstitial template with the views that the abstract getters return. */
    private static class PlainTemplate extends InterstitialBaseLayout {
        final InterstitialViews views;

        PlainTemplate(Activity activity) {
            super(activity);
            views = new InterstitialViews(this);
        }

        @Override
        public void initViews() {
        }

        @Override
        public ViewGroup getAdContainer() {
            return views.adContainer;
        }

        @Override
        public ViewGroup getImageVideoContainer() {
            return views.container;
        }

        @Override
        public ImageView getVideoBackgroundView() {
            return views.background;
        }

        @Override
        public ViewFlipper getAppIconView() {
            return null;
        }

        @Override
        public View getBrandViewContainer() {
            return null;
        }

        @Override
        public TextView getBrandView() {
            return null;
        }

        @Override
        public MimoTemplateAppInfoView getAppInfoView() {
            return views.appInfo;
        }

        @Override
        public com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView getMarkView() {
            return null;
        }

        @Override
        public com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView getSkipCountDownView() {
            return null;
        }

        @Override
        public ViewGroup getBottomContentView() {
            return null;
        }

        @Override
        public int getAdContainerWidth(InterstitialResType type) {
            // Distinct widths let the tests tell which branch ran: 300 for 9:16, 600 for any other
            // type.
            return type == InterstitialResType.TYPE_9X16 ? 300 : 600;
        }

        @Override
        public int getLandscapeWidth(InterstitialResType type) {
            // Ignores the type, so orientation 2 gives 900 whatever the resource type.
            return 900;
        }
    }

    /** A gold interstitial template with the views that the abstract getters return. */
    private static class GoldTemplate extends InterstitialGoldLayout {
        final InterstitialViews views;

        GoldTemplate(Activity activity) {
            super(activity);
            views = new InterstitialViews(this);
        }

        @Override
        public void initViews() {
        }

        @Override
        public ViewGroup getAdContainer() {
            return views.adContainer;
        }

        @Override
        public ViewGroup getImageVideoContainer() {
            return views.container;
        }

        @Override
        public ImageView getVideoBackgroundView() {
            return views.background;
        }

        @Override
        public View getBrandViewContainer() {
            return null;
        }

        @Override
        public TextView getBrandView() {
            return null;
        }

        @Override
        public ImageView getGoldLeftView() {
            return views.left;
        }

        @Override
        public ImageView getGoldRightView() {
            return views.right;
        }
    }

    /**
     * Builds an ad through the real JSON parser with only resType set, so every other field keeps
     * its parsed default.
     */
    private static BaseAdInfo ad(int resType) throws Exception {
        return AdResponse.parse("{\"code\":0,\"adInfos\":[{\"resType\":" + resType + "}]}").getAdInfos().get(0);
    }

    /**
     * EXACTLY specs force the measured size to the given width and height whatever the content;
     * binding later sizes the media from the container's measured width.
     */
    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void orientationLaysOutTheTemplates() {
        RewardTemplate reward = new RewardTemplate(activity);
        // In orientation 1 the tips container spans the screen width less 21.8 dp on each side and
        // is pinned 60 dp above the bottom instead of being centred.
        reward.setScreenOrientation(1);
        RelativeLayout.LayoutParams tips = (RelativeLayout.LayoutParams) reward.tips.getContainerView().getLayoutParams();
        assertEquals(AndroidUtils.getScreenWidth(activity) - dp(21.8f) * 2, tips.width);
        assertEquals(dp(60f), tips.bottomMargin);
        assertEquals(0, tips.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(RelativeLayout.TRUE, tips.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        RelativeLayout.LayoutParams row = (RelativeLayout.LayoutParams) ((View) reward.sixElements.getParent()).getLayoutParams();
        assertEquals(dp(14.5f), row.leftMargin);
        assertEquals(dp(29.8f), ((RelativeLayout.LayoutParams) reward.volume.getLayoutParams()).topMargin);
        reward.setScreenOrientation(2);
        // In orientation 2 the reward tips width scales the screen height by 960/2340; for a
        // screen height of 2340 px that is 960 px.
        assertEquals(AndroidUtils.getScreenHeight(activity) * 960 / 2340, reward.tips.getContainerView().getLayoutParams().width);
        assertEquals(dp(21.8f), ((RelativeLayout.LayoutParams) ((View) reward.sixElements.getParent()).getLayoutParams()).leftMargin);
        assertEquals(dp(21.8f), ((RelativeLayout.LayoutParams) reward.volume.getLayoutParams()).topMargin);
        // The bottom content's backgrounds are looked up by hidden names.
        reward.bottomContent = new RelativeLayout(activity);
        reward.addView(reward.bottomContent);
        // Bottom content makes setScreenOrientation look up its backgrounds, which these resources
        // lack, so the lookup throws.
        try {
            reward.setScreenOrientation(1);
            fail();
        } catch (Resources.NotFoundException expected) {
        }

        CardTemplate card = new CardTemplate(activity);
        card.setScreenOrientation(2);
        // Unlike the reward template, the card scales the screen width, not the height, by the
        // same 960/2340 ratio.
        assertEquals(AndroidUtils.getScreenWidth(activity) * 960 / 2340, card.tips.getContainerView().getLayoutParams().width);
        card.setScreenOrientation(1);
        RelativeLayout.LayoutParams cardTips = (RelativeLayout.LayoutParams) card.tips.getContainerView().getLayoutParams();
        assertEquals(dp(21.8f), cardTips.leftMargin);
        assertEquals(RelativeLayout.TRUE, cardTips.getRule(RelativeLayout.CENTER_HORIZONTAL));

        PlainTemplate plain = new PlainTemplate(activity);
        // Orientation 1 takes the ad container width from getAdContainerWidth (600 for 3:2), and
        // the background matches its parent's width.
        plain.applyOrientation(1, InterstitialResType.TYPE_3X2);
        assertEquals(600, plain.views.adContainer.getLayoutParams().width);
        assertEquals(-1, plain.views.background.getLayoutParams().width);
        // Orientation 2 takes getLandscapeWidth (900) even for 9:16, and the background switches
        // to wrapping its width and matching its parent's height.
        plain.applyOrientation(2, InterstitialResType.TYPE_9X16);
        assertEquals(900, plain.views.adContainer.getLayoutParams().width);
        assertEquals(-2, plain.views.background.getLayoutParams().width);
        assertEquals(-1, plain.views.background.getLayoutParams().height);
        GoldTemplate gold = new GoldTemplate(activity);
        // The gold layout stores the orientation and lets its ad container match the parent
        // instead of taking a fixed landscape width.
        gold.applyOrientation(2, InterstitialResType.TYPE_3X2);
        assertEquals(2, gold.getScreenOrientation());
        assertEquals(-1, gold.views.adContainer.getLayoutParams().width);
    }

    @Test
    public void bindingAnAdSizesTheMediaAndStartsThePromotion() throws Exception {
        PlainTemplate plain = new PlainTemplate(activity);
        // With the container measured 900 px wide, the height follows resType: 1 gives 900*2/3 =
        // 600, 2 gives 900*16/9 = 1600, and 0 gives 900*9/16 = 506.25, truncated to 506.
        measure(plain.views.container, 900, 2000);
        plain.bindAdInfo(ad(1));
        assertEquals(600, plain.views.container.getLayoutParams().height);
        plain.bindAdInfo(ad(2));
        assertEquals(1600, plain.views.container.getLayoutParams().height);
        List<BaseAdInfo> clicked = new ArrayList<>();
        // The listener receives the ad bound most recently, which the click on the app-info view
        // checks below.
        plain.setOnPromotionViewClickListener((view, adInfo) -> clicked.add(adInfo));
        BaseAdInfo wide = ad(0);
        plain.bindAdInfo(wide);
        assertEquals(506, plain.views.container.getLayoutParams().height);
        plain.views.appInfo.performClick();
        assertSame(wide, clicked.get(0));

        GoldTemplate gold = new GoldTemplate(activity);
        measure(gold.views.container, 900, 2000);
        // For resType 2 the gold layout gives 506 rather than the plain layout's 1600, and its
        // background takes the same height as the container.
        gold.bindAdInfo(ad(2));
        assertEquals(506, gold.views.container.getLayoutParams().height);
        assertEquals(506, gold.views.background.getLayoutParams().height);
        gold.bindAdInfo(ad(1));
        assertEquals(600, gold.views.container.getLayoutParams().height);
        // bindAdInfo starts this animator; at 400 ms the left image sits between 0 and 30 dp, and
        // the two translations always add up to 30 dp, so the images move in opposite directions.
        android.animation.ValueAnimator animator = ReflectionHelpers.getField(gold, "goldAnimator");
        assertTrue(animator.isStarted());
        animator.setCurrentPlayTime(400);
        float leftY = gold.views.left.getTranslationY();
        assertTrue(leftY > 0 && leftY < dp(30f));
        assertEquals(dp(30f), leftY + gold.views.right.getTranslationY(), 0.01f);
        // Hiding uses INVISIBLE, not GONE, so the template keeps its place in the layout.
        gold.setVisible(false);
        assertEquals(View.INVISIBLE, gold.getVisibility());
    }

    @Test
    public void mediaViewsGoIntoTheContainerOnce() {
        RewardTemplate reward = new RewardTemplate(activity);
        // getVideoView creates the view on first use and puts it at index 0 of the image/video
        // container; later calls return the same view, and a child count of 1 shows it was not
        // added twice.
        VideoView video = reward.getVideoView();
        assertSame(video, reward.container.getChildAt(0));
        assertSame(video, reward.getVideoView());
        assertEquals(1, reward.container.getChildCount());
        CardTemplate card = new CardTemplate(activity);
        assertSame(card.getVideoView(), card.container.getChildAt(0));
        // The card reports itself as its template root, while getRootView below still walks up to
        // the window's decor view.
        assertSame(card, card.getTemplateRootView());
        // The window's root stays the framework's.
        activity.setContentView(card);
        assertSame(activity.getWindow().getDecorView(), card.getRootView());

        // The picture's click-area tag key and the video template's layout are looked up by hidden names.
        PlainTemplate plain = new PlainTemplate(activity);
        // Each media getter fails differently: the picture throws IllegalArgumentException on its
        // tag key, the video throws NotFoundException on its layout.
        try {
            plain.getImageView();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            plain.getVideoView();
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void brandViewShrinksToANarrowerText() {
        RewardTemplate reward = new RewardTemplate(activity);
        // A string tag on the brand view is measured with the view's paint during layout; the view
        // then takes that pixel width and drops its weight, while an untagged view keeps weight 1.
        reward.brand.setTag("Brand");
        measure(reward, 1000, 500);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) reward.brand.getLayoutParams();
        assertEquals((int) reward.brand.getPaint().measureText("Brand"), lp.width);
        assertEquals(0f, lp.weight, 0f);

        RewardTemplate untagged = new RewardTemplate(activity);
        measure(untagged, 1000, 500);
        assertEquals(1f, ((LinearLayout.LayoutParams) untagged.brand.getLayoutParams()).weight, 0f);
    }

    @Test
    public void viewFinderFindsAndInflates() {
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        child.setId(android.R.id.text1);
        root.addView(child);
        activity.setContentView(root);
        // findView accepts either a view to search under or an activity, and both find the same
        // child here.
        assertSame(child, ViewFinder.findView(root, android.R.id.text1));
        assertSame(child, ViewFinder.findView(activity, android.R.id.text1));
        View inflated = ViewFinder.inflate(activity, android.R.layout.simple_list_item_1);
        assertTrue(inflated instanceof TextView);
        // A view with no tags gives a null click area and a false boolean tag instead of throwing.
        assertNull(ViewFinder.getClickArea(child));
        assertFalse(ViewFinder.getBooleanTag(child));
        // The tag key is looked up by a hidden name, so tagging a view with its click area fails.
        try {
            ViewFinder.findView(root, android.R.id.text1, ClickAreaType.TYPE_VIDEO);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        HandGuideBtn button = new HandGuideBtn(activity);
        // A template with no hand-guide view returns null from getHandGuideView; the button is
        // only shown to construct as a plain View.
        assertNull(new RewardTemplate(activity).getHandGuideView());
        assertTrue(button instanceof View);
    }
}
