package com.zenvarix.terminal.app.ui.bankcertification.entity;

import java.util.List;

import lombok.Data;

/**
 * 支行查询结果: the branch banks matching a city and a name.
 */
@Data
public class BankEntity {

    private List<BranchBankVo> branchBankList;

    @Data
    public static class BranchBankVo {
        private String code;
        private String bankBranchName;
    }
}
