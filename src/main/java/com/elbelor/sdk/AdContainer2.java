package com.elbelor.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbelor.sdk.device.Preferences;
import com.elbelor.sdk.impression.AdDisplayOptions;
import com.elbelor.sdk.impression.AdEventListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.AssetRequest;
import com.elbelor.sdk.impression.DontShowDuration;
import com.elbelor.sdk.impression.ImpressionParser;
import com.elbelor.sdk.mraid.BlockType;
import com.elbelor.sdk.mraid.MraidView;
import com.elbelor.sdk.mraid.MraidViewListener;
import com.elbelor.sdk.mraid.SizeListener;
import com.elbelor.sdk.util.IsoDates;
import com.elbelor.sdk.util.QueryParams;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.vast.VastImpression;

import java.util.ArrayList;

/**
 * Shows one loaded ad: the SDK's own HTML ad in a MraidView, whose results go to the app's
 * SdkEventListener, a VAST ad as a full-screen video, a native interstitial as its display options
 * describe, with its video if it has one, or a mediated banner through the AdEventListener its
 * adapter set, in the session this container gives it.
 */
public class AdContainer2 extends FrameLayout implements AdSession, MraidViewListener, SizeListener {
    /** Run once the ad closes itself; an interstitial reports its closing through it. */
    Runnable onClosed;

    /**
     * Sends the campaign asks of the ad shown here.
     */
    private final AdCore core = new AdCore();
    private AdImpression ad;
    private MraidView mraidView;

    public AdContainer2(Context context) {
        super(context);
    }

    public void setAd(AdImpression ad) {
        this.ad = ad;
        // A listener marks a mediated ad. It is checked first, so a mediated VAST ad still goes to
        // its adapter, with this container as its session.
        if (ad.getListener() != null) {
            ad.getListener().onAdEvent(this, this);
        } else if (ad instanceof VastImpression) {
            // The video runs in its own activity. On close, onHidden removes this container and
            // runs onClosed.
            VPVideoActivity.start(getContext(), ad, new Runnable() {
                @Override
                public void run() {
                    onHidden();
                }
            });
        } else if (ad.getDisplayOptions() != null) {
            showNative(ad.getDisplayOptions());
        } else {
            mraidView = new MraidView(core, getContext(), ad.getPlacementId(), 0, this);
            mraidView.setOnTextAdResizeListener(this);
            mraidView.loadHtml(ImpressionParser.fillTemplate(ad, null), "file:///", ad.getAskOnClick());
            addView(mraidView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A native interstitial: its image on its background colour, opening its destination when
     * tapped, under a close button and, if it asks for one, a button that stops showing its content
     * for a day or for ever.
     */
    private void showNative(final AdDisplayOptions options) {
        if (options.getBgColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            setBackgroundColor(Color.parseColor(options.getBgColor()));
        }
        ImageView image = new ImageView(getContext());
        // Shared assets come first and every match sets the image, so an ad's own asset replaces a
        // shared one with the same id.
        ArrayList<AssetRequest> assets = new ArrayList<AssetRequest>(ad.getSharedAssets());
        assets.addAll(ad.getAssetRequests());
        for (AssetRequest asset : assets) {
            if (StringUtils.equal(asset.getId(), options.getImageAssetId())) {
                image.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(asset.getUrl()).getPath()));
            }
        }
        // Without a first destination, the image does nothing when tapped.
        if (options.getDestinationUrl1() != null) {
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new or embedded ad opens its video on a tap, instead of its link.
                    if (ad.isNewOrEmbedded()) {
                        VPVideoActivity.start(getContext(), ad, null);
                        ask(options.getClickAsk());
                        return;
                    }
                    QueryParams link = new QueryParams(null);
                    link.put("url", options.getDestinationUrl1());
                    link.put("altUrl", options.getDestinationUrl2());
                    // onActivityResult reports this request code as an opened link, so the app
                    // receives the URL openDeepLink returned.
                    onActivityResult(200030304, new Intent().putExtra("location", ad.getPlacementId())
                            .putExtra("url", SdkUtils.openDeepLink(getContext(), link)));
                    EventSender.getInstance().onAdOpened();
                    ask(options.getClickAsk());
                }
            });
        }
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(getContext());
        // Added after the image, so the buttons sit over it in the top end corner.
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (options.isUseDontShowButton()) {
            Button dontShow = new Button(getContext());
            dontShow.setText(options.getDontShowButtonLabel());
            dontShow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FOREVER blocks the content until a far-future date; any other duration
                    // blocks it for one UTC day from now.
                    onBlockChanged(BlockType.CONTENT, options.getContentSeq(), true,
                            options.getDontShowDuration() == DontShowDuration.FOREVER ? IsoDates.farFuture() : IsoDates.utcDaysFromNow(1));
                    onHidden();
                }
            });
            buttons.addView(dontShow);
        }
        Button close = new Button(getContext());
        close.setText(options.getCloseButtonLabel());
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onHidden();
            }
        });
        buttons.addView(close);
        // The view impression ask is sent once, when the native ad is built.
        ask(options.getVimpAsk());
        // Unless the video waits for a tap, it opens at once.
        if (ad.isNewOrEmbedded() && !options.isOpenVideoOnClick()) {
            VPVideoActivity.start(getContext(), ad, null);
        }
    }

    private void ask(String ask) {
        // A null or empty ask sends nothing.
        if (StringUtils.isNotEmpty(ask)) {
            core.handleAsk(ask);
        }
    }

    /**
     * Ends the ad: a mediated banner is completed, the SDK's own ad view destroyed.
     */
    public void destroy() {
        // destroy may run before setAd, so ad can still be null.
        AdEventListener listener = ad == null ? null : ad.getListener();
        if (listener != null) {
            listener.onAdCompleted();
        }
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
        removeAllViews();
    }

    @Override
    public void onStart() {
        onAttached();
    }

    /**
     * The mediated banner's view is in this container, so it is shown.
     */
    @Override
    public void onAttached() {
        // Only a mediated ad gets here, since its listener must be set.
        ad.getListener().onAdShown();
    }

    @Override
    public void onFinish() {
        onDestroyed();
    }

    @Override
    public void onDestroyed() {
        removeAllViews();
    }

    @Override
    public void onPageLoaded() {
        mraidView.markVimpRequested();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touches are never consumed here.
        return false;
    }

    /**
     * The ad's rewards, purchases and opened links, for the placement the ad was loaded for.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        SdkEventListener listener = AdSdk.getInstance().getEventListener();
        // Without an app listener, results are dropped.
        if (listener == null) {
            return;
        }
        String placement = data.getStringExtra("location");
        // Any other request code is ignored.
        switch (requestCode) {
            case 200030302:
                listener.onRequestedReward(AdSdk.getInstance(), placement, (ArrayList<Reward>) data.getSerializableExtra("rewards"));
                break;
            case 200030303:
                listener.onRequestedPurchase(AdSdk.getInstance(), placement, (InAppPurchase) data.getSerializableExtra("purchase"));
                break;
            case 200030304:
                listener.onRequestedOpen(AdSdk.getInstance(), placement, data.getStringExtra("url"));
                break;
        }
    }

    /**
     * Later loads skip the blocked campaign or content.
     */
    @Override
    public void onBlockChanged(BlockType type, String id, boolean block, String untilDate) {
        Preferences.saveBlockSetting(type.toString(), id, block, untilDate);
    }

    @Override
    public void onVideoEvent(String evt, int time) {
    }

    @Override
    public void onHidden() {
        // The view is removed before destroy and onClosed, so whoever reacts to the close finds it
        // gone.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
        if (onClosed != null) {
            onClosed.run();
        }
    }

    /**
     * A text ad asks for its size.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A resize applies only once this view has layout params, that is, once it is in a layout.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
