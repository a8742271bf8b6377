/*
 * A callback that receives an object and an int; scan events carry one.
 */
package cn.com.calvelor.www.features.abeacon.beaconscan;

public  interface OnAction
{

    public  void onAction(Object object, int i);
}
