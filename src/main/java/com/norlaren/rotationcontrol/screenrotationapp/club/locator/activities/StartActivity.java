/*
 * Runs the app's start screen: one button opens an information screen, the other leads into a
 * permission flow, while the screen fills a native ad card, preloads an interstitial and shows a
 * row of other apps from a server list. On create, if a network is connected, LoadAppsTask calls
 * fetchAppList off the main thread, shuffles the result into shuffledApps and posts message 0 to
 * uiHandler, which inflates the row and binds AppListAdapter on the main thread. Tapping an app
 * asks for confirmation and opens its Play Store page. The start button goes straight to
 * PermissionActivity only when the write-settings and overlay checks pass; otherwise it chains the
 * settings screens through request codes 200 and 103, which onActivityResult continues.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.Util.HorizontalListView;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps.ExitActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.listeners.OpenInstructionClickListener;
import app.listeners.StartActivityCallback;
import app.model.SettingsEntry;
import d.d.b.a.a.e;
import d.d.b.a.a.f;
import d.d.b.a.a.m;
import d.d.b.a.e.a.i5;
import d.d.b.a.e.a.j1;
import d.d.b.a.e.a.k1;
import d.d.b.a.e.a.kg;
import d.d.b.a.e.a.l2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Created during construction on the main thread, so the background task can hand its result
     * here through sendMessage. Only what == 0 does anything, and only when shuffledApps has
     * entries; the 99 sent on failure falls through with no change, leaving no row.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (shuffledApps.size() > 0) {
                    LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each message 0 inflates and appends one new row to horizontalLayout; the
                    // row's text view gets an OpenInstructionClickListener bound to this activity.
                    final View linkRow = layoutInflater.inflate(R.layout.club_front_link_layout, null);
                    horizontalLayout.addView(linkRow);
                    HorizontalListView horizontalListView = linkRow.findViewById(R.id.front_page_horizontallistView);
                    TextView explanation = linkRow.findViewById(R.id.ad_txt);
                    explanation.setOnClickListener(new OpenInstructionClickListener(StartActivity.this));
                    // AppListAdapter keeps this same list reference in items, which its click
                    // listeners later read by position.
                    horizontalListView.setAdapter(new AppListAdapter(appContext, R.layout.club_front_listitem, shuffledApps));
                }
            }
        }
    };

    /**
     * Filled by fetchAppList in server order, minus this app's own package; LoadAppsTask reads it
     * to build shuffledApps.
     */
    public ArrayList<SettingsEntry> appList = new ArrayList<SettingsEntry>();

    /**
     * Store AppList items after shuffle.
     */
    public ArrayList<SettingsEntry> shuffledApps = new ArrayList<SettingsEntry>();

    /**
     * Store AppList indices after shuffle.
     */
    public ArrayList<Integer> shuffledIndices;

    /**
     * A single holder field shared by every getView call; it only points at the holder of the row
     * being bound at that moment.
     */
    public ViewHolder mHolder;

    /**
     * Last HTTP response text; it keeps its earlier value, null on the first run, when the request
     * throws.
     */
    public String responseBody;

    /**
     * Endpoint that fetchAppList posts to.
     */
    public String serverUrl;

    public Context appContext;

    public LinearLayout horizontalLayout;

    public Dialog permissionDialog;

    public CardView nativeAdCard;

    public LinearLayout nativeAdLayout;

    public ImageView startBtn,infoBtn;

    /**
     * Null until the interstitial load callback stores a loaded instance, and set back to null on
     * a failed load; infoBtn checks it before use.
     */
    public d.d.b.a.a.z.a mInterstitialAd;

    public String packagename;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        // Resolved first because LoadAppsTask, started at the end of this method, posts to it.
        serverUrl = Splash.stringClubJNIFront();

        horizontalLayout = findViewById(R.id.horizontal_lay);

        nativeAdCard = findViewById(R.id.cv_native_ad);

        nativeAdLayout = findViewById(R.id.native_ad_container);

        // Its callbacks touch nativeAdCard and nativeAdLayout, so those must be looked up before
        // this call, as they are just above.
        loadNativeAd();
        startBtn = findViewById(R.id.start);
        infoBtn = findViewById(R.id.info);

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),InformationActivity.class);
                startActivity(intent);
                // The information screen starts first; d is then called on the interstitial only
                // if one has loaded, otherwise nothing more happens.
                if (mInterstitialAd != null) {
                    mInterstitialAd.d(StartActivity.this);
                }
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because && binds tighter than ||, this reads (API 23 or later and write-settings
                // not granted) or overlay op not allowed; on older releases only the overlay check
                // decides. When both pass, the dialog is skipped and PermissionActivity opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext()) || !hasOverlayPermission(StartActivity.this)) {
                    permissionDialog = new Dialog(StartActivity.this);
                    permissionDialog.setContentView(R.layout.permissiondialog);
                    // Not cancelable, so only the OK or Cancel image closes it.
                    permissionDialog.setCancelable(false);
                    ImageView ok = permissionDialog.findViewById(R.id.ok);
                    ImageView cancel = permissionDialog.findViewById(R.id.cancel);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On OK, write-settings is requested first (request code 200) when
                            // missing, then requestOverlayPermission immediately launches the
                            // overlay screen (103) if that op is still not allowed, so both
                            // settings screens can be stacked; onActivityResult continues from
                            // whichever returns.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (!Settings.System.canWrite(getApplicationContext())) {
                                    // The package: URI opens the write-settings page for this app
                                    // specifically.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 200);
                                }
                            }
                            requestOverlayPermission();
                            permissionDialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionDialog.dismiss();
                        }
                    });
                    // Copies the window's current attributes and widens them to full screen,
                    // centred; with the transparent background only the dialog layout's own
                    // drawing shows.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(permissionDialog.getWindow().getAttributes());
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    permissionDialog.getWindow().setAttributes(layoutParams);
                    permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    permissionDialog.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(),PermissionActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Assigned before the task below starts, because fetchAppList calls
        // appContext.getPackageName() on the worker thread and uiHandler inflates through it.
        appContext = StartActivity.this;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // The list is requested only when an active network reports connecting, available and
        // connected; otherwise the row container is hidden and nothing is fetched.
        if ((activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting()
                && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            if (appList.size() != 0 && shuffledApps.size() != 0) {
                appList.clear();
                shuffledApps.clear();
            }
            horizontalLayout.setVisibility(View.VISIBLE);
            new LoadAppsTask().execute();
        } else {
            horizontalLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Runs fetchAppList off the main thread and reports back only through uiHandler; onPreExecute
     * and onPostExecute add nothing beyond the base calls.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                fetchAppList();
                // Draws random indices and keeps only unseen ones until every index has been used
                // once, giving a permutation. Example with 3 apps: draws 2, 2, 0, 1 keep 2, skip
                // the repeat, then keep 0 and 1, so shuffledApps becomes [app2, app0, app1].
                if (appList.size() > 0) {
                    Random ranNum = new Random();
                    shuffledApps = new ArrayList<>(appList.size());
                    shuffledIndices = new ArrayList<Integer>(appList.size());
                    int i = 0;
                    while (i < appList.size()) {
                        int ind = ranNum.nextInt(appList.size());
                        if (!shuffledIndices.contains(ind)) {
                            shuffledIndices.add(ind);
                            SettingsEntry app = appList.get(ind);
                            shuffledApps.add(app);
                            i++;
                        }
                    }
                }
                // Sent even when appList is empty; the handler then finds shuffledApps empty and
                // adds no row.
                uiHandler.sendMessage(uiHandler.obtainMessage(0));
            } catch (Exception e) {
                // Any exception from the shuffle lands here and sends 99, which uiHandler ignores.
                uiHandler.sendMessage(uiHandler.obtainMessage(99));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Posts one form field, packagename set to this app's package, to serverUrl and expects JSON
     * with a data array whose entries carry AppName, PkgName and AppIcon. Each entry becomes a
     * SettingsEntry with title = AppName, summary = PkgName and key = AppIcon, which the adapter
     * uses as label, store id and icon URL. Every failure is caught and dropped, so appList keeps
     * whatever entries were added before it.
     */
    public void fetchAppList(){
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUrl);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", appContext.getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = null;
                try {
                    // If execute or reading the body fails, responseBody keeps its earlier value
                    // and parsing goes on with that.
                    response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());
                }catch (Exception e){
                }
                Log.i("Response : ", responseBody);
                JSONObject jsonObj = new JSONObject(responseBody);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appJson = jsonArray.getJSONObject(i);
                    String name = appJson.getString("AppName");
                    String appPackage = appJson.getString("PkgName");
                    String img = appJson.getString("AppIcon");
                    // Skip this app itself
                    packagename = getApplicationContext().getPackageName().trim();
                    if (!appPackage.equals(packagename)) {
                        SettingsEntry app = new SettingsEntry();
                        app.title = name;
                        app.summary = appPackage;
                        app.key = img;
                        appList.add(app);
                    }
                }
            }catch (JSONException | IOException e){

            }
        }catch (Exception e){
        }
    }

    /**
     * Caches the three child views of a row so recycled rows skip findViewById; stored as the
     * row's tag.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public LinearLayout layout;
    }

    //Recommended apps custom adapter
    public class AppListAdapter extends ArrayAdapter<SettingsEntry> {

        public Context context;
        public int layoutResourceId;
        public ArrayList<SettingsEntry> items = new ArrayList<SettingsEntry>();


        /**
         * items holds the same list passed to the superclass; click listeners read entries from it
         * by position.
         */
        public AppListAdapter(Context context, int layoutResourceId, ArrayList<SettingsEntry> items) {
            super(context, layoutResourceId, items);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.items = items;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated and tagged with a new holder; a recycled row reuses its tag,
            // so only position decides which entry is bound.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
                mHolder = new ViewHolder();
                mHolder.icon = convertView.findViewById(R.id.bottom_icon);
                mHolder.name = convertView.findViewById(R.id.bottom_name);
                mHolder.layout = convertView.findViewById(R.id.app_lay);
                convertView.setTag(mHolder);

            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            SettingsEntry item = items.get(position);
            // Glide loads the icon from key, which fetchAppList filled from AppIcon, with the
            // request tied to this activity's lifecycle.
            Glide.with(StartActivity.this)
                    .load(item.key)
                    .into(mHolder.icon);
            mHolder.name.setText(item.title);
            // A new listener is attached on every bind, so a recycled row always opens the entry
            // for its current position.
            mHolder.layout.setOnClickListener(new AppItemClickListener(this,position));
            return convertView;
        }

        /**
         * Holds the adapter and position so the dialog buttons shown later can look up the same
         * entry.
         */
        private class AppItemClickListener implements View.OnClickListener {

            AppListAdapter adapter;

            int pos;

            AppItemClickListener(AppListAdapter adapter, int position) {
                this.adapter = adapter;
                pos = position;
            }

            @Override
            public void onClick(View v) {
                // Confirms before leaving the app; only Yes goes on to MarketOpenListener, No just
                // dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this,R.style.CustomDialogTheme);
                builder.setTitle(adapter.items.get(pos).title);
                builder.setMessage("Do you want to open "+adapter.items.get(pos).title+" in Google Play Store?");
                builder.setPositiveButton("Yes", new MarketOpenListener(AppItemClickListener.this));
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

            /**
             * Opens the store page keyed by the entry's summary, the package name taken from
             * PkgName.
             */
            private class MarketOpenListener implements DialogInterface.OnClickListener {

                AppItemClickListener clickListener;

                MarketOpenListener(AppItemClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Tries the market: scheme first; if no activity handles it, the catch falls
                    // back to the web Play page with the same id.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + clickListener.adapter.items.get(clickListener.pos).summary)));

                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://play.google.com/store/apps/details?id="
                                        + clickListener.adapter.items.get(clickListener.pos).summary)));
                        dialog.dismiss();
                    }
                }
            }
        }

    }

    /**
     * Builds and starts a native ad request, then starts an interstitial load; both results arrive
     * later through callbacks that fill nativeAdCard and nativeAdLayout or mInterstitialAd.
     * runOnUiThread runs the loader at once when already on the UI thread, as it is when called
     * from onCreate.
     */
    public final void loadNativeAd() {
        e.a builder = new e.a(this, getString(R.string.google_native_id));
        builder.b(new d.d.b.a.a.b0.b_2.c_2() {
            @Override
            public void a(d.d.b.a.a.b0.b_2 nativeAd) {
                // The card is made visible only once an ad arrives; a fresh ad view is then
                // inflated and every asset view registered before any is filled.
                nativeAdCard.setVisibility(View.VISIBLE);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_small, null);
                adView.setMediaView(adView.findViewById(R.id.ad_media));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
                // Each optional value follows one rule: when its getter returns null the matching
                // view is hidden, otherwise it is filled and shown. Body, call-to-action, price,
                // store, rating and advertiser use INVISIBLE, which keeps their space, while the
                // icon uses GONE, which collapses it.
                if (nativeAd.b() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.b());
                }
                if (nativeAd.c() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.c());
                }
                kg adImpl = (kg) nativeAd;
                if (adImpl.c_4 == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(adImpl.c_4.b);
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.f() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.f());
                }
                if (nativeAd.h() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.h());
                }
                if (nativeAd.g() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.a() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // setNativeAd comes after all views are filled, and the container is cleared first
                // so a later ad replaces the earlier one instead of stacking beside it.
                adView.setNativeAd(nativeAd);
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(adView);
            }
        });
        d.d.b.a.a.s.a adOptionsBuilder = new d.d.b.a.a.s.a();
        adOptionsBuilder.a = false;
        d.d.b.a.a.s adOptions = new d.d.b.a.a.s(adOptionsBuilder);
        // A RemoteException while passing the options is logged and loading continues without
        // them.
        try {
            builder.b.H1(new i5(4, false, -1, false, 1, new l2(adOptions), false, 0));
        } catch (RemoteException e) {
            c.r.a.j3("Failed to specify native ad options", e);
        }

        builder.c(new d.d.b.a.a.c_2() {});
        e adLoader = builder.a();
        j1 requestBuilder = new j1();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        k1 adRequest = new k1(requestBuilder);
        try {
            // A RemoteException from starting the load is logged and swallowed, so onCreate goes
            // on and the card keeps the visibility its layout gives it.
            adLoader.c_4.X(adLoader.a_3.a(adLoader.b, adRequest));
        } catch (RemoteException e) {
            c.r.a.W2("Failed to load ad.", e);
        }


        final f interstitialRequest = new f(new f.a());

        runOnUiThread(new InterstitialLoader() {
            @Override
            public void run() {
                // On success the loaded object is kept in mInterstitialAd and given a
                // StartActivityCallback built from this LoadCallback; on failure the field is
                // cleared, so infoBtn's null check covers both outcomes.
                d.d.b.a.a.z.a.a(StartActivity.this, getResources().getString(R.string.google_full_id), interstitialRequest, new LoadCallback() {
                    @Override
                    public void a(m loadAdError) {
                        mInterstitialAd = null;
                    }

                    @Override
                    public void b(Object ad) {
                        mInterstitialAd = (d.d.b.a.a.z.a) ad;
                        mInterstitialAd.b(new StartActivityCallback(this));
                    }
                });
            }
        });
    }




    /**
     * Loads the interstitial; its LoadCallback reaches this activity through owner.activity.
     */
    public abstract class InterstitialLoader implements Runnable {
        /**
         * Captures the enclosing activity in a plain field so nested callbacks passed elsewhere
         * can still reach it.
         */
        public final StartActivity activity = StartActivity.this;

        public abstract class LoadCallback extends d.d.b.a.a.z.b_2 {
            public final InterstitialLoader owner = InterstitialLoader.this;
        }
    }

    /**
     * Calls AppOpsManager.checkOp through reflection. Returns true only when the returned mode is
     * AppOpsManager.MODE_ALLOWED. Outside a binder call, Binder.getCallingUid returns
     * this process's own uid. Any reflection or invocation failure reports false.
     */
    @SuppressLint({"WrongConstant"})
    public static boolean hasOverlayPermission(Context context) {
        try {
            // Resolution goes by the exact parameter types int, int, String, matching checkOp(op,
            // uid, packageName).
            Method method = AppOpsManager.class.getMethod(
                    "checkOp",
                    new Class[]{
                            Integer.TYPE,
                            Integer.TYPE,
                            String.class
                    });
            // 24 is the app op for drawing over other apps
            if (((Integer) method.invoke(
                    context.getSystemService(
                            Context.APP_OPS_SERVICE), 24,
                    Binder.getCallingUid(), context.getApplicationContext().getPackageName()))
                    .intValue() == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screens return a cancelled result even after a grant, so the permission
        // itself decides the follow-up.
        if (requestCode == 200 && Settings.System.canWrite(getApplicationContext())) {
            requestOverlayPermission();
        }else if (requestCode == 103 && hasOverlayPermission(this)) {
            Intent intent = new Intent(getApplicationContext(),PermissionActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves through ExitActivity, and finish() removes this screen from the back
        // stack.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivity(intent);
        finish();
    }

    public void requestOverlayPermission() {
        // Returns early when the op is already allowed, so the 103 round trip and its follow-up in
        // onActivityResult happen only when needed.
        if (hasOverlayPermission(this)) {
            return;
        }
        // The action string is the one behind Settings.ACTION_MANAGE_OVERLAY_PERMISSION, with this
        // package in the data URI so the page for this app opens.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + getApplicationContext().getPackageName()));
        startActivityForResult(intent, 103);
    }
}
