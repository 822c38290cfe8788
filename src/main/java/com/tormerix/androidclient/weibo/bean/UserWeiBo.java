package com.tormerix.androidclient.weibo.bean;

import java.io.Serializable;

/**
 * A Weibo user profile filled by Gson. Field names must match the JSON keys, since Gson maps by
 * name. Counts and IDs stay strings, and status is left untyped.
 */
public class UserWeiBo  implements Serializable{
	private static final long serialVersionUID = -660248854903182311L;
	/**
	 * When binding, id is sent as partnerUserId and screen_name as the nickname.
	 */
	public String id;
	public String idstr;//字符串型的用户UID
	public String screen_name;//用户昵称
	public String name;//友好显示名称
	public String province;//用户所在省级ID
	public String city;//用户所在城市ID
	public String location;//用户所在地
	public String description;//用户个人描述
	public String url;//用户博客地址
	public String profile_image_url;//用户头像地址（中图）
	public String profile_url;//用户的微博统一URL地址
	public String domain;//用户的个性化域名
	public String weihao;//用户的微号
	public String gender;//性别，m：男、f：女、n：未知
	public String followers_count;//粉丝数
	public String friends_count;//关注数
	public String statuses_count;//微博数
	public String favourites_count;//收藏数
	public String created_at;//用户创建（注册）时间
	public boolean following;
	public boolean allow_all_act_msg;//是否允许所有人给我发私信，true：是，false：否
	public boolean geo_enabled;//是否允许标识用户的地理位置，true：是，false：否
	public boolean verified;//是否是微博认证用户，即加V用户，true：是，false：否
	public String verified_type;
	public String remark;//用户备注信息
	public Object status;//用户的最近一条微博信息字段
	public boolean allow_all_comment;//是否允许所有人对我的微博进行评论，true：是，false：否
	public String avatar_large;//用户头像地址（大图）
	public String verified_reason;//认证原因
	public boolean follow_me;//该用户是否关注当前登录用户，true：是，false：否
	public String online_status;//用户的在线状态，0：不在线、1：在线
	public String bi_followers_count;//用户的互粉数
	public String lang;//用户当前的语言版本，zh-cn：简体中文，zh-tw：繁体中文，en：英语
	public String status_id;
	
}
