/*
 * Turns a server error string into a toast: numeric codes map to fixed messages, and other text is
 * shown as it is.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;

public class ErrorUtils {

	/**
	 * An empty input keeps 999999 and shows "error". Non-numeric text is shown directly. A number
	 * with no case falls to default and shows the original string, so "10110" shows 用户不存在 but
	 * "500" shows "500".
	 */
	public static void Error(Context activity, String erros) {
		int code = 999999;
		if (!OtherUtils.isEmpty(erros)) {
			try {
				// valueOf also throws for numbers outside the int range, so such strings are shown
				// as text.
				code = Integer.valueOf(erros);
			} catch (Exception e) {
				// 非数字的错误信息直接显示
				ToastUtil.showToast(activity, erros);
				return;
			}
		}
		// Preloaded so the default branch shows the server's own string.
		String error = erros;

		switch (code) {
		case 999999:
			error = "error";
			break;
		case 404:
			error = "网络链接失败";
			break;
		case 10086:
			error = "没有数据";
			break;
		case 10087:
			error = "没有上传唯一标识";
			break;
		case 10088:
			error = "\t唯一标识加密错误";
			break;
		case 10089:
			error = "系统错误";
			break;
		case 10090:
			error = "\t用户ID未传";
			break;
		case 10091:
			error = "视频ID未传";
			break;
		case 10092:
			error = "搜索词未传";
			break;
		case 10093:
			error = "反馈内容为空";
			break;
		case 10094:
			error = "反馈联系方式未上传";
			break;
		case 10095:
			error = "支付方式未上传";
			break;
		case 10096:
			error = "支付金额为空";
			break;
		case 10097:
			error = "订单名称为空";
			break;
		case 10098:
			error = "支付平台为空";
			break;
		case 10099:
			error = "APP包名为空";
			break;
		case 10100:
			error = "订单生成失败";
			break;
		case 10101:
			error = "订单金额不能小于0";
			break;
		case 10102:
			error = "支付方式有误";
			break;
		case 10103:
			error = "支付方式未启用";
			break;
		case 10104:
			error = "支付回调验签生成失败";
			break;
		case 10105:
			error = "支付信息入库失败";
			break;
		case 10106:
			error = "现在支付支付类型错误";
			break;
		case 10107:
			error = "汇付宝支付支付类型错误";
			break;
		case 10108:
			error = "订单初始化失败";
			break;
		case 10109:
			error = "支付平台非法";
			break;
		case 10110:
			error = "用户不存在";
			break;
		case 10111:
			error = "该用户已是会员";
			break;
		case 10112:
			error = "\t版本号未上传";
			break;
		case 10113:
			error = "已是最新版本";
			break;
		case 10114:
			error = "分享者用户ID为空";
			break;
		case 10115:
			error = "该用户已被邀请";
			break;
		case 10116:
			error = "邀请者与被邀请者相同";
			break;
		case 10117:
			error = "邀请者不存在";
			break;
		case 10118:
			error = "老用户不能再被邀请";
			break;
		default:
			break;
		}

		ToastUtil.showToast(activity, error);
		
	}

}
