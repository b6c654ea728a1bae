package com.zenvarix.terminal.app.ui.familyFeast.entity;

import java.util.List;

import lombok.Data;

/**
 * One page of the people a feast order can be distributed to.
 */
@Data
public class DistributeEntity {

    private List<RoleInfo> records;

    @Data
    public static class RoleInfo {
        private String userName;
        private String fullName;
        private String positionCode;
    }
}
