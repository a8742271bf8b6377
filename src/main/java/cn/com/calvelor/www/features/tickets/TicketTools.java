/*
 * Picks and prunes a contract's seat dates and formats check times. splitRemoveContractMulti
 * removes one departure from a stored usable contract and then saves what is left or removes the
 * contract. The two findCurrentSeatDate methods sort a list by departure and choose today's entry
 * or the next upcoming one. deptAt and destAt are seconds, while isSameDay and
 * formatCheckTicketTime take milliseconds.
 */
package cn.com.calvelor.www.features.tickets;

import android.content.Context;

import cn.com.calvelor.www.features.datarecord.ContractRecorder;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.SeatDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 票证操作工具
 */
public class TicketTools {

    /**
     * 分割删除合同多程的seatDate
     */
    public static void splitRemoveContractMulti(Context context, String contractId, long deptAt) {
        // Nothing changes when no usable contract has this id.
        ContractRecorder contractRecorder = new ContractRecorder(context);
        ContractMulti contractMulti = contractRecorder.findContractMulti(contractId, ContractRecorder.Status.USABLE);

        // 如果找不到合同详情，则不用处理了
        if (null == contractMulti) return;

        List<SeatDate> seatDateArrayList = contractMulti.getContract().getDateSeats();
        // 找到当前选择的班次，并删除掉
        for (SeatDate entity : seatDateArrayList) {
            if (deptAt == entity.getDeptAt()) {
                // 删除当前seatDate班次
                seatDateArrayList.remove(entity);
                break;
            }
        }

        // 其他程多没有票种，则直接删除该合同
        if (seatDateArrayList.size() == 0) {
            contractRecorder.removContractMulti(contractId, ContractRecorder.Status.USABLE);
        } else {
            // 否则保存被分割后的合同。
            contractRecorder.updateContractMulti(contractMulti, ContractRecorder.Status.USABLE);
        }
    }


    /**
     * 获取最接近当前时间的票牌信息
     */
    public static SeatDate findCurrentSeatDate(List<SeatDate> contractSeatDate) {
        SeatDate seatDate = null;

        // A null or empty list gives null, and a single entry comes back unsorted. Longer lists
        // are sorted in place by ascending deptAt, so the caller's list order changes.
        if (contractSeatDate == null || contractSeatDate.size() == 0)
            return null;

        if (contractSeatDate.size() == 1)
            return contractSeatDate.get(0);

        //如果有多个票牌，则按时间排序
        Collections.sort(contractSeatDate, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return compareSeatDates((SeatDate) obj1, (SeatDate) obj2);
            }

            int compareSeatDates(SeatDate seatDate, SeatDate seatDate1) {
                return seatDate.getDeptAt() > seatDate1.getDeptAt() ? 1
                        : (seatDate.getDeptAt() < seatDate1.getDeptAt() ? -1 : 0);
            }
        });

        //遍历其中的乘车时间，与当前比较看是否是当天的
        long nowTIme = System.currentTimeMillis();

        // The first entry in sorted order that departs on today's date, in the default time zone,
        // wins.
        for (SeatDate sd : contractSeatDate) {
            long deptAt = sd.getDeptAt() * 1000L;
            if (isSameDay(nowTIme, deptAt)) {
                seatDate = sd;
                break;
            }
        }

        //如果没有当天的则看其中的班次时间是否在当前时间之后.
        if (seatDate == null) {
            // 缺省是最后一个
            seatDate = contractSeatDate.get(contractSeatDate.size() - 1);

            // Otherwise the earliest entry departing strictly after now is taken, and if every
            // departure is past, the latest one: with departures yesterday, tomorrow and next
            // week, tomorrow is chosen.
            long destTime = nowTIme / 1000L;
            for (SeatDate sd : contractSeatDate) {
                if (isDeptAfter(sd.getDeptAt(), destTime)) {
                    seatDate = sd;
                    break;
                }
            }
        }
        return seatDate;
    }


    public static SeatDate findCurrentSeatDate(List<SeatDate> contractSeatDate, int ticketSalesMode) {
        SeatDate seatDate = null;

        if (contractSeatDate == null || contractSeatDate.size() == 0)
            return null;

        if (contractSeatDate.size() == 1)
            return contractSeatDate.get(0);

        //如果有多个票牌，则按时间排序
        Collections.sort(contractSeatDate, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return compareSeatDates((SeatDate) obj1, (SeatDate) obj2);
            }

            int compareSeatDates(SeatDate seatDate, SeatDate seatDate1) {
                return seatDate.getDeptAt() > seatDate1.getDeptAt() ? 1
                        : (seatDate.getDeptAt() < seatDate1.getDeptAt() ? -1 : 0);
            }
        });

        //遍历其中的乘车时间，与当前比较看是否是当天的
        long nowTIme = System.currentTimeMillis();

        for (int i = 0; i < contractSeatDate.size(); i++) {
            SeatDate sd = contractSeatDate.get(i);

            long deptAt = sd.getDeptAt() * 1000L;
            if (isSameDay(nowTIme, deptAt)) {
                // Same choice as the one-argument method, except that when now in seconds is past
                // this day's destAt and a later entry exists, the next entry in sorted order is
                // taken instead.
                seatDate = sd;
                // 当天班次已到达则取下一个班次
                if (nowTIme / 1000L > seatDate.getDestAt()
                        && i < contractSeatDate.size() - 1
                        ) {
                    seatDate = contractSeatDate.get(i + 1);
                }
                break;
            }
        }

        //如果没有当天的则看其中的班次时间是否在当前时间之后.
        if (seatDate == null) {
            // 缺省是最后一个
            seatDate = contractSeatDate.get(contractSeatDate.size() - 1);

            // Same fallback as the other method: the earliest future departure, else the last
            // entry.
            long destTime = nowTIme / 1000L;
            for (SeatDate sd : contractSeatDate) {
                if (isDeptAfter(sd.getDeptAt(), destTime)) {
                    seatDate = sd;
                    break;
                }
            }
        }
        return seatDate;
    }

    /**
     * Takes milliseconds and returns the local date as eight digits, year then month then day.
     */
    public static String formatCheckTicketTime(long checkedTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(checkedTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Both times are in milliseconds; they match when year, month and day of month agree in the
     * default time zone.
     */
    private static boolean isSameDay(long sourceTime, long desTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sourceTime);
        int currYear = calendar.get(Calendar.YEAR);
        int currMonth = calendar.get(Calendar.MONTH);
        int currDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(desTime);
        int desYear = calendar.get(Calendar.YEAR);
        int desMonth = calendar.get(Calendar.MONTH);
        int desDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (currYear == desYear && currMonth == desMonth && currDay == desDay)
            return true;
        return false;
    }

    /**
     * Strictly later: a departure at exactly the current second does not count.
     */
    private static boolean isDeptAfter(long srcTime, long destTime) {
        return srcTime > destTime;
    }
}
