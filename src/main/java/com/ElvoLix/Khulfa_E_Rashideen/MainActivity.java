package com.ElvoLix.Khulfa_E_Rashideen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.SqliteHelper;
import com.ElvoLix.Khulfa_E_Rashideen.Internet.ServiceHandler;
import com.ElvoLix.Khulfa_E_Rashideen.Internet.Utils;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Novel_Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Acts as the single click listener for all six home buttons; onClick dispatches on the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "MainActivity";
    /**
     * pDialog shows DownloadSinglePage progress and pDialog2 shows UpdatePages progress; each is
     * built once by dialog() or dialog2(), reused by every link of its task chain, and dismissed
     * in onDestroy.
     */
    private ProgressDialog pDialog,pDialog2;
    /**
     * Database helper whose GetBytesData result fills Bytes_Array in onCreate.
     */
    private SqliteHelper db;
    Button start_btn,end_btn,moreapp_btn,rateus_btn,go_btn,color_invert;
    /**
     * Request code sent with the two storage permissions in checkRumTimePermissions.
     */
    public static final int PERMISSIONS = 45;
    /**
     * Both come from the launching intent's extras "link" and "image"; imagepaths is loaded into
     * the header image and the exit dialog, and ad_link is opened when the exit dialog's image is
     * tapped.
     */
    public String ad_link,imagepaths;
    public ImageView imageload;
    /**
     * Per-page flags from MemoryData.AllUnDownloadedImages, read at index progress1;
     * DownloadSinglePage fetches a page only when its flag there is false.
     */
    ArrayList<Boolean> arr;
    /**
     * Page URLs walked by progress1; its size decides when the DownloadSinglePage chain stops.
     */
    ArrayList<String> Url_String;
    /**
     * Cached copy of the "on/off" preference: 0 before any choice, 1 for online, 2 for offline.
     * Handlers reread the preference before branching on it, so this field is not relied on across
     * calls.
     */
    int key=0;
    /**
     * pref and editor are reassigned by almost every method; the Setting listeners reuse whichever
     * editor was last assigned.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public ImageView img;
    /**
     * state mirrors the "state" preference (night theme when true) and state2 mirrors "state2"
     * (online mode when true); both start false.
     */
    boolean state,state2=false;
    /**
     * One record per book page carrying a file name and an expected size as a string; its size is
     * used as the total page count throughout.
     */
    public ArrayList<Model> Bytes_Array;
    /**
     * Only its size is used, as the count of pages already downloaded; it offsets progress values
     * and limits offline page jumps.
     */
    ArrayList<Integer> arr2;
    /**
     * Connections opened by getBitmap and getBitmapUpdate respectively.
     */
    public HttpURLConnection conn,conn2;
    /**
     * Target files: file is written by getBitmap at index progress1, filebytes by getBitmapUpdate
     * at index progress2.
     */
    ArrayList<File> file,filebytes;
    Dialog alert_builder,alert_builder1,alert_builder2,alert_builder3,goto_dialog;
    TextView tv;
    boolean firstrun=true;
    /**
     * URLs for pages whose stored size mismatches, walked by progress2.
     */
    ArrayList<String> Urls2;
    private ServiceHandler service_handler;
    /**
     * Static, so it survives the activity restarts the download chain performs; set true when the
     * last page finishes and reset to false on cancel.
     */
    public static boolean DownloadComplete=false;
    /**
     * Only used to clear pending callbacks when a download is cancelled.
     */
    private Handler mHandler;
    /**
     * Each holds the most recently started link of its task chain; cancelling affects only that
     * link.
     */
    private DownloadSinglePage MyTask=null;
    private UpdatePages newTask=null;
    /**
     * progress1 indexes Url_String, arr and file; progress2 indexes Urls2, images and filebytes;
     * MAX2 is the bar maximum for pDialog2. A restarted activity starts both indexes at 0 again.
     */
    int progress1,progress2=0,MAX2;
    private static String url="http://books.example/admin/urdu_graphical_books/KR_data/";
    /**
     * Filled by RequireToUpdateImages; every entry it holds is true, one per mismatched page.
     */
    ArrayList<Boolean> images;
    private InterstitialAd myad;
    AdView adview;
    MemoryData memoryData;
    /**
     * Contents of the ".kr" page folder, refreshed by onClick, StartOffline, LastRead and Goto;
     * the ZipDownload cancel buttons read its length to decide whether anything is already on
     * disk.
     */
    File[] listFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        db = new SqliteHelper(this);
        service_handler = new ServiceHandler(this);
        mHandler = new Handler();
        memoryData=new MemoryData(this);

        // Page records must be loaded first because the update comparison below and every
        // page-count check use Bytes_Array.size().
        Bytes_Array = db.GetBytesData();
        System.out.println("Array=="+ Bytes_Array);
        System.out.println("Arrays=="+ Bytes_Array.size());

        //Block screenshots and screen recording

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        start_btn=(Button)findViewById(R.id.start_btn);
        end_btn=(Button)findViewById(R.id.end_btn);
        moreapp_btn=(Button)findViewById(R.id.moreapp_btn);
        rateus_btn=(Button)findViewById(R.id.rateus_btn);
        go_btn=(Button)findViewById(R.id.go_btn);
        color_invert=(Button)findViewById(R.id.color_invert);

        start_btn.setOnClickListener(this);
        end_btn.setOnClickListener(this);
        moreapp_btn.setOnClickListener(this);
        rateus_btn.setOnClickListener(this);
        go_btn.setOnClickListener(this);
        color_invert.setOnClickListener(this);


        // The "PREFERENCE" file holds only the firstrun flag; the reading mode lives in the
        // separate "my pref" file.
        pref = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // second argument is the default to use if the preference can't be found
        firstrun = pref.getBoolean("firstrun", true);
        System.out.println("firstrun=="+firstrun);
        // While no mode is stored ("on/off" is 0) firstrun is written back as true, so the chooser
        // reappears on each launch until a mode is picked; once a mode exists firstrun becomes
        // false and this block is skipped from then on.
        if (firstrun) {

            pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
            editor = pref.edit();
            key=pref.getInt("on/off",0);
            System.out.println("key_value=="+key);

            if (key==0) {
                // The chooser writes the mode itself; the putBoolean after it only keeps firstrun
                // true for the next launch.
                DialogOnStart();

                SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                editor.putBoolean("firstrun", true).apply();
            }else {
                SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                editor.putBoolean("firstrun", false).apply();
            }
        }

        // Both extras may be absent; MainExitDialog checks imagepaths for null before loading it.
        ad_link=getIntent().getStringExtra("link");
        System.out.println("adlink=="+ad_link);
        imagepaths=getIntent().getStringExtra("image");
        System.out.println("imagepath_splash=="+imagepaths);
        imageload=(ImageView)findViewById(R.id.qasim);
        // Picasso fetches the header image asynchronously; onStart repeats this load on each
        // start.
        Picasso.with(MainActivity.this).load(imagepaths).into(imageload);

        /*
        Ad loading
         */

        adview=(AdView)findViewById(R.id.adView);
        // The banner request has no extra options and loads as soon as the layout is set.
        AdRequest adrequest=new AdRequest.Builder().build();
        adview.loadAd(adrequest);

        //interstitial ad settings starts here
        myad = new InterstitialAd(this);
        myad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Reloading on close keeps a fresh interstitial ready, since onResume shows one whenever
        // it is loaded.
        myad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // First interstitial request; onResume can only show it once it has finished loading.
        requestNewInterstitial();

        // These four MemoryData lists are computed once per activity instance; the download chains
        // restart the activity so they are rebuilt after pages change on disk.
        Url_String=memoryData.getImgesFileFormUrlMemoryData();
        arr=memoryData.AllUnDownloadedImages();
        arr2=memoryData.AllDownloadedImages();
        file=memoryData.AllUnDownloadedFiles();

        System.out.println("array2=="+arr2);
        System.out.println("array2_Size=="+arr2.size());
        System.out.println("array=="+arr);
        System.out.println("array_Size=="+arr.size());
        System.out.println("Url_String_array=="+Url_String);
        System.out.println("Url_String_array_Size=="+Url_String.size());
        System.out.println("file_array=="+file);
        System.out.println("file_array_Size=="+file.size());

        /*
        UpdatePages
         */

        if(Bytes_Array.size()==arr2.size()){

        }
        else {
            // Reached only when the downloaded count differs from the page count. Example: 300
            // pages, 120 downloaded, 3 of those with a wrong byte length: images gets 3 true
            // entries and Urls2 gets 3 URLs in the same order, while filebytes gathers mismatched
            // files across all 300 pages.
            images=RequireToUpdateImages();
            System.out.println("img=="+images);
            System.out.println("img_size=="+images.size());
            Urls2 = getImgesFileFormUrlUpdate();
            System.out.println("Urls2=="+Urls2);
            System.out.println("Urls2_size=="+Urls2.size());
            filebytes=FilesBytes();
            System.out.println("filebytes=="+filebytes);
            System.out.println("filebytes_size=="+filebytes.size());

            // The update starts only when online and when at least one mismatched URL exists;
            // otherwise the stored files stay as they are.
            if (service_handler.isOnline()) {
                if (Urls2.size() > 0) {
                    // progress2 is reset and pDialog2 created by dialog2() before setMax, because
                    // setMax needs the dialog to exist.
                    MAX2 = Urls2.size();
                    progress2 = 0;
                    dialog2();
                    pDialog2.setMax(MAX2);
                    newTask = new UpdatePages();
                    newTask.execute();
                }
            }
        }
    }

    /**
     * Shows the first-run mode chooser; it cannot be dismissed by back or outside taps, so the
     * user must press OK.
     */
    public void DialogOnStart(){
        final String [] items = { "Read Online", "Download for offline use (50MB)" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("               Select Option");

        // -1 starts the list with nothing checked, so key keeps its earlier value until an item is
        // tapped.
        int selectedItem = -1;
        builder.setSingleChoiceItems(items ,selectedItem , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                // Each tap writes the choice at once: "state2" (true for online) and "on/off" (1
                // online, 2 offline) are committed before OK is pressed.
                pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
                editor = pref.edit();
                // The comparison is by reference; it matches because items holds the same interned
                // string literals used here.
                if(items[item] == "Read Online")
                {
                    editor.putBoolean("state2", true);
                    editor.commit();
                    key=1;
                    editor.putInt("on/off",key);
                    editor.commit();
                }
                else if(items[item] == "Download for offline use (50MB)")
                {
                    editor.putBoolean("state2", false);
                    editor.commit();
                    key=2;
                    editor.putInt("on/off",key);
                    editor.commit();
                }
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts on key as set by the last tap; if OK is pressed with nothing selected, key
                // is still 0 and neither path starts.
                if (key==1){
                    StartOnline();
                }
                else if (key==2){
                    StartOffline();
                }
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reloads the header image from imagepaths on every start, including returns from other
        // screens.
        imageload=(ImageView)findViewById(R.id.qasim);
        Picasso.with(MainActivity.this).load(imagepaths).into(imageload);
    }

    @Override
    public void onResume(){
        super.onResume();

        System.out.println("Activity Resume");
        // Buttons alternate between the left and right slide-in animations each time the activity
        // resumes.
        Animation  slide_in_left = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        Animation  slide_in_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        start_btn.startAnimation(slide_in_left);
        end_btn.startAnimation(slide_in_right);
        go_btn.startAnimation(slide_in_left);
        rateus_btn.startAnimation(slide_in_right);
        moreapp_btn.startAnimation(slide_in_left);
        color_invert.startAnimation(slide_in_right);

        // An interstitial is shown on every resume while one is loaded, including returns from the
        // reader screens.
        if (myad.isLoaded())
            myad.show();
    }

    /**
     * Builds and loads a new interstitial request; called once in onCreate and again after each
     * close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        myad.loadAd(adRequest);
    }

    /**
     * Opens the page index directly when a network is connected; otherwise shows the
     * savepagebuilder dialog, whose OK button only closes it.
     */
    public void StartOnline(){

        /*
        check Internet connection is available or not
         */

        if (isNetworkAvailable(this)) {

            Intent i = new Intent(this, Index_Activity.class);
            startActivity(i);

        }
        else{

            /*
             * Showing Alert Message
             */

            alert_builder1 = new Dialog(this);
            alert_builder1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alert_builder1.setContentView(R.layout.savepagebuilder);
            alert_builder1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final Button ok_btn = (Button)alert_builder1.findViewById(R.id.ok_btn);
            ok_btn.setClickable(true);
            alert_builder1.setCancelable(false);
            alert_builder1.show();


            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert_builder1.dismiss();
                    alert_builder1.cancel();

                }
            });
        }
    }

    /**
     * Entry point for offline reading when the local page folder is incomplete. With a network it
     * shows how many pages are stored and lets the user start the download chain; without one it
     * either shows the network dialog (online mode) or the same download dialog whose OK rechecks
     * the network.
     */
    public void ZipDownload(){

        /*
        check Internet connection is available or not
         */

        if (isNetworkAvailable(this)) {

            /*
             * Showing Download Message
             */

            alert_builder2 = new Dialog(this);
            alert_builder2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alert_builder2.setContentView(R.layout.downloadbuilder);
            alert_builder2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv = (TextView) alert_builder2.findViewById(R.id.textView);
            // Example text: "120 out of 300  pages downloaded" when arr2 has 120 entries and
            // Bytes_Array 300.
            tv.setText(arr2.size() + " out of " + Bytes_Array.size() + "  pages downloaded, download complete book graphics first. (recommended)");
            alert_builder2.show();
            alert_builder2.setCancelable(false);

            final Button ok_btn = (Button) alert_builder2.findViewById(R.id.ok_btn);
            ok_btn.setClickable(true);
            final Button cancel_btn = (Button) alert_builder2.findViewById(R.id.cancel_btn);


            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("PPP="+ progress1);
                    // The chain resumes at the current progress1, which is 0 in a fresh activity;
                    // an empty Url_String means nothing is left to fetch.
                    if (Url_String.size() > 0) {

                        MyTask = new DownloadSinglePage();
                        MyTask.execute();
                    } else {
                        if (DownloadComplete == false) {
                            Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The dialog closes right after execute; progress is then shown by pDialog
                    // from the task's onPreExecute.
                    alert_builder2.dismiss();
                    alert_builder2.cancel();

                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Relies on listFile having been filled by the caller's earlier listFiles
                    // call; with files present the user can still open the index with a partial
                    // download.
                    if (listFile.length == 0) {
                        alert_builder2.dismiss();
                        alert_builder2.cancel();
                    } else {
                        alert_builder2.dismiss();
                        alert_builder2.cancel();
                        Intent intent = new Intent(MainActivity.this, Index_Activity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        else{
            // Without a network the stored mode decides the message: key 1 means online reading,
            // which cannot work offline.
            pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
            editor = pref.edit();
            key=pref.getInt("on/off",0);
            if (key==1){

                /*
             * Showing Alert Message
             */

                alert_builder1 = new Dialog(this);
                alert_builder1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                alert_builder1.setContentView(R.layout.savepagebuilder);
                alert_builder1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button ok_btn = (Button)alert_builder1.findViewById(R.id.ok_btn);
                ok_btn.setClickable(true);
                alert_builder1.setCancelable(false);
                alert_builder1.show();


                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert_builder1.dismiss();
                        alert_builder1.cancel();

                    }
                });
            }

            else {

                /*
             * Showing Download Message
             */

                alert_builder2 = new Dialog(this);
                alert_builder2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                alert_builder2.setContentView(R.layout.downloadbuilder);
                alert_builder2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tv = (TextView) alert_builder2.findViewById(R.id.textView);
                tv.setText(arr2.size() + " out of " + Bytes_Array.size() + "  pages downloaded, download complete book graphics first. (recommended)");
                alert_builder2.show();
                alert_builder2.setCancelable(false);
                final Button ok_btn = (Button) alert_builder2.findViewById(R.id.ok_btn);
                ok_btn.setClickable(true);
                final Button cancel_btn = (Button) alert_builder2.findViewById(R.id.cancel_btn);

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("PPP="+ progress1);
                        // Unlike the online branch, the network is checked again at OK time,
                        // because the dialog was opened while offline.
                        if (isNetworkAvailable(MainActivity.this)) {
                            if (Url_String.size() > 0) {

                                MyTask = new DownloadSinglePage();
                                MyTask.execute();
                            } else {
                                if (DownloadComplete == false) {
                                    Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {

                            /*
                             * Showing Alert Message
                             */

                            alert_builder1 = new Dialog(MainActivity.this);
                            alert_builder1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            alert_builder1.setContentView(R.layout.savepagebuilder);
                            alert_builder1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            final Button ok_btn = (Button) alert_builder1.findViewById(R.id.ok_btn);
                            ok_btn.setClickable(true);
                            alert_builder1.setCancelable(false);
                            alert_builder1.show();


                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert_builder1.dismiss();
                                    alert_builder1.cancel();

                                }
                            });
                        }
                        alert_builder2.dismiss();
                        alert_builder2.cancel();

                    }
                });

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listFile.length == 0) {
                            alert_builder2.dismiss();
                            alert_builder2.cancel();
                        } else {
                            alert_builder2.dismiss();
                            alert_builder2.cancel();
                            Intent intent = new Intent(MainActivity.this, Index_Activity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the index when every page file is already in the ".kr" folder; otherwise routes
     * through the permission helper, which ends in ZipDownload once storage access is granted.
     */
    public void StartOffline(){


        /*
        Requesting Run Time Permission
         */

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkRumTimePermissions();
        }

        else{

            // A fresh MemoryData replaces the field, but the lists built from it in onCreate are
            // not recomputed here.
            memoryData=new MemoryData(this);

            // Same folder path used by LastRead, Goto and onClick; its file count is compared
            // against page counts.
            File file=new File(Environment.getExternalStorageDirectory(),"/Android/data/com.ElvoLix.Khulafa_E_Rashideen/files/.kr/");
            System.out.println("filename=="+ file);
            listFile = file.listFiles();
            System.out.println("file111=="+ listFile);

            pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
            editor = pref.edit();

            System.out.println("fileLength=="+ listFile.length);

            // Example: 300 files for 300 page records opens the index; 120 files falls through to
            // the download prompt.
            if(listFile.length == Bytes_Array.size()){
                Intent i=new Intent(this,Index_Activity.class);
                startActivity(i);
            }
            else {

                checkRumTimePermissions();
            }
        }

    }

    /**
     * On API 23 and later both storage permissions must be granted before ZipDownload runs;
     * otherwise both are requested together with code PERMISSIONS. Older versions grant them at
     * install, so ZipDownload runs directly.
     */
    public void checkRumTimePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ZipDownload();
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS);
            }
        }
        else
            ZipDownload();
    }

    /**
     * Resumes reading at the page index stored under the "key" preference (default 0), passed to
     * View_pages as "PageNo". Online mode needs a network; offline mode needs the folder to exist
     * and hold exactly as many files as arr2 reports, with at least one.
     */
    public void LastRead(){


        File file=new File(Environment.getExternalStorageDirectory(),"/Android/data/com.ElvoLix.Khulafa_E_Rashideen/files/.kr/");
        listFile = file.listFiles();
        pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
        editor = pref.edit();
        key=pref.getInt("on/off",0);

        if(key==1){
            if(isNetworkAvailable(this)) {
                Intent i = new Intent(this, View_pages.class);
                // The "key" preference is a page index and is separate from the "on/off" mode
                // value held in the field key.
                int a = pref.getInt("key",0);
                i.putExtra("PageNo", a);
                startActivity(i);
            }
            else {
                Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        else{

            if(file.exists()){
                System.out.println("there");

                // Example: 120 files and 120 entries in arr2 opens the reader; 0 files shows the
                // two hints even though the counts match.
                if(listFile.length==arr2.size() && listFile.length!=0) {
                    System.out.println("there also");
                    Intent i = new Intent(this, View_pages.class);
                    int a = pref.getInt("key",0);
                    i.putExtra("PageNo", a);
                    startActivity(i);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Required to download book graphics",Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(),"Click book index button",Toast.LENGTH_SHORT).show();
                }

            }
            else {
                Toast.makeText(getApplicationContext(),"Required to download book graphics",Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(),"Click book index button",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a dialog asking for a 1-based page number and passes it to View_pages as a 0-based
     * "PageNo". Online mode accepts pages up to the total count; offline mode requires the same
     * folder checks as LastRead and accepts only pages up to the downloaded count.
     */
    public void Goto(){

        File file=new File(Environment.getExternalStorageDirectory(),"/Android/data/com.ElvoLix.Khulafa_E_Rashideen/files/.kr/");
        listFile = file.listFiles();
        pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
        editor = pref.edit();
        key=pref.getInt("on/off",0);

        if(key==1){
            if(isNetworkAvailable(this)) {

                goto_dialog=new Dialog(this);
                goto_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                goto_dialog.setContentView(R.layout.gotodialog);
                goto_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button go_btn=(Button)goto_dialog.findViewById(R.id.go_btn);
                Button cancel_btn=(Button)goto_dialog.findViewById(R.id.cancel_btn);
                final EditText text=(EditText)goto_dialog.findViewById(R.id.edit_text);
                goto_dialog.setCancelable(false);

                go_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input only shows a hint and keeps the dialog open.
                        if (!text.getText().toString().equals("")){

                            // Only the exact text "0" is rejected here.
                            if(text.getText().toString().matches("0")){

                                text.setText("");
                                Toast.makeText(getApplicationContext(),"Page 0 not Exist",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                int pageno = Integer.parseInt(text.getText().toString());
                                System.out.println("length==" + Bytes_Array.size());

                                // Example: with 300 pages, entering 5 opens PageNo 4 and closes
                                // the dialog; entering 350 shows "Total Pages 300" at the top and
                                // clears the field.
                                if (pageno <= Bytes_Array.size()) {
                                    Intent i = new Intent(MainActivity.this, View_pages.class);
                                    i.putExtra("PageNo", pageno - 1);
                                    startActivity(i);
                                    goto_dialog.dismiss();
                                } else {

                                    Toast t=Toast.makeText(getApplicationContext(),"Total Pages " + Bytes_Array.size(), Toast.LENGTH_SHORT);
                                    t.setGravity(Gravity.TOP, 0,0);
                                    t.show();
                                    text.setText(null);
                                }
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Give the page number",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        goto_dialog.dismiss();
                        goto_dialog.cancel();
                    }
                });

                goto_dialog.show();
            }
            else {
                Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        else{

            if(file.exists()){

                // The dialog opens only when the folder's file count equals the downloaded count
                // and is not zero.
                if(listFile.length==arr2.size() && listFile.length!=0){
                    goto_dialog=new Dialog(this);
                    goto_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    goto_dialog.setContentView(R.layout.gotodialog);
                    goto_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final Button go_btn=(Button)goto_dialog.findViewById(R.id.go_btn);
                    Button cancel_btn=(Button)goto_dialog.findViewById(R.id.cancel_btn);
                    final EditText text=(EditText)goto_dialog.findViewById(R.id.edit_text);
                    goto_dialog.setCancelable(false);

                    go_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!text.getText().toString().equals("")){

                                if(text.getText().toString().matches("0")){

                                    text.setText("");
                                    Toast.makeText(getApplicationContext(),"Page 0 not Exist",Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    int pageno = Integer.parseInt(text.getText().toString());

                                    // Example with 300 pages and 120 downloaded: 100 opens PageNo
                                    // 99, 350 shows "Total Pages 300", and 200 falls to the last
                                    // branch and shows "Total Downloaded Pages 120".
                                    if (pageno <= arr2.size()) {
                                        Intent i = new Intent(MainActivity.this, View_pages.class);
                                        i.putExtra("PageNo", pageno - 1);
                                        startActivity(i);
                                        goto_dialog.dismiss();
                                        goto_dialog.cancel();
                                    }
                                    else if (pageno > Bytes_Array.size()){

                                        Toast t=Toast.makeText(getApplicationContext(),"Total Pages " + Bytes_Array.size(), Toast.LENGTH_SHORT);
                                        t.setGravity(Gravity.TOP, 0,0);
                                        t.show();
                                        text.setText(null);
                                    }
                                    else if (pageno >= arr2.size()){

                                        Toast t=Toast.makeText(getApplicationContext(),"Total Downloaded Pages " + arr2.size(), Toast.LENGTH_SHORT);
                                        t.setGravity(Gravity.TOP, 0,0);
                                        t.show();
                                        text.setText(null);
                                    }
                                }
                            }
                            else {
                                Toast.makeText(getApplicationContext(),"Give the page number",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            goto_dialog.dismiss();
                            goto_dialog.cancel();
                        }
                    });

                    goto_dialog.show();
                }
                else {
                    Toast.makeText(getApplicationContext(),"Required to download book graphics",Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(),"Click book index button",Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(getApplicationContext(),"Required to download book graphics",Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(),"Click book index button",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // listFile is refreshed on every click so the dialogs reached from here see the folder's
        // current contents.
        File file=new File(Environment.getExternalStorageDirectory(),"/Android/data/com.ElvoLix.Khulafa_E_Rashideen/files/.kr/");
        listFile = file.listFiles();

        pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
        editor = pref.edit();
        switch(v.getId()){

            case R.id.start_btn :
                // Any stored mode other than 1, including 0 when no choice was made, takes the
                // offline path.
                key=pref.getInt("on/off",0);

                if (key==1){
                    StartOnline();
                }
                else{
                    StartOffline();
                }

                break;
            case R.id.end_btn :
                LastRead();
                break;
            case R.id.go_btn :
                Goto();
                break;
            case R.id.rateus_btn:
                // Opens this package's store page through the "market" URI scheme.
                Intent rateus = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateus);
                break;
            case R.id.moreapp_btn:
                Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?id=ElvoLix+-+Pakistani,+Urdu+Apps"));
                startActivity(moreapps);
                break;
            case R.id.color_invert:
                Setting();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the settings dialog with a reading-mode switch and a theme switch. Current values come
     * from "my pref", falling back to the fields' values, and each switch tap flips its flag,
     * updates its label and commits the new value at once.
     */
    public void Setting(){

        System.out.println("statenew=="+state);

        alert_builder3 = new Dialog(this);
        alert_builder3.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alert_builder3.setContentView(R.layout.setting_dialog);
        alert_builder3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView on_off_line=(TextView) alert_builder3.findViewById(R.id.textView1);
        final TextView day_night_theme=(TextView) alert_builder3.findViewById(R.id.textView2);

        final SwitchCompat on_off_line_btn=(SwitchCompat) alert_builder3.findViewById(R.id.on_off_line);
        final SwitchCompat day_night_theme_btn=(SwitchCompat) alert_builder3.findViewById(R.id.day_night_theme);

        pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
        editor = pref.edit();
        key=pref.getInt("on/off",0);
        System.out.println("keynew=="+key);
        // The current field value is the default, so a missing preference keeps whatever the field
        // already holds.
        state=pref.getBoolean("state",state);
        System.out.println("statein=="+state);
        state2=pref.getBoolean("state2",state2);
        System.out.println("statein2=="+state2);


        // The label follows the stored mode: key 2 shows "Read Offline", any other value shows
        // "Read Online".
        if (key==2){
            on_off_line_btn.setChecked(pref.getBoolean("state2", false));
            on_off_line.setText("Read Offline");
        }
        else {
            on_off_line_btn.setChecked(pref.getBoolean("state2", true));
            on_off_line.setText("Read Online");
        }

        // The theme label follows state: false shows "Day Theme", true shows "Night Theme".
        if (state==false){
            day_night_theme_btn.setChecked(pref.getBoolean("state", false));
            day_night_theme.setText("Day Theme");
        }
        else {
            day_night_theme_btn.setChecked(pref.getBoolean("state", true));
            day_night_theme.setText("Night Theme");
        }

        day_night_theme_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "color" preference is written as "white" when leaving night theme and
                // "black" when entering it, then state is flipped and saved.
                if (state==true) {

                    day_night_theme.setText("Day Theme");
                    editor.putString("color", "white");
                    editor.commit();

                } else {

                    day_night_theme.setText("Night Theme");
                    editor.putString("color", "black");
                    editor.commit();

                }

                state=!state;
                pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
                editor = pref.edit();
                editor.putBoolean("state",state);
                editor.commit();

            }
        });

        on_off_line_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with state2 true (online), a tap writes "on/off" 2, labels the switch
                // "Read Offline", then flips state2 to false and saves it.
                if (state2==true){

                    System.out.println("off==");
                    on_off_line.setText("Read Offline");

                    key=2;
                    editor.putInt("on/off",key);
                    editor.commit();
                }
                else {
                    System.out.println("on==");
                    on_off_line.setText("Read Online");

                    key=1;
                    editor.putInt("on/off",key);
                    editor.commit();
                }

                state2=!state2;
                System.out.println("aa=="+state2);
                pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
                editor = pref.edit();
                editor.putBoolean("state2",state2);
                editor.commit();

            }
        });

        alert_builder3.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Toggles an inline panel in the main layout between visible and gone, wires its exit, more
     * and cancel buttons, and fills its list with four fixed Novel_Model entries using a divider
     * decoration and a vertical LinearLayoutManager.
     */
    public void ExitDialog2(){

        final LinearLayout backpress_layout=(LinearLayout)findViewById(R.id.backpress_linear);

        if(backpress_layout.getVisibility()==View.GONE) {
            backpress_layout.setVisibility(View.VISIBLE);
            backpress_layout.setClickable(true);
        }
        else
            backpress_layout.setVisibility(View.GONE);

        final Button exit_btn=(Button)findViewById(R.id.exit_btn);
        Button more_btn=(Button)findViewById(R.id.more_btn);
        Button cancel_btn=(Button)findViewById(R.id.cancel_btn);


        exit_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Exiting saves the theme flag and sets "state2" to match the stored mode (false
                // for key 2, true otherwise) so Setting shows consistent switches next launch.
                pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
                editor = pref.edit();
                editor.putBoolean("state",state);
                System.out.println("value=="+state);
                editor.commit();

                key=pref.getInt("on/off",0);
                if (key==2){
                    editor.putBoolean("state2",false);
                    System.out.println("value2==false");
                    editor.commit();
                }
                else {
                    editor.putBoolean("state2",true);
                    System.out.println("value2==true");
                    editor.commit();
                }

                MainActivity.this.finish();
                // Calls the superclass back handling directly, since this class's onBackPressed
                // would only reopen the exit dialog.
                MainActivity.super.onBackPressed();
            }
        });

        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String MARKET = "market://search?id=ElvoLix+-+Pakistani,+Urdu+Apps";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(MARKET));
                startActivity(i);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only hides the panel; its listeners stay attached.
                backpress_layout.setVisibility(View.GONE);
            }
        });


        //Novel Adapter

        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        Novel_Model[] novel_models=new Novel_Model[]{new Novel_Model("Karakoram Ka Taj Mahal",R.drawable.karakoram_ka_tajmahal,"By Nimrah Ahmed"),
                new Novel_Model("Mushaf",R.drawable.mushaf,"By Nimrah Ahmed"),
                new Novel_Model("Karakoram Ka Taj Mahal",R.drawable.karakoram_ka_tajmahal,"By Nimrah Ahmed"),
                new Novel_Model("Mushaf",R.drawable.mushaf,"By Nimrah Ahmed")};

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        NovelAdapter novelAdapter=new NovelAdapter(novel_models);
        recyclerView.setAdapter(novelAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Builds the non-cancelable exit dialog. With no imagepaths extra a text view is shown instead
     * of the image; tapping the image opens ad_link, and the exit button saves the same
     * preferences as ExitDialog2 before finishing.
     */
    public void MainExitDialog(){

        alert_builder = new Dialog(this);
        alert_builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alert_builder.setContentView(R.layout.exitappbuilder);
        img=(ImageView) alert_builder.findViewById(R.id.imageView);

        if(imagepaths==null){
            tv=(TextView)alert_builder.findViewById(R.id.exit_text);
            tv.setVisibility(View.VISIBLE);
        }
        else {
            Picasso.with(MainActivity.this).load(imagepaths).into(img);
        }
        alert_builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button exit_btn=(Button)alert_builder.findViewById(R.id.exit_btn);
        exit_btn.setClickable(true);
        final Button more_app_btn=(Button)alert_builder.findViewById(R.id.more_app_btn);
        more_app_btn.setClickable(true);
        final Button return_btn=(Button)alert_builder.findViewById(R.id.return_btn);
        return_btn.setClickable(true);
        alert_builder.setCancelable(false);
        alert_builder.show();


        exit_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                pref = MainActivity.this.getSharedPreferences("my pref", MODE_PRIVATE);
                editor = pref.edit();
                // Saves the theme flag and a "state2" value derived from the stored mode, matching
                // the ExitDialog2 exit logic.
                editor.putBoolean("state",state);
                System.out.println("value=="+state);
                editor.commit();

                key=pref.getInt("on/off",0);
                if (key==2){
                    editor.putBoolean("state2",false);
                    System.out.println("value2==false");
                    editor.commit();
                }
                else {
                    editor.putBoolean("state2",true);
                    System.out.println("value2==true");
                    editor.commit();
                }
                MainActivity.this.finish();
                MainActivity.super.onBackPressed();
            }
        });

        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert_builder.dismiss();
                alert_builder.cancel();
            }
        });

        more_app_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("market://search?id=ElvoLix+-+Pakistani,+Urdu+Apps"));
                startActivity(i);
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens whatever ad_link held in the launching intent as a browsable view.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(ad_link));
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back never leaves directly; the exit dialog's exit button is the only path to the
        // default back behaviour.
        MainExitDialog();
    }

    @Override
    protected void onDestroy() {

        // Dismissing before super.onDestroy avoids leaving progress dialog windows attached to a
        // destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void dismissProgressDialog(){

        // Each dialog is checked for null and for showing, since either may never have been
        // created.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        if (pDialog2 != null && pDialog2.isShowing()) {
            pDialog2.dismiss();
        }
    }

    /**
     * Creates pDialog once with its maximum equal to the total page count and shows it; later
     * calls only show it again.
     */
    public void dialog(){

        if (pDialog == null) {

            // The bar covers all pages, while tasks publish progress1 plus the downloaded count,
            // so it starts part-filled: with 120 already stored, the first page shows 120 of 300.
            final int MAX = Bytes_Array.size();

            pDialog = new ProgressDialog(this);

            pDialog.setMessage("Downloading in progress");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            System.out.println("MaxSizeNew=="+ MAX);
            pDialog.setMax(MAX);
            pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "              Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //stop the download and restart the activity
                    if (MyTask!=null && MyTask.getStatus()!=AsyncTask.Status.FINISHED){
                        MyTask.cancel(true);
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    dismissProgressDialog();
                    DownloadComplete=false;
                    pDialog.dismiss();
                    pDialog.cancel();
                    finish();
                    startActivity(getIntent());
                }
            });

        }
        pDialog.show();
    }

    /**
     * Downloads a single page per instance: doInBackground fetches the page at progress1 and
     * onPostExecute advances progress1 and starts a new instance, so pages download strictly one
     * after another.
     */
    private class DownloadSinglePage extends AsyncTask<Bitmap, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each link calls dialog(); after the first, this only reshows the existing pDialog.
            if (!MainActivity.this.isFinishing()) {
                dialog();
            }
        }

        @Override
        protected Void doInBackground(Bitmap... params) {

            System.out.println("Url_String=="+Url_String);
            System.out.println("Url_String_size=="+Url_String.size());
            System.out.println("arr_new=="+arr);
            System.out.println("arr_Size_new=="+arr.size());

                    // Pages whose arr flag is true are skipped, but the chain still advances past
                    // them in onPostExecute.
                    if (!arr.get(progress1)) {

                        // The page is written to disk as a side effect; the returned value is only
                        // logged.
                        Bitmap bm = getBitmap(Url_String.get(progress1));
                        System.out.println("bitmap=="+bm);
                        publishProgress(progress1 + arr2.size());
                        System.out.println("BytesProgressOfI=="+progress1);
                    }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.d(TAG, "in onProgressUpdate: " + progress[0]);
            // Runs on the UI thread, so the dialog can be updated safely from values published in
            // doInBackground.
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if ((!MainActivity.this.isFinishing()) && (pDialog != null)) {
                System.out.println("newMaxSize==" +Url_String.size());
                // At the last index the download is marked complete and the activity restarts so
                // onCreate rebuilds the MemoryData lists. Example: with 3 URLs, links run at
                // progress1 0, 1 and 2, and the restart happens after the link at 2.
                if (progress1==Url_String.size()-1){
                    System.out.println("Here");
                    DownloadComplete=true;
                    pDialog.dismiss();
                    pDialog.cancel();
                    finish();
                    startActivity(getIntent());
                }
            }

            try {

                if (Url_String == null) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            System.out.println("NetworkFailedFirst");
                            if ((!MainActivity.this.isFinishing()) && (pDialog != null)) {
                                pDialog.dismiss();
                                pDialog.cancel();
                            }
                            NetworkConnectionDialog();
                        }
                    });
                } else {

                    System.out.println("Url_String_1==" + Url_String);
                    System.out.println("Url_String_Size==" + Url_String.size());
                    System.out.println("Size==" + Url_String.size());
                    System.out.println("i==" + progress1);

                    // Below the last index, and only while online, the index is advanced and the
                    // next link started; offline, the dialog closes and the network dialog appears
                    // instead.
                    if (progress1 < Url_String.size() - 1) {

                        if (service_handler.isOnline()) {
                            progress1++;
                            System.out.println("i3==" + progress1);
                            System.out.println("New_URL==" + Url_String.get(progress1));
                            System.out.println("Size==" + Url_String.size());

                            MyTask = new DownloadSinglePage();
                            MyTask.execute();
                            int a = progress1 + arr2.size();
                            // Publishes the new index plus the stored count, so with 120 stored
                            // and progress1 now 5 the bar shows 125.
                            publishProgress(a);
                            System.out.println("progress==" + a);
                        } else {
                            pDialog.dismiss();
                            pDialog.cancel();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    NetworkConnectionDialog();
                                    System.out.println("NetworkFailed");
                                }
                            });
                        }
                    }
                }
            }
            catch(Exception e){
                // Any exception while scheduling the next link ends the chain with the network
                // dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        NetworkConnectionDialog();
                        System.out.println("NetworkFailed");
                    }
                });
            }
        }
    }


    /**
     * Shows the savepagebuilder dialog; its OK restarts the activity so all download state is
     * recomputed from disk.
     */
    private void NetworkConnectionDialog() {

        alert_builder1 = new Dialog(this);
        alert_builder1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alert_builder1.setContentView(R.layout.savepagebuilder);
        alert_builder1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button ok_btn = (Button) alert_builder1.findViewById(R.id.ok_btn);
        ok_btn.setClickable(true);
        alert_builder1.setCancelable(false);
        alert_builder1.show();

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                startActivity(getIntent());
                alert_builder1.dismiss();
                alert_builder1.cancel();

            }
        });
    }

    /**
     * Streams the page at url into file.get(progress1), so Url_String and file must line up by
     * index. Connect and read each time out after 15 seconds and redirects are followed; any
     * Throwable is printed and swallowed, and the method returns null in every case.
     */
    public Bitmap getBitmap(String url) {

        System.out.println("file_Size=="+file.size());
        System.out.println("files=="+ String.valueOf(file.get(progress1)));

        try  {
            URL imageUrl = new URL(url);
            System.out.println("ImageUrl=="+imageUrl);
            this.conn = (HttpURLConnection)imageUrl.openConnection();
            this.conn.setConnectTimeout(15000);
            this.conn.setReadTimeout(15000);
            this.conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file.get(progress1));
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            conn.disconnect();
        } catch (Throwable ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Creates pDialog2 once without a maximum; onCreate sets the maximum from Urls2.size() right
     * after calling this.
     */
    public void dialog2(){

        if (pDialog2 == null) {

            pDialog2 = new ProgressDialog(this);

            pDialog2.setMessage("Updating Graphics...");
            pDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(false);
        }
        pDialog2.show();
    }

    /**
     * Same one-page-per-task chain as DownloadSinglePage, over Urls2 and filebytes at progress2.
     * On the last index it only closes pDialog2 and does not restart the activity.
     */
    private class UpdatePages extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!MainActivity.this.isFinishing()) {

                if (pDialog2.isShowing() == false) {
                    pDialog2.show();
                }
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            System.out.println("Url_String=="+Urls2);
            System.out.println("Url_String_size=="+Urls2.size());
            System.out.println("arr_new=="+images);
            System.out.println("arr_Size_new=="+images.size());

            // images holds only true entries, so every in-range index is downloaded.
            if (images.get(progress2)) {

                // Progress is published before the download, so the bar shows the 0-based index
                // being fetched: with 3 URLs it shows 0, 1 and 2 against a maximum of 3.
                publishProgress(progress2);
                System.out.println("BytesProgressOfI=="+progress2);
                Bitmap bm = getBitmapUpdate(Urls2.get(progress2));
                System.out.println("bitmap=="+bm);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.d(TAG, "in onProgressUpdate2: " + progress[0]);
            pDialog2.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if ((!MainActivity.this.isFinishing()) && (pDialog2 != null)) {
                System.out.println("newMaxSize==" +Urls2.size());
                if (progress2==Urls2.size()-1){
                    System.out.println("Here");
                    pDialog2.dismiss();
                    pDialog2.cancel();
                }
            }

            try {

                if (Urls2 == null) {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            System.out.println("NetworkFailedFirst");
                            if ((!MainActivity.this.isFinishing()) && (pDialog2 != null)) {
                                pDialog2.dismiss();
                                pDialog2.cancel();
                            }
                            NetworkConnectionDialog();
                        }
                    });
                } else {

                    System.out.println("Url_String_1==" + Urls2);
                    System.out.println("Url_String_Size==" + Urls2.size());
                    System.out.println("Size==" + Urls2.size());
                    System.out.println("j==" + progress2);

                    // Advances and starts the next link only while online; offline, the UI-thread
                    // runnable closes pDialog2 and shows the network dialog.
                    if (progress2 < Urls2.size() - 1) {

                        if (service_handler.isOnline()) {
                            progress2++;
                            System.out.println("i3==" + progress2);
                            System.out.println("New_URL==" + Urls2.get(progress2));
                            System.out.println("Size==" + Urls2.size());

                            newTask = new UpdatePages();
                            newTask.execute();
                            publishProgress(progress2);
                            System.out.println("progress==" + progress2);
                        } else {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    pDialog2.dismiss();
                                    pDialog2.cancel();
                                    NetworkConnectionDialog();
                                    System.out.println("NetworkFailedDialogDismiss");
                                }
                            });                        }
                    }
                }
            }
            catch(Exception e){

                // Any exception while scheduling the next update ends the chain, closes pDialog2
                // and shows the network dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pDialog2.dismiss();
                        pDialog2.cancel();
                        NetworkConnectionDialog();
                        System.out.println("NetworkFailed");
                    }
                });
            }
        }
    }

    /**
     * Overwrites filebytes.get(progress2) with the bytes fetched from url, using the same timeouts
     * and redirect handling as getBitmap; errors are printed and swallowed and null is always
     * returned.
     */
    public Bitmap getBitmapUpdate(String url) {

        System.out.println("file_Size=="+filebytes.size());
        System.out.println("files=="+ String.valueOf(filebytes.get(progress2)));

        try  {
            URL imageUrl = new URL(url);
            System.out.println("ImageUrl=="+imageUrl);
            this.conn2 = (HttpURLConnection)imageUrl.openConnection();
            this.conn2.setConnectTimeout(15000);
            this.conn2.setReadTimeout(15000);
            this.conn2.setInstanceFollowRedirects(true);
            InputStream is = conn2.getInputStream();
            OutputStream os = new FileOutputStream(filebytes.get(progress2));
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            conn2.disconnect();
        } catch (Throwable ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Walks every page record and returns each existing local file whose byte length differs from
     * the record's expected size. Missing files are skipped, and a size string that is not an
     * integer is printed and skips that page.
     */
    public ArrayList<File> FilesBytes(){


        ArrayList<File> newFile = new ArrayList<>();

        Log.d("Files", "Path: " + memoryData.imagesfolder);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int k=0;k<Bytes_Array.size();k++){
            Log.d("Files", "FileName:" +Bytes_Array.get(k).getFileName());
            String temp = memoryData.imagesfolder + "/" + Bytes_Array.get(k).getFileName();
            System.out.println("temp=="+temp);
            File imagefile = new File(temp);

            try {
                if (imagefile.exists()) {

                    byte [] bytes= memoryData.readBytesFromFile(imagefile);
                    System.out.println("bytes=="+bytes.length);
                    System.out.println("ffileSize=="+arr2.size());
                    System.out.println("AllDownloadedImages=="+k);

                    // Example: a record sized "204800" whose file holds 150000 bytes is collected;
                    // a file of exactly 204800 bytes is not.
                    if (bytes.length!=Integer.parseInt(Bytes_Array.get(k).getFileSize())){
                        System.out.println("new_file=="+imagefile);
                        newFile.add(imagefile);
                    }
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        System.out.println("Filesss=="+newFile);
        return newFile;
    }

    /**
     * Applies the same size test as FilesBytes, but only to the first arr2.size() page records,
     * adding one true per mismatch; the result's length is the mismatch count, which UpdatePages
     * uses as the length of its chain.
     */
    public ArrayList<Boolean> RequireToUpdateImages(){

        ArrayList<Boolean> img = new ArrayList<>();

        Log.d("Files", "Path: " + Bytes_Array);
        Log.d("Files", "Size: " + Bytes_Array.size());

        // Bytes_Array is indexed by m up to arr2.size(), so it must hold at least that many
        // records.
        for (int m=0;m<arr2.size();m++){
            Log.d("Files", "FileName:" +Bytes_Array.get(m).getFileName());
            String temp = memoryData.imagesfolder + "/" + Bytes_Array.get(m).getFileName();
            File imagefile = new File(temp);

            System.out.println("fff=="+imagefile);

            try {
                if (imagefile.exists()) {

                    byte [] bytes= memoryData.readBytesFromFile(imagefile);
                    System.out.println("bytes=="+bytes.length);
                    System.out.println("ffileSize=="+arr2.size());
                    System.out.println("AllDownloadedImages=="+m);

                    if (bytes.length!=Integer.parseInt(Bytes_Array.get(m).getFileSize())){
                        img.add(true);
                        System.out.println("b_img=="+img);
                    }
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    /**
     * Builds a download URL for each mismatched page by appending its file name to MemoryData.url.
     * It uses the same test and order as RequireToUpdateImages, so the two lists line up.
     */
    public ArrayList<String> getImgesFileFormUrlUpdate() {

        ArrayList<String> imagess = new ArrayList<>();


        Log.d("Files", "Path: " + MemoryData.url);
        Log.d("Files", "Size: " + Bytes_Array.size());

        // Bounded by arr2.size() like RequireToUpdateImages, unlike FilesBytes which covers every
        // record.
        for (int n=0;n<arr2.size();n++){
            Log.d("Files", "FileName:" +Bytes_Array.get(n).getFileName());
            String temp = memoryData.imagesfolder + "/" + Bytes_Array.get(n).getFileName();
            System.out.println("tempp=="+temp);
            System.out.println("Url_Size=="+arr2.size());
            File  imagefile = new File(temp);
            System.out.println("imagefile=="+imagefile);

            try {
                if (imagefile.exists()) {

                    byte [] bytes= memoryData.readBytesFromFile(imagefile);
                    if (bytes.length!=Integer.parseInt(Bytes_Array.get(n).getFileSize())){


                        // No separator is inserted: the file name is appended directly to
                        // MemoryData.url.
                        String new_temp = MemoryData.url + Bytes_Array.get(n).getFileName();
                        System.out.println("NewData=="+new_temp);
                        imagess.add(new_temp);
                    }
                }
            }
            catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return imagess;
    }
}
