/*
 * Shows a book's pages one image per page in a horizontally swiped pager that is mirrored so pages
 * turn right-to-left. Page order and file names come from the rows returned by the SQLite helper.
 * The int "on/off" in the "my pref" preferences decides the source. With 1, each name becomes a
 * remote address. With any other value, it becomes a path under the app's external files folder,
 * kept only if the file exists. The adapter then either decodes local files itself (value 2) or
 * loads through Glide when the network is up, and the "color" preference "black" inverts each
 * image on a black background. A banner ad and an interstitial run alongside, and leaving with
 * Back stores the current page index under "key".
 */
package com.ElvoLix.Khulfa_E_Rashideen;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.DataBase;
import com.ElvoLix.Khulfa_E_Rashideen.DataBase.SqliteHelper;
import com.ElvoLix.Khulfa_E_Rashideen.Model.IndexListModel;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class View_pages extends AppCompatActivity {


    private ViewPager viewPager;
    MyPagerAdapter myPagerAdapter;
    /**
     * Each file name is appended directly to this base with no separator added, so the base must
     * end with one.
     */
    private static String url = "http://www.publisher.example/admin/urdu_graphical_books/KR_data/";
    private InterstitialAd myad;
    /**
     * Rows from SqliteHelper.GetBytesData(); their order is the page order and getFileName() names
     * each page.
     */
    ArrayList<Model> Bytes_Array;
    private SqliteHelper db;
    AdView adview;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    MainActivity mainActivity;
    ArrayList<IndexListModel> db_array;
    DataBase database;
    MemoryData memoryData;

    /**
     * Builds the page source list in the order of Bytes_Array. With "on/off" equal to 1, every row
     * yields a remote address, so the list is as long as Bytes_Array. Otherwise rows whose file is
     * absent are skipped, which shifts later pages down. For example, with three rows and the
     * second file missing, the list has two entries and the third row's page sits at position 1.
     */
    private ArrayList<String> getImgFiles() {
        ArrayList<String> images = new ArrayList<>();
        String   path = Environment.getExternalStorageDirectory().toString()+"/Android/data/com.ElvoLix.Khulafa_E_Rashideen/files/.kr/";
        Log.d("Files", "Path: " + path);
        Log.d("Files", "Size: "+Bytes_Array.size());
        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" +Bytes_Array.get(i).getFileName());
            pref = getSharedPreferences("my pref",MODE_PRIVATE);
            editor =pref.edit();
            // Read on every pass, so the mode is taken from the preference as it stands while the
            // list is built.
            int key=pref.getInt("on/off",0);
            System.out.println("key=="+key);
            if (key==1) {

                String temp= url + Bytes_Array.get(i).getFileName();
                System.out.println("dataurl=="+temp);
                images.add(temp);
                System.out.println("data=="+temp);
            } else {
                String temp=path + Bytes_Array.get(i).getFileName();
                File imagefile = new File(temp);
                if(imagefile.exists()) {
                    images.add(temp);
                    System.out.println("data=="+temp);
                }
            }

        }
        return images;
    }

    /**
     * The matrix maps each colour channel c to 255 − c and leaves alpha unchanged. A pixel (R 200,
     * G 10, B 0) becomes (55, 245, 255). The source is drawn through this filter into a new
     * ARGB_8888 bitmap of the same size, and the source itself is not written to.
     */
    private Bitmap createInvertedBitmap(Bitmap src) {
        ColorMatrix colorMatrix_Inverted =
                new ColorMatrix(new float[]{
                        -1,  0,  0,  0, 255,
                        0, -1,  0,  0, 255,
                        0,  0, -1,  0, 255,
                        0,  0,  0,  1,   0});

        ColorFilter ColorFilter_Inverted = new ColorMatrixColorFilter(colorMatrix_Inverted);

        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColorFilter(ColorFilter_Inverted);

        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }

    /**
     * Bitwise-ANDs every ARGB pixel with shadingColor, so each channel keeps only the bits set in
     * the mask. With mask 0xFF00FF00, pixel 0xFF336699 becomes 0xFF006600, keeping alpha and
     * green. The whole image is held as one int array of width × height entries.
     */
    private Bitmap createBackgroundBitmap(Bitmap source, int shadingColor) {
        int width = source.getWidth();
        int height = source.getHeight();
        int pixels[] = new int[width * height];
        // A stride equal to width packs rows back to back, which is why a pixel's index is y *
        // width + x.
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                pixels[index] &= shadingColor;
            }
        }
        Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmOut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pages);

        adview = (AdView) findViewById(R.id.adView);
        db = new SqliteHelper(this);
        // Must be filled before getImgFiles runs, since that method iterates over this list.
        Bytes_Array=db.GetBytesData();
        mainActivity=new MainActivity();
        memoryData=new MemoryData(this);
        // Only the size of this list is used, as the count of downloaded pages in the mode-2 check
        // of onPageScrolled.
        final ArrayList<Integer> arr2=memoryData.AllDownloadedImages();


        // The layout's myviewpager element must be a ViewPagesnew, or this cast throws
        // ClassCastException.
        viewPager = (ViewPagesnew) findViewById(R.id.myviewpager);
        getImgFiles();
        // The adapter counts and loads pages from the list passed here.
        myPagerAdapter = new MyPagerAdapter(this, this.getImgFiles());
        viewPager.setAdapter(myPagerAdapter);

        AdRequest adrequest = new AdRequest.Builder().build();
        adview.loadAd(adrequest);
        // Creates the database if needed and opens it; a failed creation surfaces as an Error
        // rather than a checked exception.
        DatabaseController();
        database = new DataBase(this);
        db_array = database.getCompleteArray();
        // Mirrored so pages turn right-to-left
        viewPager.setRotationY(180);
        // Defaults to 0, the first page; ViewPager clamps an index outside 0..count−1 to that
        // range.
        int get_PageNo = getIntent().getIntExtra("PageNo", 0);
        System.out.println("get_Pageno==" + get_PageNo);
        viewPager.setCurrentItem(get_PageNo);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        myad = new InterstitialAd(this);
        myad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // An interstitial is shown once per load, so a new request on close keeps one ready for
        // the next onResume.
        myad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // In mode 1 every page is remote. Each scroll-state change (dragging, settling,
                // idle) without a network shows the toast, so one swipe can show it more than
                // once.
                int off=pref.getInt("on/off",0);
                System.out.println("on/off=="+off);



                       if ((off==1)&&!mainActivity.isNetworkAvailable(View_pages.this)){
                       Toast.makeText(getApplicationContext(),"Connection Error",Toast.LENGTH_SHORT).show();

                    }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int off=pref.getInt("on/off",0);
                System.out.println("on/off=="+off);


                        // Only in mode 2, the local-file mode, is the downloaded count reported.
                        if (off==2) {
                            System.out.println("aaarr==" + arr2.size());
                            System.out.println("aaarrpp==" + position);

                            // Fires while the page at the last downloaded index is being scrolled,
                            // and only if some rows are not downloaded. With 40 rows and 25
                            // downloaded, scrolling at position 24 shows "Total Downloaded Pages
                            // 25". onPageScrolled fires many times per swipe, so the toast can
                            // repeat.
                            if (position == arr2.size() - 1) {
                                if (arr2.size()!=Bytes_Array.size()) {
                                    Toast.makeText(getApplicationContext(), "Total Downloaded Pages " + arr2.size(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                }

            @Override
            public void onPageSelected(int position) {

            }
        });


    }

    /**
     * Creation failure is turned into an Error, which ends the process unless something catches
     * it. An SQLException from opening or reading is passed on unchanged, and the loaded array is
     * only logged here.
     */
    public void DatabaseController() {
        database = new DataBase(this);

        try {
            database.createDatabase();

        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {

            database.openDatabase();

            db_array = database.getCompleteArray();
            System.out.println("db_size==" + db_array.size());
            System.out.println("db==" + db_array);
        } catch (SQLException sqle) {

            throw sqle;
        }

    }

    /**
     * An IllegalArgumentException from the superclass's touch handling is logged and reported as
     * unhandled (false) instead of crashing the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = false;

        try {
            result = super.onTouchEvent(ev);


        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Each page inflates swipe_layout, which holds a loader image, a SubsamplingScaleImageView for
     * local files and a PhotoView for Glide loads. Which one is filled depends on "on/off" and
     * "color" as read when that page is created, so a preference change only affects pages built
     * afterwards.
     */
    public class MyPagerAdapter extends PagerAdapter {
        ArrayList<String> data = getImgFiles();

        private Context ctx;
        private LayoutInflater inflater;


        public MyPagerAdapter(Context ctx, ArrayList<String> data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.swipe_layout, container, false);

            final ImageView img = (ImageView) v.findViewById(R.id.image2);
            final SubsamplingScaleImageView img3 = (SubsamplingScaleImageView) v.findViewById(R.id.image3);
            final PhotoView photoView = (PhotoView) v.findViewById(R.id.image);
            TextView tv = (TextView) v.findViewById(R.id.textView3);
            pref = getSharedPreferences("my pref", MODE_PRIVATE);
            String color=pref.getString("color","");
            int off=pref.getInt("on/off",0);
            System.out.println("on/off=="+off);

            // Mode 2 decodes the file through decodeFile before the page view is returned, so a
            // large image is downsampled first.
            if (off==2) {
                if (color.equals("black")) {
                    Bitmap bm = decodeFile(data.get(position));

                    img3.setImage(ImageSource.bitmap(createInvertedBitmap(bm)));
                    v.setBackgroundColor(Color.BLACK);
                    // The banner's background is darkened too, so it matches the black page.
                    adview.setBackgroundColor(Color.BLACK);
                }

                else {
                    System.out.println("OfflineData==" + data.get(position));
                    Bitmap bm=decodeFile(data.get(position));
                    img3.setImage(ImageSource.bitmap(bm));
                }
            }
            else if (mainActivity.isNetworkAvailable(View_pages.this)) {
                photoView.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);

                // The animated loader stays visible until a Glide callback hides it.
                Glide.with(View_pages.this).asGif().load(R.drawable.loader).into(img);

                if (color.equals("black")) {
                    // Returning false from both listener methods lets Glide carry on with its
                    // default handling, so on success the bitmap still reaches the SimpleTarget.
                    Glide.with(View_pages.this).asBitmap().load(data.get(position)).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            img.setVisibility(View.GONE);
                            // Shown for any load failure, not only a lost connection, and the
                            // loader is hidden so the page is left blank.
                            Toast.makeText(getApplicationContext(),"Connection Error",Toast.LENGTH_SHORT).show();

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            img.setVisibility(View.GONE);

                            photoView.setImageBitmap(createInvertedBitmap(resource));
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            img.setVisibility(View.GONE);
                            photoView.setImageBitmap(createInvertedBitmap(resource));
                        }
                    });
                    v.setBackgroundColor(Color.BLACK);
                    adview.setBackgroundColor(Color.BLACK);

                } else {
                    photoView.setVisibility(View.VISIBLE);
                    System.out.println("In the else");
                    System.out.println("data==" + data.get(position));
                    Glide.with(View_pages.this).asBitmap().load(data.get(position)).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            img.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),"Connection Error",Toast.LENGTH_SHORT).show();

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            img.setVisibility(View.GONE);

                            photoView.setImageBitmap(resource);
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            img.setVisibility(View.GONE);
                            photoView.setImageBitmap(resource);
                        }
                    });

                }
            }

            // Page labels are 1-based, while pager positions start at 0.
            tv.setText(String.valueOf(position + 1));
            container.addView(v);
            // Attaches zoom and pan gestures to the PhotoView, and update() makes it recompute its
            // matrix for the current drawable.
            PhotoViewAttacher photoViewAttacher= new PhotoViewAttacher(photoView);
            photoViewAttacher.update();

         return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager does not detach pages itself; removing the view here lets an off-screen
            // page and its bitmap be released.
            container.removeView((View) object);
            container.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoaded() guards against showing before a load finishes. As a result the ad appears on
        // a later resume, not on the first start, when the request was only just sent.
        if (myad.isLoaded()) {
            myad.show();
        }
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        myad.loadAd(adRequest);
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the dimensions. The
     * loop then doubles the sample size while both halved sides stay at least 1024. A 4000×3000
     * file goes through 2000×1500 at scale 2, then stops because 2000/2 is below 1024, so it
     * decodes at about 2000×1500. Returns null if the file is missing or cannot be read.
     */
    private Bitmap decodeFile(String f) {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 1024;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();
            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;

            while (true) {
                // Halving stops as soon as either side would drop below 1024. An image with a side
                // already under 2048 therefore decodes at full size.
                if (width_tmp / 2 < IMAGE_MAX_SIZE
                        || height_tmp / 2 < IMAGE_MAX_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The scale is always a power of two, which is what BitmapFactory applies exactly as
            // inSampleSize.
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();

            return b;
        } catch (FileNotFoundException enf) {
            enf.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return null;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pref=getSharedPreferences("my pref",MODE_PRIVATE);
        editor=pref.edit();
        // Saves the 0-based pager index under "key"; commit() writes synchronously before the
        // activity finishes.
        editor.putInt("key",viewPager.getCurrentItem());
        editor.commit();



        finish();
    }
}
