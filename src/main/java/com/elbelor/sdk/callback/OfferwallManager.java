/*
 * Wraps one offerwall library instance, fetched by reflection, and sets its screen orientation and
 * visible UI parts. Opening the offerwall, spending points and reading the point total each become
 * a Runnable task. Before initialize runs, these tasks wait in a list in call order. After that
 * they are posted at once to the UI thread. All library results come back through one shared
 * listener, which passes each result to the listener the most recent task stored on this manager.
 * The event-logging calls skip the queue and go straight to the library.
 */
package com.elbelor.sdk.callback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.OfferwallListener;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.SdkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class OfferwallManager {
    private static final String TAG = OfferwallManager.class.getSimpleName();

    private boolean       initialized;
    private ArrayList<Runnable> pendingTasks  = new ArrayList<Runnable>();

    InnovalueListener sdkListener;
    final InnovalueSDK sdk;

    UseFailureListener useFailureListener;
    GetFailureListener getFailureListener;

    public OfferwallManager(Context context) throws Exception {
        // On releases before API 23 the account permission must be granted or construction fails;
        // from API 23 on this check is not made.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !SdkUtils.hasPermission(context, Manifest.permission.GET_ACCOUNTS)) {
            String msg = "MUST permit 'android.permission.GET_ACCOUNTS' for using offerwall.";
            Logger.checkPoint(TAG, msg);
            throw new Exception(msg);
        }

        // If the library class is absent, Class.forName throws ClassNotFoundException out of the
        // constructor.
        Class<?> c = Class.forName("com.elbelor.sdk.offerwall.innoclick.InnovalueSDK");

        InnovalueSDK _sdk = null;

        if (c != null) {

            Method m = c.getDeclaredMethod("getInstance");
            if (m != null) {
                // getInstance is static, so invoke is given null as its target.
                _sdk = (InnovalueSDK) m.invoke(null);
            }
        }

        // sdk is final and may be assigned only once, so the result goes through the local _sdk
        // first.
        if (_sdk != null) {
            this.sdk = _sdk;
        } else {
            throw new Exception("MUST contain offerwall library.");
        }

        // initialize sdk
        configureSdk(context);
        // initialize callback listener
        setupListener();
    }

    private void setupListener() {
        // One SdkListener serves every library call and reads its result listeners back from this
        // manager.
        sdkListener = new SdkListener(this);
    }

    private void configureSdk(Context context) {
        // Orientation is read once, at construction, so a later rotation does not change the
        // setting; any value other than landscape, including undefined, gives "portrait".
        boolean isLandScape = false;
        int orientation =
                context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        }

        sdk.getConf().setScreenOrientation(isLandScape ? "landscape" : "portrait");
        sdk.getConf().setVisibleLeftButton(true);
        sdk.getConf().setVisibleRightButton(true);
        sdk.getConf().setVisibleTileImage(true);
        sdk.getConf().setVisiblePointList(true);
        sdk.getConf().setVisibleTitle(true);
        sdk.getConf().setVisibleElbeLorTitle(true);
    }

    /**
     * Offerwall 열기
     * <p>Offerwall UI를 화면에 표시합니다
     */
    public void openOfferwall(final Context context, final Callback callback) {
        runOrQueue(context, new OpenOfferwallTask(this, context, callback));
    }

    /**
     * Offerwall 포인트 사용
     */
    public void requestBuyPoint(final Context context, final int amount, final UseFailureListener listener) {
        runOrQueue(context, new BuyPointTask(this, listener, context, amount));
    }

    /**
     * Offerwall 포인트 조회
     */
    public void requestTotalPoint(final Context context, final GetFailureListener listener) {
        runOrQueue(context, new TotalPointTask(this, listener, context));
    }

    /**
     * Offerwall 초기화
     * <p>초기화 전에 요청된 작업은 초기화 후 UI 스레드에서 실행됩니다.
     */
    public void initialize(final Context context, final String secretKey, final String userName, OfferwallListener listener) {
        // The user is set before the flag goes true, so queued tasks run against the configured
        // user.
        sdk.setUserName(userName, secretKey);
        this.initialized = true;
        if (listener != null) {
            listener.inited();
        }

        // Tasks are taken from the front, so they are posted in request order. Each is posted
        // rather than run inline, so it runs later on the UI thread of this context, which must be
        // an Activity.
        while (pendingTasks != null && pendingTasks.size() > 0) {
            Runnable task = pendingTasks.remove(0);
            ((Activity) context).runOnUiThread(task);
        }
    }

    private void runOrQueue(Context context, Runnable task) {
        // Once initialized, the task is posted to the UI thread of the given context, which must
        // be an Activity. Otherwise the task waits and is later posted through the context passed
        // to initialize, though it still uses its own context for the library call.
        if (this.initialized) {
            ((Activity) context).runOnUiThread(task);
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Offerwall 이벤트 로깅을 위한 메소드 - 앱 실행
     */
    public void executeApp(Context context, String userId) {
        // Sets the user with an empty key, replacing what initialize set. The library's report
        // result reaches SdkListener.onReport, which only logs it.
        sdk.setUserName(userId, "");
        AdSdk.getInstance().trackEvent("app_execute");
        sdk.execute(context, sdkListener);
    }

    /**
     * Offerwall 이벤트 로깅을 위한 메소드 - 회원가입
     */
    public void reportJoinComplete(Context context, String userId) {
        sdk.setUserName(userId, "");
        AdSdk.getInstance().trackEvent("join_complete");
        sdk.joinComplete(context, sdkListener);
    }

    /**
     * Offerwall 이벤트 로깅을 위한 메소드 - 이벤트 완료
     */
    public void reportMissionComplete(Context context, String userId) {
        sdk.setUserName(userId, "");
        AdSdk.getInstance().trackEvent("mission_complete");
        sdk.missionComplete(context, sdkListener);
    }
}
