/*
 * Bridges a Unity game to the ad SDK held in vp: Unity calls the public methods on the single
 * gInstance, and most SDK work is posted to the UI thread of UnityPlayer.currentActivity. SDK
 * callbacks come back through the listener interfaces this class implements and are turned into
 * JSON strings sent to Unity, tagged by a handlerKey. Several flows need a second call from Unity:
 * a back press is stored until continueOnBackPressed, a video closing waits for
 * continueClosingVideo unless it completed, and a banner is first requested, then attached and
 * later detached under the same key. State shared across calls is the lifecycle mode, the stored
 * back-press activity, the pending video handlers and the banner map.
 */
package com.elbelor.sdk.unity.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdContainer2;
import com.elbelor.sdk.AdListener2;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.BeforeOnReadyHandler;
import com.elbelor.sdk.EndingInterstitialListener;
import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.InAppPurchase;
import com.elbelor.sdk.InterstitialEventListener;
import com.elbelor.sdk.OfferwallListener;
import com.elbelor.sdk.Reward;
import com.elbelor.sdk.SdkEventListener;
import com.elbelor.sdk.VideoAdListener;
import com.elbelor.sdk.VideoClosingHandler;
import com.elbelor.sdk.VideoEventListener;
import com.elbelor.sdk.VideoOpeningHandler;
import com.elbelor.sdk.callback.Callback;
import com.elbelor.sdk.callback.GetFailureListener;
import com.elbelor.sdk.callback.UseFailureListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.impression.LoadRequestBuilder;
import com.elbelor.sdk.push.PushListener;
import com.elbelor.sdk.push.PushManager;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.QueryParams;
import com.elbelor.sdk.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity 플러그인의 호출을 SDK 로 전달하고 SDK 이벤트를 Unity 로 보내는 클래스
 */
public class VPUnityBinder implements SdkEventListener, InterstitialEventListener, VideoEventListener, VideoAdListener {

  /**
   * Log tag used by every Logger and Log call in this class.
   */
  private static final String TAG = "VPUnityBinder";
  /**
   * Manifest meta-data key read by isOverridingOnBackPressed; when absent, the deprecated
   * ending-interstitial key decides instead.
   */
  public static final String CONFIG_KEY_OVERRIDE_ON_BACK_PRESSED = "com.elbelor.sdk.ad.override_on_back_pressed";
  @Deprecated
  public static final String CONFIG_KEY_USE_ENDING_INTERSTITIAL = "com.elbelor.sdk.ad.use_ending_interstitial";
  /**
   * Manifest flag whose value the ending listener's adNotFound returns to the SDK; false when
   * unset.
   */
  private static final String CONFIG_KEY_MANUAL_CLOSE_AFTER_ENDING_INTERSTITIAL_NOT_FOUND = "com.elbelor.sdk.ad.manual_close_after_ending_interstitial_not_found";
  /**
   * Manifest flag whose value the ending listener's appClose returns to the SDK; false when unset.
   */
  private static final String CONFIG_KEY_MANUAL_CLOSE_AFTER_SEEING_ENDING_INTERSTITIAL = "com.elbelor.sdk.ad.manual_close_after_seeing_ending_interstitial";

  /**
   * 클래스 레퍼런스
   */
  public static VPUnityBinder gInstance = new VPUnityBinder();

  /**
   * SDK 객체
   */
  AdSdk vp;

  /**
   * Passes straight through to the static SDK flag, so the answer does not depend on init having
   * run.
   */
  public static boolean isTest() {
    return AdSdk.isTest();
  }

  //Lifecycle handling
  private final int LIFECYCLE_UNKNOWN = -1;
  /**
   * Mode chosen when the first start or stop arrives through onStart or onStop, the Android side.
   */
  private final int LIFECYCLE_ANDROID = 0;
  /**
   * Mode chosen when the first start or stop arrives through unityOnStart or unityOnStop.
   */
  private final int LIFECYCLE_UNITY = 1;
  /**
   * Starts unknown and is set once by whichever pair of start/stop methods is called first; from
   * then on only that pair forwards to the SDK, so the same activity start is not reported twice.
   */
  private int lifecycle = LIFECYCLE_UNKNOWN;


  /**
   * 기기가 테스트 상태인지에 대한 여부
   */
  public static void setTest(boolean test) {
    // Static, so it can be set before the singleton's init has posted its work.
    AdSdk.setTest(test);
  }


  /**
   * 키/값 쌍을 json string 으로 변환
   */
  private String makeEventString(String key, Object... params) throws JSONException {
    // Builds a flat JSON object from alternating name/value arguments after the handler key. For
    // example ("OnVideoAborted", "placement", "p", "position", 3, "duration", 10) yields
    // {"handlerKey":"OnVideoAborted","placement":"p","position":3,"duration":10}.
    JSONObject jObject = new JSONObject();
    jObject.put("handlerKey", key);
    // With fewer than two extra arguments only handlerKey is written, as for
    // sendUnityMessage("OnBackPressed").
    if (params.length >= 2) {
      int i = 0;
      while (i < params.length) {
        String name = (String) params[i];
        Object value = params[i + 1];
        // Only Integer, Double and String values are written; any other value, including null or a
        // Boolean, leaves its name out of the JSON.
        if (value instanceof Integer) {
          jObject.put(name, ((Integer) value).intValue());
        }
        if (value instanceof Double) {
          jObject.put(name, ((Double) value).doubleValue());
        } else if (value instanceof String) {
          jObject.put(name, value);
        }
        // Steps by two so each pass reads one name and the value right after it.
        i = i + 2;
      }
    }
    return jObject.toString();
  }


  /**
   * 리워드 string 제작
   */
  private String makeRewardString(String key, String placement, ArrayList<Reward> rewards) throws JSONException {
    // Produces {"handlerKey":key,"rewards":[...],"placement":placement}, each reward carrying
    // type, name, quantity and campaignId.
    JSONObject jObject = new JSONObject();
    jObject.put("handlerKey", key);

    JSONArray rewardArray = new JSONArray();

    // An empty list gives an empty rewards array, and the event is still built.
    for (Reward item : rewards) {
      JSONObject jReward = new JSONObject();
      jReward.put("type", item.getType().toString());
      jReward.put("name", item.getName());
      jReward.put("quantity", item.getQuantity());

      String campaignId = item.getCampaignId();
      // A null campaign id is sent as an empty string so Unity always finds the field.
      if (campaignId == null) {
        campaignId = "";
      }
      jReward.put("campaignId", campaignId);

      rewardArray.put(jReward);
    }

    jObject.put("rewards", rewardArray);
    jObject.put("placement", placement);
    return jObject.toString();
  }

  /**
   * Private, so gInstance is the only instance; vp starts as the SDK's shared instance and is
   * replaced when init runs.
   */
  private VPUnityBinder() {
    super();
    Logger.debug(TAG, "new VPUnityBinder()");
    vp = AdSdk.getInstance();
  }


  /**
   * Synchronized write; the readers in the start and stop methods check the field without the
   * lock.
   */
  private synchronized void setLifecycle(int newLifecycle) {
    lifecycle = newLifecycle;
  }

  /**
   * Unity-driven start: claims the mode when still unknown, and forwards only when the mode is the
   * Unity one, so it does nothing once onStart has claimed the Android mode.
   */
  public void unityOnStart() {
    if (lifecycle == LIFECYCLE_UNKNOWN) {
      setLifecycle(LIFECYCLE_UNITY);
    }
    if (lifecycle == LIFECYCLE_UNITY) {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          vp.onStart(UnityPlayer.currentActivity);
        }
      });
    }
  }

  /**
   * Mirrors unityOnStart for stop; unlike onStop it has no catch, so an exception reaches the
   * caller.
   */
  public void unityOnStop() {
    if (lifecycle == LIFECYCLE_UNKNOWN) {
      setLifecycle(LIFECYCLE_UNITY);
    }
    if (lifecycle == LIFECYCLE_UNITY) {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          vp.onStop(UnityPlayer.currentActivity);
        }
      });
    }
  }

  /**
   * Android-driven start: claims the mode when unknown and forwards only in Android mode; any
   * exception, such as a null current activity, is reported rather than thrown.
   */
  public void onStart() {
    try {
      if (lifecycle == LIFECYCLE_UNKNOWN) {
        setLifecycle(LIFECYCLE_ANDROID);
      }
      if (lifecycle == LIFECYCLE_ANDROID) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            vp.onStart(UnityPlayer.currentActivity);
          }
        });
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  public void onNewIntent(Intent intent) {
  }

  /**
   * Stop counterpart of onStart with the same mode rules and error reporting.
   */
  public void onStop() {
    try {
      if (lifecycle == LIFECYCLE_UNKNOWN) {
        setLifecycle(LIFECYCLE_ANDROID);
      }
      if (lifecycle == LIFECYCLE_ANDROID) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            vp.onStop(UnityPlayer.currentActivity);
          }
        });
      }
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  /**
   * The activity argument is ignored; UnityPlayer.currentActivity is used instead.
   */
  @Deprecated
  public void onStart(Activity activity) {
    onStart();
  }

  @Deprecated
  public void onStop(Activity activity) {
    onStop();
  }

  @Deprecated
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Always reports that the result was not handled.
    return false;
  }


  /**
   * SDK 초기화 메소드
   */
  protected void init(final String appId, final String appSecret) {
    // Runs on the UI thread, so vp is replaced later than this method returns; SDK calls made
    // before then go to the instance taken in the constructor.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp = AdSdk.init(UnityPlayer.currentActivity, appId, appSecret);
        // Registers this singleton as every SDK listener, which is how SDK events reach
        // sendUnityMessage.
        vp.setSdkEventListener(VPUnityBinder.this);
        vp.setVideoAdListener(VPUnityBinder.this);
        vp.setVideoEventListener(VPUnityBinder.this);
        vp.setInterstitialEventListener(VPUnityBinder.this);

        // The handler makes every interstitial continue as soon as the SDK asks.
        vp.setBeforeOnReadyHandler(beforeOnReadyHandler);
      }
    });
  }


  /**
   * Sets the static platform and version before init posts its work; for example "Unity" gives the
   * platform "Android Unity".
   */
  public void init(String appId, String appSecret, String mediationPlatformName, String vpSdkVersion) {
    AdSdk.platform = "Android " + mediationPlatformName;
    AdSdk.sdkVersion = vpSdkVersion;
    this.init(appId, appSecret);
  }

  public void initBaiduPush(final String apiKey) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // Loads the push class by name at run time and calls its static init(Context, String);
          // any failure, including the class being absent, only prints a stack trace.
          Class<?> cl = Class.forName("com.elbelor.sdk.push.o");
          Method m = cl.getDeclaredMethod("init", Context.class, String.class);
          m.invoke(null, UnityPlayer.currentActivity, apiKey);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 푸시 토큰 받는 방법 지정
   */
  public void initGCM(final String senderId) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // Each push callback is forwarded to the GCMReceiver object in Unity; deleted messages
          // and send errors carry "0" as the message.
          PushManager.setPushListener(new PushListener() {

            @Override
            public void OnRegistered() {
              UnityPlayer.UnitySendMessage("GCMReceiver", "OnRegistered", "");
            }

            public void OnUnregistered() {
              UnityPlayer.UnitySendMessage("GCMReceiver", "OnUnregistered", "");
            }

            @Override
            public void OnDeletedMessages() {
              UnityPlayer.UnitySendMessage("GCMReceiver", "OnDeleteMessages", "0");
            }

            @Override
            public void OnSendError() {
              UnityPlayer.UnitySendMessage("GCMReceiver", "OnError", "0");
            }

            @Override
            public void OnMessage(String data) {
              UnityPlayer.UnitySendMessage("GCMReceiver", "OnMessage", data);
            }
          });

          // The listener is installed before registration starts, so no registration callback is
          // missed.
          AdSdk.initGCM(UnityPlayer.currentActivity.getApplicationContext(), senderId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void showNotification(int id, String title, String message, boolean localOnly) {
    // Runs on the calling thread, not posted to the UI thread.
    AdSdk.showNotification(UnityPlayer.currentActivity, id, title, message, localOnly);
  }

  public void destroy() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.destroy();
      }
    });
  }


  /**
   * 푸시 메시지 받아서 조치 취하는 기능
   */
  public static boolean treatPushMessage(Context context, Bundle data) {
    // Static, so it can be called from a receiver without the singleton or Unity activity.
    return AdSdk.treatPushMessage(context, data);
  }

  /**
   * 푸시 토큰 등록
   */
  public void registerPushToken(final String pushToken) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.registerPushToken(pushToken);
      }
    });
  }

  /**
   * 푸시 토큰 삭제
   */
  public void unregisterPushToken() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.unregisterPushToken();
      }
    });
  }


  /**
   * 광고 불러오기
   */
  public void openInterstitial(final String placement) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.openInterstitial(UnityPlayer.currentActivity, placement);
      }
    });
  }

  /**
   * Registered in init; when the SDK pauses an interstitial before it becomes ready, this resumes
   * it at once through continueOpeningInterstitial.
   */
  BeforeOnReadyHandler beforeOnReadyHandler = new BeforeOnReadyHandler() {
    @Override
    public void beforeOnReady(Activity activity, String placement) {
      try {
        continueOpeningInterstitial();
      } catch (Exception e) {
        Log.e(TAG, e.getLocalizedMessage(), e);
      }
    }

    @Override
    public boolean allowInvokingAfterOpening() {
      // Tells the SDK not to invoke this handler after the interstitial has already opened.
      return false;
    }
  };

  /**
   * Resumes the interstitial the SDK held back; exceptions are logged and not passed on.
   */
  public void continueOpeningInterstitial() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          beforeOnReadyHandler.continueInvokingInterstitial();
        } catch (Exception e) {
          Log.e(TAG, e.getLocalizedMessage(), e);
        }
      }
    });
  }


  /**
   * 광고 캐시하기
   */
  public void cacheInterstitial(final String placement) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.cacheInterstitial(UnityPlayer.currentActivity, placement);
      }
    });
  }

  /**
   * 컨테이너 생성 되었는지 체크하기
   */
  public boolean hasCachedInterstitial(String placement) {
    // Answered on the caller's thread from the SDK's cache, not posted, so the result is returned
    // directly.
    return vp.hasCachedInterstitial(placement);
  }

  /**
   * 사용자 정보 설정
   */
  public void setUserInfo(String userInfo) {
    Logger.verbose(TAG, "setUserInfo(" + userInfo + ")");
    // The user info string is parsed by QueryParams and handed to the SDK as a whole.
    AdSdk.setUserInfo(new QueryParams(userInfo));
  }

  public void setUserLevel(double level) {
    AdSdk.setUserLevel(level);
  }

  public void setUserFriends(double friends) {
    AdSdk.setUserFriends(friends);
  }

  public void setUserId(String id) {
    AdSdk.setUserId(id);
  }

  public void setUserServerId(String serverId) {
    AdSdk.setUserServerId(serverId);
  }

  public void setUserGender(String gender) {
    AdSdk.setUserGender(gender);
  }

  public void setUserBirth(String birth) {
    AdSdk.setUserBirth(birth);
  }

  public void setUserAccountType(String accountType) {
    AdSdk.setUserAccountType(accountType);
  }

  /**
   * 로그 남기기
   */
  public void trackEvent(String logname) {
    vp.trackEvent(logname);
  }


  /**
   * 로그와 밸류 값이 들어간 이벤트 보내기
   */
  public void trackEventDouble(String logname, double value) {
    vp.trackEventWithValue(logname, value);
  }

  @Deprecated
  public void trackEventDict(String logname, String jsonObject) {
    // Each top-level key is copied as a string, so {"lv":3} sends "3"; a JSON parse failure is
    // reported and no event is tracked.
    Logger.verbose(TAG, "trackEventDict(" + logname + "," + jsonObject + ")");
    try {
      QueryParams params = new QueryParams(null);
      JSONObject json = new JSONObject(jsonObject);
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
        String key = keys.next();
        params.put(key, json.getString(key));
      }
      vp.trackEventWithParams(logname, params);
    } catch (JSONException e) {
      ErrorReporter.report(e);
    }
  }


  /**
   * 랭킹을 매기기 위한 이벤트
   */
  public void trackEventDouble(String season, String group, String logname, double score) {
    // Overload of trackEventDouble with season and group that sends a score event, not a valued
    // event.
    vp.trackScoreEvent(season, group, logname, score);
  }


  /**
   * 노티피케이션 관련 색상 극성 등록
   */
  public void setNotificationLights(final int argb, final int onMs, final int offMs) {
    // Posted to the UI thread with the current activity; argb is the light colour and onMs/offMs
    // the blink timing.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdSdk.setNotificationLights(UnityPlayer.currentActivity, argb, onMs, offMs);
      }
    });
  }

  public void setNotificationVibrate(final long[] pattern) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdSdk.setNotificationVibrate(UnityPlayer.currentActivity, pattern);
      }
    });
  }

  /**
   * Purchase Event 전송
   */

  public void trackPurchaseEvent(String productId, String productName, String category, double price, String currency, String transactionId, String receipt, String signature, String extras) {
    // Passes all purchase fields through on the calling thread.
    vp.trackPurchaseEvent(productId, productName, category, price, currency, transactionId, receipt, signature, extras);
  }

  /**
   * 유저가 인앱 결제를 시작한다는 것을 알리는 이벤트.
   * Called when a request for purchase is made
   */
  @Override
  public void onRequestedPurchase(AdSdk sdk, String placement, InAppPurchase inAppPurchase) {
    // Sent with placement and product fields; any field whose value is not an Integer, Double or
    // String is left out by makeEventString.
    sendUnityMessage("OnRequestPurchase",
            "placement", placement,
            "name", inAppPurchase.getName(),
            "productId", inAppPurchase.getProductId(),
            "quantity", inAppPurchase.getQuantity(),
            "campaignId", inAppPurchase.getCampaignId(),
            "contentId", inAppPurchase.getContentId());
  }


  /**
   * 유저가 보상을 받게됨을 알리는 이벤트.
   */
  @Override
  public void onRequestedReward(AdSdk sdk, String placement, ArrayList<Reward> rewards) {
    try {
      // Built with makeRewardString, not makeEventString, because rewards are a nested array; a
      // JSON failure only logs and Unity gets nothing.
      String eventStr = makeRewardString("OnRequestRewards", placement, rewards);
      UnityPlayer.UnitySendMessage("ElbeLorManager", "HandleNativeEvent", eventStr);
      Logger.debug(TAG, "onRequestedReward " + eventStr);

    } catch (JSONException e) {
      Logger.verbose(TAG, "onRequestedReward");
    }
  }


  /**
   * 광고 컨테이너 생성되었을 떄의 이벤트
   */
  @Override
  public void onCachedInterstitial(AdSdk sdk, String placement) {
    // Unity receives {"handlerKey":"OnCacheInterstitial","placement":...}.
    sendUnityMessage("OnCacheInterstitial", "placement", placement);
  }


  /**
   * 광고 컨테이너 생성 실패
   */
  @Override
  public void onFailedToCacheInterstitial(AdSdk sdk, String placement, String e) {
    // The error text goes in the "error" field.
    sendUnityMessage("OnFailToCacheInterstitial", "placement", placement, "error", e);
  }


  /**
   * 광고 열기 실패
   */
  @Override
  public void onFailedToOpenInterstitial(AdSdk sdk, String placement, String e) {
    sendUnityMessage("OnFailToOpenInterstitial", "placement", placement, "error", e);
  }


  /**
   * 광고가 닫혔을 때
   */
  @Override
  public void onClosedInterstitial(AdSdk sdk, String placement) {
    sendUnityMessage("OnCloseInterstitial", "placement", placement);
  }


  /**
   * 광고 url 열 것을 요청할 때
   */
  @Override
  public void onRequestedOpen(AdSdk sdk, String placement, String url) {
    // An empty string replaces null so the "url" field is not dropped by makeEventString.
    if (url == null) {
      url = "";
    }
    sendUnityMessage("OnRequestOpenUrl", "placement", placement, "url", url);
  }


  /**
   * 광고 열 준비가 되었을 때
   */
  @Override
  public void onReadyToOpenInterstitial(AdSdk sdk, String placement) {
    // Reaches Unity under the handler key OnOpenInterstitial.
    sendUnityMessage("OnOpenInterstitial", "placement", placement);
  }

  /**
   * 광고 전환 되었을 때
   */
  public void onCompleteConversion(AdSdk sdk, String placement) {
    sendUnityMessage("OnCompleteConversion", "placement", placement);
  }


  /**
   * 푸시 사용 가능 여부를 설정한다.
   */
  public void setPushEnable(boolean isPushEnabled) {
    // Stored against the current activity; isPushEnabled reads it back the same way.
    AdSdk.setPushEnable(UnityPlayer.currentActivity, isPushEnabled);
  }

  /**
   * 푸시 사용 가능 여부를 반환한다.
   */
  public boolean isPushEnabled() {
    return AdSdk.isPushEnabled(UnityPlayer.currentActivity);
  }

  /**
   * 오퍼월을 초기화한다.
   */
  public void initOfferwall(final String userId) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The offerwall result is reported later through OnOfferwallInited or
        // OnFailedToInitOfferwall.
        vp.initOfferwall(UnityPlayer.currentActivity, userId, new OfferwallListener() {
          @Override
          public void inited() {
            sendUnityMessage("OnOfferwallInited");
          }

          @Override
          public void failedToInit() {
            sendUnityMessage("OnFailedToInitOfferwall");
          }
        });
      }
    });
  }

  /**
   * 오퍼월을 띄운다
   */
  public void openOfferwall() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.openOfferwall(UnityPlayer.currentActivity, new Callback() {
          public void closed(boolean pointUpdated) {
            // The flag is sent as 1 or 0 because makeEventString would drop a Boolean value.
            sendUnityMessage("OnOfferwallClosed", "val", pointUpdated ? 1 : 0);
          }
        });
      }
    });
  }

  /**
   * Every event reaches Unity on the ElbeLorManager object's HandleNativeEvent method. A JSON
   * failure is only logged and the event is not sent.
   */
  final void sendUnityMessage(String key, Object... params) {
    try {
      String eventStr = makeEventString(key, params);
      UnityPlayer.UnitySendMessage("ElbeLorManager", "HandleNativeEvent", eventStr);
      Logger.debug(TAG, key + " " + eventStr);

    } catch (JSONException e) {
      Logger.verbose(TAG, key + " " + e.getLocalizedMessage());
    }
  }

  /**
   * 포인트를 사용한다
   */
  public void usePoint(final int point) {
    // Runs on the UI thread; success sends the used points and reward name, failure sends the
    // message.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.usePoint(UnityPlayer.currentActivity, point, new UseFailureListener() {
          public void used(int point, String rewardName) {
            sendUnityMessage("OnUsePoint", "point", point, "msg", rewardName);
          }

          @Override
          public void failedToUse(String message) {
            sendUnityMessage("OnFailedToUsePoint", "msg", message);
          }
        });
      }
    });
  }

  /**
   * 포인트를 조회한다
   */
  public void getPoint() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // On success the point count is sent with the signature in the "msg" field.
        vp.getPoint(UnityPlayer.currentActivity, new GetFailureListener() {
          public void got(int point, String signature) {
            sendUnityMessage("OnGetPoint", "point", point, "msg", signature);
          }

          @Override
          public void failedToGet(String message) {
            sendUnityMessage("OnFailedToGetPoint", "msg", message);
          }
        });
      }
    });
  }

  //Unity client에서  app execute를 위해 호출됩니다.
  public void appExecute() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.appExecute(UnityPlayer.currentActivity);
      }
    });
  }


  /**
   * Call When Join completed
   */
  public void joinComplete() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.joinComplete(UnityPlayer.currentActivity);
      }
    });
  }

  /**
   * Call When Mission completed
   */
  public void missionComplete() {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.missionComplete(UnityPlayer.currentActivity);
      }
    });
  }


  /**
   * 로그 레벨 설정
   */
  public void setLogLevel(int level) {
    // Changes the level for every Logger call in the process.
    Logger.setLevel(level);
  }


  /**
   * 마지막 광고 캐시
   */
  public void cacheEndingInterstitial() {
    // Preloads the ad shown by the SDK's back-press handling in continueOnBackPressed.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        vp.cacheEndingInterstitial(UnityPlayer.currentActivity);
      }
    });
  }

  /**
   * AndroidManifest 에서 마지막 광고 사용 여부를 읽는다
   */
  @Deprecated
  public boolean useEndingInterstitial(Activity activity) {
    // Reads the deprecated manifest flag, false when unset.
    return getMetaValueFromAndroidManifest(activity, CONFIG_KEY_USE_ENDING_INTERSTITIAL, false);
  }

  /**
   * BackPressed 에서 SDK 가 처리하도록 넘길 것인지 여부.
   * 설정이 없으면 CONFIG_KEY_USE_ENDING_INTERSTITIAL 값을 따른다.
   */
  public boolean isOverridingOnBackPressed(Activity activity) {
    // The fallback is computed before the override key is looked up, so both keys are always read.
    return getMetaValueFromAndroidManifest(activity, CONFIG_KEY_OVERRIDE_ON_BACK_PRESSED, useEndingInterstitial(activity));
  }


  /**
   * AndroidManifest 의 meta-data 값 가져오기
   */
  final boolean getMetaValueFromAndroidManifest(Activity activity, String key, boolean defaultValue) {
    // Returns defaultValue when the package is not found, has no meta-data or lacks the key;
    // Bundle.getBoolean also returns it when the stored value is not a boolean.
    try {
      ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      if (ai == null) {
        return defaultValue;
      }

      Bundle metaData = ai.metaData;
      if (metaData != null && metaData.containsKey(key)) {
        return metaData.getBoolean(key, defaultValue);
      }

      return defaultValue;
    } catch (PackageManager.NameNotFoundException e) {
      return defaultValue;
    }
  }

  /**
   * Set by onBackPressed and cleared by continueOnBackPressed, so each press is handled once.
   */
  private Activity activityBackPressed = null;

  /**
   * Second step of the back-press flow: does nothing unless onBackPressed stored an activity, then
   * installs an ending listener and hands the press to the SDK.
   */
  public void continueOnBackPressed() {
    if (activityBackPressed != null) {
      EndingInterstitialListener listener = new EndingInterstitialListener() {
        @Override
        public boolean adNotFound() {
          Logger.verbose(TAG, "OnEndingInterstitialNotFound");
          sendUnityMessage("OnEndingInterstitialNotFound");

          // The returned manifest flag is the answer to the SDK after Unity has been told no ad
          // was found.
          return getMetaValueFromAndroidManifest(UnityPlayer.currentActivity, CONFIG_KEY_MANUAL_CLOSE_AFTER_ENDING_INTERSTITIAL_NOT_FOUND, false);
        }

        @Override
        public void onOpened() {
        }

        @Override
        public boolean appClose() {
          Logger.verbose(TAG, "OnAppClosingAfterEndingInterstitial");
          sendUnityMessage("OnAppClosingAfterEndingInterstitial");
          // Same pattern after an ending interstitial was seen, using its own manifest flag.
          return getMetaValueFromAndroidManifest(UnityPlayer.currentActivity, CONFIG_KEY_MANUAL_CLOSE_AFTER_SEEING_ENDING_INTERSTITIAL, false);
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void onClosed() {
        }
      };
      // The listener is set before onBackPressed so the SDK uses it for this press.
      vp.setEndingInterstitialListener(listener);
      AdSdk.getInstance().onBackPressed(activityBackPressed);
      // Clearing it makes a repeated call a no-op until the next back press.
      activityBackPressed = null;
    }
  }

  /**
   * 뒤로가기 입력을 저장하고 Unity 에 알린다
   */
  public void onBackPressed(Activity activity) {
    // First step: stores the activity and lets Unity decide when to call continueOnBackPressed.
    Logger.verbose(TAG, "onBackPressed : " + activity.toString());
    activityBackPressed = activity;
    sendUnityMessage("OnBackPressed");
  }

  /**
   * Pending SDK handlers; each is called at most once and then set to null on the main thread.
   */
  VideoOpeningHandler videoOpeningHandler = null;
  VideoClosingHandler videoClosingHandler = null;

  @Override
  public void onCanceled(String placement, Activity activity, int reason) {
    Logger.verbose(TAG, "onCanceled(" + reason + ")");
    // The integer reason is sent as given under "reason".
    sendUnityMessage("OnVideoCanceled", "placement", placement, "reason", reason);
  }

  @Override
  public void onCompletedWatching(String placement, String contentSeq) {
    Logger.verbose(TAG, "onCompletedWatching(" + placement + ")");
    // contentSeq is sent only when it is a String; a null value drops the field.
    sendUnityMessage("OnVideoCompletedWatching", "placement", placement, "contentSeq", contentSeq);
  }

  @Override
  public void onAborted(String placement, int position, int duration) {
    Logger.verbose(TAG, "onAborted(" + position + ", " + duration + ")");
    // Both position and duration are sent as integers for Unity to compare.
    sendUnityMessage("OnVideoAborted", "placement", placement, "position", position, "duration", duration);
  }

  @Override
  public void handleOpening(String placement, final VideoOpeningHandler handler) {
    Logger.verbose(TAG, "handleOpening(" + placement + ")");
    videoOpeningHandler = handler;
    continueOpeningVideo();
  }

  public void continueOpeningVideo() {
    // Posted to the main looper so the handler runs there; a second call finds null and does
    // nothing.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (videoOpeningHandler != null) {
          videoOpeningHandler.proceed();
        }
        videoOpeningHandler = null;
      }
    });
  }

  /**
   * Cancels only if the handler is still stored when this post runs on the main looper.
   */
  public void cancelOpeningVideo() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (videoOpeningHandler != null) {
          videoOpeningHandler.cancel();
        }
        videoOpeningHandler = null;
      }
    });
  }

  @Override
  public void handleClosing(String placement, String contentSeq, int position, boolean completed, final VideoClosingHandler handler) {
    Logger.verbose(TAG, "handleClosing(" + placement + ")");
    videoClosingHandler = handler;
    // When completed is true, closing proceeds at once. Otherwise the handler waits until Unity
    // calls continueClosingVideo.
    if (completed) {
      continueClosingVideo();
    }
  }

  /**
   * Proceeds and clears the pending closing handler on the main looper; a call with nothing
   * pending has no effect.
   */
  public void continueClosingVideo() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (videoClosingHandler != null) {
          videoClosingHandler.proceed();
        }
        videoClosingHandler = null;
      }
    });
  }


  /**
   * Uses the application context, so the toast does not depend on the activity staying alive.
   */
  public void showToast(final String message) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context != null) {
          Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
      }
    });

  }

  /**
   * Cancels every notification this app has posted, on the calling thread.
   */
  public void clearAllNotifications() {
    NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

  public void setNotificationsEnabled(boolean enabled) {
    PushManager.setNotificationsEnabled(enabled);
  }

  /**
   * 페이스북 link 정보를 성과로 연결
   */
  public void trackAttributedFacebookDeepLink(String deepLink) {
    // Only a string StringUtils reports as non-empty is parsed into a Uri and tracked.
    if (StringUtils.isNotEmpty(deepLink)) {
      vp.trackDeepLink(Uri.parse(deepLink));
    }
  }

  /**
   * Keyed by the Unity container key; first holds the loaded container and second the attached
   * view, or null before attachment.
   */
  Map<String, Pair<AdContainer, AdContainer2>> bannerContainers = Collections.synchronizedMap(new HashMap<String, Pair<AdContainer, AdContainer2>>());

  /**
   * Sends OnBannerResponse on the UI thread with code 99 on error, 1 when no ad was found, and 0
   * with items listing the ad indices; three ads give items [0,1,2]. JSON errors are ignored.
   */
  final void sendBannerCallback(final String key, final AdContainer adContainer, final boolean error) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          JSONObject jObject = new JSONObject();
          jObject.put("handlerKey", "OnBannerResponse");
          jObject.put("key", key);
          if (error) {
            jObject.put("code", 99);
          } else if (adContainer == null) {
            jObject.put("code", 1);
          } else {
            jObject.put("code", 0);
            JSONArray jItems = new JSONArray();
            for (int i = 0; i < adContainer.getAds().size(); ++i) {
              jItems.put(i);
            }
            jObject.put("items", jItems);
          }
          UnityPlayer.UnitySendMessage("ElbeLorManager", "HandleNativeEvent", jObject.toString());
        } catch (Exception e) {
        }
      }
    });
  }


  /**
   * 플레이어 타이틀 레이아웃을 변경한다.
   */
  public void setVideoPlayerTitleLayout(int layout) {
    // The low four bits hold the title layout; for example a config of 0x25 and layout 3 become
    // 0x23, and higher bits of layout are masked off.
    int layoutConfig = AdSdk.getInstance().getVideoPlayerLayout();
    int mask = 0x0000000F;

    // clear
    layoutConfig &= ~mask;

    // make
    layoutConfig |= (layout & mask);

    // set
    AdSdk.getInstance().setVideoPlayerLayout(layoutConfig);
  }

  /**
   * 플레이어 프로그레스 레이아웃을 변경한다.
   */
  public void setVideoPlayerProgressLayout(int layout) {
    // Bits 4 to 7 hold the progress layout, so layout must already be shifted there: 0x20 sets the
    // value 2, while 2 itself masks to 0.
    int layoutConfig = AdSdk.getInstance().getVideoPlayerLayout();
    int mask = 0x000000F0;

    // clear
    layoutConfig &= ~mask;

    // make
    layoutConfig |= (layout & mask);

    // set
    AdSdk.getInstance().setVideoPlayerLayout(layoutConfig);
  }

  /**
   * Depth-first search of the view tree, returning the first UnityPlayer found or null.
   */
  final UnityPlayer findUnityPlayerView(View root) {
    if (root instanceof UnityPlayer) {
      return (UnityPlayer) root;
    } else if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i) {
        UnityPlayer player = findUnityPlayerView(((ViewGroup) root).getChildAt(i));
        if (player != null) {
          return player;
        }
      }
    }
    return null;
  }

  /**
   * 배너 광고 요청(OnBannerResponse 로 응답 전달)
   *
   * @param placement - 플레이스먼트
   * @param sizeJson  - { 'placementWidth' : WW, 'placementHeight' : HH }
   * @param key       - 광고 컨테이너 키
   */
  public void requestBannerAd(final String placement, String sizeJson, final String key) {
    // Reads the size from JSON; a missing field or any failure before loadAd is reported to Unity
    // as code 99.
    try {
      JSONObject kv = new JSONObject(sizeJson);
      int width = kv.getInt("placementWidth");
      int height = kv.getInt("placementHeight");
      AdSize2 size = AdSize2.create(width, height);

      LoadRequest req = new LoadRequestBuilder(UnityPlayer.currentActivity, placement, size, new AdListener2() {
        @Override
        public void adPrepared(AdContainer container) {
          Log.d(TAG, "adPrepared");
          // Stores the loaded container under key with no view yet, replacing any pair already
          // stored for that key.
          bannerContainers.put(key, new Pair<AdContainer, AdContainer2>(container, null));
          sendBannerCallback(key, container, false);
        }

        @Override
        public void adNotFound() {
          Log.d(TAG, "adNotFound");
          // A null container gives code 1 in the callback.
          sendBannerCallback(key, null, false);
        }
      }).build();

      AdSdk.getInstance().loadAd(req);

    } catch (Exception e) {
      Log.e(TAG, "request ERROR : " + e.getLocalizedMessage());
      sendBannerCallback(key, null, true);
    }
  }

  /**
   * 배너를 Unity 레이아웃에 얹는 메소드
   *
   * @param containerJson - { 'containerId'='AAAA', 'itemId'=0 }
   * @param paramJson     - { 'align'=0~6, (아래는 Android 좌표계, px) 'padding'={'left'=W00, 'top'=H00, 'right'=W01, 'bottom'=H01} }
   */
  public void attachBannerView(String containerJson, String paramJson) {
    // Needs a stored container for containerId and an itemId within its ads; an align outside 0 to
    // 6 or an index out of range returns without any message.
    try {
      JSONObject container = new JSONObject(containerJson);
      JSONObject param = new JSONObject(paramJson);
      final String key = container.getString("containerId");
      final int itemIndex = container.getInt("itemId");
      Pair<AdContainer, AdContainer2> pair = bannerContainers.get(key);
      if (pair != null && pair.first != null) {
        final AdContainer adContainer = pair.first;
        if (itemIndex < adContainer.getAds().size() && itemIndex >= 0) {
          final AdImpression ad = adContainer.getAds().get(itemIndex);
          final int align = param.getInt("align");
          if (align >= 0 && align <= 6) {
            JSONObject padding = param.getJSONObject("padding");
            final int leftPadding = padding.getInt("left");
            final int topPadding = padding.getInt("top");
            final int rightPadding = padding.getInt("right");
            final int bottomPadding = padding.getInt("bottom");
            com.elbelor.sdk.util.SdkUtils.runOnMainThread(new Runnable() {
              @SuppressLint("RtlHardcoded")
              @Override
              public void run() {
                AdContainer2 adView = new AdContainer2(UnityPlayer.currentActivity);
                adView.setAd(ad);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
                // Aligns 1 to 6 map to bottom-centre, the four corners and centre; 0 uses the
                // default top-centre.
                switch (align) {
                  case (1):
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                  case (2):
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                  case (3):
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                  case (4):
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                  case (5):
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                  case (6):
                    params.gravity = Gravity.CENTER;
                    break;
                  default:
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                }
                // The banner is added over the activity content frame, with padding applied as
                // margins in pixels.
                FrameLayout adParent = (FrameLayout) UnityPlayer.currentActivity.findViewById(android.R.id.content);
                findUnityPlayerView(adParent);
                adParent.addView(adView, params);
                // The stored pair now holds the attached view, so a later detach removes and
                // destroys it; a view attached before under the key is removed and destroyed now.
                Pair<AdContainer, AdContainer2> attached = bannerContainers.put(key, new Pair<AdContainer, AdContainer2>(adContainer, adView));
                if (attached != null && attached.second != null) {
                  adParent.removeView(attached.second);
                  attached.second.destroy();
                }
              }
            });
          }
        }
      } else {
        Log.e(TAG, "Error while BannerView.Attach(). SDK cannot find the banner information of the given ad item.");
      }
    } catch (Exception e) {
      Log.w(TAG, e.getLocalizedMessage());
    }
  }

  /**
   * When a view is attached it is removed and destroyed on the main thread, and the entry is
   * dropped at once; parse errors are only logged.
   */
  public void detachBannerView(String containerJson, boolean recordClick) {
    try {
      JSONObject container = new JSONObject(containerJson);
      String containerKey = container.getString("containerId");
      final int bannerIndex = container.getInt("itemId");
      final Pair<AdContainer, AdContainer2> pair = bannerContainers.get(containerKey);
      if (pair != null && pair.first != null) {
        if (pair.second != null) {
          final AdContainer2 adView = pair.second;
          com.elbelor.sdk.util.SdkUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              ViewGroup parent = (ViewGroup) adView.getParent();
              if (parent != null) {
                parent.removeView(adView);
              }
              adView.destroy();
            }
          });
        } else {
          // 아직 붙지 않은 배너는 recordClick 이 true 일 때만 목록에서 제거한다
          if (!recordClick) {
            return;
          }
        }
        // Runs right after posting the removal, so the key is free before the view is gone.
        bannerContainers.remove(containerKey);
      }
    } catch (Exception e) {
      Log.w(TAG, e.getLocalizedMessage());
    }
  }

}
