package com.lanrato.riversdk.helper;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the codes out of a purchase message written as "[code][otherCode]text", and holds the
 * cloud setting that hides the billing error dialog.
 */
public class BillingDialogHelper {

    private static final Pattern LEADING_CODE = Pattern.compile("^\\[(-?\\d+)\\]");

    private static volatile boolean hideBillingErrorDialog;

    private BillingDialogHelper() {
    }

    public static void setHideBillingErrorDialog(boolean hide) {
        hideBillingErrorDialog = hide;
    }

    public static boolean isHideBillingErrorDialog() {
        return hideBillingErrorDialog;
    }

    /**
     * The leading bracketed codes of msg in order, or null when it holds fewer than two.
     */
    public static List<String> parseCodeList(String msg) {
        List<String> codes = new ArrayList<>();
        String rest = msg == null ? "" : msg;
        Matcher matcher = LEADING_CODE.matcher(rest);
        while (matcher.find()) {
            codes.add(matcher.group(1));
            rest = rest.substring(matcher.end());
            matcher = LEADING_CODE.matcher(rest);
        }
        return codes.size() < 2 ? null : codes;
    }

    /**
     * The first bracketed code of msg and the text after it, or null when msg starts with none.
     */
    public static Pair<String, String> parseCodePair(String msg) {
        if (msg == null) {
            return null;
        }
        Matcher matcher = LEADING_CODE.matcher(msg);
        if (!matcher.find()) {
            return null;
        }
        return new Pair<>(matcher.group(1), msg.substring(matcher.end()));
    }

    /**
     * The store's own error code, the last of the leading bracketed codes, and the text after it;
     * null when msg starts with none.
     */
    public static Pair<String, String> parseErrorMsg(String msg) {
        Pair<String, String> pair = parseCodePair(msg);
        Pair<String, String> inner = pair;
        while (inner != null) {
            pair = inner;
            inner = parseCodePair(pair.second);
        }
        return pair;
    }
}
