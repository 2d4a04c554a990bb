/*
 * Shows a splash screen, fetches a promoted image and ad link in the background, then decides
 * whether to open MainActivity. The decision rests on the Model list stored in SQLite. If that
 * list is non-empty, MainActivity opens after two seconds; if it is empty and the device is
 * online, the list is downloaded, stored and re-read first; otherwise a network dialog offers
 * Wi-Fi settings or exit. The promotion task and the navigation path share imagepaths_splash and
 * ad_link, which are passed on as the "image" and "link" extras.
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.SqliteHelper;
import com.ElvoLix.Khulfa_E_Rashideen.Internet.ServiceHandler;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    /**
     * Model records read from SQLite; replaced in onCreate, by the download task (set to null on
     * an "!Error!" reply) and again from the database when that task finishes.
     */
    public ArrayList<Model> Bytes_Array;

    /**
     * Endpoint posted by Loading_promoted_Apps_splash with data=localAds and the app's package
     * name.
     */
    private static String urlsetting = "http://www.apps-backend.example/admin/our_other_apps/our_other_apps_process.php";
    /**
     * Endpoint posted by ByteArrayData to fetch the file list (id, fileName, fileSize).
     */
    private static String url = "http://www.apps-backend.example/admin/urdu_graphical_books/urdu_gaphic_books_process.php";

    private ServiceHandler service_handler;
    private ProgressDialog pDialog;
    private SqliteHelper db;
    public ImageView imageload;
    /**
     * Written on the background thread by the promotion task and null until it succeeds.
     */
    public String imagepaths_splash;
    public String ad_link;
    private ArrayList<NameValuePair> basicnamesArray;
    private ArrayList<NameValuePair> bytes_array_params;
    private Handler mHandler;
    /**
     * Download task created only by the 3000 ms runnable; stays null on the other two paths.
     */
    private ByteArrayData myNewTAsk = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splash_screen);

        db = new SqliteHelper(this);
        mHandler = new Handler();
        service_handler = new ServiceHandler(this);

        // Runs without waiting, so imagepaths_splash is normally still unset when the image is
        // first loaded below; the task's onPostExecute loads it again.
        new Loading_promoted_Apps_splash().execute();

        imageload = (ImageView) findViewById(R.id.qasim);
        Picasso.with(this).load(imagepaths_splash).into(imageload);


        // get value from sqlite_array
        Bytes_Array = db.GetBytesData();
        System.out.println("Bytes_Array==" + Bytes_Array);

        // Three-way choice: stored data means no network is needed, an empty table plus a
        // connection means download, and no connection means the dialog.
        if (!(Bytes_Array.isEmpty())) {

            // use this delay before calling the next activity
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // on complete jump off to main Activity and finish the
                    // splash activity

                    Intent movetomain = new Intent(SplashScreen.this, MainActivity.class);
                    // The extras carry whatever the promotion task has set by now, which is null
                    // if it has not finished or has failed.
                    movetomain.putExtra("image", imagepaths_splash);
                    movetomain.putExtra("link", ad_link);
                    startActivity(movetomain);
                    finish();
                }
            }, 2000);

        } else if ((service_handler.isOnline())) {
            // use this delay before downloading the data
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    myNewTAsk = new ByteArrayData();
                    myNewTAsk.execute();
                }
            }, 3000);

        } else {
            NetworkConnectionDialog();
        }

    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Drops the pending 2000 ms or 3000 ms runnable, so neither navigation nor the download
        // starts after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Creates one non-cancelable ProgressDialog lazily and reuses it on later calls.
     */
    public void dialog() {

        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getResources().getString(R.string.waits_message));
            pDialog.setCancelable(false);

        }

        pDialog.show();

    }


    /**
     * Reloads the promoted image each time the activity becomes visible, using whatever path has
     * been fetched so far.
     */
    public void onStart() {
        super.onStart();
        imageload = (ImageView) findViewById(R.id.qasim);
        Picasso.with(this).load(imagepaths_splash).into(imageload);

    }



    /**
     * Both buttons finish the splash screen: "try again" opens the system Wi-Fi settings and does
     * not retry the download itself.
     */
    private void NetworkConnectionDialog() {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog));
        alertDialogBuilder.setTitle(R.string.network_connection_check);
        alertDialogBuilder
                .setMessage(R.string.please_check_yournetwork_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.try_again,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent connectionintent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(connectionintent);

                                finish();
                            }
                        })
                .setNegativeButton(R.string.exit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                dialog.cancel();
                                finish();
                            }
                        });
        // Showing a dialog over a finishing activity can fail, so it is built and shown only while
        // the activity is alive.
        if (!isFinishing()) {
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    // loads the splash image and ad link of the promoted app
    private class Loading_promoted_Apps_splash extends
            AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread and writes the shared fields directly.
         */
        protected Void doInBackground(Void... args) {
            basicnamesArray = new ArrayList<>();
            basicnamesArray.add(new BasicNameValuePair("data", "localAds"));
            basicnamesArray.add(new BasicNameValuePair("pkg", getPackageName()));
            System.out.println("package==" + getPackageName());
            System.out.println("in background");

            try {
                System.out.println("url is in background==" + urlsetting);
                String json_string = service_handler.makeServiceCall(urlsetting,
                        ServiceHandler.POST, basicnamesArray);
                System.out.println("json string in thread==" + json_string);
                JSONArray jsonArray = new JSONArray(json_string);

                System.out.println("Data==" + jsonArray);
                System.out.println("json array size=" + jsonArray.length());

                // Each element overwrites the same two fields, so the last one wins; with three
                // elements, the values come from index 2.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    // The id is only logged and not kept.
                    Integer id = jsonobject.getInt("id");
                    System.out.println("id=" + id);

                    imagepaths_splash = jsonobject.getString("image_url");
                    System.out.println("image_url=" + imagepaths_splash);
                    ad_link = jsonobject.getString("ad_link");

                }

            } catch (Exception e) {
            }
            // Any failure (network, null reply or JSON error) is swallowed above, leaving the
            // fields as they were, possibly null.
            return null;

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread after doInBackground, so the fields written
            // there are in place when Picasso loads the image.
            Picasso.with(SplashScreen.this).load(imagepaths_splash).into(imageload);
        }
    }

    /**
     * Downloads the file list, stores it in SQLite, then decides from the stored table rather than
     * the in-memory list.
     */
    private class ByteArrayData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears only while the activity is not finishing; it is
            // dismissed in onPostExecute.
            if (!isFinishing()) {
                dialog();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                bytes_array_params = new ArrayList<>();
                bytes_array_params.add(new BasicNameValuePair("action", "checking"));
                bytes_array_params.add(new BasicNameValuePair("bn", "KR"));
                bytes_array_params.add(new BasicNameValuePair("type", "urdubook"));
                String jsonStr1 = service_handler.makeServiceCall(url,
                        ServiceHandler.POST, bytes_array_params);
                System.out.println("url is in background==" + url);
                // A reply containing "!Error!" skips parsing and stores nothing; a null reply
                // throws here and is caught like any other failure.
                if (!jsonStr1.contains("!Error!")) {

                    Bytes_Array = new ArrayList<>();
                    System.out.println("json string in thread==" + jsonStr1);
                    JSONArray jsonArray = new JSONArray(jsonStr1);

                    System.out.println("Bytes_new_array_size==" + jsonArray.length());

                    // Each object becomes a Model with string id, fileName and fileSize; a missing
                    // key throws before AddBytesData, so a partly parsed list is never saved.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Model model = new Model();
                        model.setId(jsonObject.getString("id"));
                        model.setFileName(jsonObject.getString("fileName"));
                        model.setFileSize(jsonObject.getString("fileSize"));

                        Bytes_Array.add(model);

                        System.out.println("array_model==" + model);
                        System.out.println("arrayb==" + Bytes_Array);
                        System.out.println("arraySizeb==" + Bytes_Array.size());

                    }
                        //Adding Array to SQLite Database.
                        db.AddBytesData(Bytes_Array);
                        System.out.println("Bytes_Arraydb==" + Bytes_Array);


                } else
                    Bytes_Array = null;


            } catch (Exception e) {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses only while the activity is alive, matching the guard in onPreExecute.
            if (!isFinishing()) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog.cancel();
                }
            }
            // Re-reading the table makes the result independent of Bytes_Array, which may be null
            // or partly filled after a failure.
            try {
                // get value from sqlite_array.
                Bytes_Array = db.GetBytesData();
                System.out.println("aabb=" + Bytes_Array);
                // If GetBytesData returned null, size() throws and the catch below shows the
                // network dialog.
                System.out.println("aabbb=" + Bytes_Array.size());


                // The table is still empty after a failed download or an "!Error!" reply.
                if (Bytes_Array.isEmpty()) {

                    // onPostExecute already runs on the UI thread, so this runnable executes
                    // straight away.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            NetworkConnectionDialog();
                        }
                    });

                }

                else {
                    // Only a non-empty stored list reaches MainActivity.
                    Intent movetonext = new Intent(SplashScreen.this, MainActivity.class);
                    // As on the direct path, these extras are null if the promotion fetch has not
                    // completed.
                    movetonext.putExtra("image", imagepaths_splash);
                    movetonext.putExtra("link", ad_link);
                    startActivity(movetonext);
                    finish();
                }
            } catch (Exception e) {
                // Any exception while reading or checking the stored list ends in the same network
                // dialog as an empty table.
                runOnUiThread(new Runnable() {
                    public void run() {

                        NetworkConnectionDialog();

                    }
                });
            }


        }
    }
}
