/*
 * Shows a payment-choice dialog for the order in TWPayParams, taken from setParams or, failing
 * that, from TwConnectSDK. A clicked pay row posts an order request; if the matching app is
 * installed, the returned pay_url opens TwWebReActivity with request code 123. Otherwise a QR code
 * is shown and the order is polled with a CountDownTimer. Either way getOrderResult asks the
 * server for the outcome, reports it through TWSDK.onResult and records it via setCheckout. A
 * PayResultEvent from EventBus can also close the dialog, and Constants.TWPAYDIALOGSHOWING is
 * cleared on every dismissal path.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.order.ExtensionBean;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AlipayOrderResult;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.gamesdk.widget.view.TwControlAllPay;
import com.eltator.logreport.LogReportUtils;
import com.eltator.mobile.eventbus.PayResultEvent;
import com.eltator.qrcode.QrUtils;

import de.greenrobot.event.EventBus;

public class TwPayDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "TwPayDialog->%s";
    /**
     * Used twice by getOrderResult: sent as the "key" parameter and mixed into the double MD5 that
     * builds the "flag" parameter.
     */
    private static final String PAY_QUERY_KEY = "YOUR_PAY_QUERY_KEY";
    private TextView eltator_tv_service_name;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_game_name;
    private TextView eltator_tv_price;
    private TextView eltator_tv_price_discount;
    private TextView eltator_tv_game_hint;
    private TextView eltator_tv_notify_paomadeng;
    private LinearLayout eltator_ll_huabei;
    private LinearLayout eltator_ll_wxpay;
    private LinearLayout eltator_ll_zfbpay;
    private LinearLayout eltator_ll_yhkpay;
    private LinearLayout eltator_ll_pay_select;
    private LinearLayout eltator_ll_qr;
    private LinearLayout eltator_ll_pay;
    private LinearLayout eltator_ll_notify;
    private ImageView eltator_iv_qr;
    private ImageView eltator_iv_pay_notify;
    private TextView eltator_tv_select_qr;
    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;
    /**
     * False while a QR poll is running and set true in the timer's onFinish; getOrderResult's
     * error branch acts only when this is true or a loading dialog was requested, so failed
     * intermediate polls stay silent.
     */
    private boolean isPollEnd;
    /**
     * Created anew by each startPoll; cancelled by the first successful order query and in
     * onDestroyView, so no query runs after the view is gone.
     */
    CountDownTimer countDownTimer;
    private TWPayParams mPayParams;
    private AnimationDrawable mFrameAnim;
    /**
     * Set in onClick before any pay request and passed to onPayReport by setCheckout; it stays
     * empty if a result is reported before any pay row was clicked.
     */
    private String payChannel = "";

    /**
     * Must be called before the view is built, because initView reads mPayParams and falls back to
     * TwConnectSDK's params only when this was not set.
     */
    public void setParams(TWPayParams params) {
        this.mPayParams = params;
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // If neither source has params, the dialog closes before any listener, EventBus
        // registration or view lookup takes place.
        if (mPayParams == null) {
            mPayParams = TwConnectSDK.getInstance().getPayParams();
            if (mPayParams == null) {
                Logger.e(TAG, "mPayParams is null");
                dismissAllowingStateLoss();
                return;
            }
        }
        Constants.ISPAYCALLBACK = false;
        // Menu presses are swallowed. Back reports cancel only on ACTION_DOWN, so the matching
        // key-up does not send code 33 with "pay cancel" a second time.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.i("eltator", "onkeydown");
                    TWSDK.getInstance().onResult(33, "pay cancel");
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        // Registration lets onEventMainThread receive PayResultEvent; onDestroyView unregisters
        // it.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        eltator_ll_notify = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_notify"));
        eltator_ll_notify.setVisibility(View.INVISIBLE);
        eltator_tv_notify_paomadeng = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_notify"));
        eltator_iv_pay_notify = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_pay_notify"));
        // The frame animation is loaded here but started only when the notice request returns at
        // least one item.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_notify_anim"));

        // The request is asynchronous and its callback writes to the three notice views, so those
        // must be looked up above this call.
        setNotifyPaomadeng();
        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_tv_service_name = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_service_name"));
        eltator_tv_service_name.setOnClickListener(this);
        eltator_tv_game_name = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_name"));
        eltator_tv_price = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_price"));
        eltator_tv_game_hint = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_hint"));
        eltator_ll_huabei = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_huabei"));
        eltator_ll_huabei.setOnClickListener(this);
        eltator_ll_wxpay = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_wxpay"));
        eltator_ll_wxpay.setOnClickListener(this);
        eltator_ll_zfbpay = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_zfbpay"));
        eltator_ll_zfbpay.setOnClickListener(this);
        eltator_ll_yhkpay = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_yhkpay"));
        eltator_ll_yhkpay.setOnClickListener(this);
        eltator_ll_pay_select = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_pay_select"));
        eltator_ll_pay = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_pay"));
        eltator_ll_qr = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_qr"));
        eltator_iv_qr = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_qr"));
        eltator_tv_select_qr = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_qr"));
        // This text can be replaced below by the after-discount amount from the extension JSON.
        eltator_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        eltator_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        eltator_tv_game_hint.setText(mPayParams.getProductDesc());
        eltator_tv_game_name.setText(mPayParams.getRoleName());
        // Only when TwBaseInfo.gChannelId equals "1" does the yhk row stay visible and the order
        // report get sent; any other channel hides that row.
        if (!TwBaseInfo.gChannelId.equals("1")) {
            eltator_ll_yhkpay.setVisibility(View.GONE);
        } else {
            syToutiaoGetOrder();
        }
        eltator_tv_price_discount = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_price_discount"));
        // The discount label is looked up after the other views and null-checked, so a layout
        // without it skips discount handling entirely.
        if (eltator_tv_price_discount != null) {
            ExtensionBean extensionBean = JsonUtils.fromJson(mPayParams.getExtension(), ExtensionBean.class);
            // When has_discount is 1, the label becomes visible and the price text is replaced by
            // after_discount_money exactly as received. Any other value, or JSON that fails to
            // parse, hides the label.
            if (extensionBean != null && extensionBean.getHas_discount() == 1) {
                eltator_tv_price_discount.setVisibility(View.VISIBLE);
                eltator_tv_price_discount.setText(extensionBean.getDiscount_label());
                eltator_tv_price.setText(extensionBean.getAfter_discount_money());
            } else {
                eltator_tv_price_discount.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Forwards the whole pay params to LogReportUtils as an order report; initView calls it only
     * for channel "1".
     */
    private void syToutiaoGetOrder() {
        LogReportUtils.getDefault().onOrderReport(mPayParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width depends on orientation and the height wraps the content. A 1920x1080
            // landscape screen gets a 960 px dialog, and a 1080x1920 portrait screen gets 864 px.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void setNotifyPaomadeng() {
        // With no user, or an empty id or token, empty strings are sent as uname and phpsessid for
        // the "pmd" request.
        final String muid = TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getUserID()) ? TWSDK.getInstance().getUser().getUserID() : "";
        final String token = TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()) ? TWSDK.getInstance().getUser().getToken() : "";
        TwHttpUtils.getInstance().postBASE_URL().addDo("pmd").addParams("uname", muid).addParams("phpsessid", token).build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int code, String message) {
                if (mContext != null) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onNext(NoticeBean noticeBean) {
                // Only the first notice's title is shown; an empty list keeps the notice row
                // invisible and the animation stopped.
                if (noticeBean.getData().size() > 0) {
                    // setBackground exists only from JELLY_BEAN on, so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        eltator_iv_pay_notify.setBackground(mFrameAnim);
                    } else {
                        eltator_iv_pay_notify.setBackgroundDrawable(mFrameAnim);
                    }
                    mFrameAnim.start();
                    eltator_ll_notify.setVisibility(View.VISIBLE);
                    eltator_tv_notify_paomadeng.setText(noticeBean.getData().get(0).getTitle());
                    eltator_tv_notify_paomadeng.setFocusable(true);
                    eltator_tv_notify_paomadeng.setFocusableInTouchMode(true);
                } else {
                    eltator_ll_notify.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Clearing the showing flag here covers the close button, back key, failures, successes and
     * event-driven closes alike.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        Constants.TWPAYDIALOGSHOWING = false;

    }

    @Override
    public void onClick(View v) {
        // The flag is set on every click. For the close button it is reset right away, because
        // dismissAllowingStateLoss below clears it again.
        Constants.TWPAYDIALOGSHOWING = true;
        // These are separate ifs rather than else-ifs, but v equals at most one of the views, so
        // only one branch runs.
        if (v == eltator_iv_close_dia) {
            this.dismissAllowingStateLoss();
            TWSDK.getInstance().onResult(33, "pay cancel");
        }
        if (v == eltator_ll_huabei) {
            // Both alipay rows share alipay(); they differ only in payChannel and the pay type
            // sent, and a missing app turns either type into "scanA".
            payChannel = "zfb_hb";
            alipay("aliHbApp");
        }


        if (v == eltator_ll_wxpay) {

            payChannel = "wx";
            weChatPay("w_w");
        }
        if (v == eltator_ll_zfbpay) {

            payChannel = "zfb";
            alipay("w_a");
        }
        if (v == eltator_ll_yhkpay) {
            payChannel = "yhk";
            upmpPay(new TwControlAllPay());
        }

    }

    /**
     * If the package checked by isAppInstalled is absent, the user gets a toast, the pay type
     * becomes "scanW" and webWxPay is told to show a QR code instead of opening a page.
     */
    private void weChatPay(String payType) {
        boolean isWXInstalled = true;
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            isWXInstalled = false;
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信,如需可使用二维码支付");
            payType = "scanW";
        }
        webWxPay(payType, isWXInstalled);
    }

    /**
     * Posts to BASE_PAY_URL with do set to payType. TWSDK's user must be non-null here, because
     * its username is read directly.
     */
    private void webWxPay(String payType, final boolean isWXInstalled) {
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo(payType).addParams("serverid", mPayParams.getServerId())
                .addParams("orderid", mPayParams.getOrderID()).addParams("paymoney", mPayParams.getPrice() + "").addParams("username", TWSDK.getInstance().getUser().getUsername()).build().execute(new CallBackAdapter<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
            @Override
            protected void onNext(RechargeWebJavaBean rechargeWebJavaBean) {
                if (isWXInstalled) {
                    Intent intentPayWX = new Intent(getActivity(), TwWebReActivity.class);
                    intentPayWX.putExtra("bg", "wei");
                    intentPayWX.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
                    // onActivityResult does not check this request code; any returning activity
                    // result closes the dialog and starts a loading-backed order query.
                    startActivityForResult(intentPayWX, 123);
                } else {
                    qrPay("使用微信扫一扫，快速支付", rechargeWebJavaBean);
                }
            }

            @Override
            protected void onError(int code, String message) {
                // Any request failure reports "pay fail" and closes the dialog, with no QR
                // fallback.
                payFailDeal(message);
            }
        });
    }

    /**
     * An empty pay_url stops here with a toast and no polling, leaving the selection panel on
     * screen. Otherwise the selection and pay panels are hidden, a 300 px QR code of the URL is
     * drawn, isPollEnd is reset and polling starts.
     */
    private void qrPay(String tips, RechargeWebJavaBean rechargeWebJavaBean) {
        if (TextUtils.isEmpty(rechargeWebJavaBean.getPay_url())) {
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
            return;
        }

        eltator_tv_select_qr.setText(tips);
        eltator_ll_pay_select.setVisibility(View.GONE);
        eltator_ll_qr.setVisibility(View.VISIBLE);
        eltator_ll_pay.setVisibility(View.GONE);
        eltator_iv_qr.setImageBitmap(QrUtils.createQRImage(rechargeWebJavaBean.getPay_url(), 300));
        isPollEnd = false;
        startPoll();
    }

    // Polls the order status every 5 seconds for 2 minutes while the QR code is shown
    private void startPoll() {
        // Every tick queries with isShowLoading false, so only a success, or the last query after
        // onFinish has set isPollEnd, changes anything. Over 120000 ms at 5000 ms intervals that
        // is roughly two dozen queries.
        countDownTimer = new CountDownTimer(120000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }


    /**
     * This is the common failure exit for order requests and the final failed result query: it
     * hides any loading dialog, shows the message, reports code 11 with "pay fail" and closes the
     * dialog.
     */
    private void payFailDeal(String message) {

        TwLoadingDialog.cancelDialogForLoading();
        if (mContext != null) {
            ToastUtils.toastShow(mContext, message);
        }
        TWSDK.getInstance().onResult(11, "pay fail");
        dismissAllowingStateLoss();
    }

    private void alipay(String payType) {

        boolean isAliInstalled = true;
        // Same pattern as weChatPay, checking a different package and falling back to "scanA".
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            isAliInstalled = false;
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝，如需请使用二维码支付");
            payType = "scanA";

        }
        webAlipay(payType, isAliInstalled);
    }

    private void webAlipay(String payType, final boolean finalIsAliInstalled) {

        // Sends the same four parameters as webWxPay, in a different order.
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo(payType).addParams("serverid", mPayParams.getServerId()).addParams("paymoney", mPayParams.getPrice() + "").addParams("username", TWSDK.getInstance().getUser().getUsername()).addParams("orderid", mPayParams.getOrderID()).build().execute(new CallBackAdapter<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
            @Override
            protected void onNext(RechargeWebJavaBean rechargeWebJavaBean) {
                if (finalIsAliInstalled) {
                    Intent intentPayAli = new Intent(getActivity(), TwWebReActivity.class);
                    intentPayAli.putExtra("bg", "alipay");
                    intentPayAli.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
                    startActivityForResult(intentPayAli, 123);
                } else {
                    qrPay("使用支付宝扫一扫，快速支付", rechargeWebJavaBean);
                }
            }

            @Override
            protected void onError(int code, String message) {
                payFailDeal(message);
            }
        });
    }


    private void upmpPay(final TwControlAllPay payControl) {
        // Unlike the other channels, this sends the order id as "ext" and has the builder show a
        // progress dialog. On success, the returned orderid goes to TwControlAllPay.setAlipayId
        // before its upmpPay is started with mContext.
        TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("unionpay").addParams("serverid", mPayParams.getServerId()).addParams("paymoney", mPayParams.getPrice() + "").addParams("username", TWSDK.getInstance().getUser().getUsername()).addParams("ext", mPayParams.getOrderID()).isShowprogressDia(true, getActivity()).build().execute(new CallBackAdapter<AlipayOrderResult>(AlipayOrderResult.class) {
            @Override
            protected void onNext(AlipayOrderResult alipayOrderResult) {
                Log.i("eltator", "upmpPay");
                TwLoadingDialog.cancelDialogForLoading();
                payControl.setAlipayId(alipayOrderResult.getOrderid());
                payControl.upmpPay(mContext);


            }

            @Override
            protected void onError(int code, String message) {
                payFailDeal(message);
            }
        });
    }

    /**
     * EventBus calls this method by its name on the main thread. Codes 10, 11 and 33 map to fixed
     * toasts, and 10032 uses the event's own message; any other code toasts an empty string. Every
     * code ends by closing the dialog.
     */
    public void onEventMainThread(PayResultEvent payResultEvent) {
        Log.i("eltator", "onEventMainThread");
        String msgToast = "";
        if (payResultEvent.getPayCode() == 10) {
            msgToast = "支付成功";
            dismissAllowingStateLoss();
        } else if (payResultEvent.getPayCode() == 11) {
            msgToast = "支付失败";
        } else if (payResultEvent.getPayCode() == 33) {
            msgToast = "支付取消";
        }
        if (payResultEvent.getPayCode() == 10032) {
            msgToast = payResultEvent.getMsg();
        }
        if (mContext != null) {
            ToastUtils.toastShow(mContext, msgToast);
        }
        dismissAllowingStateLoss();

    }

    /**
     * The request and result codes are ignored. The loading dialog is cleared and the dialog
     * dismissed before getOrderResult(true), whose callbacks then rely on mContext and the global
     * pay params.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("eltator", "onActivityResult pay");
        TwLoadingDialog.cancelDialogForLoading();
        dismissAllowingStateLoss();
        getOrderResult(true);
    }

    /**
     * Each call signs with the current time. For example, with time 1000 the sign is MD5 of
     * gAppKey followed by "1000", and the flag is MD5 of (MD5 of "1000" plus the key) plus the
     * key. Both time and sign replace the builder's defaults, and the order id comes from
     * TwConnectSDK's pay params.
     */
    private void getOrderResult(final boolean isShowLoading) {
        if (mContext != null && isShowLoading) {
            TwLoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        long nowMil = System.currentTimeMillis();
        String sign = MD5.getMD5String(TwBaseInfo.gAppKey + nowMil);
        String flag = MD5.getMD5String(MD5.getMD5String(nowMil + PAY_QUERY_KEY) + PAY_QUERY_KEY);
        TwHttpUtils.getInstance().post().url(BaseService.ORDER_RESULT_CHECK).addDo("Payquery").overWriteSign(sign)
                .overWriteTime(nowMil + "").addParams("orderid",
                TwConnectSDK.getInstance().getPayParams().getOrderID())
                .addParams("flag", flag)
                .addParams("key", PAY_QUERY_KEY)
                .build().execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
            @Override
            protected void onNext(CommenHttpResult commenHttpResult) {
                // Any successful response counts as paid: polling stops, the server's message is
                // shown, success is recorded through setCheckout(true) and code 10 is reported.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                TwLoadingDialog.cancelDialogForLoading();
                if (mContext != null) {
                    ToastUtils.toastShow(mContext, commenHttpResult.getMsg());
                }
                setCheckout(true);
                TWSDK.getInstance().onResult(10, "pay success");
                dismissAllowingStateLoss();
            }

            @Override
            protected void onError(int code, String message) {
                // Errors during polling are ignored until the last poll or a user-triggered query;
                // then the failure is recorded and reported, and the bind-phone tip may follow.
                if (isPollEnd || isShowLoading) {
                    setCheckout(false);
                    payFailDeal(message);
                    bindPhone();
                }
            }
        });
    }

    /**
     * Requires TwBaseInfo.gContext to be a live Activity. The tip appears only when the login's
     * bind flag is present and not "1" and the "eltator_not_firstpay" preference is unset; that
     * preference is then written, so the tip is shown at most once.
     */
    private void bindPhone() {
        if (TwBaseInfo.gContext == null || ((Activity) TwBaseInfo.gContext).isFinishing() || ((Activity) TwBaseInfo.gContext).isDestroyed()) {
            Logger.e(TAG, "activity has destroy");
            return;
        }
        if (TwBaseInfo.gTwLoginReturn != null && TwBaseInfo.gTwLoginReturn.getBindPhone() != null && !TwBaseInfo.gTwLoginReturn.getBindPhone().equals("1") && !TwUtils.getStringKeyForBoolValue(TwBaseInfo.gContext, "eltator_not_firstpay")) {
            TwShowBindPhoneTipsDialog.getDefault().setContent(TwUtils.getString("eltator_bindphonebeforechangepsd")).setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tip closes it and opens TwBindingPhoneDialog on the same
                    // Activity's fragment manager.
                    TwShowBindPhoneTipsDialog.getDefault().dismiss();
                    new TwBindingPhoneDialog()
                            .show(((Activity) TwBaseInfo.gContext).getFragmentManager(),
                                    "twBindingPhoneDialog");
                }
            }).show(((Activity) TwBaseInfo.gContext).getFragmentManager(), "TwShowBindPhoneTipsDialog");
            TwUtils.setSharePreferences(TwBaseInfo.gContext, "eltator_not_firstpay", true);
        }
    }


    /**
     * Cancelling the timer here stops further order queries once the view is destroyed, even if no
     * query has succeeded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Constants.TWPAYDIALOGSHOWING = false;
    }

    /**
     * Sends the pay params, the payChannel chosen in onClick and the outcome to LogReportUtils;
     * getOrderResult calls it with true on success and false on a final failure.
     */
    public void setCheckout(boolean isSuccess) {
        Log.i("eltator", "setCheckout is " + isSuccess);
        LogReportUtils.getDefault().onPayReport(mPayParams, payChannel, isSuccess);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.e(TAG, "onLowMemory");
    }

}
