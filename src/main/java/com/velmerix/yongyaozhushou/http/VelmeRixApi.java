/*
 * Static table of backend endpoints plus the shared HTTP client. Each endpoint method joins the
 * current mainUrl with a fixed name, so reassigning mainUrl at runtime, as the tests do, redirects
 * every later call. mainUrl must therefore end with a slash. uid holds the logged-in user and is
 * read by RequestParamsToken.
 */
package com.velmerix.yongyaozhushou.http;

import com.loopj.android.http.AsyncHttpClient;
import com.telmevik.baselib.base.ActivityUtility;

/**
 * 后台接口地址：每个接口为 getMainUrl() + 接口名
 */
public class VelmeRixApi {
	/** 当前登录用户，未登录为空 */
	public static String uid;
	/** 后台地址，启动和测试时指向本机的后台 */
	public static String mainUrl = "http://127.0.0.1:8090/";

	/**
	 * Returns the same client as ActivityUtility, so any setting made on one applies to the other.
	 */
	public static AsyncHttpClient getHttpClient() {
		return ActivityUtility.getHttpClient();
	}

	/**
	 * mainUrl is read on each call rather than cached, so a reassigned value takes effect at once.
	 */
	public static String getMainUrl() {
		return mainUrl;
	}

	/**
	 * The name is appended with no separator: a base of "h/" gives "h/User_Login", while a base
	 * with no trailing slash would run into the name.
	 */
	public static String User_Login() {
		return getMainUrl() + "User_Login";
	}

	/**
	 * The name is spelled User_Sigin and must match the server path exactly.
	 */
	public static String User_Sigin() {
		return getMainUrl() + "User_Sigin";
	}

	public static String User_Seccode() {
		return getMainUrl() + "User_Seccode";
	}

	public static String User_FindPass() {
		return getMainUrl() + "User_FindPass";
	}

	public static String User_UpPass() {
		return getMainUrl() + "User_UpPass";
	}

	public static String User_Update() {
		return getMainUrl() + "User_Update";
	}

	public static String User_Info() {
		return getMainUrl() + "User_Info";
	}

	public static String User_Oprt() {
		return getMainUrl() + "User_Oprt";
	}

	/**
	 * Each method returns only a URL string; parameters travel separately, for example in a
	 * RequestParamsToken.
	 */
	public static String Home_List() {
		return getMainUrl() + "Home_List";
	}

	public static String News_List() {
		return getMainUrl() + "News_List";
	}

	public static String News_Search() {
		return getMainUrl() + "News_Search";
	}

	public static String News_Detail() {
		return getMainUrl() + "News_Detail";
	}

	public static String Injections_List() {
		return getMainUrl() + "Injections_List";
	}

	public static String Injections_SearchList() {
		return getMainUrl() + "Injections_SearchList";
	}

	public static String Injections_Detail() {
		return getMainUrl() + "Injections_Detail";
	}

	public static String Train_List() {
		return getMainUrl() + "Train_List";
	}

	public static String Train_SearchList() {
		return getMainUrl() + "Train_SearchList";
	}

	public static String Train_Detail() {
		return getMainUrl() + "Train_Detail";
	}

	public static String Ticket_List() {
		return getMainUrl() + "Ticket_List";
	}

	public static String Ticket_Detail() {
		return getMainUrl() + "Ticket_Detail";
	}

	public static String Ticket_Send() {
		return getMainUrl() + "Ticket_Send";
	}

	public static String Rewards_List() {
		return getMainUrl() + "Rewards_List";
	}

	public static String Rewards_Apply() {
		return getMainUrl() + "Rewards_Apply";
	}

	public static String BBS_List() {
		return getMainUrl() + "BBS_List";
	}

	public static String BBS_Hots() {
		return getMainUrl() + "BBS_Hots";
	}

	public static String BBS_User() {
		return getMainUrl() + "BBS_User";
	}

	public static String BBS_Search() {
		return getMainUrl() + "BBS_Search";
	}

	public static String BBS_ForumList() {
		return getMainUrl() + "BBS_ForumList";
	}

	public static String BBS_Laud() {
		return getMainUrl() + "BBS_Laud";
	}

	public static String BBS_Forum() {
		return getMainUrl() + "BBS_Forum";
	}

	public static String BBS_Follow() {
		return getMainUrl() + "BBS_Follow";
	}

	public static String BBS_CancelFollow() {
		return getMainUrl() + "BBS_CancelFollow";
	}

	public static String BBS_Detail() {
		return getMainUrl() + "BBS_Detail";
	}

	public static String BBS_Reply() {
		return getMainUrl() + "BBS_Reply";
	}

	public static String BBS_Send() {
		return getMainUrl() + "BBS_Send";
	}

	public static String Sys_Upload() {
		return getMainUrl() + "Sys_Upload";
	}

	public static String BBS_PM_List() {
		return getMainUrl() + "BBS_PM_List";
	}

	public static String BBS_PM_Detail() {
		return getMainUrl() + "BBS_PM_Detail";
	}

	public static String BBS_PM_Reply() {
		return getMainUrl() + "BBS_PM_Reply";
	}

	/**
	 * Like the others, these build a fresh string on each call and cache nothing.
	 */
	public static String Sys_Log() {
		return getMainUrl() + "Sys_Log";
	}

	public static String Push_Info() {
		return getMainUrl() + "Push_Info";
	}
}
