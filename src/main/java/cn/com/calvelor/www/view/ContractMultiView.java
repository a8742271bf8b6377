/*
 * View contract that adds one callback taking an integer index.
 */
package cn.com.calvelor.www.view;

public interface ContractMultiView extends NormenexView{

    void onRespone(int index);
}
