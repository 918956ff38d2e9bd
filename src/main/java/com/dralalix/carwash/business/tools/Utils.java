/*
 * Static UI helpers shared across screens: a centered custom toast, the abnormal-login dialog,
 * action-bar height lookup, timestamp and price formatting, and phone masking and format checks.
 * The EditText validators show a toast when a check fails and return the outcome.
 */
package com.dralalix.carwash.business.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.assist.Toastor;
import com.shell.utils.DialogUtils;
import com.dralalix.carwash.business.CWBApp;
import com.dralalix.carwash.business.R;
import com.dralalix.carwash.business.ui.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 自定义Toast
     *
     * @param context
     * @param tip     显示内容
     */
    public static void showTip(Context context, View tip) {

        if (context == null || tip == null) {
            return;
        }

        // The empty text is replaced by the custom view set just after.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(tip);
        toast.setGravity(Gravity.CENTER, 0, 0); // 无论控件多大，都居中显示.
        toast.show();

    }

    public static void showAbnormalLoginDialog(final Context context) {
        if (context == null) {
            return;
        }
        // The cancel button only closes the dialog; the re-login button starts LoginActivity from
        // the given context.
        DialogUtils.dialogBuilder(context,
                R.string.dialog_title_login_tip,
                R.string.dialog_message_login_abnormal)
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .setPositiveButton(R.string.dialog_btn_login_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                })
                .show();
    }

    /**
     * 标题栏高度获取
     *
     * @return
     */
    public final static int getTitleHeight() {
        // Reads actionBarSize from the application context's theme. If the attribute is not
        // defined, the default 0 is returned, and the pixel value is truncated to an int.
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray typedArray = CWBApp.getAppContext().obtainStyledAttributes(attrs);
        int height = (int) typedArray.getDimension(0, 0);
        // Recycling returns the typed array to the system and must come after the read.
        typedArray.recycle();
        return height;
    }

    /**
     * 将时间戳格式化成日期
     *
     * @param timeTamp
     * @return
     */
    public static String formatDate(String timeTamp) {
        // Timestamps are Unix seconds. "0" maps to an empty string, and null or non-numeric text
        // makes Long.valueOf throw, which the catch also turns into "".
        if (TextUtils.equals("0", timeTamp)) {
            return "";
        }
        String timeStr = "";
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Seconds are multiplied by 1000 to get Date's milliseconds and formatted in the
            // device's default time zone, e.g. "60" becomes one minute past the epoch in local
            // time.
            timeStr = sdf.format(new Date(Long.valueOf(timeTamp) * 1000));
        } catch (Exception e) {
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * 将时间戳格式化成日期
     *
     * @param timeTamp
     * @return
     */
    public static String formatDate(long timeTamp) {
        // Same as the String overload, but the value is already numeric, so only 0 is
        // special-cased; negative values are still formatted.
        if (timeTamp == 0) {
            return "";
        }
        String timeStr = "";
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeStr = sdf.format(new Date(timeTamp * 1000));
        } catch (Exception e) {
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * 格式化时间戳为简单日期格式为年月日
     *
     * @param timeTamp
     * @return
     */
    public static String formatSimpleDate(long timeTamp) {
        if (timeTamp == 0) {
            return "";
        }
        String timeStr = "";
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = sdf.format(new Date(timeTamp * 1000));
        } catch (Exception e) {
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * 格式化时间戳为简单日期格式为年月日
     *
     * @param timeTamp
     * @return
     */
    public static String formatSimpleDate(String timeTamp) {
        // Unlike the full-date String overload, empty or null text is short-circuited here, but
        // "0" is formatted rather than blanked.
        if (TextUtils.isEmpty(timeTamp)) {
            return "";
        }
        String timeStr = "";
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = sdf.format(new Date(Long.valueOf(timeTamp) * 1000));
        } catch (Exception e) {
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * 格式化所有的money的显示。
     *
     * @param value 原始数值
     * @return 带货币单位的str
     */
    public static String formatPrice(String value) {
        // The resource is a format string taking one double. A value Double.valueOf cannot parse,
        // null included, leaves the result "".
        String format = CWBApp.getAppContext().getResources().getString(R.string.symbol_rmb);
        String str = "";
        try {
            str = String.format(format, Double.valueOf(value));
        } catch (Throwable e) {
        }
        return str;
    }

    public static String formatPrice(double value) {
        String format = CWBApp.getAppContext().getResources().getString(R.string.symbol_rmb);
        String str = "";
        try {
            // Any mismatch between the value and the resource format is swallowed and yields "".
            str = String.format(format, value);
        } catch (Throwable e) {
        }
        return str;
    }

    /**
     * 处理电话号码
     *
     * @param str
     * @return
     */
    public static String phoneProcess(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Masks the middle four digits of the first eleven-digit run, e.g. "13900001111" becomes
        // "139****1111"; text without such a run is returned unchanged.
        return str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 手机号格式验证
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobile(String mobiles) {
        // matches() demands the whole string: exactly 11 digits, a leading 1 and a second digit
        // from 3 to 9, so "12900001111" or a number containing spaces fails.
        Pattern p = Pattern.compile("[1][3-9]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证EditText是否为空
     *
     * @param view
     * @return
     */
    public static boolean isEmpty(EditText view) {
        // Whitespace counts as input, so "  " is not empty.
        CharSequence text = view.getText().toString();
        return TextUtils.isEmpty(text);
    }

    /*手机号验证*/
    public static boolean isMobileEmpty(EditText view) {
        // Returns true when the field is empty, the opposite sense of isVerifyCodeValid, after
        // showing the prompt.
        if (isEmpty(view)) {
            //提示手机号
            Toastor.show(view.getContext(), R.string.tip_mobile_empty);
            return true;
        }
        return false;
    }

    /**
     * 验证码验证：这里只查是否已输入，验证码是否正确由服务器判断
     *
     * @param view  验证码输入框
     * @return
     */
    public static boolean isVerifyCodeValid(EditText view) {
        //验证码
        if (isEmpty(view)) {
            //提示输入验证码
            Toastor.show(view.getContext(), R.string.tip_verify_code_empty);
            return false;
        }
        return true;
    }

    /**
     * 密码位数验证
     *
     * @param passwordEdt 密码输入框
     * @return 是否通过
     */
    public static boolean isPasswordEmpty(EditText passwordEdt) {
        // Same inverted sense as isMobileEmpty: true means empty, and the toast has already been
        // shown.
        if (isEmpty(passwordEdt)) {
            Toastor.show(passwordEdt.getContext(), R.string.tip_password_empty);
            return true;
        }
        return false;
    }

    /**
     * 密码合规性验证
     *
     * @param passwordEdt        密码输入框
     * @param confirmPasswordEdt 密码确认输入框
     * @return
     */
    public static boolean isPasswordValid(EditText passwordEdt, EditText confirmPasswordEdt) {
        //验证密码位数
        if (!isPasswordEmpty(passwordEdt)) {
            //位数合规性验证
            if (passwordEdt.length() < 6) {
                // Length is the character count, so a five-character password such as "abcde"
                // stops here.
                Toastor.show(passwordEdt.getContext(), R.string.tip_password_too_short);
                return false;
            } else if (!isEmpty(confirmPasswordEdt)) {
                //密码比对
                if (!passwordEdt.getText().toString().equals(confirmPasswordEdt.getText().toString())) {
                    Toastor.show(passwordEdt.getContext(), R.string.tip_password_unfit);
                    return false;
                } else {
                    return true;
                }
            } else {
                // An empty confirmation shows its prompt and falls through to return false, so
                // false covers every failure, each with exactly one toast.
                Toastor.show(passwordEdt.getContext(), R.string.tip_confirm_password);
            }
        }
        return false;
    }
}
