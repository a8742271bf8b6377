/*
 * Voucher persistence operations: add, update and remove one VoucherVo or a list, and find the
 * vouchers that match a given VoucherVo.
 */
package cn.com.calvelor.www.providers.dao;

import cn.com.calvelor.www.providers.vo.VoucherVo;

import java.util.List;

public interface IVoucherDao {

    void addVoucher(VoucherVo voucherVo);

    void addVouchers(List<VoucherVo> voucherVos);

    void updateVoucher(VoucherVo voucherVo);

    void updateVouchers(List<VoucherVo> voucherVos);

    void removeVoucher(VoucherVo voucherVo);

    void removeVouchers(List<VoucherVo> voucherVos);

    List<VoucherVo> findVoucher(VoucherVo voucherVo);
}
