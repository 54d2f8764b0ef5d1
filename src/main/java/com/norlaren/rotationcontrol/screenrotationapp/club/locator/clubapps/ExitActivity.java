/*
 * Exit screen that offers a grid of other apps: No returns to StartActivity and Yes closes the
 * activity. On each resume it checks the network. When connected it starts FetchAppsTask, which
 * posts this package name to the address from Splash.stringClubJNIBack, fills apps from the JSON
 * reply, copies them into shuffledApps in random order and then messages handler. The handler runs
 * on the main thread and binds shuffledApps to the grid through StoreAdapter, with
 * StoreItemClickListener handling taps. When offline, the link area is hidden and an alert is
 * shown whose OK button is handled by ExitOnClickListener.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.clubapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import com.norlaren.rotationcontrol.screenrotationapp.club.locator.R;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.Splash;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.activities.StartActivity;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.listeners.ExitOnClickListener;
import com.norlaren.rotationcontrol.screenrotationapp.club.locator.listeners.StoreItemClickListener;
import app.model.SettingsEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
    public String backUrl;
    public LinearLayout linkLayout;
    public Context context;

    public String response;
    public TextView yesButton;
    public TextView noButton;

    public String packageName;

    /**
     * Filled by fetchApps on the background thread; each entry holds the app name in title, its
     * package in summary and its icon address in key.
     */
    public ArrayList<SettingsEntry> apps = new ArrayList<>();
    public ArrayList<SettingsEntry> shuffledApps = new ArrayList<>();
    /**
     * Indexes into apps already placed in shuffledApps, used by the shuffle loop to skip repeats.
     */
    public ArrayList<Integer> shuffledIndexes;


    @Override
    public void onResume() {
        super.onResume();
        // Looked up on every resume; onResume runs after onCreate has set the content view, so the
        // view exists here.
        linkLayout = findViewById(R.id.link_layout);
        backUrl = Splash.stringClubJNIBack();
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();

        if (isConnected) {
            // The lists are cleared only when both already hold entries, so a refetch after an
            // earlier successful fetch does not append duplicates to apps.
            if (apps.size() != 0 && shuffledApps.size() != 0) {
                apps.clear();
                shuffledApps.clear();
            }
            FetchAppsTask fetchTask = new FetchAppsTask();
            fetchTask.execute();
            // The link layout is shown at once; the grid is filled later, when the handler
            // receives message 0.
            linkLayout.setVisibility(View.VISIBLE);
        } else {
            linkLayout.setVisibility(View.GONE);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ExitActivity.this);
            dialogBuilder.setTitle("Alert!");
            dialogBuilder.setMessage("Please Connect Internet !!!!");
            dialogBuilder.setPositiveButton("OK", new ExitOnClickListener(ExitActivity.this));
            dialogBuilder.show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.club_exit_store);
        context = this;

        noButton = findViewById(R.id.btnNo);
        // No opens StartActivity and closes this screen, so going back from there does not return
        // here.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExitActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        yesButton = findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shared by every StoreAdapter row: getView points it at the holder of the row it is currently
     * binding.
     */
    public ViewHolder holder;

    public class FetchAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The network request runs here, off the main thread, and adds entries to apps
                // directly.
                fetchApps(ExitActivity.this);
                if (apps.size() > 0) {
                    // Put the fetched apps in random order, each one once
                    Random r = new Random();
                    shuffledApps = new ArrayList<>(apps.size());
                    shuffledIndexes = new ArrayList<>(apps.size());
                    // i counts only accepted picks; a repeated index hits continue without
                    // increasing i. Example with three apps: picks 2, 2, 0, 1 give the order [2,
                    // 0, 1], with the second 2 skipped. The loop ends once every index has been
                    // picked exactly once.
                    for (int i = 0; i < apps.size(); ) {
                        int index = r.nextInt(apps.size());

                        if (shuffledIndexes.contains(index)) {
                            continue;
                        }
                        shuffledIndexes.add(index);
                        SettingsEntry entry = apps.get(index);
                        shuffledApps.add(entry);
                        i++;
                    }
                }
                // Message 0 is sent even when no apps arrived; the handler then leaves the grid
                // alone because shuffledApps is empty.
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
                // Exceptions that fetchApps does not catch itself end up here; message 99 falls to
                // the handler's default branch, so nothing is shown.
                handler.sendMessage(handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the main
     * looper and may touch views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (shuffledApps.size() > 0) {
                        GridView grid = findViewById(R.id.bottom_gridview);
                        StoreAdapter adapter = new StoreAdapter(ExitActivity.this, R.layout.club_exit_store_item, shuffledApps);
                        grid.setAdapter(adapter);
                        grid.setOnItemClickListener(new StoreItemClickListener(ExitActivity.this, shuffledApps));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // Posts this app's package name to the back URL and collects the listed apps, except this one
    public static void fetchApps(ExitActivity exitActivity) {
        // With an empty back address no request is made and apps stays as it was.
        if (!exitActivity.backUrl.equals("")) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            HttpPost httpPost = new HttpPost(exitActivity.backUrl);
            try {
                ArrayList<BasicNameValuePair> nameValuePair = new ArrayList<>(3);
                nameValuePair.add(new BasicNameValuePair("packagename", exitActivity.context.getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                try {
                    // A failed request is swallowed and clears response, so no earlier answer is
                    // parsed below.
                    HttpResponse response = httpClient.execute(httpPost);
                    exitActivity.response = EntityUtils.toString(response.getEntity());
                } catch (Exception exc) {
                    exitActivity.response = null;
                }
                // The reply must be a JSON object whose "data" array holds objects with string
                // fields AppName, PkgName and AppIcon. A missing field throws JSONException, which
                // the outer catch swallows, keeping the entries added before it.
                JSONObject json = new JSONObject(exitActivity.response);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appJson = jsonArray.getJSONObject(i);
                    String appName = appJson.getString("AppName");
                    String appPackage = appJson.getString("PkgName");
                    String icon = appJson.getString("AppIcon");
                    String ownPackage = exitActivity.getApplicationContext().getPackageName().trim();
                    exitActivity.packageName = ownPackage;
                    // Entries for this app's own package are left out of the list.
                    if (appPackage.equals(ownPackage)) {
                        continue;
                    }

                    SettingsEntry entry = new SettingsEntry();
                    entry.title = appName;
                    entry.summary = appPackage;
                    entry.key = icon;
                    exitActivity.apps.add(entry);

                }
            } catch (JSONException e) {
            } catch (IOException e) {
            }
        }
    }


    /**
     * Binds each SettingsEntry to a grid cell inflated from layoutResId, reusing recycled rows
     * through ViewHolder tags.
     */
    public class StoreAdapter extends ArrayAdapter<SettingsEntry> {

        public Context context;
        public int layoutResId;
        public ArrayList<SettingsEntry> items = new ArrayList<>();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // New rows are inflated and tagged with their holder; recycled rows bring their holder
            // back through getTag.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();
                holder.icon = row.findViewById(R.id.exit_icon);
                holder.name = row.findViewById(R.id.exit_name);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            SettingsEntry item = items.get(position);

            // key holds the icon address from the reply, and Glide loads it into the row's image.
            Glide.with(ExitActivity.this).load(item.key).into(holder.icon);
            holder.name.setText(item.title);
            return row;
        }

        public StoreAdapter(Context context, int layoutResourceId, ArrayList<SettingsEntry> arrayList) {
            super(context, layoutResourceId, arrayList);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.items = arrayList;
        }
    }

    /**
     * Caches the icon and name views of one grid row so that getView skips findViewById on
     * recycled rows.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
