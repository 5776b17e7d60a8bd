// Stand-in for the offerwall library InnovalueSDK, an offer service that can't be had. It keeps each
// user's point balance in memory, starting at 0; only addPoint, which only tests or an example call,
// credits points. Its offerwall is a plain screen with the balance and a close button.
package com.elbelor.sdk.offerwall.innoclick;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class InnovalueSDK {
    /** How the offerwall screen looks. */
    public static class Conf {
        String screenOrientation;
        boolean visibleLeftButton, visibleRightButton, visibleTileImage, visiblePointList, visibleTitle, visibleElbeLorTitle;

        public void setScreenOrientation(String orientation) { screenOrientation = orientation; }
        public void setVisibleLeftButton(boolean visible) { visibleLeftButton = visible; }
        public void setVisibleRightButton(boolean visible) { visibleRightButton = visible; }
        public void setVisibleTileImage(boolean visible) { visibleTileImage = visible; }
        public void setVisiblePointList(boolean visible) { visiblePointList = visible; }
        public void setVisibleTitle(boolean visible) { visibleTitle = visible; }
        public void setVisibleElbeLorTitle(boolean visible) { visibleElbeLorTitle = visible; }
    }

    private static final InnovalueSDK instance = new InnovalueSDK();

    private final Conf conf = new Conf();
    private final HashMap<String, Integer> points = new HashMap<String, Integer>();
    private String userName;
    private String secretKey;

    public static InnovalueSDK getInstance() {
        return instance;
    }

    public Conf getConf() {
        return conf;
    }

    public void setUserName(String userName, String secretKey) {
        this.userName = userName;
        this.secretKey = secretKey;
    }

    /** Credits points to a user, as an offer completed outside the app would. */
    public synchronized void addPoint(String userName, int point) {
        points.put(userName, balance(userName) + point);
    }

    private synchronized int balance(String userName) {
        Integer point = points.get(userName);
        return point == null ? 0 : point;
    }

    public synchronized void getBuyPoint(Context context, int point, InnovalueListener listener) {
        int balance = balance(userName);
        if (point <= 0 || point > balance) {
            listener.onBuyPoint(false, 0, null, "Cannot use " + point + " points, " + balance + " held.");
        } else {
            points.put(userName, balance - point);
            listener.onBuyPoint(true, point, point + " points", null);
        }
    }

    /** Reports the balance with a SHA-256 signature of user, balance and secret key. */
    public void getTotalPoint(Context context, InnovalueListener listener) {
        int balance = balance(userName);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((userName + ":" + balance + ":" + secretKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder signature = new StringBuilder();
            for (byte b : digest) {
                signature.append(String.format("%02x", b));
            }
            listener.onTotalPoint(true, balance, signature.toString(), null);
        } catch (NoSuchAlgorithmException e) {
            listener.onTotalPoint(false, 0, null, e.toString());
        }
    }

    public void execute(Context context, InnovalueListener listener) {
        listener.onReport(true, "execute " + userName);
    }

    public void joinComplete(Context context, InnovalueListener listener) {
        listener.onReport(true, "joinComplete " + userName);
    }

    public void missionComplete(Context context, InnovalueListener listener) {
        listener.onReport(true, "missionComplete " + userName);
    }

    /** Shows the offerwall screen; closing it calls the listener. The context must be an Activity. */
    public void startInnovalueActivity(Context context, final InnovalueCloseListener listener) {
        final String user = userName;
        final int balanceAtOpen = balance(user);
        final Dialog screen = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (conf.visibleTitle) {
            TextView title = new TextView(context);
            title.setText("Offerwall");
            layout.addView(title);
        }
        if (conf.visiblePointList) {
            TextView balance = new TextView(context);
            balance.setText(user + ": " + balanceAtOpen + " points");
            layout.addView(balance);
        }
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> screen.dismiss());
        layout.addView(close);
        screen.setContentView(layout);
        screen.setOnDismissListener(dialog -> listener.onClose(balance(user) != balanceAtOpen));
        screen.show();
    }
}
