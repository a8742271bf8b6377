/*
 * Contract persistence operations: add, delete and update one ContractVo or a list, with find for
 * a single match and finds for all matches.
 */
package cn.com.calvelor.www.providers.dao;

import cn.com.calvelor.www.providers.vo.ContractVo;

import java.util.List;

public interface IContractDao {

    void add(ContractVo contractVo);

    void add(List<ContractVo> contractVos);

    void delete(ContractVo contractVo);

    void delete(List<ContractVo> contractVos);

    void update(ContractVo contractVo);

    void update(List<ContractVo> contractVos);

    ContractVo find(ContractVo contractVo);

    List<ContractVo> finds(ContractVo contractVo);
}
