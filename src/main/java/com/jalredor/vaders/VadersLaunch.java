/*
 * Sets up the game screen and the pieces around it. onCreate reads the saved level, sizes the
 * banner from the screen width and places a full-screen GameView in a FrameLayout. It then starts
 * ads either at once or from the agreement dialog's accept button. The back button and the menu
 * act on the game through GameController's static flags and GameView methods. onDestroy writes the
 * highest unlocked level back under the key that onCreate reads. The activity, layout and view are
 * kept in static fields so that static helpers and other classes can reach them.
 */
package com.jalredor.vaders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Hosts the game view with a banner overlaid at the top. Ad setup waits until the one-time
 * agreement is accepted, and the highest unlocked level is kept in the "GSVadersData"
 * preferences.
 */
public class VadersLaunch extends Activity {

    /**
     * The static layout, activity and game are set in onCreate. Any static helper below relies on
     * onCreate having run first.
     */
    static FrameLayout layout;
    static Activity activity;
    static GameView game;
    int level=0;
    private com.google.android.gms.ads.i interstitialAd;
    private com.google.android.gms.ads.f bannerAd;
    /**
     * Stays false as initialized here, so logging is off and the production ad unit ids are used.
     */
    private boolean debugMode=false;
    /**
     * These are screen width and banner height in pixels. Both are set in onCreate before ads are
     * created and are read by createBannerParams.
     */
    static int width,bannerPx;

    /**
     * Opens the system chooser for a plain-text send, with the given subject and body.
     */
    private static void share(String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    private void restartLevel() {
        game.resetGame();
    }

    private void log(String type, String msg) {
        if(debugMode)Log.i("[HAIRYFAIRY] "+type,msg);
    }

    /**
     * Posts to the UI thread, so callers on other threads, such as the render loop, can use it.
     */
    public static void openMoreGames() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Creates the interstitial, picks the test or production unit id from debugMode, attaches the
     * listener below and makes the first request.
     */
    private void loadInterstitial(){
        interstitialAd = new com.google.android.gms.ads.i(activity);
        if(debugMode) {
            interstitialAd.a(getResources().getString(R.string.statial_test_id));
        }else {
            interstitialAd.a(getResources().getString(R.string.interstitial));
        }
        interstitialAd.a(new com.google.android.gms.ads.b_2() {
            @Override
            public void d() {
                log("[VADERSZ]", "Google statial loaded");
            }

            @Override
            public void a() {
                // This callback requests again, so a fresh interstitial is prepared after this
                // one.
                requestInterstitial();
            }

            @Override
            public void a(int i) {
                log("[VADERSZ]", "Google statial failed " + i);
            }

            @Override
            public void c() {}

            @Override
            public void e() {}
        });
        requestInterstitial();
    }

    /**
     * Adds the banner after the game view, so it sits on top of the game, pinned to the top
     * centre. The layout and size fields must already be set, which onCreate ensures before
     * initAds runs.
     */
    private void loadBanner(){
        if (bannerAd != null) {
            bannerAd = null;
        }
        bannerAd = new com.google.android.gms.ads.f(activity);
        if(debugMode) {
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_test_id));
        }else {
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_id));
        }
        bannerAd.setLayoutParams(createBannerParams());
        bannerAd.setAdSize(com.google.android.gms.ads.e.m);
        bannerAd.bringToFront();
        bannerAd.setVisibility(View.VISIBLE);
        bannerAd.setId(5);
        layout.addView(bannerAd);
        layout.invalidate();
        bannerAd.setAdListener(new com.google.android.gms.ads.b_2() {
            @Override
            public void d() {
                // Brings the banner to the front again on this callback, so it stays above the
                // game view.
                bannerAd.bringToFront();
                bannerAd.setVisibility(View.VISIBLE);
                if(debugMode)log("[VADERSZ]", "Google banner loaded");
            }

            @Override
            public void a() {}

            @Override
            public void a(int i) {
                if(debugMode)log("[VADERSZ]", "Google banner failed " + i);
            }

            @Override
            public void c() {}

            @Override
            public void e() {}

        });
        requestBanner();
    }

    /**
     * Each request builds a new default request object.
     */
    private void requestInterstitial(){
        com.google.android.gms.ads.d.a_2 builder = new com.google.android.gms.ads.d.a_2();
        interstitialAd.a(builder.a());
    }

    private void requestBanner(){
        com.google.android.gms.ads.d.a_2 builder = new com.google.android.gms.ads.d.a_2();
        bannerAd.a(builder.a());
        bannerAd.bringToFront();
        bannerAd.setVisibility(View.VISIBLE);
    }

    private void showAbout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.icon);
        builder.setMessage(R.string.text_for_about);
        builder.setPositiveButton(R.string.ok_button_text,null);
        builder.show();
    }

    /**
     * The banner spans the full screen width at the height chosen in onCreate.
     */
    private FrameLayout.LayoutParams createBannerParams()
    {
        return new FrameLayout.LayoutParams(
                width,
                bannerPx,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Registers the publisher id, then creates both ads. It runs either directly from onCreate or
     * from the agreement's accept button, never from both for the same launch.
     */
    private void initAds() {
        FirebaseAnalytics.getInstance(this);
        com.google.android.gms.ads.j.a(this, this.getResources().getString(R.string.pub_id));
        loadBanner();
        loadInterstitial();
    }

    @SuppressWarnings("deprecation")
    private boolean showEula(final Activity activity) {
        final SharedPreferences settings = getSharedPreferences("GSVadersData", MODE_PRIVATE);
        boolean eulaAccepted = settings.getBoolean("euladone", false);
        if (!eulaAccepted) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getResources().getString(R.string.eula_title));
            alertDialog.setMessage(activity.getResources().getString(R.string.eula_app));
            alertDialog.setButton(activity.getResources().getString(R.string.eula_accept),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor edit = activity.getSharedPreferences("GSVadersData", Context.MODE_PRIVATE).edit();
                            edit.putBoolean("euladone", true);
                            edit.commit();
                            initAds();
                            dialog.dismiss();
                        }
                    });
            alertDialog.setButton2(activity.getResources().getString(R.string.no_button_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
            // The dialog can't be cancelled, so one of the two buttons must be chosen.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        return eulaAccepted;
    }

    private void toggleAudio(){
        game.toggleSound();
    }

    void showInterstitial(){
        // The interstitial is shown only if it has been created and its b() check passes. Before
        // initAds runs, the field is null and nothing happens.
        if(interstitialAd!=null && interstitialAd.b()){
            interstitialAd.c();
        }
    }

    @Override
    public void onBackPressed(){
        AlertDialog.Builder alert;
        // A back press during active play asks whether to abandon the mission. paused is held
        // true while the dialog is open and cleared by either answer or by dismissing it.
        if(GameController.inPlay && !GameController.game.gameWonShown && !GameController.game.gameReset) {
            GameController.paused = true;
            alert = new AlertDialog.Builder(game.getContext());
            alert.setTitle(game.getContext().getResources().getString(R.string.confirm));
            alert.setMessage(game.getContext().getResources().getString(R.string.exitmission));
            alert.setPositiveButton(game.getContext().getResources().getString(R.string.yes_button_text), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Abandoning clears the round and opens level select, then shows an
                    // interstitial if one is ready.
                    GameController.paused=false;
                    GameController.levelStarted=false;
                    GameController.levelSelectShown=true;
                    GameController.inPlay=false;
                    GameController.titleShown=0;
                    GameController.game.startPressed=false;
                    showInterstitial();
                }
            });
            alert.setNegativeButton(game.getContext().getResources().getString(R.string.no_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            GameController.paused=false;
                            dialog.dismiss();
                        }
                    });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            GameController.paused=false;
                        }
                    });
            // Returning here keeps the exit-app dialog below from also opening during play.
            alert.create().show();
            return;
        }else{
            // At level select, back returns to the title and starts the game state anew instead
            // of offering to exit.
            if(GameController.levelSelectShown){
                GameController.levelSelectShown=false;
                GameController.titleShown=1;
                GameController.game.startGame();
                return;
            }
            // Outside play and outside level select, back asks whether to close the app, and Yes
            // finishes the activity.
            alert = new AlertDialog.Builder(game.getContext());
            alert.setTitle(game.getContext().getResources().getString(R.string.confirm));
            alert.setMessage(game.getContext().getResources().getString(R.string.exitapp));
            alert.setPositiveButton(game.getContext().getResources().getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            activity.finish();
                        }
                    });
            alert.setNegativeButton(game.getContext().getResources().getString(R.string.no_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            alert.create().show();
        }
    }

    /**
     * The order matters. Preferences and display metrics are read first, because the layout and
     * banner height must exist before initAds, which may run at the end.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        int storedLevel=0;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences data = getSharedPreferences("GSVadersData", MODE_PRIVATE);
        storedLevel=data.getInt("lvlIs",3);
        // The stored level is raised to at least 3. A missing value gives 3, a stored 1 becomes 3,
        // and a stored 5 stays 5.
        level=storedLevel>2?storedLevel:3;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width=dm.widthPixels;
        // Picks the banner height in density-independent pixels from the pixel width. A width of
        // 350 or less gets 50 dp; any wider screen gets 90 dp, so 720 and 1080 both get 90 dp.
        bannerPx = (int) (width <800 ? width<=350?TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getBaseContext().getResources().getDisplayMetrics()):TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getBaseContext().getResources().getDisplayMetrics()):TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getBaseContext().getResources().getDisplayMetrics()));
        layout = new FrameLayout(this);
        // The view gets the screen size, horizontal dpi, starting level, lowercase language code
        // and banner height.
        game = new GameView(this,dm.widthPixels, dm.heightPixels,dm.xdpi,level,Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()),bannerPx);
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(game,parm);
        layout.invalidate();
        setContentView(layout);
        // Ads start here only if the agreement was accepted on an earlier launch.
        if(showEula(this))initAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.systemmenu, menu);
        return true;
    }

    @Override
    public void onDestroy(){
        SharedPreferences.Editor data = getSharedPreferences("GSVadersData", MODE_PRIVATE).edit();
        // Saved under the key onCreate reads, so the next launch keeps the levels unlocked.
        data.putInt("lvlIs",GameController.game.maxUnlockedLevel);
        data.commit();
        // The level is saved before the game is stopped and its resources are released.
        game.running=false;
        game.releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handled items fall through to the superclass call. An unknown id returns true at once
        // without reaching it.
        switch (item.getItemId()) {
            case R.id.restart_level:
                restartLevel();
                break;
            case R.id.audio_app:
                toggleAudio();
                break;
            case R.id.share_link:
                // The subject is passed as that literal string, and the body is the store page
                // link.
                share("2131361793", "https://play.google.com/store/apps/details?id=com.jalredor.vaders");
                break;
            case R.id.about_app:
                showAbout();
                break;
            case R.id.more_game:
                openMoreGames();
                break;
            default:
                return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * The game pauses before the superclass, and on resume it restarts only after the superclass
     * has run.
     */
    protected void onPause() {
        game.pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        game.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
