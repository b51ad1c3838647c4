package com.iflytek.business.operation.impl;

/**
 * 通信协议命令字
 */
public enum ProtocolCmdType {
	/**
	 * 基础配置
	 */
	config,

	/**
	 * 登录
	 */
	login,

	/**
	 * 注册
	 */
	register,

	/**
	 * 获取客户端ID
	 */
	GetSid,

	/**
	 * 升级
	 */
	version,

	/**
	 * 获取短信类别
	 */
	getsmscategory,

	/**
	 * 获取短信
	 */
	getsms,

	/**
	 * 更新字典
	 */
	updict,

	/**
	 * 下载字典
	 */
	DownDict,

	/**
	 * 反馈
	 */
	FeedBack,

	/**
	 * 转发
	 */
	forward,

	/**
	 * 使用日志
	 */
	UseLog,

	/**
	 * 错误日志
	 */
	errorLog,

	/**
	 * 资费信息
	 */
	getfeeInfo,

	/**
	 * 输入法使用量的统计
	 */
	imeStatistics,

	/**
	 * 运维推荐
	 */
	getrecommend,

	/**
	 * 用户定制
	 */
	getcustomize,

	/**
	 * 关于
	 */
	getabout,

	/**
	 * 笔顺
	 */
	getstroke,

	/**
	 * 皮肤
	 */
	getskin,

	/**
	 * 热词
	 */
	gethotword,

	/**
	 * 获取公告
	 */
	notice,

	/**
	 * 上传用户数据
	 */
	upuserdata,

	/**
	 * 注销登陆
	 */
	logoff,
	
	/**
	 * 应用运维
	 */
	applyprofile,
	/**
	 * 下载资源
	 */
	downres,
}
