/*
 * Holds the app's compile-time configuration: the server host choice in HostConst and, grouped by
 * feature in nested interfaces, the full endpoint and page URLs built from it. Almost every URL is
 * HostConst.APP_ADDR plus a relative path, so the one isQA switch moves all of them between the
 * two hosts at once. A few pages point elsewhere and ignore that switch. Most strings end in '?',
 * so callers append their query parameters directly. StaticField holds shared key names rather
 * than URLs.
 */
package com.pellevel.ceblife;

public class G
{
	

	/**
	 * App 常量
	 * 
	 * 
	 */
	public class HostConst
	{
		/**
		 * Being a compile-time constant, it is folded into every value built from it, so switching
		 * hosts needs a rebuild of all code that reads these constants, not a runtime setting.
		 */
		private static final boolean isQA = false;

		private static final String SHENG_CHAN = "https://www.app-server.example/";

		private static final String CE_SHI = "http://qa-server.example/";

		/**
		 * Both hosts end in '/', which is why every relative path below starts without one; with
		 * isQA false this resolves to SHENG_CHAN.
		 */
		public static final String APP_ADDR = isQA ? CE_SHI : SHENG_CHAN;

		/**
		 * Has no trailing slash and is not built from APP_ADDR, so it is unaffected by isQA and
		 * any appended path must bring its own leading '/'.
		 */
		public static final String PIC_ADDR_PREFIX = "http://203.0.113.6:8080/HCPictureServ";

		/**
		 * Compile-time constant, so code guarded by it is fixed at build time.
		 */
		public static final boolean printLog = false;
	}

	

	public interface IManageFeeAddr
	{
		public static final String MANAGE_PAYMENT = HostConst.APP_ADDR + "eliveapi/payment/addmanagePayment.json?";
	}

	/**
	 * 卡
	 * 
	 * 
	 */
	public interface ICARD
	{
		// 信用卡查询
		public static final String CARD_QUERY = HostConst.APP_ADDR + "eliveapi/card/queryBindCard.json?";
		// 信用卡列表
		public static final String CARD_LIST = HostConst.APP_ADDR + "eliveapi/card/queryCardType.json?";
		// 信用卡绑定
		public static final String CARD_BIND = HostConst.APP_ADDR + "eliveapi/card/bindingCard.json?";

		// 信用卡解绑
		public static final String CARD_UNBIND = HostConst.APP_ADDR + "eliveapi/card/removeBindCard.json?";
		
		// 验证卡信息
		public static final String CARD_VALIDATE = HostConst.APP_ADDR + "eliveapi/card/validateCard.json?";
		
		// 储蓄卡设为默认卡
		public static final String CARD_DEFAULT = HostConst.APP_ADDR + "eliveapi/card/modifyDefaultCard.json?";
	}

	/**
	 * 用户中心
	 * 
	 * 
	 */
	public interface IUserCenter
	{
		// 查询用户信息
		public static final String USER_QUERY = HostConst.APP_ADDR + "eliveapi/user/queryUserInfo.json?";
		// 用户登录
		public static final String USER_LOGIN = HostConst.APP_ADDR + "eliveapi/user/login.json?";
		// 获取用户信息
		public static final String USER_CENTER = HostConst.APP_ADDR + "eliveapi/user/getUserInfoByPhone.json?";
		// 注册
		public static final String USER_REGISTER = HostConst.APP_ADDR + "eliveapi/user/register.json?";
		// 获取验证码
		public static final String USER_GETCODE = HostConst.APP_ADDR + "eliveapi/user/sendVerifyCode.json?";
		// 修改密码
		public static final String USER_MODIFY_PWD = HostConst.APP_ADDR + "eliveapi/user/changePwd.json?";
		// 检测验证码是否有效
		public static final String USER_VALIDATE_CODE = HostConst.APP_ADDR + "eliveapi/user/validateVerifyCode.json?";
		// 编辑用户信息
		public static final String USER_EDIT = HostConst.APP_ADDR + "eliveapi/user/editUserInfo.json?";
		
		// 删除关联小区
		public static final String USER_DELETE = HostConst.APP_ADDR + "eliveapi/user/deleteUserCommunity.json?";

		// 添加关联小区
		public static final String USER_ADD_COMMUNITY = HostConst.APP_ADDR + "eliveapi/user/addUserCommunity.json?";

		// 设置小区为默认
		public static final String USER_DEFAULT = HostConst.APP_ADDR + "eliveapi/user/defaultUserCommunity.json?";
		
		// 忘记密码
		public static final String USER_FORGET_PWD = HostConst.APP_ADDR + "eliveapi/user/forgetPwd.json?";
		
		// 查询关联小区
		public static final String USER_QUERY_COMMUNITY_INFO = HostConst.APP_ADDR + "eliveapi/user/queryCommunityInfo.json?";
		
		// 关联小区
		public static final String USER_GET_COMMUNITY_INFO = HostConst.APP_ADDR + "eliveapi/user/getCommunityInfo.json?";
		
		// 城市列表
		public static final String USER_CITY_LIST = HostConst.APP_ADDR + "eliveapi/city/cityList.json?";
	}

	/**
	 * 公共接口
	 * 
	 * 
	 */
	public interface IPublicAddr
	{
		// 版本更新
		public static final String VERSION_UPDATE = HostConst.APP_ADDR + "eliveapi/version/getVersion.json?";

	}

	/**
	 * 广告
	 * 
	 * 
	 */
	public interface IAD
	{
		/**
		 * 更多有惊喜的广告
		 */
		public static final String INDEX_AD_INFO = HostConst.APP_ADDR + "eliveapi/ad/ad.json?";

		/**
		 * 广告列表页
		 */
		public static final String INDEX_AD_PREFIX = HostConst.APP_ADDR + "eliveapi/ad/adList.json?position=";

		/**
		 * 提示信息
		 */
		public static final String INDEX_NOTICE = HostConst.APP_ADDR + "eliveapi/community/getNoticeList.json?";
	}

	/**
	 * 常用字符
	 * 
	 * 
	 */
	public interface StaticField
	{

		/**
		 * Shared key strings for a city's id and name, so every place that writes or reads these
		 * values uses identical keys.
		 */
		public static final String CITY_ID = "cityId";
		public static final String CITY_NAME = "cityName";
		

	}

	/**
	 * 理财接口
	 * 
	 * 
	 */
	public interface IFINANCE
	{
		public static final String WEBSITE_QUERY = HostConst.APP_ADDR + "eliveapi/website/getWebSite.json?";

	}

	/**
	 * Page URLs, mostly HTML pages under APP_ADDR's elive-h5 path, mixed with absolute outside
	 * addresses that stay fixed whatever isQA is.
	 */
	public interface IWebviewAddr
	{
		public static final String WEB_HOME_SERVICE = HostConst.APP_ADDR + "elive-h5/home_service.html?";

		public static final String WEB_MY_COMMUNITY = HostConst.APP_ADDR + "elive-h5/my_community.html?";

		public static final String WEB_MY_ORDER = HostConst.APP_ADDR + "elive-h5/my_order.html?";

		public static final String WEB_NOTICE_LIST = HostConst.APP_ADDR + "elive-h5/notice_list.html?";

		public static final String WEB_BROADBAND_SERVICE = HostConst.APP_ADDR + "elive-h5/broadband_service.html?";

		public static final String WEB_COMMUNITY_STORE = HostConst.APP_ADDR + "elive-h5/community_store.html?";

		public static final String WEB_RESIDENTIAL_RENTAL = HostConst.APP_ADDR + "elive-h5/residential_rental.html?";

		public static final String WEB_PROPERTY_SERVICES = HostConst.APP_ADDR + "elive-h5/home_page.html?";

		public static final String WEB_OUT_FINANCE = HostConst.APP_ADDR + "elive-h5/finance.html?";

		/**
		 * An absolute URL that already carries a query, so further parameters must be joined with
		 * '&' rather than '?'.
		 */
		public static final String WEB_FINANCE = "https://wap.bank.example/pwap/MPFinance.do?Channel=0";

		public static final String WEB_INSURANCE = HostConst.APP_ADDR + "elive-h5/insurance.html?";

		public static final String WEB_SELL_RENT = HostConst.APP_ADDR + "elive-h5/house_sell.html?";

		public static final String WEB_CREDIT_QUERY = "https://card.bank.example/cebmms/apply/ps/card-list-elec.htm?pro_code=ZHTG03ZHVXSJ02";

		public static final String WEB_APPLY_CREDITS = "https://wap.bank.example/pwap/MpOpenOnlineInit.do?Channel=0";

		public static final String WEB_CREDITS_RECORD = HostConst.APP_ADDR + "elive-h5/use_credits_record.html?";

		public static final String WEB_MEITUAN = "http://r.union.meituan.com/url/visit/?a=1&key=YOUR_MEITUAN_UNION_KEY&url=http%3A%2F%2Fi.meituan.com?";

		public static final String WEB_MTWM = "http://i.waimai.meituan.com/?utm_source=5709?";

		public static final String WEB_MAOYAN = "http://r.union.meituan.com/url/visit/?a=1&key=YOUR_MEITUAN_UNION_KEY&url=http%3A%2F%2Fm.maoyan.com?";

		/**
		 * Neither ends in '?' nor holds a query, so a caller adding parameters must supply the '?'
		 * itself.
		 */
		public static final String WEB_HYS = "http://m.ehaoyao.com";

		public static final String WEB_YJS = "http://w.ehaoyao.com/haoyao/o2o_index.html?code=dev";

		/**
		 * Sits among the page URLs but, like the endpoints above, is a .json path under APP_ADDR.
		 */
		public static final String WEB_IMAGE_UPLOAD = HostConst.APP_ADDR + "eliveapi/file/uploadImage.json?";

		/**
		 * Built under a separate elive-payment-api path on the same host, so it still follows isQA
		 * like the others.
		 */
		public static final String WEB_LIFEPAYMENT = HostConst.APP_ADDR+"elive-payment-api/webview/paymentItems.jsp?";
		
	}

}
