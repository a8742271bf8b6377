package cn.com.calvelor.www.http.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The months whose ticket days are wanted, each as {year, month} with a one-based month.
 */
public class GetTicketMapRequest {

    private List<MonthItem> months = new ArrayList<>();

    public void addDate(int year, int month) {
        months.add(new MonthItem(year, month));
    }

    public boolean hasData() {
        return months.size() > 0;
    }

    public List<MonthItem> getMonths() {
        return months;
    }

    public static class MonthItem {
        private int year;
        private int month;

        MonthItem(int year, int month) {
            this.year = year;
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }
    }
}
