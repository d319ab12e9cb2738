package org.pelrinix.calculator_komachi;

import android.util.Log;

import java.util.Date;
import java.util.Locale;

/**
 * ユーティリティーメソッド用クラス
 */
public class Utils {
    // ログ表示用タグ
    private static final String APPTAG = "CalculatorKomachi";
    // デバックモード
    private static final boolean DEBUG = false;

    /**
     * 現在時刻からランダムなIDを生成
     * @param maxID 選択できるIDの個数
     */
    public static long getRandomID(final int maxID) {
        // Takes milliseconds modulo maxID, e.g. 1001 % 2 = 1. Calls within the same millisecond
        // give the same ID. A maxID of zero throws ArithmeticException.
        return new Date().getTime() % maxID;
    }

    /**
     * ログの表示
     * @param tag ログ出力クラス
     * @param msg 表示したいメッセージ
     */
    public static void logD(String tag, String msg) {
        if (DEBUG)
            Log.d(APPTAG + "_" + tag, msg);
    }

    /**
     * 現在の言語設定が日本語か否かを判定する
     * @return 日本語ならtrue
     */
    public static boolean isLocaleJapan() {
        final Locale locale = Locale.getDefault();
        // Matches only ja_JP or bare ja.
        return locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE);
    }

}
