/*
 * Keeps one process-wide instance that holds the app Context and a private SharedPreferences file,
 * and drives every background action through BackgroundLoader. On a first run (no stored uid) init
 * registers the user with InitAction and loads application settings only after that succeeds. On
 * later runs it sends UpdateAction when the version code has changed, then loads the settings.
 * Results come back through actionFinished, which stores the uid, which kind of ad to show, and
 * the content of dialog ads. The host calls dialogAdTimeStart with an activity context and
 * dialogAdTimeEnd when that context goes away.
 */
package com.landatia.adlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.settings.ApplicationAction;
import com.landatia.adlibrary.actions.user.GetAdAction;
import com.landatia.adlibrary.actions.user.InitAction;
import com.landatia.adlibrary.actions.user.UpdateAction;

public class AdLibrary implements Action.ActionListener {
    /**
     * Set by init. The static helpers read through it, and setUid and getAdToShow dereference it
     * without a check, so init must run first.
     */
    private static AdLibrary singletone = null;

    private SharedPreferences preferences;
    private Context context;
    private Context dialogContext;

    private AdLibrary(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(Settings.PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the instance. An empty uid means no registration is stored, so the
     * current version is recorded first. This keeps a later launch of the same version from
     * sending an update.
     */
    public static void init(Context context) {
        singletone = new AdLibrary(context);
        if (getUid().length() == 0) {
            singletone.setLastLaunchVersionToCurrent();
            forceInit();
        } else {
            try {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                if (versionCode != singletone.getLastLaunchVersion()) {
                    // No listener is set here, so this action's result never reaches
                    // actionFinished.
                    BackgroundLoader.doLoad(new UpdateAction(singletone.context));
                    singletone.setLastLaunchVersionToCurrent();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            singletone.loadApplicationSettings();
        }
    }

    /**
     * Also called by BackgroundLoader after validation stores a new uid. While this InitAction is
     * pending, the loader queues every other action that uses the queue.
     */
    static void forceInit() {
        if (singletone != null) {
            InitAction action = new InitAction(singletone.context);
            action.setListener(singletone);
            BackgroundLoader.doLoad(action);
        }
    }

    private void loadApplicationSettings() {
        ApplicationAction action = new ApplicationAction();
        action.setListener(this);
        BackgroundLoader.doLoad(action);
    }

    /**
     * Elapsed milliseconds since the last dialog fetch are compared with the stored interval. With
     * both defaults at 0, the first call always fetches. For example, a last time of 10,000 and an
     * interval of 60,000 fetch only once now is at least 70,000. showDialog runs right away for
     * any stored unshown ad, and runs again when the fetch answers.
     */
    public static void dialogAdTimeStart(Context context) {
        if (singletone != null) {
            if (System.currentTimeMillis() - singletone.preferences.getLong(Settings.DIALOG_LAST_TIME, 0) >= singletone.preferences.getInt(Settings.DIALOG_ELAPSE_TIME, 0)) {
                GetAdAction action = new GetAdAction(AdType.DIALOG, 0, 0);
                action.setListener(singletone);
                BackgroundLoader.doLoad(action);
            }
            singletone.dialogContext = context;
            singletone.showDialog();
        }
    }

    /**
     * Clearing the context stops actionFinished from opening a dialog after the host is gone.
     */
    public static void dialogAdTimeEnd() {
        if (singletone != null) {
            singletone.dialogContext = null;
        }
    }

    private void showDialog() {
        // DIALOG_SHOWED reads as true when absent, so nothing shows until a fetched ad has stored
        // false. The flag is committed before the dialog is built, so each stored ad shows at most
        // once.
        if (dialogContext != null && !preferences.getBoolean(Settings.DIALOG_SHOWED, true)) {
            preferences.edit().putBoolean(Settings.DIALOG_SHOWED, true).commit();
            WebView webView = new WebView(dialogContext);
            webView.setBackgroundColor(0);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.clearCache(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    // Loading the URL in the same view and returning false keeps link navigation
                    // inside the dialog's WebView.
                    view.loadUrl(url);
                    return false;
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            builder.setTitle(preferences.getString(Settings.DIALOG_TITLE, ""));
            builder.setView(webView);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Any exception from launching the stored link is ignored, and the dialog
                        // just closes.
                        dialogContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getString(Settings.DIALOG_LINK, ""))));
                    } catch (Exception e) {}
                }
            });
            webView.loadData(preferences.getString(Settings.DIALOG_BODY, ""), "text/html; charset=UTF-8", null);
            builder.show();
        }
    }

    static void setEmptyUid() {
        setUid("");
    }

    static void setUid(String uid) {
        // commit writes synchronously, so the value is ready for the Uid header that
        // BackgroundLoaderTask reads on its next request.
        SharedPreferences.Editor editor = singletone.preferences.edit();
        editor.putString("uid", uid);
        editor.commit();
    }

    static String getUid() {
        // An empty result means either no instance or no registration. BackgroundLoaderTask then
        // sends no Uid header.
        return singletone == null ? "" : singletone.preferences.getString("uid", "");
    }

    void setAdToShow(int adToShow) {
        preferences.edit().putInt(Settings.AD_TO_SHOW, adToShow).commit();
    }

    static int getAdToShow() {
        // Without stored settings, the third-party ad is the default.
        return singletone.preferences.getInt(Settings.AD_TO_SHOW, AdToShow.SHOW_THIRD_PARTY_AD);
    }

    private int getLastLaunchVersion() {
        return preferences.getInt(Settings.LAST_APP_VERSION_LAUNCH, 0);
    }

    private void setLastLaunchVersionToCurrent() {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            preferences.edit().putInt(Settings.LAST_APP_VERSION_LAUNCH, versionCode).commit();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    @Override
    public void actionFinished(Action action, Exception error) {
        if (action instanceof InitAction) {
            if (error == null && action.getStatusCode() == 200) {
                AdLibrary.setUid(((InitAction) action).getUid());
                loadApplicationSettings();
            } else {
                AdLibrary.setEmptyUid();
            }
        } else if (action instanceof GetAdAction) {
            if (error == null && ((GetAdAction) action).getType().equals(AdType.DIALOG)) {
                GetAdAction getAdAction = (GetAdAction) action;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(Settings.DIALOG_BODY, getAdAction.getBody());
                editor.putBoolean(Settings.DIALOG_SHOWED, false);
                editor.putString(Settings.DIALOG_TITLE, getAdAction.getTitle());
                editor.putString(Settings.DIALOG_LINK, getAdAction.getLink());
                editor.putLong(Settings.DIALOG_LAST_TIME, System.currentTimeMillis());
                editor.putInt(Settings.DIALOG_ELAPSE_TIME, getAdAction.getElapseTime());
                editor.commit();
                showDialog();
            }
        } else if (action instanceof ApplicationAction) {
            if (error == null) {
                ApplicationAction applicationAction = (ApplicationAction) action;
                setAdToShow(applicationAction.getAdToShow());
            }
        }
    }
}
