package com.zenvarix.terminal.app.ui.bankcertification.entity;

import com.zenvarix.terminal.app.model.entity.FileUnionPayResEntity;

import lombok.Data;

/**
 * 工行图片识别结果 (icbcpaySign picture upload): whichever of the business licence, ID card and
 * bank card the uploaded picture was recognised as. The parts are the recognition parts of
 * FileUnionPayResEntity.
 */
@Data
public class PhotoAIEntity {

    private FileUnionPayResEntity.IDCardEntity idCardVo;
    private FileUnionPayResEntity.BusinessEntity businessVo;
    private FileUnionPayResEntity.BankCardEntity bankCardVo;
}
