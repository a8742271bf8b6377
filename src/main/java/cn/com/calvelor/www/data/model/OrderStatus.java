/*
 * Holds an integer order status and maps it to a Chinese tip shown to the rider. Subclasses
 * inherit the status and its tip.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class OrderStatus
{

    private int status;

    /**
     * Status
     *
     * @return order status
     */
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Tip text for each status.
     *
     * @return tip text.
     */
    public String getTip() {
        // Statuses 1 to 4 give a wait-while-a-car-is-found tip, 5 to 7 a
        // driver-is-coming-to-pick-you-up tip, and 8 a trip-started tip. Any other value,
        // including 0 and negatives, returns the empty string.
        String tip = "";
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
                tip = "正在为您寻找车辆，请您耐心等待。";
                break;
            case 5:
            case 6:
            case 7:
                tip = "您的专车司机正在接驾，请您耐心等待。";
                break;
            case 8:
                tip = "行程开始，请保管好个人物品，以免丢失。";
                break;
            default:
                break;
        }

        return tip;
    }

}
