/*
 * String and date formatting helpers: blank checks, thousands grouping, date reformatting,
 * relative post times and light HTML cleanup. Several methods go through isNullorEmpty and
 * getCurrentDate, so the text "null" counts as blank and "today" means the device's local date as
 * yyyy-MM-dd.
 */
package com.solvira.mytrot_msub.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    /*****************************************************************************
     * 설명 : 문자열 null체크
     *****************************************************************************/
    public static boolean isNullorEmpty(String value) {
        // The literal text "null", after trimming, also counts as empty.
        if (value == null) return true;
        if (value.trim().equals("")) return true;
        if (value.trim().equals("null")) return true;
        return false;
    }

    public static String toPriceFormat(double num) {
        return toPriceFormat(num, false);
    }

    public static String convertDateAmPm(String yyyy_mm_dd_hhmmss, String mask) {
        String returnText = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(mask, Locale.KOREA);
        try {
            // The input must start in yyyy-MM-dd HH:mm:ss form; on a parse failure an empty string
            // is returned.
            Date n_date = simpleDateFormat.parse(yyyy_mm_dd_hhmmss);
            returnText = simpleDateFormat2.format(n_date);
        } catch (ParseException e) {
            returnText = "";
            e.printStackTrace();
        }
        return returnText;
    }

    public static String convertDateAmPmRemoveToday(String yyyy_mm_dd_hhmmss) {
        String today = FormatUtil.getCurrentDate();
        String returnText = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.KOREA);
        try {
            Date n_date = simpleDateFormat.parse(yyyy_mm_dd_hhmmss);
            returnText = simpleDateFormat2.format(n_date);
        } catch (ParseException e) {
            returnText = "";
            e.printStackTrace();
        }
        // The date is stripped only when it is today's, leaving the am/pm marker and time; other
        // days keep the full date.
        if ( returnText.contains(today) == true ) returnText = returnText.replace(today, "").trim();
        return returnText;
    }


    public static String toPriceFormat(double num, boolean useWon) {
        // Groups by thousands and keeps at most two decimals: 1234567.891 gives "1,234,567.89",
        // and 5.0 gives "5".
        DecimalFormat df = new DecimalFormat("###,###,###,###,###,###.##");
        String strNum = df.format(num);
        return strNum + (useWon ? "원" : "");
    }

    public static String toPriceFormat(String num) {
        // Blank text and non-numeric text are returned exactly as given.
        if( isNullorEmpty(num) == false) {
            try {
                num = toPriceFormat(Double.valueOf(num));
            } catch (NumberFormatException e) {
                // 숫자가 아니면 그대로 반환
            }
        }

        return num;
    }

    public static String twoNumber(int num) {
        // Prefixes a zero and keeps the last two characters: 7 gives "07", and 12 gives "012" and
        // then "12".
        String str = "0" + num;
        int strLen = str.length();
        return str.substring(strLen - 2, strLen);
    }

    public static String getCurrentDate() {
        String result = "";
        DecimalFormat df = new DecimalFormat("00");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        // Calendar months are zero-based, hence the +1; month and day are zero-padded to match
        // yyyy-MM-dd.
        result = Integer.toString(cal.get(Calendar.YEAR)) + "-" + df.format(cal.get(Calendar.MONTH) + 1) + "-" + df.format(cal.get(Calendar.DAY_OF_MONTH));
        return result;
    }

    public static int getCurrentMinute() {
        int result = 0;
        DecimalFormat df = new DecimalFormat("00");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        // Minute of the current hour, 0 to 59.
        result = cal.get(Calendar.MINUTE);
        return result;
    }

    //등록시간확인
    public static String getReplyDateFormat(String   reg_dttm) {
        if(isNullorEmpty(reg_dttm)) return "";

        String result = "";
        Calendar current = Calendar.getInstance();
        String sameDate = FormatUtil.getCurrentDate();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        if( isNullorEmpty(reg_dttm) == false) {
            SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Normalizes to yyyy-MM-dd HH:mm so the fixed offsets below hold: hours at 11 to 13
            // and minutes from 14 to the end.
            SimpleDateFormat sdfDst = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = sdfSrc.parse(reg_dttm);
                reg_dttm = sdfDst.format(date);
            } catch (Exception e) {
                // 형식이 다르면 원래 문자열 사용
            }
        }
        int hh = Integer.valueOf(reg_dttm.substring(11, 13));
        int mm = Integer.valueOf(reg_dttm.substring(14));

        int curYear = current.get(Calendar.YEAR);
        int curHH = current.get(Calendar.HOUR_OF_DAY);


        // On the same day, the minutes since posting decide the text. Posted at 10:05, a current
        // time of 10:07 gives 2 minutes, "방금전"; 10:30 gives "25분전"; 12:00 gives 115 minutes, one
        // full hour, "1시간전".
        if(reg_dttm.startsWith(sameDate)){
            int curMM = current.get(Calendar.MINUTE);
            int minDiff = (curHH - hh) * 60 + curMM - mm;
            int timeDiff = minDiff / 60;
            String time = String.valueOf(timeDiff);

            if("0".equals(time) && minDiff<4){
                result = "방금전";
            }else if("0".equals(time) && minDiff>3){
                result = minDiff+"분전";
            }else{
                result = String.valueOf(timeDiff) + "시간전";
            }
        }else if(reg_dttm.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()))){
            result = "어제";
        }else if(curYear != Integer.valueOf(reg_dttm.substring(0,4))){
            result = reg_dttm.substring(0,4) +"."+ reg_dttm.substring(5, 7) + "." + reg_dttm.substring(8, 10);
        }else{
            result = reg_dttm.substring(5, 7) + "." + reg_dttm.substring(8, 10);
        }

        return result;
    }

    public static String replaceTag(String content){
        if( isNullorEmpty(content) ) return "";
        // Newlines become <br> and paragraph tags are dropped, ready for Html.fromHtml; blank
        // input gives an empty string.
        content = content.replace("\n", "<br>");
        content = content.replace("<p>", "");
        content = content.replace("</p>", "");
        return content;
    }

}
