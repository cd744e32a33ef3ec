/*
 * Process-wide singleton holding the logged-in account, page addresses, server lists and WeChat
 * settings. Any thread reaches it through GetScript and reads or writes the public fields
 * directly. ServerHelper fills the account fields by reflection from the login reply, matching
 * JSON keys to field names, and also sets the three page addresses. InitApplication creates
 * mWeixinAPI from WEIXIN_APP_ID at startup.
 */
package com.example.cdbase;

import java.util.ArrayList;
import java.util.List;

import com.example.controls.DingDanItemModel;
import com.example.controls.HtmlModelItems;
import com.example.controls.ZhengCeItemClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 全局缓存：登录用户信息与各页面共用的数据
 */
public class SystemCache {

	private static SystemCache script;

	/**
	 * synchronized, so two threads calling this for the first time at once still get the same
	 * instance.
	 */
	public static synchronized SystemCache GetScript()
	{
		if(script == null)
		{
			script = new SystemCache();
		}
		return script;
	}

	//用户信息
	public String UserId = "";
	public String LoginUserName = "";
	public String Password = "";
	public String TelPhone = "";
	public String Name = "";
	public String Sex = "";
	public String Birthday = "";
	public String TuiGuang = "";
	public String WeiChatID = "";
	public String HuanXinUserName = "";
	/**
	 * A boolean, so ServerHelper.fill never sets it from the login reply.
	 */
	public boolean IsLogin = false;
	public boolean IsWXLogin = false;
	public boolean IsLoginHuanXin = false;
	public AutoLoginClass autoLogin;

	//客服电话
	public String KFTelphone = "4000000000";
	//用户名长度
	public int beginlength = 4;
	public int endlength = 20;
	//图片边长
	public int XiShu = 0;
	public DisplayImageOptions options;

	//网页地址
	public String RenCaiYinJin = "";
	public String JianDuoShiGuang = "";
	public String YongHuXieYiUrl = "";

	//服务器数据
	public List<HtmlModelItems> DataList = new ArrayList<HtmlModelItems>();
	public List<DingDanItemModel> DingDanList = new ArrayList<DingDanItemModel>();
	/**
	 * BaseHelper.ReturnBaoXianList and ReturnGongJiJinList read these two lists; both start empty.
	 */
	public List<YangLaoItemClass> YangLaoData = new ArrayList<YangLaoItemClass>();
	public List<GongJiJinItemClass> GongJiJinData = new ArrayList<GongJiJinItemClass>();
	public List<ZhengCeItemClass> ZhaoPinData = new ArrayList<ZhengCeItemClass>();
	public List<ZhengCeItemClass> WaiBaoData = new ArrayList<ZhengCeItemClass>();
	public List<ZhengCeItemClass> PeiXunData = new ArrayList<ZhengCeItemClass>();
	public List<ZhengCeItemClass> DaiLiData = new ArrayList<ZhengCeItemClass>();

	//广播
	public String guangboaction = "com.example.cdnx.weixin";
	public String closeother = "com.example.cdnx.closeother";

	//微信
	public IWXAPI mWeixinAPI;
	public String WEIXIN_APP_ID = "wxcdnx";
	public String WEIXIN_APP_SECRET = "cdnxsecret";
	public String WEIXIN_SCOPE = "snsapi_userinfo";
	public String WEIXIN_STATE = "cdnx_login";
}
