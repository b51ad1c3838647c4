/*
 * Holds a fee result: the fee page URL, fee type and fee description, each a string set through
 * its own setter, beside BasicInfo's flag.
 */
package com.iflytek.business.operation.entity;

/**
 * 资费信息
 */
public class FeeInfo extends BasicInfo
{
    private String feeUrl;

    private String feeType;

    private String feeDesc;

    public void setFeeUrl(String feeUrl)
    {
        this.feeUrl = feeUrl;
    }

    public void setFeeType(String feeType)
    {
        this.feeType = feeType;
    }

    public void setFeeDesc(String feeDesc)
    {
        this.feeDesc = feeDesc;
    }
}
