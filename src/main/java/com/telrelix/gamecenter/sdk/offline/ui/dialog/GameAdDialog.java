/*
 * Shows a full-screen translucent dialog that pages through a list of ad entries, each a text
 * notice or a downloaded image, with a title bar, close button, confirm button and page dots.
 * show() builds the whole view tree in code, wires the listeners, creates one page and one dot per
 * entry and starts the image downloads. Downloads run on their own threads and hand their results
 * back through mHandler, which updates the page views. With more than one entry, a single-thread
 * scheduler advances the pager every five seconds, also by posting to mHandler, and a page change
 * restarts that timer while it exists. Tapping a page or the confirm button calls click(), which
 * logs the click in the background and then acts on the entry's type.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.ClassMethodUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GameAdDialog extends Dialog {
    /**
     * Message codes for mHandler. LOAD_IMG_SUCCESS carries a page index in arg1 and an ad id in
     * obj, and UPDATE_VIEWPAGE moves the pager to currentItem.
     */
    private static final int LOAD_IMG_SUCCESS = 4;
    private static final int UPDATE_VIEWPAGE = 3;
    /**
     * Values of AdData.getType() tested by click() and by the title switch. NOTICE_TYPE entries
     * get a text page and every other type gets an image page.
     */
    public static final int NOTICE_TYPE = 1;
    public static final int ACTIVITY_TYPE = 2;
    public static final int URL_TYPE = 3;
    public static final int PK_TYPE = 4;
    public static final int MARKET_TYPE = 5;
    public static final int SALE_TYPE = 6;
    private Context context = null;
    private ViewPager viewPager = null;
    private ImageView ivClose = null;
    /**
     * Entries shown one page each, in list order. The reference is kept as given, so show() and
     * click() read the caller's list.
     */
    private ArrayList<AdData> dataList = null;
    /**
     * Loads drawables from paths under assets, optionally scaled by the scale factor.
     */
    protected SDKDrawableUtil util = null;

    //跟界面有关的一些参数--start
    private RelativeLayout root = null;
    private TextView tvTitle = null;
    private ImageView ivConfirm = null;
    private LinearLayout llPoint = null;

    private ImageDownloader downloader = null;
    /**
     * Pages and dots built by loadView(), index-aligned with dataList. The adapter, loadPic and
     * mHandler all look up pages in mListViews by these same positions.
     */
    private ArrayList<View> mListViews = new ArrayList<View>();
    private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
    // Filled by one download thread per page at once, so the map must take concurrent puts.
    private Map<Integer, SoftReference<Bitmap>> bitmaps = new ConcurrentHashMap<Integer, SoftReference<Bitmap>>();
    /**
     * Holds the reference to the most recent download. Later lookups go through the map entry, not
     * this field.
     */
    private SoftReference<Bitmap> refDraw = null;
    /**
     * Shorthands for the layout size constants used in initUI and loadView.
     */
    private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Auto-advance timer. It is non-null only between vpChangeTask() and dismiss(), and
     * onPageSelected replaces it only while it is non-null.
     */
    private ScheduledExecutorService scheduledExecutorService;
    //跟界面有关的一些参数--end


    private HomeWatcher mHomeWatcher = null;

    /**
     * Screen width in pixels, read once in init. Every dialog size is derived from it.
     */
    private int width;
    /**
     * Scale for the confirm button drawables, chosen by width in init.
     */
    private float scale;
    /**
     * Target page for UPDATE_VIEWPAGE. ViewPagerTask writes it on the timer thread, and
     * onPageSelected writes it after a page change.
     */
    private int currentItem;

    /**
     * A value of 0 sends PK_TYPE clicks to gameFight by reflection, and 1 sends messages instead;
     * 1 also enables the SALE_TYPE message. The two-argument constructor keeps 1.
     */
    private int curDeveloperType = 1;

    private static final String TAG = "GameAdDialog";


    /**
     * developerType becomes curDeveloperType. Both constructors use a full-screen translucent
     * theme with no title bar and leave view building to show().
     */
    public GameAdDialog(Context context, int developerType, ArrayList<AdData> dataList) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.curDeveloperType = developerType;
        init(context, dataList);
    }

    public GameAdDialog(Context context, ArrayList<AdData> dataList) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        init(context, dataList);
    }


    /**
     * Reads the screen width and starts watching for Home presses. A short Home press dismisses
     * the dialog, and a long press is only logged.
     */
    private void init(Context context, ArrayList<AdData> dataList) {
        this.context = context;
        downloader = new ImageDownloader(context);
        util = SDKDrawableUtil.getInstance(context);
        this.dataList = dataList;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: an 800 px wide screen falls in 720..999, so scale is 0.6. A 1080 px screen
        // gives 1.0 and a 480 px screen gives 0.5.
        width = dm.widthPixels;
        if (width >= 1000)
            scale = 1.0f;
        else if (width >= 720 && width < 1000)
            scale = 0.6f;
        else
            scale = 0.5f;

        // If setting up the Home watcher fails, the error is only logged and the dialog works
        // without it.
        try {
            mHomeWatcher = new HomeWatcher(context);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    GameAdDialog.this.dismiss();
                    Log.e(TAG, "onHomePressed");

                }

                @Override
                public void onHomeLongPressed() {
                    Log.e(TAG, "onHomeLongPressed");
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void dismiss() {
        try {
            // Stops the auto-advance timer and the Home watcher before closing, so neither reaches a
            // dismissed dialog. Clearing the timer keeps a page change still queued from restarting
            // it; show() starts a new one.
            if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            if (mHomeWatcher != null) mHomeWatcher.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();

    }

    /**
     * Order matters. super.show() runs first, then initUI creates the views that setFunction
     * wires. loadView builds the pages that loadPic fills and the adapter serves, so the adapter
     * is set last.
     */
    @Override
    public void show() {
        super.show();
        initUI();
        setFunction();
        loadView();
        loadPic();
        AdPagerAdapter adapter = new AdPagerAdapter();
        viewPager.setAdapter(adapter);

        //设置相关数据--界面部分
        if (dataList.size() >= 1) {
            // The title and confirm image follow the first entry because the pager starts at page
            // 0. Later changes come from onPageSelected.
            AdData adData = dataList.get(0);

            if (adData.getType() == NOTICE_TYPE) {
                tvTitle.setText("公告");
                ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_queding.png", scale));
            } else {
                tvTitle.setText("活动");
                ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_xiangqing.png", scale));
            }
            // Dots and the auto-advance timer appear only with more than one entry. The dot row is
            // added to root only after the dots exist.
            if (dataList.size() > 1) {
                vpChangeTask();
                for (ImageView imageView : pointViews) {
                    llPoint.addView(imageView);
                }
                root.addView(llPoint);

            }
        }

    }

    /**
     * 函数功能描述:初始化控件
     *
     **/
    private void initUI() {
        //根布局
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width * 437 / 480 + 10, RL_WP);
        // The content box is width*437/480 wide (integer division) and square, and the top and
        // bottom bars are 10 px wider. Example: a width of 1080 gives 983 for the pager and 993
        // for the bars and root.
        root = new RelativeLayout(context);
        root.setLayoutParams(param);
        //content
        RelativeLayout rlContent = new RelativeLayout(context);
        // Fixed ids let the top and bottom bars be placed ABOVE and BELOW this content box, and
        // the dot row above the bottom bar.
        rlContent.setId(0x400C); //16396
        RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(width * 437 / 480 + 10, width * 437 / 480);
        rlContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlContent.setLayoutParams(rlContentParam);

        rlContent.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_bg.png"));
        //top
        RelativeLayout rlTop = new RelativeLayout(context);
        rlTop.setId(0x1017); //4119
        RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(width * 437 / 480 + 10, RL_WP);
        rlTopParam.addRule(RelativeLayout.ABOVE, rlContent.getId());
        rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlTop.setLayoutParams(rlTopParam);

        // Nine-patch backgrounds let the bars stretch to the wider width.
        rlTop.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_top.9.png"));

        tvTitle = new TextView(context);
        RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(tvTitleParam);
        tvTitle.setTextSize(24);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.getPaint().setFakeBoldText(true);


        ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
        ivCloseParam.setMargins(0, 5, 5, 5);
        ivClose.setLayoutParams(ivCloseParam);
        ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));

        viewPager = new ViewPager(context);
        RelativeLayout.LayoutParams viewPagerParam = new RelativeLayout.LayoutParams(width * 437 / 480, LL_MP);
        viewPagerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewPager.setLayoutParams(viewPagerParam);
        //bottom
        RelativeLayout rlBottom = new RelativeLayout(context);
        rlBottom.setId(0x4009); //16393
        RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(width * 437 / 480 + 10, RL_WP);
        rlBottomParam.addRule(RelativeLayout.BELOW, rlContent.getId());
        rlBottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlBottom.setLayoutParams(rlBottomParam);

        rlBottom.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_bottom.9.png"));
        //确认按钮
        ivConfirm = new ImageView(context);
        RelativeLayout.LayoutParams ivConfirmParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        // Screens under 720 px wide get no vertical margin around the confirm button.
        if (width >= 1000)
            ivConfirmParam.setMargins(0, 40, 0, 40);
        else if (width >= 720 && width < 1000)
            ivConfirmParam.setMargins(0, 30, 0, 30);
        ivConfirmParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivConfirm.setLayoutParams(ivConfirmParam);
        //point
        llPoint = new LinearLayout(context);
        RelativeLayout.LayoutParams llPointParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        llPointParam.addRule(RelativeLayout.ABOVE, rlBottom.getId());
        llPointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llPointParam.setMargins(0, 0, 0, 10);
        llPoint.setLayoutParams(llPointParam);
        llPoint.setOrientation(LinearLayout.HORIZONTAL);
        //(根布局)----添加控件
        rlTop.addView(tvTitle);
        rlTop.addView(ivClose);
        rlContent.addView(viewPager);
        rlBottom.addView(ivConfirm);
        root.addView(rlTop);
        root.addView(rlContent);
        root.addView(rlBottom);

        // Replaces any earlier content, so each show() uses a freshly built tree.
        this.setContentView(root);

    }

    /**
     * 函数功能描述:初始化view
     *
     **/
    private void loadView() {
        // Builds one page per entry, a scrolling text page for notices and an empty ImageView
        // otherwise, plus one dot per entry.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LL_WP, LL_WP);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width * 437 / 480, RL_MP);
        // A dialog shown again builds new pages and dots; the old ones stay with the old layout.
        mListViews.clear();
        pointViews.clear();
        for (int i = 0; i < dataList.size(); i++) {
            AdData ad = dataList.get(i);
            View view = null;
            //添加主view
            if (ad.getType() == NOTICE_TYPE) {
                view = new ScrollView(context);

                RelativeLayout layout = new RelativeLayout(context);
                layout.setLayoutParams(layoutParam);
                // Horizontal padding shrinks with width: 60, 40 or 20 px a side.
                if (width >= 1000)
                    layout.setPadding(60, 0, 60, 0);
                else if (width >= 720 && width < 1000)
                    layout.setPadding(40, 0, 40, 0);
                else
                    layout.setPadding(20, 0, 20, 0);

                // Notice pages show getImage() as the heading and getValue() as the body. The id
                // 0x3020 lets the body be placed BELOW the heading.
                TextView tvTitle = new TextView(context);
                tvTitle.setId(0x3020);
                RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
                titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tvTitle.setLayoutParams(titleParam);
                tvTitle.setTextColor(Color.WHITE);
                tvTitle.setTextSize(22);
                tvTitle.setText(ad.getImage());

                TextView tvContent = new TextView(context);
                RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
                contentParam.addRule(RelativeLayout.CENTER_VERTICAL);
                contentParam.addRule(RelativeLayout.BELOW, 0x3020);
                tvContent.setLayoutParams(contentParam);
                tvContent.setTextColor(Color.WHITE);
                tvContent.setTextSize(16);
                tvContent.setText(ad.getValue());

                layout.addView(tvTitle);
                layout.addView(tvContent);

                ((ScrollView) view).addView(layout);

            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
                view = new ImageView(context);
                view.setLayoutParams(param);
            }
            // Each page id equals its list index, and each dot id is that index plus 100000.
            view.setId(i);
            mListViews.add(view);
            //添加控标
            ImageView pointView = new ImageView(context);
            pointView.setId(100000 + i);
            pointView.setLayoutParams(params);
            pointView.setPadding(10, 0, 0, 0);
            // The first dot starts with the selected image to match page 0. onPageSelected swaps
            // the images after that.
            if (i == 0) {
                pointView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
            } else {
                pointView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
            }
            pointViews.add(pointView);

        }

    }

    /**
     * 函数功能描述:加载图片
     *
     **/
    private void loadPic() {
        // Notice entries need no image. Other entries reuse a cached bitmap keyed by ad id if one
        // is still held; otherwise a new thread downloads it.
        for (int i = 0; i < dataList.size(); i++) {
            final AdData ad = dataList.get(i);
            if (ad.getType() != NOTICE_TYPE) {
                SoftReference<Bitmap> bitmap = bitmaps.get(ad.getId());
                // The garbage collector may clear a SoftReference under memory pressure, so get()
                // is checked and recycled bitmaps are skipped before reuse.
                if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
                    ((ImageView) mListViews.get(i)).setImageBitmap(bitmap.get());
                } else {
                    // Views may only be changed on the UI thread, so this thread stores the bitmap
                    // in the map and posts LOAD_IMG_SUCCESS instead of setting it. Download errors
                    // are caught and logged, leaving the page blank.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Bitmap mBitmap = downloader.getPic(ad.getImage());
                                Log.i(TAG, "Bitmap width =" + mBitmap.getWidth());
                                Log.i(TAG, "Bitmap height =" + mBitmap.getHeight());
                                if (mBitmap != null) {
                                    refDraw = new SoftReference<Bitmap>(mBitmap);
                                    bitmaps.put(ad.getId(), refDraw);
                                    Message msg = new Message();
                                    msg.arg1 = ad.getIndex();
                                    msg.obj = ad.getId();
                                    msg.what = LOAD_IMG_SUCCESS;
                                    mHandler.sendMessage(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }.start();

                }

            }

        }

    }

    /**
     * Created without a Looper argument, so its messages run on the looper of the thread that
     * builds the dialog, where the view updates happen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_IMG_SUCCESS:
                    int index = msg.arg1;
                    int id = (Integer) msg.obj;
                    // Finds the page by the index in arg1 and the bitmap by the id in the shared
                    // map.
                    ImageView view = (ImageView) mListViews.get(index);
                    view.setImageBitmap(bitmaps.get(id).get());
                    break;

                case UPDATE_VIEWPAGE:
                    // When this changes the page, the pager calls onPageSelected, which updates
                    // the title, the dots and the timer.
                    viewPager.setCurrentItem(currentItem);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 函数功能描述:
     * 给各个控件添加事件
     *
     **/
    private void setFunction() {
        // Close dismisses the dialog. Page changes update the title, confirm image and dots and
        // reset the timer. Confirm runs click().
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameAdDialog.this.dismiss();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    //更新界面
                    AdData adData = dataList.get(position);
                    //设置任务
                    try {
                        // Replacing the scheduler on each page change makes the five-second wait
                        // count from the latest change, manual or automatic. A null scheduler (a
                        // single page, or after dismiss) stays null, so no timer is started.
                        if (scheduledExecutorService != null) {
                            scheduledExecutorService.shutdown();
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleWithFixedDelay(
                                    new ViewPagerTask(),
                                    5,
                                    5, TimeUnit.SECONDS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (adData.getType() == NOTICE_TYPE) {
                        tvTitle.setText("公告");
                        ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_queding.png", scale));
                    } else {
                        tvTitle.setText("活动");
                        ivConfirm.setImageDrawable(util.getDrawable("assets/adImg/ad_xiangqing.png", scale));
                    }
                    // Only the dot at position gets the selected image; every other dot gets the
                    // plain one.
                    for (int i = 0; i < pointViews.size(); i++) {
                        ImageView imageView = pointViews.get(i);
                        if (i == position) {
                            imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
                        } else {
                            imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
                        }
                    }
                    //把位置赋给变量
                    currentItem = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        ivConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click();

            }
        });

    }

    /**
     * Acts on the page currently shown. The click log goes to PlaneBiz on a separate thread with
     * the token, ad id and type, and its failures are only logged, so they never hold back the
     * action below.
     */
    private void click() {
        int itemIndex = viewPager.getCurrentItem();
        final AdData adData = dataList.get(itemIndex);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (adData != null) {
                        new PlaneBiz(context).addGameClickLog(
                                SdkAPI.getToken(), adData.getId(),
                                adData.getType()
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

        if (adData != null) {
            switch (adData.getType()) {
                // On a notice, confirm moves to the next page or closes the dialog on the last
                // one. With 3 entries, page 2 closes the dialog and page 0 moves to page 1.
                case NOTICE_TYPE:
                    int index = viewPager.getCurrentItem();
                    if (index == dataList.size() - 1) {
                        dismiss();
                        return;
                    }
                    //不是最后一条则翻到下一条
                    index++;
                    viewPager.setCurrentItem(index);
                    break;

                case ACTIVITY_TYPE:
                    try {
                        // Parses Global.activityList as JSON, sets its "id" to the entry's value
                        // and passes the result to SdkAPI.oldRank. Parse errors are only logged.
                        JSONObject json = new JSONObject(Global.activityList);
                        json.put("id", adData.getValue());
                        Log.i("Debug", json.toString());
                        SdkAPI.oldRank("", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case URL_TYPE:
                    // Adds the user id as a query parameter. A value with no "?" gains "?&uid="
                    // plus the uid, and a value that already has a query gains "&uid=" plus the
                    // uid.
                    String url = adData.getValue();
                    if (!url.contains("?"))
                        url += "?";
                    url += "&uid=" + SdkAPI.getUid();
                    SysCaller.callWebBrowser(context, url);
                    break;

                case PK_TYPE:
                    // Dismisses first. Developer type 0 calls gameFight with the value, type 1
                    // sends it under "JumpIntoGameType", and any other type does nothing more.
                    dismiss();
                    if (curDeveloperType == 0) {
                        gameFight(adData.getValue());
                    } else if (curDeveloperType == 1) {
                        SingleAPI.sendMessageToUnity("JumpIntoGameType", adData.getValue());
                    }

                    break;

                case MARKET_TYPE:
                    //打开应用市场
                    try {
                        // Both pkname and value must be non-empty. If pkname is installed, a
                        // details URI for the package named by value is started with it;
                        // otherwise, on empty fields or on an exception, a toast is shown.
                        if (!"".equals(adData.getPkname()) && !"".equals(adData.getValue())) {
                            if (SysCaller.isInstall(context, adData.getPkname())) {
                                //打开应用的详情页面
                                Uri uri = Uri.parse("market://details?id=" + adData.getValue());
                                SysCaller.startIntent(context, uri, adData.getPkname());
                            } else {
                                Toast.makeText(context, "应用市场未安装，无法下载", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "跳转应用市场失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "跳转应用市场失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case SALE_TYPE:
                    // Dismisses first; only developer type 1 forwards the value under "discount".
                    dismiss();
                    if (curDeveloperType == 1) {
                        SingleAPI.sendMessageToUnity("discount", adData.getValue());
                    }


                default:
                    break;
            }

        }


    }


    /**
     * Reads the class and method names from ClassMethodUtil at call time, creates an instance
     * through the no-arg constructor and calls the method taking one String with fightType. Any
     * reflection failure is logged and ignored.
     */
    private void gameFight(String fightType) {
        try {
            Class c = Class.forName(ClassMethodUtil.getInstantce().getClassName());
            Method m = c.getDeclaredMethod(ClassMethodUtil.getInstantce().getGamefightMethod(), String.class);
            m.invoke(c.newInstance(), fightType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the scheduler thread, so it only computes the next index and posts UPDATE_VIEWPAGE.
     * Example: with 3 pages and index 2, (2+1)%3 = 0, which wraps to the first page.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            currentItem = (viewPager.getCurrentItem() + 1) % mListViews.size();
            // 通过Handler更新当前页
            mHandler.sendEmptyMessage(UPDATE_VIEWPAGE);
        }
    }

    /**
     * The first run comes five seconds after scheduling, and each later run five seconds after the
     * previous one ends.
     */
    private void vpChangeTask() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(
                new ViewPagerTask(),
                5,
                5, TimeUnit.SECONDS);
    }


    /**
     * Serves the prebuilt views from mListViews instead of creating pages, and getCount follows
     * that list.
     */
    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View collection, final int position) {
            ((ViewPager) collection).addView(mListViews.get(position), 0);
            // Each page gets a listener when it is attached, so tapping the page acts like the
            // confirm button.
            View view = mListViews.get(position);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click();
                }
            });
            return mListViews.get(position);
        }

        /**
         * Detaches the same prebuilt view, which stays in mListViews so it can be attached again.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView(mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }


}
