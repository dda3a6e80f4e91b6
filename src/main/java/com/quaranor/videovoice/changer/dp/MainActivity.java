/*
 * Home screen that routes to the video tools, sells a one-time ad-removal item through the Play
 * Billing library, and shows a native AdMob ad when allowed. The "REMOVE_ADS" flag in FastSave is
 * the state shared across methods: queryPurchases, onPurchasesUpdated and handlePurchase set it,
 * while onCreate, AdMobConsent and onBackPressed read it to skip the notification services, hide
 * ad views and choose the exit path. Each tool button first asks for storage permissions through
 * TedPermission, and the two that open VideoListActivity set AppHelper.act_from to tell the list
 * which editor to open. onResume reruns the consent and ad-loading chain whenever the screen
 * returns.
 */
package com.quaranor.videovoice.changer.dp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.quaranor.videovoice.changer.dp.firebase.EveningNotifyService;
import com.quaranor.videovoice.changer.dp.firebase.MorningNotifyService;
import com.quaranor.videovoice.changer.dp.firebase.ReBootReceiver;

import java.util.ArrayList;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Static reference to this activity, passed to MyExitView and to the EUGeneralClass consent
     * and exit helpers.
     */
    public static Activity start_activity;
    ImageView img_info, img_ad_free;
    LinearLayout video_cutter, silent_video, my_work;
    Animation objAnimation;
    AdRequest native_ad_request;
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad, rel_static_ads;
    /**
     * One client for the whole screen; purchase queries, the purchase flow and acknowledgement all
     * go through it.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Animation played on whichever button is tapped, before its action runs.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        start_activity = MainActivity.this;
        MyExitView.init(start_activity);
        // Registering this activity as listener routes every result of launchBillingFlow to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(MainActivity.this).build();
        // Both connection callbacks are empty, so nothing here reacts to setup finishing or the
        // service dropping.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Restores the ad-free flag from in-app purchases the billing client already reports for
        // this account.
        queryPurchases();

        img_info = (ImageView) findViewById(R.id.img_info);
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });

        img_ad_free = (ImageView) findViewById(R.id.img_ad_free);
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                ConformPurchaseDialog();
            }
        });
        // The notification services are registered only while the ad-free flag is false, checked
        // once per onCreate.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            RegisterServices();

        video_cutter = (LinearLayout) findViewById(R.id.video_cutter);
        silent_video = (LinearLayout) findViewById(R.id.silent_video);
        my_work = (LinearLayout) findViewById(R.id.my_work);

        my_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Opens My Work only once both storage permissions are granted; a denial leaves
                // the user on this screen.
                TedPermission.with(MainActivity.this).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(MainActivity.this, MyworkActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                }).check();
            }
        });

        silent_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                TedPermission.with(MainActivity.this).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        // act_from must be set before the list opens, since ListViewAdapter reads
                        // it on each row tap.
                        AppHelper.act_from = "silent";
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                }).check();
            }
        });

        video_cutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                TedPermission.with(MainActivity.this).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        // Any value other than "silent" makes the list open
                        // VideoToRingToneActivity.
                        AppHelper.act_from = "cutter";
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                }).check();
            }
        });

    }

    /**
     * Reuses the rate dialog layout, replacing its texts and font, to confirm the ad-removal
     * purchase before the billing flow starts.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        final Button btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), EUGeneralHelper.roboto_font_path);
        btn_yes.setTypeface(custom_font);
        btn_no.setTypeface(custom_font);
        txt_header.setTypeface(custom_font);
        txt_message.setTypeface(custom_font);

        txt_header.setText("Confirm Your In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Buy");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InAppPurchase only starts an async query, so the dialog is dismissed right away;
                // a thrown exception is printed and the dialog still closes.
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Queries details for the single ad-removal product and launches the purchase flow for the
     * matching entry; the outcome arrives later in onPurchasesUpdated, not here.
     */
    private void InAppPurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                // A null list means no product details came back, so no purchase screen opens.
                if (skuDetailsList == null) return;
                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        // The returned response code is not used; success or failure is handled in
                        // onPurchasesUpdated.
                        mBillingClient.launchBillingFlow(MainActivity.this, purchaseParams).getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * Reads purchases from the billing client's local cache and only ever sets the ad-free flag to
     * true; it never sets it back to false.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult != null) {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if (purchasesList == null) return;
            if (!purchasesList.isEmpty()) {
                for (Purchase purchase : purchasesList) {
                    // Both the product id and the PURCHASED state must match, so a pending
                    // purchase does not unlock ad removal.
                    if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }

    /**
     * OK with a list handles each purchase; USER_CANCELED does nothing; ITEM_ALREADY_OWNED sets
     * the flag and hides ads at once; any other code is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only a completed ad-removal purchase sets the flag and hides ads; an unacknowledged one is
     * then acknowledged, since the billing library expects that for completed purchases.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            }
        }
    }

    /**
     * The acknowledgement result callback is empty, so the outcome is not checked or retried here.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        });
    }

    /**
     * Enables the reboot receiver component, keeping the app process alive with DONT_KILL_APP,
     * then starts the morning and evening notification services.
     */
    private void RegisterServices() {
        ComponentName receiver = new ComponentName(this, ReBootReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        startService(new Intent(this, MorningNotifyService.class));
        startService(new Intent(this, EveningNotifyService.class));

    }

    /**
     * Runs the ad decision each time the screen comes back, so a purchase made meanwhile hides ads
     * on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Decision order: ad-free hides all ads; offline hides them; an EEA user without stored
     * consent goes to the consent process; everyone else goes to AdsProcess. For example, an
     * online non-EEA user reaches AdsProcess directly.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
            return;
        }
        if (EUGeneralClass.isOnline(MainActivity.this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    AdsProcess();
                } else {
                    EUGeneralClass.DoConsentProcess(MainActivity.this, start_activity);
                }
            } else {
                AdsProcess();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // The native ad is requested only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the
        // ad areas are hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks each view up again instead of trusting the fields, since this can run from the billing
     * callback before the fields were ever set.
     */
    private void HideViews() {
        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
        rel_static_ads.setVisibility(View.GONE);
        img_ad_free = (ImageView) findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /**
     * Builds a loader for the configured native ad unit; when an ad arrives it is inflated into
     * the native ad frame.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // removeAllViews before addView keeps only the newest ad in the frame.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the ad container keeps whatever it showed before.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The "npa" = "1" extra asks AdMob for non-personalized ads and is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else
            native_ad_request = new AdRequest.Builder().build();

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in unified_native_ad for later destroy, registers each asset view with the ad
     * view, fills in text and images, and hides assets the ad does not supply.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The only callback defers to the default behavior, so video end has no extra effect.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adAppIconView = adView.findViewById(R.id.ad_app_icon);
        View HeadLineView = adView.findViewById(R.id.ad_headline);
        View adBodyView = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adAppIconView);
        adView.setHeadlineView(HeadLineView);
        adView.setBodyView(adBodyView);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        ((TextView) HeadLineView).setText(nativeAd.getHeadline());
        ((TextView) adBodyView).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // A missing icon is removed with GONE, while the other missing assets below use INVISIBLE
        // and keep their space.
        if (nativeAd.getIcon() == null) {
            adAppIconView.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These override the visibility chosen above: body, stars and advertiser end up visible
        // even if the ad lacks them, and store and price are always removed.
        adBodyView.setVisibility(View.VISIBLE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // setNativeAd runs last so the ad binds to the views registered above.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded native ad when the activity is destroyed.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is also released on every pause; when the screen resumes, AdMobConsent may load a
        // fresh one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Only an online user without ad removal and with GOOGLE_PLAY_STORE_USER_ONLY set sees
     * MyExitView's exit screen, which gets the consent flags and ad unit id; every other case
     * shows EUGeneralClass's exit dialog.
     */
    @Override
    public void onBackPressed() {
        boolean Purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!Purchased) {
            if (EUGeneralClass.isOnline(MainActivity.this)) {
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    MyExitView.OpenExitScreen(Purchased, FastSave.getInstance().getBoolean("EEA_USER", false), FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false), FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false), EUGeneralHelper.ad_mob_native_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(MainActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(MainActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(MainActivity.this, start_activity);
        }
    }
}
