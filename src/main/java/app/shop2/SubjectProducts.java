/*
 * Loads a subject's product list page by page, 16 at a time, and handles a pass-code prompt.
 * request() resets the shared ProductListData when offsetStart is 0 and posts the subject id,
 * offset, sort type and passCode. handleResponse() parses the reply into result and forwards the
 * Message to SubjectHandler, which maps the outcome to listener statuses and dialogs. For code 402
 * it shows a PasswordDialog whose OK button stores the typed pass code and calls request() again
 * with the same offset.
 */
package app.shop2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageAlertDialog;
import app.dialog.MessageDialog;
import app.dialog.PasswordDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import tracking.GaTracker;
import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

// 主題活動商品列表，每次取得 16 筆資料
public final class SubjectProducts implements Callback {
    public final SubjectHandler handler;
    public final Callback listener;

    // HTTP 請求編號
    public int requestId;
    public int subjectsId;
    public int offsetStart;  // 取得資料的指標
    public String sortType;
    /**
     * Sent as pass_code on every request; clickListener sets it from the password dialog.
     */
    public String passCode;
    /**
     * Title for the PasswordDialog, read only when the dialog is first created.
     */
    public String dialogTitle;
    // 回應資料
    public final ProductListData result =
            new ProductListData();
    // 需密碼才可察看的 Dialog
    public PasswordDialog dialog = null;

    public static final class SubjectHandler extends Handler {
        public final WeakReference<SubjectProducts> activityRef;
        public final WeakReference<Context> contextRef;

        public SubjectHandler(final SubjectProducts activity,
                              final Context context) {
            activityRef = new WeakReference<SubjectProducts>(activity);
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            // 取得 Context / Handler
            final SubjectProducts instance = activityRef.get();
            final Context context = contextRef.get();
            // The message is dropped once the owner or its Context has been collected.
            if (context == null || instance == null) {
                return;
            }

            super.handleMessage(msg);

            // 網路錯誤
            if (msg.what == 7000) {
                MessageDialog.show(context,
                        new MessageDialog(context,
                                instance,
                                "",
                                context.getString(R.string.network_error)));
                instance.listener.onStatus(7);
            }
            // HTTP POST 操作完成
            else if (msg.what == instance.requestId) {
                final ProductListData response = instance.result;
                // isSuccess() returning true leads to listener.onError; the remaining branches
                // compare response.code.
                final boolean isJsonExceptionOccured = response.isSuccess();
                if (isJsonExceptionOccured) {
                    instance.listener.onError(instance.requestId);
                }// 402: 需要密碼
                else if (response.code.equals("402")) {
                    // Built once and reused while the field is non-null; clickListener clears the
                    // field after any button, so the next 402 builds a new dialog with the current
                    // dialogTitle.
                    if (instance.dialog == null) {
                        instance.dialog = new PasswordDialog(context,
                                instance.dialogTitle);
                        instance.dialog.setPositiveButton(
                                context.getString(R.string.button_ok),
                                instance.clickListener);
                        instance.dialog.setNegativeButton(
                                context.getString(R.string.button_cancel),
                                instance.clickListener);
                    }
                    instance.dialog.showDialog();
                    instance.listener.onStatus(6);
                }// 406
                else if (response.code.equals("406")) {
                    // Code 406 shows the title and first item in an alert whose dismissal goes to
                    // FinishOnDismissListener, then reports status 6.
                    final MessageAlertDialog dlg =
                            new MessageAlertDialog(context,
                                    null,
                                    "" + response.title,
                                    "" + response.getFirstItem());
                    final Dialog dialog = dlg.create();
                    dialog.setOnDismissListener(
                            new FinishOnDismissListener(context));
                    dialog.show();
                    instance.listener.onStatus(6);
                } else {
                    // Other codes report 301 when isLoginRequired() is true and 6 otherwise,
                    // before the dialog is built.
                    if (response.isLoginRequired()) {
                        instance.listener.onStatus(301);
                    } else {
                        instance.listener.onStatus(6);
                    }
                    // A failure while building or showing the dialog is swallowed; the status has
                    // already been sent.
                    try {
                        // 顯示錯誤訊息
                        final MessageDialog message =
                                new MessageDialog(context,
                                        null,
                                        "" + response.title,
                                        "" + response.getFirstItem());
                        final ConditionalFinishListener finishListener =
                                new ConditionalFinishListener(instance, context);
                        message.setOnDismissListener(finishListener);
                        MessageDialog.show(context, message);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public SubjectProducts(final Context context, final Callback listener) {
        handler = new SubjectHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void onError(final int requestId) {
        // Only id 7000 is forwarded; the handler then shows the network_error dialog and reports
        // status 7.
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void reload() {
        listener.onStatus(8);
        request();
    }

    @Override
    public void handleResponse(final Message msg) {
        if (msg.what == requestId) {
            // 儲存 HTTP 回應的字串
            final String json =
                    GaTracker.concat(new StringBuilder(), msg.obj, "");
            // Parsing before posting lets SubjectHandler read result; "banner" is passed through
            // to parseResponse.
            result.parseResponse(json, "banner");
            handler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * 每次要求 16 筆商品。
     */
    public void request() {
        // Example: offsetStart 0 sets apiCode to 6079 and resets result before the first page; a
        // later call with offsetStart 16 keeps the existing result.
        if (offsetStart == 0) {
            result.apiCode = 6079;
            result.reset();
        }

        // 以 POST 方式送出主題活動商品要求
        final JSONObject data = new JSONObject();
        try {
            // 每次增加 16 筆商品
            data.put("subjects_id", subjectsId);
            data.put("offset_start", offsetStart);
            data.put("limit", 16);
            data.put("sort_type", sortType);
            // Included on every request, so once the password dialog sets it, later pages send the
            // same code.
            data.put("pass_code", passCode);
        } catch (final Exception ignored) {
        }

        // 執行 HTTP POST
        final String url = "https://api.store.example/gateway/app/member/subjects/products";
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient
                .request(requestId,
                        this,
                        false,
                        false,
                        url,
                        "POST",
                        data);
    }
    // 輸入密碼後按確認鈕，重新送出要求；或按取消鈕關閉。

    public final DialogInterface.OnClickListener clickListener =
            (dialog, which) -> {
                // OK
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Reads the typed text before the dialog field is cleared below; request()
                    // reuses the current offsetStart, so the page that answered 402 is asked for
                    // again.
                    passCode = SubjectProducts.this.dialog.
                            et_pwd.getText().toString();
                    request();
                }
                // Runs for both buttons, so the dialog closes and the field is reset whichever
                // button is pressed.
                dialog.dismiss();
                SubjectProducts.this.dialog = null;
            };
}
