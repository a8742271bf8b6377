/*
 * Builds a VoucherDaoImpl from the Context's ContentResolver and forwards every call to it
 * unchanged. The @NonNull marks are hints for tools and are not checked at runtime, so a null
 * argument reaches the delegate. There, a null voucher or list fails when it is first
 * dereferenced.
 */
package cn.com.calvelor.www.providers.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.com.calvelor.www.providers.dao.IVoucherDao;
import cn.com.calvelor.www.providers.dao.VoucherDaoImpl;
import cn.com.calvelor.www.providers.vo.VoucherVo;

import java.util.List;

public class VoucherProxy implements IVoucherDao {

    private IVoucherDao delegate;

    public VoucherProxy(Context context){
        ContentResolver resolver = context.getContentResolver();
        // The only place the delegate is set; it is never replaced afterwards.
        this.delegate = new VoucherDaoImpl(resolver);
    }

    @Override
    public void addVoucher(@NonNull VoucherVo voucher) {
        delegate.addVoucher(voucher);
    }

    @Override
    public void addVouchers(@NonNull List<VoucherVo> voucher) {
        // An empty list passes through and leads to no provider calls, because the delegate's loop
        // does not run.
        delegate.addVouchers(voucher);
    }

    @Override
    public void removeVoucher(@NonNull VoucherVo voucher) {
        delegate.removeVoucher(voucher);
    }

    @Override
    public void removeVouchers(@NonNull List<VoucherVo> voucher) {
        delegate.removeVouchers(voucher);
    }

    @Override
    public void updateVoucher(@NonNull VoucherVo voucher) {
        delegate.updateVoucher(voucher);
    }

    @Override
    public void updateVouchers(@NonNull List<VoucherVo> voucher) {
        delegate.updateVouchers(voucher);
    }

    @Override
    public List<VoucherVo> findVoucher(@NonNull VoucherVo voucher) {
        // Returns whatever the delegate returns, which includes null when nothing matched.
        return delegate.findVoucher(voucher);
    }
}
