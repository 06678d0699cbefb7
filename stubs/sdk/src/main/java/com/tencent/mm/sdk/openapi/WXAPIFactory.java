// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory together with the WeChat app
// it talks to. Billing stand-in: a PayReq is answered unpaid (PayResp errCode -2, user cancelled)
// unless test code sets testPayAnswer; main code never sets it. sendReq keeps that answer here, as
// WeChat keeps it, and wakes <package>.wxapi.WXPayEntryActivity (single top) with an Intent that only
// says it is a pay answer; handleIntent gives the kept answer to onResp once, and answers unpaid when
// none is kept. Nothing in the incoming Intent says whether a payment was made.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** Test hook only: says whether a payment is made. Null (the default) = never paid. */
	public static PayAnswer testPayAnswer;

	public interface PayAnswer {
		boolean paid(PayReq req);
	}

	static final String EXTRA_TYPE = "_wxapi_command_type";

	/** The errCode answering the last PayReq until handleIntent gives it back; null = none pending. */
	private static Integer pendingErrCode;

	/** Only keeps the context (appId is not used): the app calls it from a field initializer, before the context is attached. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StubApi(context);
	}

	private static class StubApi implements IWXAPI {

		private final Context context;

		StubApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			PayAnswer answer = testPayAnswer;
			boolean paid = answer != null && answer.paid(pay);
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_TYPE, pay.getType());
			pendingErrCode = paid ? 0 : -2;
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = pendingErrCode == null ? -2 : pendingErrCode;
			pendingErrCode = null;
			handler.onResp(resp);
			return true;
		}
	}
}
