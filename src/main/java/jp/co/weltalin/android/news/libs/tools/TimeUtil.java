/*
 * Converts between epoch milliseconds, epoch seconds, Date objects and display strings, and
 * derives day boundaries, day counts, yyyyMMdd integers and relative "ago" labels. Every method is
 * static, and each builds its own SimpleDateFormat or Calendar per call, so no formatter is shared
 * between calls. The display formatters that pass Locale.JAPANESE render (E) as Japanese weekday
 * names, while the compact parsers and formatters and formatNow use the default locale. All
 * Calendar work uses the default time zone, so day boundaries and yyyyMMdd values follow the
 * device zone. getDaysBetween relies on getStartOfDay, and the short formatters delegate to
 * formatMillisTime and formatUnixTime.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.news.R;

/**
 * 時間ユーティリティー
 */
public class TimeUtil {
    /**
     * コンパクト ISO 8601 日時表記 ("yyyyMMdd'T'HH:mm:ss") の構文解析を行い、
     * Date オブジェクトへ変換する。
     */
    public static Date parseCompactDateTime(String pCompactIso8601DateTime) {
        final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
        try {
            return compactFormat.parse(pCompactIso8601DateTime);
        } catch (ParseException e) {
            // A string that does not match the pattern yields null rather than an exception, so
            // callers must check for null.
            return null;
        }
    }

    /**
     * コンパクト ISO 8601 日時表記 ("yyyyMMdd") の構文解析を行い、
     * Date オブジェクトへ変換する。
     */
    public static Date parseCompactDate(String pCompactIso8601Date) {
        final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            return compactFormat.parse(pCompactIso8601Date);
        } catch (ParseException e) {
            // Same contract as parseCompactDateTime: the parsed Date is local midnight of that
            // day, and a mismatch gives null.
            return null;
        }
    }


    /**
     * Date オブジェクトをコンパクト ISO 8601 日時表記 ("yyyyMMdd'T'HH:mm:ss")
     * へフォーマットする。
     */
    @NonNull
    public static String formatCompactDateTime(Date pDateTime) {
        final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
        return compactFormat.format(pDateTime);
    }

    /**
     * Date オブジェクトをコンパクト ISO 8601 日付表記 ("yyyyMMdd")
     * へフォーマットする。
     */
    @NonNull
    public static String formatCompactDate(Date pDate) {
        final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd");
        return compactFormat.format(pDate);
    }

    /**
     *
     * ミリ秒は 00:00:00.000 に丸めて比較する
     * @param fromMilli 開始日
     * @param toMilli 終了日
     * @return 日数の差分
     */
    public static int getDaysBetween(long fromMilli, long toMilli) {
        // Both ends are truncated to local midnight first, so two times on the same calendar day
        // give 0, and 23:59 to 00:01 on the next day gives 1.
        fromMilli = getStartOfDay(fromMilli);
        toMilli = getStartOfDay(toMilli);
        // Divides by 86,400,000 ms; the int division truncates toward zero, and a "to" earlier
        // than "from" gives a negative count.
        return (int) ((toMilli - fromMilli) / (1000 * 60 * 60 * 24));
    }

    /**
     * 日時を短い表記でフォーマットする
     * パターンなど細かく指定したい場合は {@link #formatMillisTime(long, String)} を利用すること
     * （例：7/1(水) 18:00）
     * @param milli Unix時間（ミリ秒）
     * @return フォーマット済みの文字列
     */
    public static String formatShortDateTime(long milli) {
        return formatMillisTime(milli, "M/d(E) H:mm");
    }

    /**
     * UNIX時間（ミリ秒）をフォーマットする
     * @param milli Unix時間（ミリ秒）
     * @param format フォーマット
     * @return フォーマット済みの文字列
     * @see SimpleDateFormat
     */
    public static String formatMillisTime(long milli, String format) {
        Date date = new Date(milli);
        // The Japanese locale only controls the text produced by E and similar letters; the
        // instant is shown in the default time zone.
        return new SimpleDateFormat(format, Locale.JAPANESE).format(date);
    }

    /**
     * 日時を短い表記でフォーマットする
     * パターンなど細かく指定したい場合は {@link #formatUnixTime(long, String)} を利用すること
     * （例：7/1(水) 18:00）
     * @param time Unix時間（引数は秒でミリ秒ではないことに注意）
     * @return フォーマット済みの文字列
     */
    public static String formatUnixShortDateTime(long time) {
        return formatUnixTime(time, "M/d(E) H:mm");
    }

    /**
     * Unix時間をフォーマットする
     * @param time Unix時間（引数は秒でミリ秒ではないことに注意）
     * @param format フォーマット
     * @return フォーマット済みの文字列
     * @see SimpleDateFormat
     */
    public static String formatUnixTime(long time, String format) {
        // The multiplication is done in long, so 1,000 seconds becomes 1,000,000 ms without int
        // overflow.
        Date date = new Date(time * 1000);  // ミリ秒に変換
        return new SimpleDateFormat(format, Locale.JAPANESE).format(date);
    }

    /**
     * 本日の日付を "yyyyMMdd" フォーマットの int で表現する。
     */
    public static final int getTodayDateInt() {
        final Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; year Y, month index M and day D give Y*10000
        // + (M+1)*100 + D, so the result compares numerically in calendar order.
        return today.get(Calendar.YEAR) * 10000
                + (today.get(Calendar.MONTH) + 1) * 100
                + today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 引数のミリ秒数を日時とする日付を "yyyyMMdd" フォーマットの int で表現する。
     */
    public static final int getDateInt(long pTimeInMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pTimeInMillis);
        // Same encoding as getTodayDateInt, but for the given instant in the default time zone.
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 現在の日時を引数パターンの文字列で返す
     * @param pPattern 日付・時刻フォーマット文字列
     * @return 現在日時の文字列
     */
    public static final String formatNow(String pPattern) {
        // Uses the default locale, unlike the display formatters above that fix Japanese.
        final SimpleDateFormat format = new SimpleDateFormat(pPattern);
        return format.format(new Date());
    }

    /**
     * 指定日付の曜日を返す
     * @param pDay 日付を取得したいDate
     * @return 曜日(0-6 0：日曜)
     */
    public static int getDayOfWeek(Date pDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(pDay);

        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0–6;
        // getDayOfWeekName expects the 1–7 form, so add 1 before passing this value.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 曜日から曜日名を返す
     * @param context Context
     * @param dow 曜日(1-7)
     * @return 曜日名
     */
    public static String getDayOfWeekName(Context context, int dow) {
        int id;
        switch (dow) {
            case Calendar.SUNDAY:
                id = R.string.day_of_week_sunday;
                break;
            case Calendar.MONDAY:
                id = R.string.day_of_week_monday;
                break;
            case Calendar.TUESDAY:
                id = R.string.day_of_week_tuesday;
                break;
            case Calendar.WEDNESDAY:
                id = R.string.day_of_week_wednesday;
                break;
            case Calendar.THURSDAY:
                id = R.string.day_of_week_thursday;
                break;
            case Calendar.FRIDAY:
                id = R.string.day_of_week_friday;
                break;
            case Calendar.SATURDAY:
                id = R.string.day_of_week_saturday;
                break;
            default:
                // Values outside 1–7, such as 0 from getDayOfWeek, give an empty string rather
                // than an exception.
                return "";
        }
        return context.getResources().getString(id);
    }

    /**
     * 投稿時間の表示表記を表す文字列を返す
     * @param currentTimeInMillis 現在時刻
     * @param targetTimeInMillis 対象時刻
     * @return 時間の表記 (たった今、2時間前、1日前、7/1(水) 18:00 、2013/3/5(水) 18:00)
     */
    public static String getRelativeTimeText(long currentTimeInMillis, long targetTimeInMillis) {

        long diff = currentTimeInMillis - targetTimeInMillis;

        // A target time that is not positive, or one later than the current time, skips the
        // relative labels and is shown in the absolute "yyyy/M/d H:mm" form without a weekday.
        if (targetTimeInMillis <= 0 || diff < 0) {
            return new SimpleDateFormat("yyyy/M/d H:mm", Locale.JAPANESE).format(new Date(targetTimeInMillis));
        }

        // Thresholds are 60,000 ms, 3,600,000 ms, 86,400,000 ms and 604,800,000 ms (7 days), and
        // each count is floored: a diff of 7,199,999 ms gives "1時間前", and 7,200,000 gives "2時間前".
        if (diff < 60000L) {
            // 1分未満
            return "たった今";
        } else if (diff < 3600000L) {
            // 1〜59分
            return (int) (diff / 60000L) + "分前";
        } else if (diff < 86400000L) {
            // 1〜23時間
            return (int) (diff / 3600000L) + "時間前";
        } else if (diff < 604800000L) {
            // 1〜6日
            return (int) (diff / 86400000L) + "日前";
        } else {
            // 7/1(水) 18:00 または 2013/3/5(水) 18:00
            Calendar targetTimeCal = Calendar.getInstance();
            targetTimeCal.setTimeInMillis(targetTimeInMillis);
            Calendar currentTimeCal = Calendar.getInstance();
            currentTimeCal.setTimeInMillis(currentTimeInMillis);
            Date date = new Date(targetTimeInMillis);

            // Years are compared in the default zone, so a target 10 days old from the previous
            // calendar year is shown with its year.
            if (targetTimeCal.get(Calendar.YEAR) == currentTimeCal.get(Calendar.YEAR)) {
                // 同じ年（月/日の場合）
                return new SimpleDateFormat("M/d(E) H:mm", Locale.JAPANESE).format(date);
            } else {
                // 異なる年（年/月/日の場合）
                return new SimpleDateFormat("yyyy/M/d(E) H:mm", Locale.JAPANESE).format(date);
            }
        }
    }

    /**
     * 現在時刻が対象時刻より前かどうかを返す
     * @param targetDate 対象時刻
     * @param currentTimeInMillis 現在時刻
     * @return true なら対象時刻が現在時刻より後の時刻を表す
     */
    public static Boolean isBefore(String targetDate, Long currentTimeInMillis) {
        // The pattern has no zone field, so the string is read as local time in the default zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                Locale.JAPAN);
        try {
            Date targetTimeInMillis      = sdf.parse(targetDate);
            long diff = currentTimeInMillis - targetTimeInMillis.getTime();
            // True only when the target is strictly later than the current time; equal instants
            // give false.
            return diff < 0;
        } catch (ParseException e) {
        }
        // An unparseable string falls through to false.
        return false;
    }

    /**
     * 対象時刻の相対文字列を返す。
     * @param timeInMillis 対象時刻
     * @return 対象時刻が1分以内なら"たった今"
     *         対象時刻が1時間以内なら"分前"
     *         対象時刻が1日以内なら"時間前"
     *         対象時刻が3日以内なら"日前"
     *         対象時刻が3日以上前なら"日以上前"
     */
    public static String getRelativeTimeLabel(long timeInMillis) {
        // The argument is an elapsed duration in ms, not a timestamp. The last threshold is
        // 259,200,000 ms (3 days), not the 7 days used by getRelativeTimeText, and each label
        // pairs with the number from getRelativeTimeValue.
        if (timeInMillis < 60000L) {
            // 1分未満
            return "たった今";
        } else if (timeInMillis < 3600000L) {
            // 1〜59分
            return "分前";
        } else if (timeInMillis < 86400000L) {
            // 1〜23時間
            return "時間前";
        } else if (timeInMillis < 259200000L) {
            // 1〜2日
            return "日前";
        } else {
            return "日以上前";
        }
    }

    /**
     * 対象時刻（ミリ秒）の相対数値を返す。
     * @param timeInMillis 対象時刻
     * @return 対象時刻が1分以内なら0
     *         対象時刻が1時間以内なら(?)分
     *         対象時刻が1日以内なら(?)時間
     *         対象時刻が3日以内なら(?)日
     *         対象時刻が3日以上前なら3
     */
    public static String getRelativeTimeValue(long timeInMillis) {
        int val = 0;
        // Below one minute the division gives 0, paired with "たった今"; 150,000 ms gives "2" for
        // "分前", and anything from three days up is capped at 3 to pair with "日以上前".
        if (timeInMillis < 3600000L) {
            // 1〜59分
            val = (int)(timeInMillis / 60000L);
        } else if (timeInMillis < 86400000L) {
            // 1〜23時間
            val = (int)(timeInMillis / 3600000L);
        } else if (timeInMillis < 259200000L) {
            // 1〜2日
            val = (int)(timeInMillis / 86400000L);
        } else {
            val = 3;
        }

        return Integer.toString(val);
    }

    /**
     * 指定時刻の日の終わりのミリ秒を返す。
     * @param milli ミリ秒
     * @return 日の終わりのミリ秒
     */
    public static long getEndOfDay(final long milli) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milli);
        // Keeps the local date and moves to its last millisecond; getStartOfDay does the same with
        // all fields zeroed.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /**
     * 指定時刻の日の始まりのミリ秒を返す。
     * @param milli ミリ秒
     * @return 日の始まりのミリ秒
     */
    public static long getStartOfDay(final long milli) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milli);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 公開日時 ("yyyy-MM-dd'T'HH:mm:ss") が最後の退会時刻(ミリ秒)より後かどうかを返す。解析できない日時は後ではないとする。
     */
    public static boolean isAfterLatestWithdrawalTime(String publishedTime, long latestWithdrawalTime) {
        try {
            Date published = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN).parse(publishedTime);
            // The published time must be strictly later; a time equal to the withdrawal time gives
            // false.
            return published != null && published.getTime() > latestWithdrawalTime;
        } catch (ParseException e) {
            return false;
        }
    }
}
