/*
 * Adds a DriverBean, read from the driver key, to the status, mileage and time fields of
 * OrderStatusBase.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class OrderStatusDriverPrepare extends OrderStatusBase
{
    private DriverBean driver;

    public DriverBean getDriver() {
        return driver;
    }

    public void setDriver(DriverBean driver) {
        this.driver = driver;
    }
}
