package com.solvalix.cupcx.util;

import android.annotation.SuppressLint;

import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.service.BleHelperService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The drink plan and statistics helper the screens use. It is DrinkPlanHelper under the name its
 * callers know, with the members they call that DrinkPlanHelper lacks. Amounts here are the
 * records' own ml (C cup) or record counts (X cup), not DrinkPlanHelper's scaled units.
 */
public class OrderHelperUtil extends DrinkPlanHelper {

    /**
     * DrinkPlanHelper's 10-byte plan blocks, each wrapped into the complete frame the cup takes:
     * 55 AA LEN 01 block CK, CK being the low byte of LEN + 01 + the block's bytes.
     */
    @Override
    public List<byte[]> parseDrinkPlan(String times, int suggestPerAlarm) {
        List<byte[]> frames = new ArrayList<byte[]>();
        for (byte[] block : super.parseDrinkPlan(times, suggestPerAlarm)) {
            byte[] f = new byte[block.length + 5];
            f[0] = 0x55;
            f[1] = (byte) 0xAA;
            f[2] = (byte) block.length;
            f[3] = BleHelperService.drinkPlan;
            System.arraycopy(block, 0, f, 4, block.length);
            int sum = 0;
            for (int i = 2; i < f.length - 1; i++) {
                sum += f[i] & 0xff;
            }
            f[f.length - 1] = (byte) sum;
            frames.add(f);
        }
        return frames;
    }

    /** The next reminder time of "H:mm,H:mm,..." after now, else the first; "~~" when none. */
    public String getNextAlarm(String times) {
        List<String> list = new ArrayList<String>();
        if (times.length() > 0) {
            list.addAll(Arrays.asList(times.split(",")));
        }
        return findFitTime(sort(list));
    }

    public String getTimeToday() {
        return format("yyyy-MM-dd", Calendar.DATE, 0);
    }

    public String getTime_N1() {
        return format("yyyy-MM-dd", Calendar.DATE, 1);
    }

    /** First day of the seven-day window of getLast7Days. */
    public String getTime_L7() {
        return format("yyyy-MM-dd", Calendar.DATE, -6);
    }

    /** First month of the seven-month window of getLast7Month. */
    public String getTime_LM7() {
        return format("yyyy-MM", Calendar.MONTH, -6);
    }

    public String getTime_NM1() {
        return format("yyyy-MM", Calendar.MONTH, 1);
    }

    @SuppressLint("SimpleDateFormat")
    private String format(String pattern, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The day's drink records of the device type (1 C cup, 2 X cup; the same as their cup code). */
    public ArrayList<DrinkVO> sortTodayDrinkList(ArrayList<DrinkVO> list, int year, int month, int day, int type) {
        return ofCup(sortTodayDrinkList(list, year, month, day), type);
    }

    /** The month's drink records of the device type. */
    public ArrayList<DrinkVO> sortMonthDrinkList(ArrayList<DrinkVO> list, int year, int month, int type) {
        ArrayList<DrinkVO> out = new ArrayList<DrinkVO>();
        for (DrinkVO vo : ofCup(list, type)) {
            if (inMonth(vo.getDrinktime(), year, month)) {
                out.add(vo);
            }
        }
        return out;
    }

    private ArrayList<DrinkVO> ofCup(ArrayList<DrinkVO> list, int cup) {
        ArrayList<DrinkVO> out = new ArrayList<DrinkVO>();
        for (DrinkVO vo : list) {
            if (vo.getCup() == cup) {
                out.add(vo);
            }
        }
        return out;
    }

    private boolean inMonth(String time, int year, int month) {
        return time != null && time.startsWith(String.format("%04d-%02d", year, month));
    }

    /** ml per hour from 8 to 22 (15 values). */
    public List<Double> sortDrinkList8_22(ArrayList<DrinkVO> list) {
        return hourly(list, 8, 15);
    }

    /** ml per hour from 0 to 23 (24 values). */
    public List<Double> sortDrinkList0_23(ArrayList<DrinkVO> list) {
        return hourly(list, 0, 24);
    }

    private List<Double> hourly(ArrayList<DrinkVO> list, int from, int n) {
        double[] sums = new double[n];
        for (DrinkVO vo : list) {
            int h = Integer.parseInt(vo.getDrinktime().substring(11, 13)) - from;
            if (h >= 0 && h < n) {
                sums[h] += vo.getDrinkwater();
            }
        }
        List<Double> out = new ArrayList<Double>();
        for (double s : sums) {
            out.add(s);
        }
        return out;
    }

    /** Drinks per ten minutes from 8:00 to 22:00 (84 slots); a slot holds its count, or nothing. */
    public List<List<Integer>> sortXList_8_22(ArrayList<DrinkVO> list) {
        return tenMinutes(list, 8, 84);
    }

    /** Drinks per ten minutes over the whole day (144 slots). */
    public List<List<Integer>> sortXList_0_23(ArrayList<DrinkVO> list) {
        return tenMinutes(list, 0, 144);
    }

    private List<List<Integer>> tenMinutes(ArrayList<DrinkVO> list, int fromHour, int n) {
        int[] counts = new int[n];
        for (DrinkVO vo : list) {
            String t = vo.getDrinktime();
            int slot = (Integer.parseInt(t.substring(11, 13)) - fromHour) * 6
                    + Integer.parseInt(t.substring(14, 16)) / 10;
            if (slot >= 0 && slot < n) {
                counts[slot]++;
            }
        }
        List<List<Integer>> out = new ArrayList<List<Integer>>();
        for (int c : counts) {
            List<Integer> slot = new ArrayList<Integer>();
            if (c > 0) {
                slot.add(c);
            }
            out.add(slot);
        }
        return out;
    }

    /** Total ml of the records. */
    public int getDayTotalDrink_C(ArrayList<DrinkVO> list) {
        int total = 0;
        for (DrinkVO vo : list) {
            total += vo.getDrinkwater();
        }
        return total;
    }

    /** Total ml of today's records (the list the main screen keeps holds only today's). */
    public int getDrinkWaterToday(ArrayList<DrinkVO> list) {
        return getDayTotalDrink_C(list);
    }

    /** ml per day of the month (one value per day). */
    public List<Double> sortDrinkListByMonth_C(ArrayList<DrinkVO> list, int year, int month) {
        double[] sums = new double[getDay(year, month)];
        for (DrinkVO vo : list) {
            int d = dayOf(vo, year, month);
            if (d >= 0) {
                sums[d] += vo.getDrinkwater();
            }
        }
        List<Double> out = new ArrayList<Double>();
        for (double s : sums) {
            out.add(s);
        }
        return out;
    }

    /** Drinks per day of the month (one value per day). */
    public List<Integer> sortDrinkListByMonth_X(ArrayList<DrinkVO> list, int year, int month) {
        int[] counts = new int[getDay(year, month)];
        for (DrinkVO vo : list) {
            int d = dayOf(vo, year, month);
            if (d >= 0) {
                counts[d]++;
            }
        }
        List<Integer> out = new ArrayList<Integer>();
        for (int c : counts) {
            out.add(c);
        }
        return out;
    }

    private int dayOf(DrinkVO vo, int year, int month) {
        if (!inMonth(vo.getDrinktime(), year, month)) {
            return -1;
        }
        int d = Integer.parseInt(vo.getDrinktime().substring(8, 10)) - 1;
        return d < getDay(year, month) ? d : -1;
    }

    /** Days of the month counted for averages: the days so far for the current month. */
    private int daysOf(int year, int month, int cYear, int cMonth, int cDay) {
        return (year == cYear && month == cMonth) ? cDay : getDay(year, month);
    }

    /** Average ml per day of the month. */
    public int getDayAvgDrink_cMonth(int total, int year, int month, int cYear, int cMonth, int cDay) {
        return total / daysOf(year, month, cYear, cMonth, cDay);
    }

    /** Days of the month whose ml reached the target. */
    public int getHourDays_Month(List<Double> perDay, int target) {
        return getGoodDays(perDay, target);
    }

    /** Average drinks per day of the month, to one decimal. */
    public float getDayAvgTimes_cMonth(int count, int year, int month, int cYear, int cMonth, int cDay) {
        return Math.round(count * 10f / daysOf(year, month, cYear, cMonth, cDay)) / 10f;
    }

    /** Average drinks per day over the month's records, to one decimal. */
    public float getDrinkTimesByMonth(ArrayList<DrinkVO> list, int year, int month, int cYear, int cMonth, int cDay) {
        int count = 0;
        for (DrinkVO vo : list) {
            if (inMonth(vo.getDrinktime(), year, month)) {
                count++;
            }
        }
        return getDayAvgTimes_cMonth(count, year, month, cYear, cMonth, cDay);
    }
}
