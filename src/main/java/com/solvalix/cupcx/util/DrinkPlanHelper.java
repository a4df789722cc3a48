/*
 * Turns a drink-plan string of "H:M" entries into 10-byte packets for sending, computes a base
 * daily water amount from birth, sex and weight, maps a ratio to a level from 1 to 100, and totals
 * DrinkVO records by hour, day, month, or the last seven days or months. Record times are read by
 * position: year from characters 0–4, month from 5–7, day from 8–10 and hour from 11–13, as in
 * "yyyy-MM-dd HH...". Raw amounts are multiplied by pUnit before they are returned. getLast7Days
 * and getLast7Month build the "yyyy-MM-dd" and "yyyy-MM" lists that the seven-day and seven-month
 * totals split on "-". sort orders "HH:mm" strings so that findFitTime can pick the next upcoming
 * one.
 */
package com.solvalix.cupcx.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.solvalix.cupcx.bean.DrinkVO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no per-instance state: results depend only on the arguments and, in a few methods, on the
 * current clock.
 */
public class DrinkPlanHelper {

    /**
     * Scale applied to every raw drink amount in the totals below, so a record of 250 counts as
     * 2.5.
     */
    private static final double pUnit = 1 * 0.01;

    // 计算饮水方案并拆分为待发送的数据条
    public List<byte[]> parseDrinkPlan(String strs, int suggestSum) {
        // Each packet is 10 bytes. A full packet holds four entries as hour and minute bytes (8
        // bytes), then an entry count of 4 and a marker byte. The last packet holds the remaining
        // entries, then the two suggest bytes, its own entry count and its marker.
        List<byte[]> bList = new ArrayList<byte[]>();
        int totalLen = 0;
        // Counts comma-separated entries: an empty string gives 0, and one entry with no comma
        // gives 1.
        if (strs.contains(",")) {
            totalLen = strs.split(",").length;
        } else if (strs.length() > 0) {
            totalLen = 1;
        }

        // 饮水方案条数，每条固定10个字节
        int sendNum = 1;
        int repeate = totalLen;
        if (repeate > 0) {
            // sendNum is totalLen / 4 + 1, so 3 entries give 1 packet, 4 or 7 give 2, and 8 give
            // 3. With 0 entries sendNum stays 1.
            repeate = getDig(totalLen);
            sendNum = repeate;
        }

        // System.arraycopy(src, srcPos, dest, destPos, length)
        // src 是源数组：(需要复制的)方案(个数不定)
        // srcPos 是源数组的偏移量(从0开始，读取数组的起始点)。
        // dest 是要复制到的数组.
        // destPos 是目标数组的偏移量(从0开始，写入数组的起始点)
        // length 是要复制的总长度

        byte[] dates = DrinkPlanHelper.bytesStringToBytes(strs.toString());
        // dates holds two bytes per "H:M" entry, which is why offsets below advance by 8 for every
        // four entries. suggest is the big-endian low 16 bits of suggestSum.
        byte[] suggest = DrinkPlanHelper.intTo2Byte(suggestSum);

        // Zero template: every extra packet in the branches below is copied from tmp before tmp
        // itself is filled, so each one starts as ten zero bytes.
        byte[] tmp = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00 };
        if (sendNum == 1) {
            // For 3 entries index is 6: bytes 0–5 take the times, 6–7 take suggest, 8 takes the
            // count 3 and 9 takes the marker. For 0 entries the packet is suggest, 0, 0x11 and
            // then zeros.
            int index = totalLen * 2;
            System.arraycopy(dates, 0, tmp, 0, index);
            tmp[index + 0] = suggest[0];
            tmp[index + 1] = suggest[1];
            tmp[index + 2] = (byte) ((totalLen) & 0xff);
            // In every marker the high nibble is the number of packets and the low nibble is this
            // packet's position, so 0x11 means packet 1 of 1 and 0x21 means packet 1 of 2.
            tmp[index + 3] = 0x11;
            bList.add(tmp);
        } else if (sendNum == 2) {
            byte[] tmp2 = new byte[10];
            // This copy must run before tmp is filled below; otherwise tmp2 would start with the
            // first packet's bytes.
            System.arraycopy(tmp, 0, tmp2, 0, 10);

            // 第1条
            System.arraycopy(dates, 0, tmp, 0, 8);
            tmp[8] = 4;
            tmp[9] = 0x21;

            // 第2条
            int index = (totalLen - 4) * 2;
            // With exactly 4 entries index is 0 and nothing is copied, so the second packet
            // carries only suggest, a count of 0 and 0x22.
            if (totalLen == 4) {
                // 前面4条够8组
            } else {
                System.arraycopy(dates, 8, tmp2, 0, index);
            }
            // For 6 entries index is 4: dates bytes 8–11 go to tmp2[0..3], suggest goes to 4–5,
            // the count 2 goes to 6 and 0x22 goes to 7.
            tmp2[index + 0] = suggest[0];
            tmp2[index + 1] = suggest[1];
            tmp2[index + 2] = (byte) (((totalLen - 4)) & 0xff);
            tmp2[index + 3] = 0x22;

            // Packets are added in position order, matching the low nibble of their markers.
            bList.add(tmp);
            bList.add(tmp2);
        } else if (sendNum == 3) {
            byte[] tmp3 = new byte[10];
            // Three-packet case for 8 to 11 entries; tmp3 and tmp2 are copied from the still-zero
            // tmp first.
            System.arraycopy(tmp, 0, tmp3, 0, 10);

            byte[] tmp2 = new byte[10];
            System.arraycopy(tmp, 0, tmp2, 0, 10);

            // 第2条
            System.arraycopy(dates, 8, tmp2, 0, 8);
            tmp2[8] = 4;
            tmp2[9] = 0x32;

            // 第1条
            System.arraycopy(dates, 0, tmp, 0, 8);
            tmp[8] = 4;
            tmp[9] = 0x31;

            // 第3条
            int index = (totalLen - 8) * 2;
            // The third packet holds totalLen - 8 entries, from 0 to 3, read from dates offset 16
            // (eight entries of two bytes each).
            if (totalLen == 8) {
                // 前面8条够16组
            } else {
                System.arraycopy(dates, 16, tmp3, 0, index);
            }
            tmp3[index + 0] = suggest[0];
            tmp3[index + 1] = suggest[1];
            tmp3[index + 2] = (byte) (((totalLen - 8)) & 0xff);
            tmp3[index + 3] = 0x33;

            bList.add(tmp);
            bList.add(tmp2);
            bList.add(tmp3);
        } else if (sendNum == 4) {
            byte[] tmp4 = new byte[10];
            // Four-packet case for 12 to 15 entries, with markers 0x41 to 0x44.
            System.arraycopy(tmp, 0, tmp4, 0, 10);

            byte[] tmp3 = new byte[10];
            System.arraycopy(tmp, 0, tmp3, 0, 10);
            // 第3条
            System.arraycopy(dates, 16, tmp3, 0, 8);
            tmp3[8] = 4;
            tmp3[9] = 0x43;

            byte[] tmp2 = new byte[10];
            System.arraycopy(tmp, 0, tmp2, 0, 10);
            // 第2条
            System.arraycopy(dates, 8, tmp2, 0, 8);
            tmp2[8] = 4;
            tmp2[9] = 0x42;

            // 第1条
            System.arraycopy(dates, 0, tmp, 0, 8);
            tmp[8] = 4;
            tmp[9] = 0x41;

            // Remaining entries start at dates offset 24. With exactly 12 entries the last packet
            // has no times.
            int index = (totalLen - 12) * 2;
            if (totalLen == 12) {
                // 前面12条够24组
            } else {
                System.arraycopy(dates, 24, tmp4, 0, index);
            }
            tmp4[index + 0] = suggest[0];
            tmp4[index + 1] = suggest[1];
            tmp4[index + 2] = (byte) (((totalLen - 12)) & 0xff);
            tmp4[index + 3] = 0x44;

            bList.add(tmp);
            bList.add(tmp2);
            bList.add(tmp3);
            bList.add(tmp4);
        } else if (sendNum == 5) {
            // Five-packet case for 16 to 19 entries, with markers 0x51 to 0x55.
            byte[] tmp5 = new byte[10];
            System.arraycopy(tmp, 0, tmp5, 0, 10);

            byte[] tmp4 = new byte[10];
            System.arraycopy(tmp, 0, tmp4, 0, 10);
            // 第4条
            System.arraycopy(dates, 24, tmp4, 0, 8);
            tmp4[8] = 4;
            tmp4[9] = 0x54;

            byte[] tmp3 = new byte[10];
            System.arraycopy(tmp, 0, tmp3, 0, 10);
            // 第3条
            System.arraycopy(dates, 16, tmp3, 0, 8);
            tmp3[8] = 4;
            tmp3[9] = 0x53;

            byte[] tmp2 = new byte[10];
            System.arraycopy(tmp, 0, tmp2, 0, 10);
            // 第2条
            System.arraycopy(dates, 8, tmp2, 0, 8);
            tmp2[8] = 4;
            tmp2[9] = 0x52;

            System.arraycopy(dates, 0, tmp, 0, 8);
            tmp[8] = 4;
            tmp[9] = 0x51;

            // 第5条
            int index = (totalLen - 16) * 2;
            // Remaining entries start at dates offset 32 and number totalLen - 16.
            if (totalLen == 16) {

            } else {
                System.arraycopy(dates, 32, tmp5, 0, index);
            }
            tmp5[index + 0] = suggest[0];
            tmp5[index + 1] = suggest[1];
            tmp5[index + 2] = (byte) (((totalLen - 16)) & 0xff);
            tmp5[index + 3] = 0x55;

            bList.add(tmp);
            bList.add(tmp2);
            bList.add(tmp3);
            bList.add(tmp4);
            bList.add(tmp5);

        } else if (sendNum == 6) {
            // Six-packet case for 20 to 23 entries, with markers 0x61 to 0x66.
            byte[] tmp6 = new byte[10];
            System.arraycopy(tmp, 0, tmp6, 0, 10);

            byte[] tmp5 = new byte[10];
            System.arraycopy(tmp, 0, tmp5, 0, 10);
            // 第5条
            System.arraycopy(dates, 32, tmp5, 0, 8);
            tmp5[8] = 4;
            tmp5[9] = 0x65;

            byte[] tmp4 = new byte[10];
            System.arraycopy(tmp, 0, tmp4, 0, 10);
            // 第4条
            System.arraycopy(dates, 24, tmp4, 0, 8);
            tmp4[8] = 4;
            tmp4[9] = 0x64;

            byte[] tmp3 = new byte[10];
            System.arraycopy(tmp, 0, tmp3, 0, 10);
            // 第3条
            System.arraycopy(dates, 16, tmp3, 0, 8);
            tmp3[8] = 4;
            tmp3[9] = 0x63;

            byte[] tmp2 = new byte[10];
            System.arraycopy(tmp, 0, tmp2, 0, 10);
            // 第2条
            System.arraycopy(dates, 8, tmp2, 0, 8);
            tmp2[8] = 4;
            tmp2[9] = 0x62;

            System.arraycopy(dates, 0, tmp, 0, 8);
            tmp[8] = 4;
            tmp[9] = 0x61;

            // 第6条
            int index = (totalLen - 20) * 2;
            if (totalLen == 20) {

            } else {
                System.arraycopy(dates, 40, tmp6, 0, index);
            }
            tmp6[index + 0] = suggest[0];
            tmp6[index + 1] = suggest[1];
            tmp6[index + 2] = (byte) (((totalLen - 20)) & 0xff);
            tmp6[index + 3] = 0x66;

            bList.add(tmp);
            bList.add(tmp2);
            bList.add(tmp3);
            bList.add(tmp4);
            bList.add(tmp5);
            bList.add(tmp6);
        } else if (sendNum == 7) {
            // Seven-packet case for 24 to 27 entries, with markers 0x71 to 0x77.
            byte[] tmp7 = new byte[10];
            System.arraycopy(tmp, 0, tmp7, 0, 10);

            byte[] tmp6 = new byte[10];
            System.arraycopy(tmp, 0, tmp6, 0, 10);
            // 第6条
            System.arraycopy(dates, 40, tmp6, 0, 8);
            tmp6[8] = 4;
            tmp6[9] = 0x76;

            byte[] tmp5 = new byte[10];
            System.arraycopy(tmp, 0, tmp5, 0, 10);
            // 第5条
            System.arraycopy(dates, 32, tmp5, 0, 8);
            tmp5[8] = 4;
            tmp5[9] = 0x75;

            byte[] tmp4 = new byte[10];
            System.arraycopy(tmp, 0, tmp4, 0, 10);
            // 第4条
            System.arraycopy(dates, 24, tmp4, 0, 8);
            tmp4[8] = 4;
            tmp4[9] = 0x74;

            byte[] tmp3 = new byte[10];
            System.arraycopy(tmp, 0, tmp3, 0, 10);
            // 第3条
            System.arraycopy(dates, 16, tmp3, 0, 8);
            tmp3[8] = 4;
            tmp3[9] = 0x73;

            byte[] tmp2 = new byte[10];
            System.arraycopy(tmp, 0, tmp2, 0, 10);
            // 第2条
            System.arraycopy(dates, 8, tmp2, 0, 8);
            tmp2[8] = 4;
            tmp2[9] = 0x72;

            System.arraycopy(dates, 0, tmp, 0, 8);
            tmp[8] = 4;
            tmp[9] = 0x71;

            // 第7条
            int index = (totalLen - 24) * 2;
            // No guard here: with exactly 24 entries index is 0, and a zero-length
            // System.arraycopy copies nothing and does not throw.
            System.arraycopy(dates, 48, tmp7, 0, index);
            tmp7[index + 0] = suggest[0];
            tmp7[index + 1] = suggest[1];
            tmp7[index + 2] = (byte) (((totalLen - 24)) & 0xff);
            tmp7[index + 3] = 0x77;

            bList.add(tmp);
            bList.add(tmp2);
            bList.add(tmp3);
            bList.add(tmp4);
            bList.add(tmp5);
            bList.add(tmp6);
            bList.add(tmp7);
        }
        // 28 or more entries give sendNum 8 or more, which matches no branch, so the list comes
        // back empty.
        return bList;
    }

    // 获得饮水方案每条数据的长度
    public List<Integer> getPlanLen(String strs) {
        // Returns a fixed table of per-packet lengths keyed only by the number of comma-separated
        // entries. For example, five entries give [11, 7].
        List<Integer> list = new ArrayList<Integer>();
        // Starts at 1, so an empty string or a single entry both get [7].
        int totalLen = 1;
        if (strs.contains(",")) {
            totalLen = strs.split(",").length;
        }

        if (totalLen == 1) {
            list.add(0, 7);
        } else if (totalLen == 2) {
            list.add(0, 9);
        } else if (totalLen == 3) {
            list.add(0, 11);
        } else if (totalLen == 4) {
            list.add(0, 11);
            list.add(1, 5);
        } else if (totalLen == 5) {
            list.add(0, 11);
            list.add(1, 7);
        } else if (totalLen == 6) {
            list.add(0, 11);
            list.add(1, 9);
        } else if (totalLen == 7) {
            list.add(0, 11);
            list.add(1, 11);
        } else if (totalLen == 8) {
            list.add(0, 11);
            list.add(1, 11);
            list.add(2, 5);
        } else if (totalLen == 9) {
            list.add(0, 11);
            list.add(1, 11);
            list.add(2, 7);
        } else if (totalLen == 10) {
            list.add(0, 11);
            list.add(1, 11);
            list.add(2, 9);
        } else if (totalLen == 11) {
            list.add(0, 11);
            list.add(1, 11);
            list.add(2, 11);
        } else if (totalLen == 12) {
            list.add(0, 11);
            list.add(1, 11);
            list.add(2, 11);
            list.add(3, 5);
        }
        // More than 12 entries match no branch and give an empty list.
        return list;
    }

    // 将逗号或冒号分隔的数字串转换为字节数组
    public static byte[] bytesStringToBytes(String b) {
        // An empty string gives an empty array before any splitting takes place.
        String bs = b;
        if (bs.length() <= 0) {
            return new byte[0];
        }

        // Colons become separators, so "8:30,12:00" turns into the pieces 8, 30, 12, 0, two per
        // entry.
        bs = bs.replace(":", ",");
        String[] in = bs.split(",");

        byte[] by = new byte[in.length];
        // Each piece keeps only its low 8 bits, so 300 becomes 44. A piece that is not an integer,
        // such as one with spaces, throws NumberFormatException.
        for (int i = 0; i < in.length; i++) {
            by[i] = (byte) (Integer.parseInt(in[i]) & 0xff);
        }

        return by;
    }

    /**
     * len % 4 is never negative for a non-negative len, so one is added every time: 0 gives 1, 4
     * gives 2 and 11 gives 3.
     */
    private int getDig(int len) {
        int dig = len / 4;
        int yu = len % 4;
        if (yu >= 0) {
            dig = dig + 1;
        }
        return dig;
    }

    /**
     * Big-endian low 16 bits: 2000 becomes {0x07, 0xD0}, and 70000 (0x11170) loses its top bits to
     * become {0x11, 0x70}.
     */
    public static byte[] intTo2Byte(int i) {
        byte[] b = new byte[2];
        b[0] = (byte) ((0xff00 & i) >> 8);// 高位字节
        b[1] = (byte) (0xff & i);// 低位字节
        return b;
    }

    // 计算基准值
    public int calcBasePlan(String birth, String sex, String weig, Context context) {
        // birth is read as "year-month...". The age counts one less while the birth month is still
        // to come. Born 1990-05, this gives 30 in 2020-08 and 29 in 2020-03.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        // birth needs at least two "-"-separated numeric parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        int byear = Integer.valueOf(birth.split("-")[0]);
        int bmonth = Integer.valueOf(birth.split("-")[1]);
        int age = year - byear;
        if (month < bmonth) {
            age = age - 1;
        }

        // Ages 1 to 6 have their own rates. Age 0 or a negative age (birth in the future) fails
        // those equality tests and lands in the age <= 10 branch, giving 1.8.
        double ageRate = 1;
        if (age == 1) {
            ageRate = 3;
        } else if (age == 2) {
            ageRate = 2.5;
        } else if (age == 3) {
            ageRate = 2.3;
        } else if (age == 4) {
            ageRate = 2.2;
        } else if (age == 5) {
            ageRate = 2.0;
        } else if (age == 6) {
            ageRate = 1.9;
        } else if (age <= 10) {
            // 7-10岁
            ageRate = 1.8;
        } else if (age <= 14) {
            // 11-14岁
            ageRate = 1.5;
        } else if (age <= 18) {
            // 15-18岁
            ageRate = 1.2;
        } else if (age <= 25) {
            // 19-25岁
            ageRate = 1.1;
        } else if (age <= 35) {
            // 26-35
            ageRate = 1;
        } else if (age <= 60) {
            // 36-60
            ageRate = 0.95;
        } else {
            // 60以上
            ageRate = 0.9;
        }

        double sexRate = 1;
        // Only the exact string "女" selects 0.8; any other value, including different spacing,
        // keeps 1. A null sex throws NullPointerException.
        if (sex.equals("女")) {
            sexRate = 0.8;
        }

        // Fixed at 1, so it never changes the result.
        double seasonRate = 1;

        // weight scales 1500 linearly against 70. A woman aged 40 weighing 60 gives 1500 × 60/70 ×
        // 0.95 × 0.8 ≈ 977.14, truncated to 977. A non-numeric weig throws NumberFormatException.
        return (int) (1500 * (Double.parseDouble(weig) / 70)
                * ageRate * sexRate * seasonRate);
    }

    // 计算建议值
    public int calTemo(int baseValue, int midValue, int currentValue) {
        int temp = 0;
        // r is the distance of currentValue above midValue, measured in units of (midValue -
        // baseValue) and multiplied by 30. Base 0, mid 100 and current 200 give r = 30, which
        // falls in [28.735, 30.200) and yields 2. When midValue equals baseValue the double
        // division gives infinity or NaN, which fails every range below and leaves 0.
        double r = (double) ((currentValue - midValue) / (double) (midValue - baseValue + 0.0)) * 30;
        // The buckets run downward: a larger r gives a smaller level. Any r outside [0.649,
        // 31.749), including r of 0 or below when current does not exceed mid, leaves temp at 0.
        if (r >= 3.516 && r < 31.749) {
            if (r >= 30.200 && r < 31.749) {
                temp = 1;
            } else if (r >= 28.735 && r < 30.200) {
                temp = 2;
            } else if (r >= 27.350 && r < 28.735) {
                temp = 3;
            } else if (r >= 26.039 && r < 27.350) {
                temp = 4;
            } else if (r >= 24.799 && r < 26.039) {
                temp = 5;
            } else if (r >= 23.624 && r < 24.799) {
                temp = 6;
            } else if (r >= 22.512 && r < 23.624) {
                temp = 7;
            } else if (r >= 21.458 && r < 22.512) {
                temp = 8;
            } else if (r >= 20.460 && r < 21.458) {
                temp = 9;
            } else if (r >= 19.513 && r < 20.460) {
                temp = 10;
            } else if (r >= 18.616 && r < 19.513) {
                temp = 11;
            } else if (r >= 17.764 && r < 18.616) {
                temp = 12;
            } else if (r >= 16.957 && r < 17.764) {
                temp = 13;
            } else if (r >= 16.190 && r < 16.957) {
                temp = 14;
            } else if (r >= 15.462 && r < 16.190) {
                temp = 15;
            } else if (r >= 14.771 && r < 15.462) {
                temp = 16;
            } else if (r >= 14.114 && r < 14.771) {
                temp = 17;
            } else if (r >= 13.490 && r < 14.114) {
                temp = 18;
            } else if (r >= 12.897 && r < 13.490) {
                temp = 19;
            } else if (r >= 12.333 && r < 12.897) {
                temp = 20;
            } else if (r >= 11.797 && r < 12.333) {
                temp = 21;
            } else if (r >= 11.287 && r < 11.797) {
                temp = 22;
            } else if (r >= 10.802 && r < 11.287) {
                temp = 23;
            } else if (r >= 10.340 && r < 10.802) {
                temp = 24;
            } else if (r >= 9.900 && r < 10.340) {
                temp = 25;
            } else if (r >= 9.473 && r < 9.900) {
                temp = 26;
            } else if (r >= 9.066 && r < 9.473) {
                temp = 27;
            } else if (r >= 8.679 && r < 9.066) {
                temp = 28;
            } else if (r >= 8.311 && r < 8.679) {
                temp = 29;
            } else if (r >= 7.960 && r < 8.311) {
                temp = 30;
            } else if (r >= 7.626 && r < 7.960) {
                temp = 31;
            } else if (r >= 7.307 && r < 7.626) {
                temp = 32;
            } else if (r >= 7.003 && r < 7.307) {
                temp = 33;
            } else if (r >= 6.714 && r < 7.003) {
                temp = 34;
            } else if (r >= 6.437 && r < 6.714) {
                temp = 35;
            } else if (r >= 6.174 && r < 6.437) {
                temp = 36;
            } else if (r >= 5.922 && r < 6.174) {
                temp = 37;
            } else if (r >= 5.683 && r < 5.922) {
                temp = 38;
            } else if (r >= 5.454 && r < 5.683) {
                temp = 39;
            } else if (r >= 5.235 && r < 5.454) {
                temp = 40;
            } else if (r > 5.026 && r < 5.235) {
                temp = 41;
            } else if (r >= 4.826 && r < 5.026) {
                temp = 42;
            } else if (r >= 4.636 && r < 4.826) {
                temp = 43;
            } else if (r >= 4.454 && r < 4.636) {
                temp = 44;
            } else if (r >= 4.279 && r < 4.454) {
                temp = 45;
            } else if (r >= 4.113 && r < 4.279) {
                temp = 46;
            } else if (r >= 3.954 && r < 4.113) {
                temp = 47;
            } else if (r >= 3.801 && r < 3.954) {
                temp = 48;
            } else if (r >= 3.656 && r < 3.801) {
                temp = 49;
            } else if (r >= 3.516 && r < 3.656) {
                temp = 50;
            }
        } else if (r >= 0.649 && r < 3.516) {
            // Second half of the table, covering levels 51 to 100. The bands keep narrowing as r
            // approaches 0.649.
            if (r > 3.384 && r < 3.516) {
                temp = 51;
            } else if (r >= 3.257 && r < 3.384) {
                temp = 52;
            } else if (r >= 3.135 && r < 3.257) {
                temp = 53;
            } else if (r >= 3.019 && r < 3.135) {
                temp = 54;
            } else if (r >= 2.908 && r < 3.019) {
                temp = 55;
            } else if (r >= 2.801 && r < 2.908) {
                temp = 56;
            } else if (r >= 2.699 && r < 2.801) {
                temp = 57;
            } else if (r >= 2.601 && r < 2.699) {
                temp = 58;
            } else if (r >= 2.507 && r < 2.601) {
                temp = 59;
            } else if (r >= 2.417 && r < 2.507) {
                temp = 60;
            } else if (r >= 2.331 && r < 2.417) {
                temp = 61;
            } else if (r >= 2.248 && r < 2.331) {
                temp = 62;
            } else if (r >= 2.169 && r < 2.248) {
                temp = 63;
            } else if (r >= 2.093 && r < 2.169) {
                temp = 64;
            } else if (r >= 2.019 && r < 2.093) {
                temp = 65;
            } else if (r >= 1.949 && r < 2.019) {
                temp = 66;
            } else if (r >= 1.882 && r < 1.949) {
                temp = 67;
            } else if (r >= 1.817 && r < 1.882) {
                temp = 68;
            } else if (r >= 1.755 && r < 1.817) {
                temp = 69;
            } else if (r >= 1.695 && r < 1.755) {
                temp = 70;
            } else if (r >= 1.637 && r < 1.695) {
                temp = 71;
            } else if (r >= 1.582 && r < 1.637) {
                temp = 72;
            } else if (r >= 1.529 && r < 1.582) {
                temp = 73;
            } else if (r >= 1.478 && r < 1.529) {
                temp = 74;
            } else if (r >= 1.429 && r < 1.478) {
                temp = 75;
            } else if (r >= 1.381 && r < 1.429) {
                temp = 76;
            } else if (r >= 1.336 && r < 1.381) {
                temp = 77;
            } else if (r >= 1.292 && r < 1.336) {
                temp = 78;
            } else if (r >= 1.250 && r < 1.292) {
                temp = 79;
            } else if (r >= 1.210 && r < 1.250) {
                temp = 80;
            } else if (r >= 1.171 && r < 1.210) {
                temp = 81;
            } else if (r >= 1.133 && r < 1.171) {
                temp = 82;
            } else if (r >= 1.097 && r < 1.133) {
                temp = 83;
            } else if (r >= 1.063 && r < 1.097) {
                temp = 84;
            } else if (r >= 1.029 && r < 1.063) {
                temp = 85;
            } else if (r >= 0.997 && r < 1.029) {
                temp = 86;
            } else if (r >= 0.966 && r < 0.997) {
                temp = 87;
            } else if (r >= 0.936 && r < 0.966) {
                temp = 88;
            } else if (r >= 0.907 && r < 0.936) {
                temp = 89;
            } else if (r >= 0.879 && r < 0.907) {
                temp = 90;
            } else if (r >= 0.852 && r < 0.879) {
                temp = 91;
            } else if (r > 0.827 && r < 0.852) {
                temp = 92;
            } else if (r >= 0.802 && r < 0.827) {
                temp = 93;
            } else if (r >= 0.777 && r < 0.802) {
                temp = 94;
            } else if (r >= 0.754 && r < 0.777) {
                temp = 95;
            } else if (r >= 0.732 && r < 0.754) {
                temp = 96;
            } else if (r >= 0.710 && r < 0.732) {
                temp = 97;
            } else if (r >= 0.689 && r < 0.710) {
                temp = 98;
            } else if (r >= 0.669 && r < 0.689) {
                temp = 99;
            } else if (r >= 0.649 && r < 0.669) {
                temp = 100;
            }
        }

        return temp;
    }


    /**
     * 将字符串转为时间类型，解析失败时返回 null
     */
    public static Date stringToDate(String dateString) {
        // The "HH:mm" pattern gives a Date on the epoch day in the default time zone, so only
        // time-of-day comparisons between results are meaningful. The format is lenient by
        // default, so "25:10" rolls over to the next day and sorts after "23:59".
        DateFormat dateFormat;
        dateFormat = new SimpleDateFormat(
                "HH:mm");
        Date dateValue = null;
        try {
            dateValue = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateValue;
    }

    /***
     * 排序
     */
    public List<String> sort(List<String> list) {
        // tmpList is the same object as list, so the caller's list is reordered in place, and the
        // same reference is returned.
        List<String> tmpList = list;
        Collections.sort(tmpList, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                Date date1 = DrinkPlanHelper.stringToDate(lhs);
                Date date2 = DrinkPlanHelper.stringToDate(rhs);
                // Equal times compare as 0. An unparseable entry makes stringToDate return null, and
                // this line then throws.
                return date1.compareTo(date2);
            }
        });
        return tmpList;
    }

    /**
     * Picks the entry that comes next after the current wall-clock minute, and wraps around to the
     * first entry once the day's last entry has passed.
     */
    @SuppressLint("SimpleDateFormat")
    public String findFitTime(List<String> list) {
        String fitTime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String cTime = simpleDateFormat.format(new Date());
        // Current time as minutes since midnight, the same unit calSec gives the entries.
        int cNum = calSec(cTime);

        if (list.size() > 0) {
            // 查询到晚于当前时间的那条记录
            for (int i = 0; i < list.size(); i++) {
                // The first entry strictly later than now wins, in list order, so the list must
                // already be ascending (see sort). With ["08:00", "12:00", "20:00"], a time of
                // 12:00 returns "20:00" and 21:00 returns "08:00".
                int bNum = calSec(list.get(i));
                if (bNum > cNum) {
                    fitTime = list.get(i);
                    return fitTime;
                }
            }

            // 查询不到就取第一个
            return list.get(0);
        } else {
            // Placeholder returned when no plan entries exist.
            return "~~";
        }
    }

    // 将 HH:mm 转换为分钟数
    private int calSec(String time) {
        // "08:30" gives 8 × 60 + 30 = 510. A string without ":" throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        return Integer.parseInt(time.split(":")[0]) * 60
                + Integer.parseInt(time.split(":")[1]);
    }

    /**
     * 找出当天的数据
     *
     */
    public ArrayList<DrinkVO> sortTodayDrinkList(ArrayList<DrinkVO> list, int year, int month, int day) {
        // Keeps matching records in their original order. The list passed in is not changed.
        ArrayList<DrinkVO> listToday = new ArrayList<DrinkVO>();
        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            if (isToday(drinkTime, year, month, day)) {
                listToday.add(list.get(i));
            }
        }
        return listToday;
    }

    /**
     * 分组(统计)
     *
     * @param list
     *            数据源
     */
    public List<Double> sortDrinkList(ArrayList<DrinkVO> list) {
        // Buckets every record in list by hour, whatever its date, so callers pass a list already
        // narrowed to one day, as sortTodayDrinkList produces.
        List<Double> data = new ArrayList<Double>();

        // 6点到22点，每小时一段
        for (int i = 0; i < 17; i++) {
            data.add(i, 0.0);
        }

        double[] pData = new double[17];
        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            // Reads the hour from characters 11–13, so a drinktime shorter than 13 characters
            // throws StringIndexOutOfBoundsException.
            int hour = Integer.parseInt(drinkTime.substring(11, 13));
            // Hours 6 to 22 inclusive map to slots 0 to 16; records before 06:00 or at 23:xx are
            // dropped.
            if (hour >= 6 && hour <= 22) {
                pData[hour - 6] += list.get(i).getDrinkwater();
            }
        }

        for (int i = 0; i < 17; i++) {
            // A raw 250 recorded at 07:xx makes slot 1 equal 2.5.
            data.set(i, pUnit * pData[i]);
        }

        return data;
    }

    /**
     * 分组(统计)
     *
     * @param list
     *            数据源
     * @param year
     *            指定年
     * @param month
     *            指定月,从1开始到12
     */
    public List<Double> sortDrinkList2(ArrayList<DrinkVO> list, int year, int month, int day) {
        // Unlike sortDrinkList, this filters by the given date and uses all 24 hours.
        List<Double> data = new ArrayList<Double>();

        // 0点到23点，每小时一段
        for (int i = 0; i < 24; i++) {
            data.add(i, 0.0);
        }

        double[] pData = new double[24];
        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            if (isToday(drinkTime, year, month, day)) {
                int hour = Integer.parseInt(drinkTime.substring(11, 13));
                // The hour is used directly as the index, so a value outside 0–23 throws
                // ArrayIndexOutOfBoundsException.
                pData[hour] += list.get(i).getDrinkwater();
            }
        }

        for (int i = 0; i < 24; i++) {
            data.set(i, pUnit * pData[i]);
        }

        return data;
    }

    /**
     * 根据指定时间计算向前推7天的数据
     *
     * @param list
     *            数据源
     * @param data
     *            为一个过去指定7天的年月日列表
     * @return 指定7天的饮水总量
     */
    public int calTotalWaterBy7Days(ArrayList<DrinkVO> list, List<String> data) {
        // Every record is scanned once per date in data, so a date listed twice counts twice.
        int plus = 0;
        for (int i = 0; i < data.size(); i++) {
            // Each entry must be "yyyy-MM-dd" as getLast7Days produces; anything else fails to
            // split or parse.
            int year = Integer.parseInt(data.get(i).split("-")[0]);
            int month = Integer.parseInt(data.get(i).split("-")[1]);
            int day = Integer.parseInt(data.get(i).split("-")[2]);
            for (int j = 0; j < list.size(); j++) {
                if (isToday(list.get(j).getDrinktime(), year, month, day)) {
                    plus += list.get(j).getDrinkwater();
                }
            }
        }

        // Adding 0.5 and truncating rounds half up for non-negative sums: a raw total of 1250
        // becomes 12.5 + 0.5, giving 13.
        return (int) ((plus * pUnit + 0.5));
    }

    /**
     * 根据指定时间计算向前推7天的数据
     *
     * @param list
     *            数据源
     * @param data
     *            为一个过去指定7天的年月日列表
     * @return 指定7天的饮水总次数
     */
    public int calTotalTimesBy7Days(ArrayList<DrinkVO> list, List<String> data) {
        // Counts matching records rather than summing amounts; duplicate dates in data are counted
        // again.
        int times = 0;
        for (int i = 0; i < data.size(); i++) {
            int year = Integer.parseInt(data.get(i).split("-")[0]);
            int month = Integer.parseInt(data.get(i).split("-")[1]);
            int day = Integer.parseInt(data.get(i).split("-")[2]);
            for (int j = 0; j < list.size(); j++) {
                if (isToday(list.get(j).getDrinktime(), year, month, day)) {
                    times++;
                }
            }
        }

        return times;
    }

    /**
     * 根据当前时间计算往前推7个月的数据
     *
     * @param list
     *            数据源
     * @param data
     *            指定月份的年月列表
     * @param cDay
     *            当月(cYear年cMonth月)已过天数
     * @return 指定7个月的日均饮水量
     */
    public int calTotalWaterBy7Month(ArrayList<DrinkVO> list,
                                     List<String> data, int cYear, int cMonth, int cDay) {
        // data entries are "yyyy-MM", as getLast7Month produces. days accumulates the divisor
        // across all listed months.
        int plus = 0;
        int days = 0;
        for (int i = 0; i < data.size(); i++) {
            int year = Integer.parseInt(data.get(i).split("-")[0]);
            int month = Integer.parseInt(data.get(i).split("-")[1]);
            // The current month counts only its elapsed days, cDay; other months count their full
            // length from getDay.
            if (year == cYear && month == cMonth) {
                days += cDay;
            } else {
                days += getDay(year, month);
            }
            for (int j = 0; j < list.size(); j++) {
                if (isTMonth(list.get(j).getDrinktime(), year, month)) {
                    plus += list.get(j).getDrinkwater();
                }
            }
        }

        // If the current month has had 10 days and the six earlier months total 182 days, the
        // scaled total is divided by 192 and truncated. An empty data list gives 0.0 / 0.0, which
        // is NaN, and NaN casts to 0.
        return (int) ((plus * pUnit) / (double) days);
    }

    /**
     * 根据当前时间计算往前推7个月的数据
     *
     * @param list
     *            数据源
     * @param data
     *            指定月份的年月列表
     * @param cDay
     *            当月(cYear年cMonth月)已过天数
     * @return 指定7个月的日均饮水次数
     */
    public int calTotalTimesBy7Month(ArrayList<DrinkVO> list, List<String> data,
                                     int cYear, int cMonth, int cDay) {
        int times = 0;
        int days = 0;
        for (int i = 0; i < data.size(); i++) {
            int year = Integer.parseInt(data.get(i).split("-")[0]);
            int month = Integer.parseInt(data.get(i).split("-")[1]);
            if (year == cYear && month == cMonth) {
                days += cDay;
            } else {
                days += getDay(year, month);
            }
            for (int j = 0; j < list.size(); j++) {
                if (isTMonth(list.get(j).getDrinktime(), year, month)) {
                    times++;
                }
            }
        }

        // Integer division truncates, so 400 drinks over 192 days give 2. A total of 0 days, from
        // an empty data list or a cDay of 0 alone, throws ArithmeticException.
        return (times / days);
    }

    /**
     * 当月总饮水量
     */
    public int getMonthTotalDrink(List<Double> list) {
        double total = 0;
        for (int i = 0; i < list.size(); i++) {
            // Summed as doubles and truncated once, so 1.5 and 1.5 give 3.
            total += list.get(i);
        }

        return (int) total;
    }

    /**
     * 当天总的饮水次数
     */
    public int getDrinkTime(ArrayList<DrinkVO> list) {
        // The loop counts every element, so the result equals list.size().
        int time = 0;
        for (int i = 0; i < list.size(); i++) {
            time++;
        }

        return time;
    }

    /**
     * 总的对应时间的饮水量
     */
    public int getDrinkWater(ArrayList<DrinkVO> list, int year, int month, int day) {
        // Sums the raw amounts for the given date, then scales and rounds half up, as in
        // calTotalWaterBy7Days.
        int plus = 0;
        for (int i = 0; i < list.size(); i++) {
            if (isToday(list.get(i).getDrinktime(), year, month, day)) {
                plus += list.get(i).getDrinkwater();
            }
        }
        return (int) (plus * pUnit + 0.5);
    }

    /**
     * 当天总饮水量
     */
    public int getDrinkWater2(ArrayList<DrinkVO> list) {
        // No date filter: every record in list is summed, then scaled and rounded.
        int plus = 0;
        for (int i = 0; i < list.size(); i++) {
            plus += list.get(i).getDrinkwater();
        }
        return (int) (plus * pUnit + 0.5);
    }

    /**
     * 当天总的对应时间饮水次数
     */
    public int getDrinkTime2(ArrayList<DrinkVO> list, int year, int month, int day) {
        // Counts records dated on the given day. A matching record whose characters 11–13 are not
        // digits throws NumberFormatException.
        int time = 0;
        for (int i = 0; i < list.size(); i++) {
            if (isToday(list.get(i).getDrinktime(), year, month, day)) {
                Integer.parseInt(list.get(i).getDrinktime().substring(11, 13));
                time++;
            }
        }

        return time;
    }

    /**
     * 当天总的对应时间饮水量
     */
    public int getDrinkWater2(ArrayList<DrinkVO> list, int year, int month, int day) {
        // Same total as the dated getDrinkWater, with an extra hour parse that throws when a
        // matching record has no numeric hour.
        int plus = 0;
        for (int i = 0; i < list.size(); i++) {
            if (isToday(list.get(i).getDrinktime(), year, month, day)) {
                Integer.parseInt(list.get(i).getDrinktime().substring(11, 13));
                plus += list.get(i).getDrinkwater();
            }
        }
        return (int) (plus * pUnit + 0.5);
    }

    /**
     * 获得日均饮水量(只统计饮水量大于1的日子)
     */
    public int getAvageDrink(List<Double> list) {
        // Only values above 1 count. avage is an int, so each += truncates: 2.5 then 3.7 give 2,
        // then 5, and 5 / 2 gives 2.
        int avage = 0;
        int days = 0;
        for (int i = 0; i < list.size(); i++) {
            // 只统计饮水量大于1的日子
            if (list.get(i) > 1) {
                days++;
                avage += list.get(i);
            }
        }

        // Returns 0 instead of dividing when no day passed the threshold.
        return (days == 0 ? 0 : avage / days);
    }

    // 判断是否今天
    public boolean isToday(String time, int year, int month, int day) {
        // null or strings shorter than 10 characters are never a match. A long enough string with
        // non-digits in the date positions throws NumberFormatException.
        if (time != null && time.length() >= 10) {
            return ((Integer.parseInt(time.substring(0, 4)) == year)
                    && (Integer.parseInt(time.substring(5, 7)) == month) && (Integer
                    .parseInt(time.substring(8, 10)) == day));
        }

        return false;
    }

    /**
     * 分组(统计)数据，按月
     *
     * @param list
     *            数据源
     * @param year
     *            指定年
     * @param month
     *            指定月,从1开始到12
     */
    public List<Double> sortDrinkListByMonth(ArrayList<DrinkVO> list, int year, int month) {

        // 当月天数
        int monDays = getDay(year, month);
        // One slot per calendar day, from getDay, so index 0 is day 1.
        List<Double> data = new ArrayList<Double>();
        for (int i = 0; i < monDays; i++) {
            data.add(i, 0.0);
        }

        double[] pData = new double[monDays];
        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            if (isTMonth(drinkTime, year, month)) {
                int day = Integer.parseInt(drinkTime.substring(8, 10));
                // Day 0 is skipped. A day greater than monDays throws
                // ArrayIndexOutOfBoundsException.
                if (day > 0) {
                    pData[day - 1] += list.get(i).getDrinkwater();
                }
            }
        }

        for (int i = 0; i < monDays; i++) {
            data.set(i, pUnit * pData[i]);
        }

        return data;
    }

    /**
     * 当月的日均饮水量(当前月份按已过天数计算)
     */
    public int getMonthPerDayDrink(ArrayList<DrinkVO> list, int year,
                                   int month, int cYear, int cMonth, int cDay) {
        // The current month divides by its elapsed days; past or other months divide by their full
        // length.
        int total = 0;
        int day = 0;
        if (year == cYear && month == cMonth) {
            day = cDay;
        } else {
            day = getDay(year, month);
        }

        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            if (isTMonth(drinkTime, year, month)) {
                total += list.get(i).getDrinkwater();
            }
        }

        // A raw 45000 over 30 days gives 450 / 30 = 15. The division is in double, so a day of 0
        // gives infinity or NaN before the cast instead of throwing.
        return (int) (total * pUnit / day);
    }

    /**
     * 当月的日均饮水次数(当前月份按已过天数计算)
     */
    public int getMonthPerDayDrinkTimes(ArrayList<DrinkVO> list, int year,
                                        int month, int cYear, int cMonth, int cDay) {
        int times = 0;
        int day = 0;
        if (year == cYear && month == cMonth) {
            day = cDay;
        } else {
            day = getDay(year, month);
        }

        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            if (isTMonth(drinkTime, year, month)) {
                times++;
            }
        }

        // Integer division truncates, and a cDay of 0 for the current month throws
        // ArithmeticException.
        return (times / day);
    }

    /**
     * 统计当月达到目标饮水量的天数
     */
    public int getGoodDays(List<Double> list, int target) {
        // When list comes from sortDrinkListByMonth, its values are raw × 0.01, so target must use
        // that same scale.
        int days = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) >= target) {
                days += 1;
            }
        }
        return days;
    }

    /**
     * 统计当月饮水次数
     */
    public int getMonthDrinkTimes(ArrayList<DrinkVO> list, int year, int month) {
        // Counts records in the given month with no day filter.
        int times = 0;
        for (int i = 0; i < list.size(); i++) {
            String drinkTime = list.get(i).getDrinktime();
            if (isTMonth(drinkTime, year, month)) {
                times++;
            }
        }

        return times;
    }

    // 判断是否当月
    private boolean isTMonth(String time, int year, int month) {
        // Unlike isToday there is no null or length check: null throws NullPointerException, and a
        // string shorter than 7 characters throws StringIndexOutOfBoundsException.
        return ((Integer.parseInt(time.substring(0, 4)) == year) && (Integer
                .parseInt(time.substring(5, 7)) == month));
    }

    /**
     * 取指定年月的天数
     */
    public int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;

        // Only divisibility by 4 is tested, so every year divisible by 4 gives February 29 days.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            // Any month outside 1–12, including 0, falls here and gives 30.
            default:
                day = 30;
                break;
        }

        return day;
    }

    /**
     * 获取过去7天的日期(含今天，由远到近)
     *
     */
    public List<String> getLast7Days() {
        // Builds "yyyy-MM-dd" strings from six days ago through today, in the format
        // calTotalWaterBy7Days splits on "-".
        List<String> list = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 7; i++) {
            Calendar c = Calendar.getInstance();
            // Offsets run from -6 to 0. Each pass takes a fresh Calendar, so the offsets do not
            // accumulate.
            c.add(Calendar.DATE, i - 6);
            String time = sdf.format(c.getTime());
            list.add(time);
        }

        return list;
    }

    /**
     * 获取过去7月的年月(含本月，由远到近)
     *
     */
    public List<String> getLast7Month() {
        // Builds "yyyy-MM" strings from six months ago through this month, for
        // calTotalWaterBy7Month.
        List<String> list = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        for (int i = 0; i < 7; i++) {
            Calendar c = Calendar.getInstance();
            // Calendar.add on MONTH pins the day to the last valid day of the target month, for
            // example the 31st becomes the 30th, so the formatted month is never skipped.
            c.add(Calendar.MONTH, i - 6);
            String time = sdf.format(c.getTime());
            list.add(time);
        }

        return list;
    }
}
