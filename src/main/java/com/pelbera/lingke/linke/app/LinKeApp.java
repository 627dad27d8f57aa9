/*
 * Application subclass that sets up process-wide state at start-up and exposes it mostly through
 * static fields. It registers itself as the shared instance and initialises xUtils, the SMS SDK,
 * storage folders, preferences, the device id and the image loader. It then requests the area list
 * for the current city and starts the Baidu location client. The area response fills areasnames
 * and rewrites cityid, and later GPS or network location results overwrite city. Activities and
 * fragments read this state directly.
 */
package com.pelbera.lingke.linke.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.common.FileUtil;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.SharePreferenceUtil;
import com.pelbera.lingke.linke.util.T;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class LinKeApp extends Application{
    private static final String tag = LinKeApp.class.getSimpleName();
    public static final String PREFERENCES_NAME = "UserSeting";
    // 应用包名
    public static String packageName = "com.pelbera.lingke.linke";
    // 应用名
    public static String appName = "FBaseApp";
    // 图片缓存路径
    public static String appCacherImages;

    /**
     * 外部文件类
     */
    public static String appCacher;
    /**
     * Set in initData from the app-specific external files directory; the photo and voice folders
     * are created under it.
     */
    public static String appCacherFiles;
    public static String appCacherFilesPhoto;
    public static String appCacherFilesVoice;
    /**
     *  外部SD卡文件夹
     */
    public static String  sd_Path;
    /**
     * Root folder "growth/" on shared external storage; initData creates files/, download/ and
     * Logs/ under it after creating the root.
     */
    public static String appSDFolder;
    public static String appSDFiles;
    public static String appSDLogsFiles;
    public static String appSDDown;
    /**
     * 服务器地址
     */
    public static String URL = "";
    /**
     *  数据库版本
     */
    public static int DB_VERSION = 1;
    /**
     * 数据库名
     */
    public static String DB_NAME = "app_db";
    /**
     * 图片加载组件
     */
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;
    /**
     * 城市
     */

    public static String city="石家庄";

    /**
     * Default city code; loadAreas replaces it with the city_id of the returned areas.
     */
    public static String cityid = "130100";
    //应用配置文件
    public static SharePreferenceUtil spf;
    public static SharedPreferences.Editor editor;
    public String areaidid = "0";

    /**
     * Returns the instance stored in onCreate; null before onCreate runs.
     */
    public static LinKeApp getLinkeAppication() {
        return linkeAppication;
    }

    public static void setLinkeAppication(LinKeApp linkeAppication) {
        LinKeApp.linkeAppication = linkeAppication;
    }

    public static LinKeApp linkeAppication;
    public static int KIND=0;
    public static boolean  PERFECT= false;
    public static boolean EXAMINE = false;
    public static String phone = "";
    public static boolean STATUS = false;
    public static String IMEI;
    public static String REGISTER;

    public static float dp;
    //屏幕分辨率
    public static int width;
    public static int height;
    /**
     * These accessors are instance methods, but city and cityid are static, so a value set through
     * any instance, or by the location listener, is seen everywhere.
     */
    public String getCity() {
        return city;
    }
    public void setAreasnames(List<HashMap<String, String>> areasnames) {
        this.areasnames = areasnames;
    }
    public void setCity(String city) {
        LinKeApp.city = city;
    }
    public String getCityid() {
        return cityid;
    }
    public void setCityid(String cityid) {
        LinKeApp.cityid = cityid;
    }
    public String getAreaidid() {
        return areaidid;
    }
    public void setAreaidid(String areaidid) {
        this.areaidid = areaidid;
    }

    /**
     * loadAreas runs before the location client starts, so the area request always uses the default
     * city "石家庄", not the located one. The listener must be registered before initLocation starts
     * the client.
     */
    @Override
    public void onCreate(){
        // Stored first so that static callers, including the area response handler, can reach this
        // instance through getLinkeAppication.
        linkeAppication=this;
        x.Ext.init(this);
        loadAreas();
        initData();
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());	 //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        initLocation();

        super.onCreate();
    }


    /**
     * Creates the folders parent before child, so growth/ exists before growth/files/,
     * growth/download/ and growth/Logs/. appCacher is set before initImageLoader runs because the
     * image cache folder is derived from it.
     */
    private void initData(){
        initSmss();
        sd_Path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        appCacher = getApplicationContext().getExternalCacheDir().getPath();
        appCacherFiles = getApplicationContext().getExternalFilesDir(null).getPath();
        // spf is static and built only when null, so later calls keep the existing helper.
        if (spf== null){
            spf = new SharePreferenceUtil(getApplicationContext(), PREFERENCES_NAME);
        }
        appCacherFilesPhoto = appCacherFiles + "/photo/";
        FileUtil.creatFolder(appCacherFilesPhoto);
        appCacherFilesVoice = appCacherFiles + "/voice/";
        FileUtil.creatFolder(appCacherFilesVoice);
        appSDFolder = sd_Path+"/growth/";
        FileUtil.creatFolder(appSDFolder);
        appSDFiles = appSDFolder  + "files/";
        FileUtil.creatFolder(appSDFiles);
        appSDDown = appSDFolder  + "download/";
        FileUtil.creatFolder(appSDDown);
        appSDLogsFiles = appSDFolder+"Logs/";
        FileUtil.creatFolder(appSDLogsFiles);
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission; the result goes into the static IMEI field
        // for other classes.
        IMEI = telephonyManager.getDeviceId();
        // 初始化图片缓存组件
        initImageLoader(getApplicationContext());
        packageName = getApplicationInfo().packageName;
        initImageLoader(getApplicationContext());
    }
    /**
     * 初始化imageLoader
     * @param context
     */
    public static void  initImageLoader(Context context){
        // Relies on appCacher being set by initData; if appCacher were still null, Java string
        // concatenation would build the path "null/image/".
        appCacherImages = appCacher + "/image/";
        // The configuration below runs loader threads at NORM_PRIORITY - 2 = 3, names disk files
        // by an MD5 of the key, and queues tasks LIFO so the most recent request is served first.
        File filecache = FileUtil.creatFolder(appCacherImages);

        //UniversalImage配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50MB
                .diskCache(new UnlimitedDiskCache(filecache))
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        // Initialize ImageLoader with configuration.
        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton. The shared options built next fall
        // back to the launcher icon for empty or failed URIs, cache in memory and on disk, and
        // downsample by powers of two. They also round corners by 2 px and decode as RGB_565,
        // which uses 2 bytes per pixel instead of 4.
        imageLoader.init(config);
        // 代码初始化imageLoader配置

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(2))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }



    String cid;
    public void setCid(String cid){
        this.cid=cid;
    }
    public String getCid(){
        return cid;
    }

    /**
     * 云短信
     */
    private void initSmss() {
        // Registers the SMS SDK with this application's credentials; initData calls this before
        // anything else.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");
        Log.e(tag, "initSDK============");
    }
//获取该城市的区域信息，areasnames用来存储名字和id

    List<HashMap<String, String>>  areasnames;

    /**
     * Returns the list that loadAreas fills asynchronously; it is empty, not null, until the area
     * response arrives.
     */
    public List<HashMap<String, String>> getAreasnames() {
        return areasnames;
    }

    /**
     * Posts the current city as "cityname" to the area endpoint and, on success, appends one map
     * with areaname and areaid for each entry of "areas". The list is replaced before the request
     * is sent, so old entries are dropped even when the request fails.
     */
    private void loadAreas(){
        areasnames=new ArrayList<>();
        RequestParams p = new RequestParams();
        p.put("cityname", city);
        URLManage.getquyu(p, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("地区----"+response);
                super.onSuccess(response);
                try {
                    JSONArray ja =response.getJSONArray("areas");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Each entry overwrites cityid, so the last entry's city_id wins. For
                        // example, 130100 becomes "130100". An empty array leaves cityid
                        // unchanged.
                        cityid= jo.getInt("city_id")+"";
                        LinKeApp.getLinkeAppication().setCityid(cityid+"");
                        HashMap<String, String> hashMap=new HashMap<>();
                        hashMap.put("areaname",jo.getString("areasname"));
                        hashMap.put("areaid",jo.getString("areas_id"));
                        areasnames.add(hashMap);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }
    /**
     * 百度地图实现地图定位
     */

    public LocationClient mLocationClient = null;
    /**
     * Created during field initialisation, so it already exists when onCreate registers it with
     * mLocationClient.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Only GPS and network results change city. Offline results and the four listed error types
     * only show a toast, and any other type does nothing.
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location.getLocType() == BDLocation.TypeGpsLocation){//当前为GPS定位结果
                String locCity = location.getCity();
                if (locCity != null && locCity.length() > 0) {
                    LinKeApp.city=locCity;
                    // 去掉末尾的"市"
                    city = city.substring(0, city.length()-1);
                }


            }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){//当前为网络定位结果
                String locCity = location.getCity();
                if (locCity != null && locCity.length() > 0) {
                    LinKeApp.city=locCity;
                    city = city.substring(0, city.length()-1);
                }

            }



            //Receive Location
            if (location.getLocType() == BDLocation.TypeOffLineLocation){//当前为离线定位结果
                T.show(getApplicationContext(),"离线定位结果",Toast.LENGTH_LONG);

            }else if (location.getLocType() == BDLocation.TypeServerError){
                T.show(getApplicationContext(),"服务端网络定位失败",Toast.LENGTH_LONG);


            }else if (location.getLocType() == BDLocation.TypeNetWorkException){
                T.show(getApplicationContext(),"网络不同导致定位失败",Toast.LENGTH_LONG);

            }else if (location.getLocType() == BDLocation.TypeCriteriaException){
                T.show(getApplicationContext(),"无法获取有效定位依据导致定位失败",Toast.LENGTH_LONG);

            }
        }
    }

    /**
     * Applies the options to the client built in onCreate and starts it; mLocationClient must
     * already be constructed.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // The interval is in milliseconds: 1,000,000 ms is about 16.7 minutes between repeat
        // requests.
        option.setScanSpan(1000000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时按固定频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

}
