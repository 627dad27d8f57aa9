/*
 * Maps each server operation to an endpoint path under HOST and sends it through HttpClient,
 * almost always as a POST. Most methods forward the caller's RequestParams and handler unchanged,
 * so parameter names and response parsing stay with the callers. register is the one GET,
 * perfectUserData is the one that uses a plain AsyncHttpResponseHandler, and addYinHangKa chooses
 * between two endpoints. HOST is fixed once at class load, after the lingke.server property has
 * been applied.
 */
package com.pelbera.lingke.linke.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class URLManage
{
	/**
	 * This is evaluated once, when URLManage is first loaded, so lingke.server must be set before
	 * any method here runs. If the property is set later, every endpoint stays on the earlier
	 * host. Every endpoint below is HOST followed by its own path.
	 */
	public final static String HOST = server("http://203.0.113.10/lingke");

	// 系统属性 lingke.server（如 http://127.0.0.1:8080）替换固定地址的协议、主机和端口，路径不变
	public static String server(String url)
	{
		// When the property is unset, the input comes back untouched, so the fixed address stays
		// in use.
		String server = System.getProperty("lingke.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}
	// 注册
	public static void register(String telphone, String password, String registercode, JsonHttpResponseHandler res)
	{
		// This goes through HttpClient.get with a JSON handler, so the JSON get overload runs.
		// That overload logs only the URL, not the query string built from these three fields.
		String urlString = HOST + "/api/UserCenter/UserRegister";
		RequestParams params = new RequestParams();
		params.put("telphone", telphone);
		params.put("password", password);
		params.put("registercode", registercode);
		HttpClient.get(urlString, params, res);
	}

	// 登录
	public static void login(String phone, String password, JsonHttpResponseHandler res)
	{
		// The phone number is sent under the key quserName and the password under Password. The
		// keys are sent with exactly this casing.
		String urlString = HOST + "/qlogin.action";
		RequestParams params = new RequestParams();
		params.put("quserName", phone);
		params.put("Password", password);
		HttpClient.post(urlString, params, res);
	}

	// 报备新楼盘
	public static void baoBeiXinLouPan(RequestParams params, JsonHttpResponseHandler res)
	{
		// Callers supply the full RequestParams, and nothing is added here. This path differs from
		// the one in baoBeiXinLouPanYanZheng only by the plural, so the two are easy to mix up.
		String urlString = HOST + "/reportNewHouses.action";
		Log.e("789788", "09090");
		HttpClient.post(urlString, params, res);
	}

	// 报备新楼盘验证
	public static void baoBeiXinLouPanYanZheng(RequestParams params, JsonHttpResponseHandler res)
	{
		String urlString = HOST + "/reportNewHouse.action";
		HttpClient.post(urlString, params, res);
	}

	// 图片上传
	public static void fileUploadImage(RequestParams params, JsonHttpResponseHandler res)
	{
		// As with the other POSTs, file parts must already be in params. loopj sends a request
		// that carries files as multipart.
		String urlString = HOST + "/uploadFile.action";
		Log.e("789788", "09090");
		HttpClient.post(urlString, params, res);
	}

	// 完善资料;
	public static void perfectData(RequestParams params, JsonHttpResponseHandler res)
	{
		String urlString = HOST + "/qregister.action";
		HttpClient.post(urlString, params, res);
	}
	
	//完善基本资料
    public static void perfectUserData(RequestParams params, AsyncHttpResponseHandler res)  
    {
        // This is declared with AsyncHttpResponseHandler, so it lands on the general post
        // overload. That overload logs the URL together with params.toString().
        String urlString = HOST + "/mydataupdate.action";   
        HttpClient.post(urlString, params, res);  
    }

	//提交头像信息
	public static void setMyHeadInf(RequestParams params, JsonHttpResponseHandler res){
		String urlString = HOST + "/myinfo.action";
		HttpClient.post(urlString, params, res);
	}

	//全部楼盘数据
	public static void getAllLoupanInf(RequestParams params, JsonHttpResponseHandler res){
		String urlString = HOST + "/selectAll.action";
		HttpClient.post(urlString, params, res);
	}

	//我的钱包
    public static void getQianBao(RequestParams params, JsonHttpResponseHandler res)  
    {
        String urlString = HOST + "/mywallet.action";   
        HttpClient.post(urlString, params, res);  
    }
    //获取楼盘参数
    public static void getLouPanParam(RequestParams params, JsonHttpResponseHandler res)
    {
    	String urlString = HOST + "/findHouseParameter.action";
        HttpClient.post(urlString, params, res);
    }
    
    
    //抢单列表
    public static void getQiangDan(RequestParams params, JsonHttpResponseHandler res)
    {
    	String urlString = HOST + "/grabOrderList.action";
    	// This returns the grab list. getNotGrab and getGrab further down use separate paths.
    	HttpClient.post(urlString, params, res);
    }
    
    //查询所有支付宝账号
    public static void getZhiFuBaoZhangHao(RequestParams params, JsonHttpResponseHandler res)
    {
    	// Query, delete and bind for the ZhiFuBao accounts are three separate paths, all posted
    	// the same way. The account involved is identified only through params.
    	String urlString = HOST + "/alipaysel.action";
    	HttpClient.post(urlString, params, res);
    }
    
    
    //删除支付宝账号
    public static void deleteZhiFuBao(RequestParams params, JsonHttpResponseHandler res)
    {
    	String urlString = HOST + "/alipaydel.action";
    	HttpClient.post(urlString, params, res);
    }
    
    //绑定支付宝账号
    public static void bindZhiFuBao(RequestParams params, JsonHttpResponseHandler res)
    {
    	String urlString = HOST + "/alipay.action";
    	HttpClient.post(urlString, params, res);
    }
    
    //查询所有银行卡
    public static void getYinHangKa(RequestParams params, JsonHttpResponseHandler res)
    {
    	String urlString = HOST + "/selCard.action";
    	HttpClient.post(urlString, params, res);
    }
    
    //删除银行卡
    public static void deleteYinHangKa(RequestParams params, JsonHttpResponseHandler res)
    {
    	String urlString = HOST + "/delCard.action";
    	HttpClient.post(urlString, params, res);
    }
    
    
    //增加或修改银行卡
    public static void addYinHangKa(RequestParams params, JsonHttpResponseHandler res, boolean isadd)
    {
    	String urlString;
    	// true sends to the create path and false to the update path. params go unchanged either
    	// way, so the caller decides which card fields to include.
    	if (isadd) {
    		urlString = HOST + "/bankcard.action";
		}else {
			urlString = HOST + "/updateCard.action";
		}
    	HttpClient.post(urlString, params, res);
    }
    
    //修改密码
    public static void changeMiMa(RequestParams params, JsonHttpResponseHandler res){
    	String urlString = HOST + "/updatepw.action";
    	HttpClient.post(urlString, params, res);
    }
    
	 // 楼盘特色
	public static void gettese(RequestParams params, JsonHttpResponseHandler res) {
		String urlString = HOST + "/findPropertyFeatures.action";
		HttpClient.post(urlString, params, res);
	}

	 // 楼盘类型
	public static void getleixing(RequestParams params,
			JsonHttpResponseHandler res) {
		String urlString = HOST + "/findAllPropertyTypes.action";
		HttpClient.post(urlString, params, res);
	}

   //成交
	public static void chengjiaoqueren(RequestParams params,
			JsonHttpResponseHandler res){
		String urlString = HOST + "/transaction.action";
		HttpClient.post(urlString, params, res);
	}
    //提交意见反馈
	public static void yijian(RequestParams params,
			JsonHttpResponseHandler res){
		String urlString = HOST + "/yijian.action";
		HttpClient.post(urlString, params, res);
	}
    //轮播图
	public static void getlunbopic(RequestParams params,
			JsonHttpResponseHandler res){
		String urlString = HOST + "/findCarousel.action";
		HttpClient.post(urlString, params, res);
	}
	//楼盘轮播图
    public static void getonelunbopic(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findHouseCarousel.action";
		HttpClient.post(urlString, params, res);
    }
	//根据多种特色获取楼盘
    public static void getloupanbytese(RequestParams params,JsonHttpResponseHandler res){
    	// The three filter lookups differ only in path. The ids to filter by travel in params,
    	// under keys the caller chooses.
    	String urlString = HOST + "/findHouseByPropertyFeatureIds.action";
		HttpClient.post(urlString, params, res);
    }
	//根据区域获取楼盘
    public static void getloupanbydiyu(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findHouseByRegionIds.action";
		HttpClient.post(urlString, params, res);
    }
	//根据楼盘类型获取楼盘
    public static void getloupanbyleixing(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findHouseByPropertyTypeIds.action";
		HttpClient.post(urlString, params, res);
    }
	//忘记密码
    public static void findmima(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findpw.action";
		HttpClient.post(urlString, params, res);
    }
	//报备客户
    public static void baobeikehu(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/reportNewCustomer.action";
		HttpClient.post(urlString, params, res);
    }
    //未抢列表
    public static void getNotGrab(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findHouseNotGrab.action";
		HttpClient.post(urlString, params, res);
    }
    //已抢列表
    public static void getGrab(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findHouseByGrab.action";
		HttpClient.post(urlString, params, res);
    }
    
    //抢单
    public static void qiangdan(RequestParams params,JsonHttpResponseHandler res){
    	// Grabbing an order is a single POST. What was grabbed is described entirely by the
    	// caller's params.
    	String urlString = HOST + "/addCustomerQuserId.action";
		HttpClient.post(urlString, params, res);
    }
    
    //查找全部日志
    public static void customerLogList(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findAllLogRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //添加日志
    public static void addCustomerLog(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/addLogRecord.action";
		HttpClient.post(urlString, params, res);
    }

    //删除日志
    public static void customerLogDelete(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/deleteLogRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //查找全部提醒
    public static void customerRemindList(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findAllRemindRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //添加提醒
    public static void addCustomerRemind(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/addRemindRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //删除提醒
    public static void customerRemindDelete(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/deleteRemindRecord.action";
		HttpClient.post(urlString, params, res);
    }

    //获取全部客户
    public static void quanbukehu(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findHouseCustomer.action";
		HttpClient.post(urlString, params, res);
    }
    
    //获取全部开发商
    public static void kaifashang(JsonHttpResponseHandler res){
    	String urlString = HOST + "/selectalldevelop.action";
		// This lookup takes no input, so a fresh empty RequestParams is posted instead of asking
		// the caller for one.
		HttpClient.post(urlString, new RequestParams(), res);
    }
    
    //开发商下的楼盘
    public static void loupandata(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/selectprobydevelop.action";
		HttpClient.post(urlString, params, res);
    }
    
    //根据城市名字获取城市Id
    public static void getcityid(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/selectArea.action";
		HttpClient.post(urlString, params, res);
    }
    
    //添加日志
    public static void tianjiarizhi(RequestParams params,JsonHttpResponseHandler res){
    	// This posts to the same path as addCustomerLog, so both methods behave identically for
    	// the same params.
    	String urlString = HOST + "/addLogRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //上传合同
    public static void shangchuanhetong(RequestParams params,JsonHttpResponseHandler res){
    	// The four upload calls each post to their own path. Any image or document must already be
    	// attached to params by the caller.
    	String urlString = HOST + "/addShopRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //上传登记
    public static void shangchuandengji(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/addRegisterProve.action";
    	
		HttpClient.post(urlString, params, res);
    }
    
    //上传到访
    public static void shangchuandaofang(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/addVisitProve.action";
    	
		HttpClient.post(urlString, params, res);
    }
    //上传刷卡
    public static void shangchuanshuaka(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/addCardRecord.action";
		HttpClient.post(urlString, params, res);
    }
    
    //根据城市名字获取区域
    public static void getquyu(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/findByCityName.action";
    	// This prints the resolved URL to standard output, which on Android ends up in the log. It
    	// is useful for checking which host the lingke.server property produced.
    	System.out.println("urlString区域----"+urlString);
		HttpClient.post(urlString, params, res);
    }
    //获取顾问
    public static void getguwen(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/service.action";
		HttpClient.post(urlString, params, res);
    }
    //根据楼盘名字查询
    public static void chaloupan(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/selectByProName.action";
		HttpClient.post(urlString, params, res);
    }
    //查找客户
    public static void chakehu(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/selCustomer.action";
		HttpClient.post(urlString, params, res);
    }
  //查询佣金详情
    public static void chaXunYongJinXiangQing(RequestParams params,JsonHttpResponseHandler res){
    	String urlString = HOST + "/commissioninfo.action";
		HttpClient.post(urlString, params, res);
    }
    
  //修改头像
    public static void updataHead(RequestParams params,JsonHttpResponseHandler res){
    	// This follows the same pattern as the rest: a POST of the caller's params to a fixed
    	// path, with the result delivered asynchronously to res.
    	String urlString = HOST + "/wrbendan.action";
		HttpClient.post(urlString, params, res);
    }
}
