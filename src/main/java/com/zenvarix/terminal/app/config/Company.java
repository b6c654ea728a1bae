/*
 * Enumerates two companies, each bound to a fixed code string, and finds a constant from its code.
 */
package com.zenvarix.terminal.app.config;

public enum Company {
    ZENVARIX_COMPANY("8000"),
    SHUANGGOU_COMPANY("9000");


    private String companyCode;

    Company(String code){
        companyCode = code;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    /**
     * 根据编码获取所属公司
     * @param code 公司编码
     * @return 对应公司
     */
    public static Company getCompanyByCode(String code){
        for(Company company : Company.values()){
            // The null check runs on the argument, so a null code throws NullPointerException; a
            // code matching no constant falls through to return null.
            if(code.equals(company.companyCode)){
                return company;
            }
        }
        return null;
    }
}
