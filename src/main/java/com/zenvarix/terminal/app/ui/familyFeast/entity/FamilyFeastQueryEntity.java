package com.zenvarix.terminal.app.ui.familyFeast.entity;

import java.util.List;

import lombok.Data;

/**
 * 家宴查询: one feast order shown as its title/text rows; the first row's text is the order number.
 */
@Data
public class FamilyFeastQueryEntity {

    private List<ItemVo> itemVos;

    @Data
    public static class ItemVo {
        private String code;
        private String text;
    }
}
