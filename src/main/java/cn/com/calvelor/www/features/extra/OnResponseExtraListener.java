/*
 * Callback that delivers a typed result together with its ExtraData, an error and attached data.
 */
package cn.com.calvelor.www.features.extra;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;

public interface OnResponseExtraListener<T> {
    void onResponseExtra(T t, ExtraData extra, NormenexError error,AttachData attach);
}
