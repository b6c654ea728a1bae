package com.zenvarix.terminal.app.ui.scancode.model;

import java.util.List;

import lombok.Data;

/**
 * 扫码记录查询条件 (terminalScan/getQueryButton): the scan-state tags and the operator tags, each a
 * code (sent back as the filter) and a name (shown).
 */
@Data
public class QueryConditionsEntity {

    private List<ScanInfoBean> scanInfo;
    private List<OperatorBean> operator;

    @Data
    public static class ScanInfoBean {
        private String code;
        private String name;
    }

    @Data
    public static class OperatorBean {
        private String code;
        private String name;
    }
}
